package com.wellebex.ytyhdyy.util;

import android.content.Context;
import android.content.Intent;

/** Broadcasts within the app. */
public class CloudUtils {
	/** An alert text for the running screens, e.g. a visit reminder; extra "content". */
	public static final String ACTION_ALERT = "com.wellebex.ytyhdyy.ALERT";

	public static void sendAlertBroadcast(Context context, String content) {
		context.sendBroadcast(new Intent(ACTION_ALERT).setPackage(context.getPackageName()).putExtra("content", content));
	}
}
