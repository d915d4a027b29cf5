/*
 * Signed-in state comes from the usId of the stored user, setUser writes that user record to the
 * preferences under USER, and postPushData reports the pushes that arrived to the server.
 */
package com.wellebex.ytyhdyy.manager;

import android.content.Context;

import com.android.pc.utilsplus.CloudUtils;
import com.medutilities.JsonUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.ytyhdyy.application.AppConfig;
import com.wellebex.ytyhdyy.application.UrlConfig;
import com.wellebex.ytyhdyy.base.BaseUserManager;

import org.json.JSONObject;

public class UserManager extends BaseUserManager {

	/**
	 * Signed in means the stored user has a non-empty usId.
	 */
	public static boolean isSignin(Context context) {
		return !getUserId(context).isEmpty();
	}

	public static String getUserId(Context context) {
		return JsonUtils.getStr(getUser(context), "usId");
	}

	/** Tells the server which pushes arrived: {usId, items[{termId}]} (flag 9). */
	public static void postPushData(Context context, JSONObject data) {
		CloudUtils.sendPostRequest(UrlConfig.getRequestUrl(context, 9, new JSONObject()), data, false, context,
				new JsonResultHandler());
	}

	/** Keeps the user of a sign-in reply ({usId, account, ...}); null signs out. */
	public static void setUser(Context context, JSONObject user) {
		// commit writes synchronously, so the new user is stored before this returns; null stores
		// an empty object rather than removing the key.
		AppConfig.getPreference(context).edit().putString(USER, user == null ? "{}" : user.toString()).commit();
	}
}
