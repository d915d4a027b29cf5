/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.util;

public class Handler_Verify {
    /** The sex that an 18-digit ID number gives by its 17th digit (odd: male), or "" when it has none. */
    public static String vaildSexStr(String idCardNo) {
        if (idCardNo == null || idCardNo.length() != 18 || !Character.isDigit(idCardNo.charAt(16))) {
            return "";
        }
        return (idCardNo.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }
}
