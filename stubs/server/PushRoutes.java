/*
 * Part of the stand-in hospital server (see HospitalServer): the messages pushed to a user (flags 0
 * and 9), the push host that tells a user's connected app there is something new, and the upgrade
 * check (flag 260) with its file.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class PushRoutes {
    /** The port PushService connects to. */
    static final int PORT = 7000;

    static void register(final HospitalServer s) throws IOException {
        s.push = new Host(s);
        // 0: the user's messages not yet delivered.
        s.route("GET", ".*/med_getPush/pushForPhone", r -> {
            JSONArray content = new JSONArray();
            JSONArray messages = s.list("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                if (m.getString("usId").equals(r.param("usId")) && !m.getBoolean("delivered")) {
                    content.put(m);
                }
            }
            return HospitalServer.ok().put("content", content);
        });
        // 9: the receipt {usId, items[{termId}]}: those messages of the user are delivered.
        s.route("POST", ".*/med_getPush/pushSuccess", r -> {
            JSONArray items = r.json.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject m = s.find("messages", "psTempId", items.getJSONObject(i).optString("termId"));
                if (m != null && m.getString("usId").equals(r.param("usId"))) {
                    m.put("delivered", true);
                }
            }
            return HospitalServer.ok();
        });
        // 260: the newest version of the app; and its file at the reply's url.
        s.route("GET", "/upgrade", r -> {
            JSONObject u = s.state.getJSONObject("upgrade");
            return HospitalServer.ok().put("curUpVersion", u.getInt("curUpVersion")).put("isUp", u.getInt("isUp"))
                    .put("remark", u.getString("remark")).put("url", u.getString("url"));
        });
        s.route("GET", "/upgrade/ytyhdyy\\.apk", r -> "ytyhdyy " + s.state.getJSONObject("upgrade").getInt("curUpVersion"));
    }

    /** Keeps a message for the user, undelivered, and signals the user's connected apps. */
    static JSONObject addMessage(HospitalServer s, String usId, int taskType, String title, String content)
            throws JSONException {
        JSONObject m = new JSONObject().put("psTempId", s.newId()).put("usId", usId).put("taskType", taskType)
                .put("title", title).put("content", content).put("delivered", false)
                .put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        if (taskType == 4) {
            m.put("msgContent", content);
        }
        s.list("messages").put(m);
        s.push.signal(usId);
        return m;
    }

    /**
     * The push host: each app connects, sends its registration {type, userId, hospitalId} as a line,
     * and gets a line whenever a message is added for its user. The users connected are listed in the
     * state as "pushClients".
     */
    static class Host {
        private final HospitalServer s;
        private final ServerSocket server = new ServerSocket();
        private final List<Socket> clients = new ArrayList<Socket>();
        private final List<String> users = new ArrayList<String>();

        Host(HospitalServer s) throws IOException {
            this.s = s;
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
            Thread accept = new Thread(this::accept, "push-host");
            accept.setDaemon(true);
            accept.start();
        }

        private void accept() {
            try {
                while (true) {
                    final Socket c = server.accept();
                    Thread t = new Thread(() -> serve(c), "push-client");
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException e) {
                // closed
            }
        }

        private void serve(Socket c) {
            String user = null;
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                user = new JSONObject(in.readLine()).getString("userId");
                synchronized (s) {
                    clients.add(c);
                    users.add(user);
                    s.list("pushClients").put(user);
                }
                while (in.readLine() != null) {
                    // the app sends nothing more
                }
            } catch (IOException | JSONException | NullPointerException e) {
                // the session ended or was never registered
            } finally {
                synchronized (s) {
                    int i = clients.indexOf(c);
                    if (i >= 0) {
                        clients.remove(i);
                        users.remove(i);
                        s.list("pushClients").remove(indexOf(s.list("pushClients"), user));
                    }
                }
                close(c);
            }
        }

        /** Tells every app connected for the user that there is something new. */
        void signal(String usId) {
            synchronized (s) {
                for (int i = 0; i < clients.size(); i++) {
                    if (users.get(i).equals(usId)) {
                        try {
                            clients.get(i).getOutputStream().write("new\n".getBytes(StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            close(clients.get(i));
                        }
                    }
                }
            }
        }

        void close() {
            close(server);
            synchronized (s) {
                for (Socket c : clients) {
                    close(c);
                }
            }
        }

        private static int indexOf(JSONArray a, String value) {
            for (int i = 0; i < a.length(); i++) {
                if (a.optString(i).equals(value)) {
                    return i;
                }
            }
            return -1;
        }

        private static void close(java.io.Closeable c) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
