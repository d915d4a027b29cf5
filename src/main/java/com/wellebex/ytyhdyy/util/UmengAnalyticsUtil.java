/*
 * Sends error reports to Umeng's MobclickAgent, each prefixed with the user account, device model
 * and SDK level. The report body is either a plain message or a throwable's full stack trace,
 * rendered as text by exception.
 */
package com.wellebex.ytyhdyy.util;

import android.os.Build;

import com.wellebex.ytyhdyy.application.MedicalApplication;
import com.wellebex.ytyhdyy.base.BaseUserManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class UmengAnalyticsUtil {
	
	public static void reportError(String pErrorMsg) {
		MobclickAgent.reportError(MedicalApplication.getInstance(), mobileInfo() + pErrorMsg);
	}

	public static void reportError(Throwable pErrorThrowable) {
		MobclickAgent.reportError(MedicalApplication.getInstance(), mobileInfo()
				+ exception(pErrorThrowable));
	}
	
	/**
	 * The prefix ends with "errorMsg=" so the caller's text follows it directly.
	 */
	private static String mobileInfo() {
		return "userName=" + BaseUserManager.getUserAccount(MedicalApplication.getInstance()) + " mode=" + Build.MODEL + " sdk="
				+ Build.VERSION.SDK + " errorMsg=";
	}

	public static String exception(Throwable t) {
		if (t == null) {
			// String concatenation in reportError turns this null into the literal text "null".
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			t.printStackTrace(new PrintStream(baos));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return baos.toString();
	}
}
