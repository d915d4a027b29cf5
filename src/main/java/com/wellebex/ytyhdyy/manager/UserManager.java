package com.wellebex.ytyhdyy.manager;

import android.content.Context;

import com.medutilities.JsonUtils;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.base.BaseUserManager;

import org.json.JSONObject;

public class UserManager extends BaseUserManager {

	public static boolean isSignin(Context context) {
		return !getUserId(context).isEmpty();
	}

	public static String getUserId(Context context) {
		return JsonUtils.getStr(getUser(context), "usId");
	}

	/** Keeps the user of a sign-in reply ({usId, account, ...}); null signs out. */
	public static void setUser(Context context, JSONObject user) {
		AppConfig.getPreference(context).edit().putString(USER, user == null ? "{}" : user.toString()).commit();
	}
}
