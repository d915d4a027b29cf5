package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * A doctor, kept under the keys its getters name: id, name, title, image, expert (0 = not an
 * expert), goodAt, detail, depName, depId, hosId, cost and stored (in the signed-in user's
 * favourites). toJson gives every key back, those it doesn't know included. A list reply keeps its
 * items under "items". Missing texts read as "".
 */
public class DoctorData extends JsonBackedData {
	public DoctorData(JSONObject json) {
		super(json);
	}

	public static List<DoctorData> parseDoctorListData(JSONObject json) {
		return parseItems(json, DoctorData::new);
	}

	public JSONObject toJson() {
		return copy(json);
	}

	public String getID() {
		return JsonUtils.getStr(json, "id");
	}

	public void setID(String id) {
		JsonUtils.put(json, "id", id);
	}

	public String getName() {
		return JsonUtils.getStr(json, "name");
	}

	public void setName(String name) {
		JsonUtils.put(json, "name", name);
	}

	public String getTitle() {
		return JsonUtils.getStr(json, "title");
	}

	public void setTitle(String title) {
		JsonUtils.put(json, "title", title);
	}

	public String getImage() {
		return JsonUtils.getStr(json, "image");
	}

	public void setImage(String image) {
		JsonUtils.put(json, "image", image);
	}

	public int getExpert() {
		return JsonUtils.getInt(json, "expert");
	}

	public void setExpert(int expert) {
		JsonUtils.put(json, "expert", expert);
	}

	public String getGoogAt() {
		return JsonUtils.getStr(json, "goodAt");
	}

	public void setGoogAt(String goodAt) {
		JsonUtils.put(json, "goodAt", goodAt);
	}

	public String getDetail() {
		return JsonUtils.getStr(json, "detail");
	}

	public String getDepName() {
		return JsonUtils.getStr(json, "depName");
	}

	public String getDepId() {
		return JsonUtils.getStr(json, "depId");
	}

	public void setDepId(String depId) {
		JsonUtils.put(json, "depId", depId);
	}

	public String getHosId() {
		return JsonUtils.getStr(json, "hosId");
	}

	public String getCost() {
		return JsonUtils.getStr(json, "cost");
	}

	public boolean isStored() {
		return JsonUtils.getBoolean(json, "stored");
	}

	public void setStored(boolean stored) {
		JsonUtils.put(json, "stored", stored);
	}
}
