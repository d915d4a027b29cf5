package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/** The user's personal data; sex 0 is female, 1 male. */
public class PersonalData {
	private final int sex;

	public PersonalData(JSONObject json) {
		sex = JsonUtils.getInt(json, "sex");
	}

	public int getSex() {
		return sex;
	}
}
