package com.wellebex.ytyhdyy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;
import com.wellebex.ytyhdyy.activity.SigninActivity;
import com.wellebex.ytyhdyy.activity.StartActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonManager {

	/** The data a screen was opened with: the JSON string under "data", or an empty object. */
	public static JSONObject parseToData(JSONObject json) {
		try {
			return new JSONObject(JsonUtils.getStr(json, "data"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** Back to the home screen, closing the screens above it. */
	public static void gotoMain(Context context) {
		Intent intent = new Intent(context, StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the sign-in screen. */
	public static void gotoSignin(Context context) {
		Intent intent = new Intent(context, SigninActivity.class);
		try {
			intent.putExtra("json", CommonUtils.makeHeaderStyle(0, "登录", null, "back", "返回", null, null,
					new JSONObject()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
