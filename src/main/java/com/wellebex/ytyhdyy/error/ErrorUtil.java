/*
 * Wraps a Context to describe the installed package's version as text such as versionName:1.2
 * (versionCode:12).
 */
package com.wellebex.ytyhdyy.error;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ErrorUtil {

	private final Context myContext;
	
	public ErrorUtil(Context context) {
		myContext = context;
	}
	
	public String getVersionName() {
		// Stays empty if the package lookup throws, so callers get an empty string and never an
		// exception.
		String version = "";
		try {
			PackageInfo packageInfo = myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0);
			StringBuilder result = new StringBuilder();
			result.append("versionName:");
			result.append(packageInfo.versionName);
			result.append(" (");
			result.append("versionCode:").append(packageInfo.versionCode).append(")");
			version = result.toString();
		} catch (Exception e) {
			//ignore it
		}
		return version;
	}
	
}
