/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.util;

public class Handler_String {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
