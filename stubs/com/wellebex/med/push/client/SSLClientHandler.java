/* Stand-in for the maker's push client (see SSLClient): the session's registration and its listener. */
package com.wellebex.med.push.client;

import com.wellebex.med.push.po.PushInfoVo;
import com.wellebex.med.push.po.PushRegister;

import org.json.JSONException;
import org.json.JSONObject;

public class SSLClientHandler {
    public interface ISessionListener {
        void onSessionOpened();

        void onSessionClosed();

        void onNewPushData(PushInfoVo pushInfo);
    }

    private final int type;
    private final PushRegister register;
    private ISessionListener listener;

    public SSLClientHandler(int type, PushRegister register) {
        this.type = type;
        this.register = register;
    }

    public void setSessionListener(ISessionListener listener) {
        this.listener = listener;
    }

    /** The registration sent when the session opens: {type, userId, hospitalId}. */
    String registration() {
        try {
            return new JSONObject().put("type", type).put("userId", register.getUserId())
                    .put("hospitalId", register.getHospitalId()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void sessionOpened() {
        listener.onSessionOpened();
    }

    void sessionClosed() {
        listener.onSessionClosed();
    }

    void newPushData() {
        listener.onNewPushData(new PushInfoVo());
    }
}
