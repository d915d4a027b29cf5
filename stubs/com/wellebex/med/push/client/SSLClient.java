/*
 * Stand-in for the maker's push client (com.wellebex.med.push.client), which can't be had. A plain
 * socket stands in for its TLS session: on connect the handler's registration goes to the push host
 * as one JSON line, and each line the host sends back signals new data for the user.
 */
package com.wellebex.med.push.client;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SSLClient {
    private static SSLClient instance;
    private SSLClientHandler handler;
    private Socket socket;

    public static synchronized SSLClient getInstance(Context context) {
        if (instance == null) {
            instance = new SSLClient();
        }
        return instance;
    }

    public void setHandler(SSLClientHandler handler) {
        this.handler = handler;
    }

    /**
     * Connects, registers and reads the host's signals until the session ends; blocks meanwhile. A
     * failed connect and a session the host or the network ends are reported as closed; one ended
     * by disconnect() is not.
     */
    public void connect(String host, int port) throws IOException {
        SSLClientHandler h = handler;
        Socket s = new Socket();
        synchronized (this) {
            disconnect();
            socket = s;
        }
        try {
            s.connect(new InetSocketAddress(host, port), 10000);
            OutputStream out = s.getOutputStream();
            out.write((h.registration() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            h.sessionOpened();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            while (in.readLine() != null) {
                h.newPushData();
            }
        } catch (IOException e) {
            synchronized (this) {
                if (socket == s) {
                    throw e;
                }
            }
        } finally {
            s.close();
            boolean ended;
            synchronized (this) {
                ended = socket == s;
                if (ended) {
                    socket = null;
                }
            }
            if (ended) {
                h.sessionClosed();
            }
        }
    }

    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }
}
