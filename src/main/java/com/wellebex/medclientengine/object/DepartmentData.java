package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * A department or a section, kept under the keys its getters name: a department of 770 has id and
 * name, one of 921 deptId and deptName; a section of 904 has sectId, sectName and sectSummary. A
 * list reply keeps its items under "items". Missing values read as "".
 */
public class DepartmentData extends JsonBackedData {
	public DepartmentData(JSONObject json) {
		super(json);
	}

	public static List<DepartmentData> parseDepartmentListData(JSONObject json) {
		return parseItems(json, DepartmentData::new);
	}

	public JSONObject toJson() {
		return copy(json);
	}

	public String getID() {
		return JsonUtils.getStr(json, "id");
	}

	public String getDeptId() {
		return JsonUtils.getStr(json, "deptId");
	}

	/** The name, or deptName when there is none: the ids fall back likewise (getID, then getDeptId). */
	public String getName() {
		String name = JsonUtils.getStr(json, "name");
		return name.isEmpty() ? JsonUtils.getStr(json, "deptName") : name;
	}

	/** The deptName, or name when there is none. */
	public String getDeptName() {
		String name = JsonUtils.getStr(json, "deptName");
		return name.isEmpty() ? JsonUtils.getStr(json, "name") : name;
	}

	public String getSectId() {
		return JsonUtils.getStr(json, "sectId");
	}

	public String getSectName() {
		return JsonUtils.getStr(json, "sectName");
	}

	public String getSectSummary() {
		return JsonUtils.getStr(json, "sectSummary");
	}

	public String getCost() {
		return JsonUtils.getStr(json, "cost");
	}

	public String getAddress() {
		return JsonUtils.getStr(json, "address");
	}
}
