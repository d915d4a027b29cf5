package com.medutilities;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Writes a screen's header style into json: the module type, the title, and the left and right
     * buttons' types and texts. The third argument is unused.
     */
    public static JSONObject makeHeaderStyle(int moduleType, String title, Object unused, String leftType,
            String leftText, String rightType, String rightText, JSONObject json) throws JSONException {
        json.put("moduleType", moduleType);
        json.putOpt("title", title);
        json.putOpt("leftType", leftType);
        json.putOpt("leftText", leftText);
        json.putOpt("rightType", rightType);
        json.putOpt("rightText", rightText);
        return json;
    }
}
