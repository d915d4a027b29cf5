/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.ioc.internet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply. The body is flat JSON; it succeeded when its "code" is 0 (the rule the stand-in
 * server follows too), and "msg" gives the reason when it did not.
 */
public class ResponseEntity {
    public static final String CODE = "code";
    public static final String MSG = "msg";

    private final int status;
    private final JSONObject response;
    private final String error;

    public ResponseEntity(int status, String body, String error) {
        this.status = status;
        this.error = error;
        JSONObject json;
        try {
            json = body == null ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        this.response = json;
    }

    public JSONObject getResponse() {
        return response;
    }

    /** The success rule the stand-in server follows too: a 2xx reply whose code is 0. */
    public boolean isSuccessResult() {
        return status >= 200 && status < 300 && response.optInt(CODE, -1) == 0;
    }

    public String getMessage() {
        String msg = response.optString(MSG, "");
        return msg.isEmpty() && error != null ? error : msg;
    }
}
