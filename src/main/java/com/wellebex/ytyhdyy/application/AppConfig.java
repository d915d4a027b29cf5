package com.wellebex.ytyhdyy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.android.pc.ioc.app.Ioc;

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
}
