/*
 * Stand-in for the hospital server that the app talks to (it can't be had here). Plain Java on
 * 127.0.0.1: its state is seeded from hospital.json beside this file and kept in memory, and each
 * reply is computed from the request and that state. Replies are flat JSON with "code" 0 on success
 * (the rule ResponseEntity.isSuccessResult shares) and "code" 1 with the reason in "msg" on failure.
 */
package server;

import com.android.pc.ioc.internet.ResponseEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HospitalServer {
    /** What a route does with a request: a JSON reply, or a String for an HTML page. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A failure that the route reports to the app as its "msg". */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    public final JSONObject state;
    private final List<Route> routes = new ArrayList<Route>();
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    private final HttpServer http;
    PushRoutes.Host push;

    public HospitalServer(int port) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/hospital.json").toPath()),
                StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        PatientRoutes.register(this);
        PushRoutes.register(this);
        QueueRoutes.register(this);
        ReportRoutes.register(this);
        RegisterRoutes.register(this);
        BookingRoutes.register(this);
        PaymentRoutes.register(this);
    }

    public static HospitalServer start(int port) throws IOException, JSONException {
        HospitalServer server = new HospitalServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        push.close();
    }

    /**
     * Adds a message for the user (taskType 0 a text, 4 a visit reminder whose content is the JSON text
     * {department, queueNum}) and signals the user's app; see PushRoutes.
     */
    public synchronized JSONObject addMessage(String usId, int taskType, String title, String content)
            throws JSONException {
        return PushRoutes.addMessage(this, usId, taskType, title, content);
    }

    /**
     * The hospital's calling system calls the next number of a queue; reaching the reminder number
     * gives the patient's users a visit reminder. Returns the number now called.
     */
    public synchronized int callNext(String queueId) throws JSONException {
        return QueueRoutes.callNext(this, queueId);
    }

    /** Adds a route: the method ("*" for any) and a regular expression that the whole path matches. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, pathRegex, handler));
    }

    public static JSONObject ok() {
        JSONObject reply = new JSONObject();
        try {
            reply.put(ResponseEntity.CODE, 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** The items of a section of the state, e.g. "patients". */
    public JSONArray list(String section) {
        JSONArray a = state.optJSONArray(section);
        if (a == null) {
            a = new JSONArray();
            try {
                state.put(section, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The first item of a section whose key has the value, or null. */
    public JSONObject find(String section, String key, String value) {
        JSONArray a = list(section);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    /** A new id, unique within the state. */
    public synchronized String newId() {
        int next = state.optInt("nextId", 1000) + 1;
        try {
            state.put("nextId", next);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return String.valueOf(next);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request;
        Object reply;
        int status = 200;
        try {
            request = new Request(exchange);
            reply = dispatch(request);
            if (reply == null) {
                status = 404;
                reply = fail("没有这个接口：" + exchange.getRequestURI().getPath());
            }
        } catch (Fail e) {
            reply = fail(e.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = fail("服务器错误：" + e);
        }
        boolean html = reply instanceof String;
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (html ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(Request request) throws Exception {
        for (Route r : routes) {
            Matcher m = r.path.matcher(request.path);
            if ((r.method.equals("*") || r.method.equals(request.method)) && m.matches()) {
                request.matcher = m;
                synchronized (this) {
                    return r.handler.handle(request);
                }
            }
        }
        return null;
    }

    private static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject();
        try {
            reply.put(ResponseEntity.CODE, 1).put(ResponseEntity.MSG, msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** A request: its method, path, query values, body (JSON or form) and the session's user. */
    public class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final JSONObject json;
        public final Map<String, String> form;
        Matcher matcher;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            query = decode(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JSONObject j = new JSONObject();
            Map<String, String> f = new HashMap<String, String>();
            if (type.contains("json") && !body.trim().isEmpty()) {
                try {
                    j = new JSONObject(body);
                } catch (JSONException e) {
                    throw new Fail("请求内容不是JSON");
                }
            } else {
                f = decode(body);
            }
            json = j;
            form = f;
        }

        /** A group of the route's path expression. */
        public String group(int i) {
            return matcher.group(i);
        }

        /** A value from the query, the form or the JSON body, or "" when there is none. */
        public String param(String key) {
            if (query.containsKey(key)) {
                return query.get(key);
            }
            if (form.containsKey(key)) {
                return form.get(key);
            }
            return json.isNull(key) ? "" : json.optString(key, "");
        }

        /** A header of the request, or null. */
        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The signed-in account, or null. */
        public JSONObject user() {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";\\s*")) {
                    if (c.startsWith("SID=")) {
                        return sessions.get(c.substring(4));
                    }
                }
            }
            return null;
        }

        /** The signed-in account; a failure when there is none. */
        public JSONObject needUser() {
            JSONObject u = user();
            if (u == null) {
                throw new Fail("请先登录");
            }
            return u;
        }

        /** Starts a session for the account and sets its cookie on the reply. */
        public void signIn(JSONObject account) {
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, account);
            exchange.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> decode(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }
}
