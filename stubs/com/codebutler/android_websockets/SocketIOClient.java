// Stand-in for the android-websockets fork's socket.io client: speaks socket.io 0.9 ("protocol
// 1") over the Java-WebSocket library. The handshake runs on its own thread and the frames on the
// WebSocket's thread; Handler methods are called from those threads, never the main one.
package com.codebutler.android_websockets;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

public class SocketIOClient {

    public interface Handler {
        void onConnect();

        void onConnectToEndpoint(String endpoint);

        void on(String event, JSONArray arguments);

        void onMessage(String message);

        void onJSON(JSONObject json);

        void onError(Exception error);

        void onDisconnect(int code, String reason);
    }

    private final URI uri;
    private final Handler handler;
    private final HttpClient httpClient;
    private volatile WebSocketClient webSocket;
    private volatile boolean connecting;

    /** The last argument is the fork's own flag; the app passes false and it changes nothing here. */
    public SocketIOClient(URI uri, Handler handler, HttpClient httpClient, boolean flag) {
        this.uri = uri;
        this.handler = handler;
        this.httpClient = httpClient;
    }

    public boolean isConnected() {
        WebSocketClient socket = webSocket;
        return socket != null && socket.isOpen();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public synchronized void connect() {
        if (connecting || isConnected()) {
            return;
        }
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                open();
            }
        }, "SocketIOClient").start();
    }

    /** Says goodbye ("0::") when open; the close reaches Handler.onDisconnect. */
    public synchronized void disconnect() {
        connecting = false;
        WebSocketClient socket = webSocket;
        if (socket != null) {
            if (socket.isOpen()) {
                socket.send("0::");
            }
            socket.close();
        }
    }

    /** A null event drops "name" and null args drop "args", as JSONObject.put does with nulls. */
    public void emit(String event, JSONArray args) throws JSONException {
        send("5:::" + new JSONObject().put("name", event).put("args", args));
    }

    private void send(String frame) {
        WebSocketClient socket = webSocket;
        if (socket == null) {
            throw new IllegalStateException("socket.io client is not connected");
        }
        socket.send(frame);
    }

    // Handshake: the server answers "sid:heartbeat:closeTimeout:transports"; the session then
    // continues on a WebSocket named after the sid (wss when the address is https).
    private void open() {
        try {
            String base = uri.toString().replaceAll("/+$", "");
            HttpResponse response = httpClient.execute(new HttpPost(base + "/socket.io/1/"));
            String body = EntityUtils.toString(response.getEntity());
            int status = response.getStatusLine().getStatusCode();
            String[] parts = body.trim().split(":");
            if (status != 200 || parts.length < 4 || !Arrays.asList(parts[3].split(",")).contains("websocket")) {
                throw new IOException("socket.io handshake failed: HTTP " + status + " " + body);
            }
            WebSocketClient socket = new Connection(URI.create(base.replaceFirst("^http", "ws") + "/socket.io/1/websocket/" + parts[0]));
            synchronized (this) {
                if (!connecting) {
                    return;
                }
                webSocket = socket;
            }
            socket.connect();
        } catch (Exception e) {
            connecting = false;
            handler.onError(e);
        }
    }

    private class Connection extends WebSocketClient {

        Connection(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            connecting = false;
        }

        // A frame is "type:id:endpoint:data".
        @Override
        public void onMessage(String frame) {
            String[] field = frame.split(":", 4);
            String endpoint = field.length > 2 ? field[2] : "";
            String data = field.length > 3 ? field[3] : "";
            try {
                switch (field[0]) {
                    case "0":
                        close(1000, "disconnected by server");
                        break;
                    case "1":
                        if (endpoint.isEmpty()) {
                            handler.onConnect();
                        } else {
                            handler.onConnectToEndpoint(endpoint);
                        }
                        break;
                    case "2":
                        send("2::");
                        break;
                    case "3":
                        handler.onMessage(data);
                        break;
                    case "4":
                        handler.onJSON(new JSONObject(data));
                        break;
                    case "5":
                        JSONObject event = new JSONObject(data);
                        JSONArray args = event.optJSONArray("args");
                        handler.on(event.getString("name"), args != null ? args : new JSONArray());
                        break;
                    case "7":
                        handler.onError(new IOException("socket.io error: " + data));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                handler.onError(e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            connecting = false;
            handler.onDisconnect(code, reason);
        }

        @Override
        public void onError(Exception error) {
            handler.onError(error);
        }
    }
}
