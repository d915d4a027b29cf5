package com.wellebex.medclientuikit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.wellebex.medclientengine.object.ConsultationDetailData;
import com.wellebex.medclientengine.object.PushData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ToolUtils {
    /** New messages arrived; extras "noReadCount" (unread in all) and "count" (new ones). */
    public static final String ACTION_PUSH_MESSAGE = "com.wellebex.ytyhdyy.PUSH_MESSAGE";
    /** New consultation replies arrived; extra "count". */
    public static final String ACTION_CONSULTATION = "com.wellebex.ytyhdyy.CONSULTATION";

    /** The value rounded half up to the given number of decimals, as text ("12.50"). */
    public static String keepDecimal(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whether the app's process is the one the user sees. */
    public static boolean isRunningForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())
                        && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendMessageBroadcast(Context context, int noReadCount, ArrayList<PushData> list) {
        context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                .putExtra("noReadCount", noReadCount).putExtra("count", list.size()));
    }

    public static void sendConsultationBroadcast(Context context, ArrayList<ConsultationDetailData> list) {
        context.sendBroadcast(new Intent(ACTION_CONSULTATION).setPackage(context.getPackageName())
                .putExtra("count", list.size()));
    }
}
