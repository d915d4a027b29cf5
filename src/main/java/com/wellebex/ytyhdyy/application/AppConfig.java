package com.wellebex.ytyhdyy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;

import cz.msebera.android.httpclient.cookie.Cookie;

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

	/** The debug host settings {setHost,setPort,setHosId}, or "" when none are stored. */
	public static String getHostAndPort(Context context) {
		return getPreference(context).getString("HOST_AND_PORT", "");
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
