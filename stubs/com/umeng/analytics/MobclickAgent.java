/* Stand-in for Umeng's analytics SDK (com.umeng.analytics), which can't be had: error reports go to the log. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void reportError(Context context, String error) {
        Log.e("MobclickAgent", error);
    }
}
