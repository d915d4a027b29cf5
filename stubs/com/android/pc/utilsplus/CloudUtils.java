/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.utilsplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.Injector;
import com.android.pc.ioc.internet.ResponseEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.wellebex.medclientengine.handler.JsonResultHandler;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Asynchronous requests through android-async-http. The reply goes to the handler's @InjectHttpOk
 * methods when it is a 2xx JSON body, else to its @InjectHttpErr methods, on the main thread. One
 * client keeps the session cookies.
 */
public class CloudUtils {
    private static AsyncHttpClient client;
    private static PersistentCookieStore cookieStore;
    private static Context appContext;

    public static String getServerHost(String ip, String port) {
        return "http://" + ip + ":" + port;
    }

    public static synchronized AsyncHttpClient getClient(Context context) {
        if (client == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            client = new AsyncHttpClient();
            cookieStore = new PersistentCookieStore(appContext);
            client.setCookieStore(cookieStore);
        }
        return client;
    }

    /** The session cookies, for copying into a WebView. */
    public static PersistentCookieStore getCookieStore(Context context) {
        getClient(context);
        return cookieStore;
    }

    public static void sendGetRequest(String url, boolean show, Context context, JsonResultHandler handler) {
        getClient(context).get(context, url, responder(context, show, handler));
    }

    public static void sendGetRequest(String url, Context context, JsonResultHandler handler) {
        sendGetRequest(url, false, context, handler);
    }

    public static void sendDeleteRequest(String url, boolean show, Context context, JsonResultHandler handler) {
        getClient(context).delete(context, url, responder(context, show, handler));
    }

    public static void sendPostRequest(String url, boolean show, Context context, JsonResultHandler handler) {
        getClient(context).post(context, url, new RequestParams(), responder(context, show, handler));
    }

    public static void sendPostRequest(String url, JSONObject body, boolean show, Context context, JsonResultHandler handler) {
        StringEntity entity = new StringEntity(body == null ? "{}" : body.toString(), StandardCharsets.UTF_8);
        getClient(context).post(context, url, entity, "application/json", responder(context, show, handler));
    }

    public static void sendPostRequest(String url, JSONObject body, Context context, JsonResultHandler handler) {
        sendPostRequest(url, body, true, context, handler);
    }

    public static void sendPostRequest(String url, RequestParams params, Header[] headers, boolean show, Context context, JsonResultHandler handler) {
        getClient(context).post(context, url, headers, params, null, responder(context, show, handler));
    }

    private static AsyncHttpResponseHandler responder(Context context, boolean show, final JsonResultHandler handler) {
        final ProgressDialog dialog = show && context instanceof Activity && !((Activity) context).isFinishing()
                ? ProgressDialog.show(context, null, "加载中...") : null;
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                done(status, body, null);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                done(status, body, error == null ? "网络错误" : "网络错误：" + error.getMessage());
            }

            private void done(int status, byte[] body, String error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
                boolean json = text != null && text.trim().startsWith("{");
                ResponseEntity entity = new ResponseEntity(status, text, error);
                dispatch(handler, error == null && json ? InjectHttpOk.class : InjectHttpErr.class, entity);
            }
        };
    }

    private static void dispatch(JsonResultHandler handler, Class<? extends Annotation> kind, ResponseEntity entity) {
        for (Class<?> c = handler.getClass(); c != JsonResultHandler.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(kind)) {
                    Injector.invoke(handler, m, entity);
                }
            }
        }
    }
}
