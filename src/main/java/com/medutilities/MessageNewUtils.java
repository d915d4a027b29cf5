package com.medutilities;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user. */
public class MessageNewUtils {
    /** A toast with the text; type 3 tells of a success, 4 of a failure. */
    public static void showMessageCustom(Context context, String msg, int type) {
        Toast.makeText(context, msg, type == 4 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
