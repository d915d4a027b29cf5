package com.wellebex.ytyhdyy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.medutilities.JsonUtils;

import cz.msebera.android.httpclient.cookie.Cookie;

import org.json.JSONObject;

/** The app's stored settings and the values read from the app config. */
public class AppConfig {

	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences("ytyhdyy", Context.MODE_PRIVATE);
	}

	public static String getHospitalID(Context context) {
		return Ioc.getIoc().getConfigValue("hospital_id");
	}

	/** Whether the package is installed. */
	public static boolean checkBrowser(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether the debug helper app is installed and signed with this app's own key, so its host settings may be used. */
	public static boolean isDebugHelper(Context context) {
		return context.getPackageManager().checkSignatures(context.getPackageName(),
				"com.wellebex.hundsundebug") == PackageManager.SIGNATURE_MATCH;
	}

	/** The debug host settings {setHost,setPort,setHosId}, or "" when none are stored. */
	public static String getHostAndPort(Context context) {
		return getPreference(context).getString("HOST_AND_PORT", "");
	}

	/** Keeps, per queue, how the call reminder alerts: {"vibrate":…,"listen":…} under RMD_ALERT_queueId. */
	public static void setRmdAlert(Context context, String queueId, Boolean vibrate, Boolean listen) {
		getPreference(context).edit()
				.putString("RMD_ALERT_" + queueId, "{\"vibrate\":" + vibrate + ",\"listen\":" + listen + "}").commit();
	}

	/** The name and report number asked for last, {"name":…,"report":…}, or "" when none. */
	public static String getLastReport(Context context) {
		return getPreference(context).getString("LAST_REPORT", "");
	}

	public static void setLastReport(Context context, String name, String report) {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "name", name);
		JsonUtils.put(json, "report", report);
		getPreference(context).edit().putString("LAST_REPORT", json.toString()).commit();
	}

	/** Remembers the app version whose optional upgrade the user declined. */
	public static void setServerVeision(Context context, int version) {
		getPreference(context).edit().putInt("SERVER_VERSION", version).commit();
	}

	/** The declined version (see setServerVeision), or 0. */
	public static int getServerVeision(Context context) {
		return getPreference(context).getInt("SERVER_VERSION", 0);
	}

	/** Whether registrations can be paid in the app: the shipped setting pay_enabled. */
	public static boolean isPayEnabled(Context context) {
		return Boolean.parseBoolean(getPreference(context).getString("pay_enabled", "false"));
	}

	/** An integer of the shipped settings (dep_mode, doctor_mode, register_mode, register_schedule_mode), -1 when unset. */
	public static int versionParamInteger(Context context, String key) {
		try {
			return Integer.parseInt(getPreference(context).getString(key, "-1"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Copies the session cookies of the app's HTTP client into the WebViews' cookie store for url. */
	public static void synCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (Cookie cookie : CloudUtils.getCookieStore(context).getCookies()) {
			cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + "; path=/");
		}
		cookieManager.flush();
	}
}
