/*
 * Copies six texts from one reply item into final fields, with "" for each missing one, and toJson
 * writes them back under the same keys. parseReportListData turns the reply's "items" array into a
 * list of reports, in array order.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One report of a patient: the item, when it was checked, the department, and the page that shows it. */
public class ReportListData {
	private final String patName;
	private final String patId;
	private final String itemClass;
	private final String checkTime;
	private final String dep;
	private final String url;

	public ReportListData(JSONObject json) {
		patName = JsonUtils.getStr(json, "patName");
		patId = JsonUtils.getStr(json, "patId");
		itemClass = JsonUtils.getStr(json, "itemClass");
		checkTime = JsonUtils.getStr(json, "checkTime");
		dep = JsonUtils.getStr(json, "dep");
		url = JsonUtils.getStr(json, "url");
	}

	/** The reports under "items" of a reply; an empty list when there are none. */
	public static List<ReportListData> parseReportListData(JSONObject json) {
		List<ReportListData> list = new ArrayList<ReportListData>();
		// getJsonArray returns null both for a null reply and for a reply without items, and the
		// loop condition treats either case as empty.
		JSONArray items = JsonUtils.getJsonArray(json, "items");
		for (int i = 0; items != null && i < items.length(); i++) {
			// Entries that aren't objects are skipped, so the list may be shorter than the array.
			if (items.optJSONObject(i) != null) {
				list.add(new ReportListData(items.optJSONObject(i)));
			}
		}
		return list;
	}

	/**
	 * Builds a fresh object on each call, so changing the result leaves this report unchanged.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "patName", patName);
		JsonUtils.put(json, "patId", patId);
		JsonUtils.put(json, "itemClass", itemClass);
		JsonUtils.put(json, "checkTime", checkTime);
		JsonUtils.put(json, "dep", dep);
		JsonUtils.put(json, "url", url);
		return json;
	}

	public String getPatName() {
		return patName;
	}

	public String getPatId() {
		return patId;
	}

	public String getItemClass() {
		return itemClass;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public String getDep() {
		return dep;
	}
}
