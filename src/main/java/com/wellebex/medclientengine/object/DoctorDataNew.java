package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * A doctor as the v11 doctor list gives it (items of flag 781): docId, name, isExpert, goodAt,
 * headPhoto, mediLevel and usStoreupFlag ("Y" when in the user's favourites).
 */
public class DoctorDataNew {
	private final JSONObject json;

	public DoctorDataNew(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public static List<DoctorDataNew> parseToList(JSONObject json) {
		return JsonBackedData.parseItems(json, DoctorDataNew::new);
	}

	public String getDocId() {
		return JsonUtils.getStr(json, "docId");
	}

	public String getName() {
		return JsonUtils.getStr(json, "name");
	}

	public int getIsExpert() {
		return JsonUtils.getInt(json, "isExpert");
	}

	public String getGoodAt() {
		return JsonUtils.getStr(json, "goodAt");
	}

	public String getHeadPhoto() {
		return JsonUtils.getStr(json, "headPhoto");
	}

	public String getMediLevel() {
		return JsonUtils.getStr(json, "mediLevel");
	}

	public String getUsStoreupFlag() {
		return JsonUtils.getStr(json, "usStoreupFlag");
	}
}
