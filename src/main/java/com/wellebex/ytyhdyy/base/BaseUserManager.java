package com.wellebex.ytyhdyy.base;

import android.content.Context;

import com.medutilities.JsonUtils;
import com.wellebex.ytyhdyy.application.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the signed-in user, as the sign-in reply gave it, in the preferences. */
public class BaseUserManager {
	protected static final String USER = "USER_INFO";

	protected static JSONObject getUser(Context context) {
		try {
			return new JSONObject(AppConfig.getPreference(context).getString(USER, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static String getUserAccount(Context context) {
		return JsonUtils.getStr(getUser(context), "account");
	}
}
