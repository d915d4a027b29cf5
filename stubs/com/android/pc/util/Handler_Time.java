/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Handler_Time {
    private static final Handler_Time INSTANCE = new Handler_Time();

    public static Handler_Time getInstance() {
        return INSTANCE;
    }

    public static String formatCurTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public String getYYYYMMDD() {
        return format("yyyy-MM-dd", new Date());
    }

    public String getYYYYMMDDLabel() {
        return format("yyyy年MM月dd日", new Date());
    }

    /** Today less the given days. */
    public String getYYYYMMDDPreDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return format("yyyy-MM-dd", c.getTime());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
