package com.wellebex.medclientuikit.ui.widget.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Checks text against a date pattern. */
public class JudgeDate {

    /** Whether the whole value is a real date in the pattern (e.g. "yyyy-MM-dd"). */
    public static boolean isDate(String value, String pattern) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.format(format.parse(value)).equals(value);
        } catch (ParseException e) {
            return false;
        }
    }
}
