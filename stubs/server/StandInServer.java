/*
 * Each connection carries one exchange and is then closed, and a request body is read by
 * Content-Length alone, so unlike a general HTTP/1.1 server this one has no keep-alive and no
 * chunked request bodies. On the WebSocket side it handles only the socket.io 0.9 connect packet,
 * heartbeats and one event kind (whois). Other packets, disconnects among them, are logged and
 * otherwise ignored, and no acknowledgement packet is ever sent.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's servers (the real one commands vehicle trackers): the JSON API of both
 * clients (ApiClient and Retrofit), the payment page, the manual PDF and the live-map socket.io 0.9
 * channel, all on one loopback port. Replies are computed from an in-memory store seeded from
 * stubs/server/seed.json, which requests change. One port serves plain HTTP and the WebSocket
 * upgrade, so the socket client can reach /socket.io/1/ and /socket.io/1/websocket/<sid> on the
 * same host and port.
 */
public class StandInServer {

    /** One received request, kept for tests; socket.io frames from the client have method SOCKET. */
    public static class Request {
        public String method, path, query, body = "";
        public final Map<String, String> params = new HashMap<>(), headers = new HashMap<>();

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    /** The live store; tests may read or edit it (under a lock on StandInServer.class). */
    public static JsonObject state;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss", PLAIN = "yyyy-MM-dd HH:mm:ss";
    /** How many rows the "latest" load of the alert and trip lists gets. */
    static final int LATEST = 30;
    static ServerSocket serverSocket;
    static final Set<Socket> open = ConcurrentHashMap.newKeySet();
    static final Map<String, String> tokens = new HashMap<>();
    static final Set<String> paid = new HashSet<>(), sids = new HashSet<>();
    static final Map<Pattern, Handler> routes = new LinkedHashMap<>();

    interface Handler {
        Object handle(Request r, Matcher m) throws Exception;
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** Ends a handler with a status other than OK. */
    static class Fail extends RuntimeException {
        Fail(String status) {
            super(status, null, false, false);
        }
    }

    // ---- life cycle and test API ----

    /**
     * Starts on the given loopback port (0 = a free one); a second call keeps the running server,
     * and a start after stop keeps the store and sessions, as a server back from an outage would.
     */
    public static synchronized void start(int port) throws IOException {
        if (serverSocket != null) return;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        if (state == null) reset();
        ServerSocket listening = serverSocket;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket s = listening.accept();
                    Thread t = new Thread(() -> serve(s), "stand-in-connection");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void stop() {
        if (serverSocket == null) return;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        serverSocket = null;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** Points every server address the app reads at this server. */
    public static void setSystemProperties() {
        for (String name : new String[]{"api.example", "api.service.example", "socket.example", "www.manual.example", "docs.example"}) {
            System.setProperty(name, baseUrl());
        }
    }

    /** Back to the seed: store, issued tokens, payments, socket sessions and the request log. */
    public static synchronized void reset() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs/server/seed.json")), StandardCharsets.UTF_8);
        state = JsonParser.parseString(seed.replace("{base}", baseUrl())).getAsJsonObject();
        for (JsonElement e : state.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray pts = t.getAsJsonArray("points");
            double length = 0;
            for (int i = 1; i < pts.size(); i++) length += distance(pts.get(i - 1).getAsJsonArray(), pts.get(i).getAsJsonArray());
            int seconds = (pts.size() - 1) * t.get("stepSeconds").getAsInt();
            Date begin = relative(t);
            JsonArray first = pts.get(0).getAsJsonArray(), last = pts.get(pts.size() - 1).getAsJsonArray();
            put(t, "length", (int) Math.round(length), "latBegin", first.get(0), "lngBegin", first.get(1), "latEnd", last.get(0), "lngEnd", last.get(1),
                    "timeBegin", format(ISO, begin), "timeEnd", format(ISO, new Date(begin.getTime() + seconds * 1000L)),
                    "avgSpeed", (int) Math.round(length / seconds * 3.6));
        }
        for (JsonElement e : state.getAsJsonArray("notifications")) put(e.getAsJsonObject(), "time", format(ISO, relative(e.getAsJsonObject())));
        for (JsonElement e : state.getAsJsonArray("maintenance")) {
            JsonObject mt = e.getAsJsonObject();
            if (mt.has("daysAgo")) mt.addProperty("date", format(PLAIN, relative(mt)));
            mt.addProperty("date_init", format(PLAIN, new Date()));
        }
        tokens.clear();
        paid.clear();
        sids.clear();
        requests.clear();
    }

    /** The billing outcome a test decides: the payment page then succeeds and auto-pay is on. */
    public static synchronized void markPaid(String serial) {
        paid.add(norm(serial));
    }

    /** The last received request whose path equals path, or null. */
    public static Request lastRequest(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) if (requests.get(i).path.equals(path)) return requests.get(i);
        }
        return null;
    }

    // ---- HTTP and WebSocket on one port ----

    static void serve(Socket s) {
        open.add(s);
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String head = readHead(in);
            if (head == null) return;
            String[] lines = head.split("\r\n");
            String[] first = lines[0].split(" ");
            Request r = new Request();
            r.method = first[0];
            int q = first[1].indexOf('?');
            r.path = (q < 0 ? first[1] : first[1].substring(0, q)).replaceAll("/{2,}", "/");
            r.query = q < 0 ? null : first[1].substring(q + 1);
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) r.headers.put(lines[i].substring(0, c).trim().toLowerCase(Locale.ROOT), lines[i].substring(c + 1).trim());
            }
            if (r.query != null) {
                for (String kv : r.query.split("&")) {
                    int e = kv.indexOf('=');
                    r.params.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
                }
            }
            if ("websocket".equalsIgnoreCase(r.headers.get("upgrade"))) {
                webSocket(r, in, out);
                return;
            }
            if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            r.body = new String(readN(in, Integer.parseInt(r.headers.getOrDefault("content-length", "0"))), StandardCharsets.UTF_8);
            Reply reply;
            // Logged once handled, so whoever sees the request also sees what it changed.
            synchronized (StandInServer.class) {
                reply = dispatch(r);
                requests.add(r);
            }
            out.write(("HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (Exception ignored) {
            // The client went away or sent something that is not HTTP: drop the connection.
        } finally {
            open.remove(s);
        }
    }

    static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, run = 0;
        while ((c = in.read()) >= 0) {
            b.write(c);
            // A head here ends at four CR or LF bytes in a row, which a CRLF CRLF ending gives.
            // HTTP/1.1 also lets servers take a lone LF as a line end, but a head ended by two
            // bare LFs is not recognised here, and the connection is dropped without a reply once
            // the client closes.
            run = (c == '\r' || c == '\n') ? run + 1 : 0;
            if (run == 4) return new String(b.toByteArray(), StandardCharsets.ISO_8859_1).trim();
        }
        return null;
    }

    static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static Reply dispatch(Request r) {
        for (Map.Entry<Pattern, Handler> route : routes.entrySet()) {
            Matcher m = route.getKey().matcher(r.method + " " + r.path);
            if (!m.matches()) continue;
            try {
                Object out = route.getValue().handle(r, m);
                return out instanceof Reply ? (Reply) out : envelope(200, "OK", (JsonElement) out);
            } catch (Fail f) {
                // Retrofit (the client that sends the bearer header) types result per endpoint,
                // so its errors leave result null; ApiClient callers expect an object.
                return envelope(200, f.getMessage(), r.headers.containsKey("authorization") ? null : new JsonObject());
            } catch (Exception e) {
                e.printStackTrace();
                return envelope(400, "FAILED", r.headers.containsKey("authorization") ? null : new JsonObject());
            }
        }
        return envelope(404, "NOT_FOUND", new JsonObject());
    }

    static Reply envelope(int code, String status, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("result", result);
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void webSocket(Request r, InputStream in, OutputStream out) throws Exception {
        Matcher m = Pattern.compile("/socket\\.io/1/websocket/(\\w+)").matcher(r.path);
        String key = r.headers.get("sec-websocket-key");
        boolean known;
        synchronized (StandInServer.class) {
            known = m.matches() && key != null && sids.contains(m.group(1));
        }
        // Sec-WebSocket-Version is not checked, where the WebSocket standard has a server refuse
        // versions it does not speak.
        if (!known) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        send(out, 1, "1::".getBytes(StandardCharsets.UTF_8));
        send(out, 1, event("welcome", new JsonArray()));
        DataInputStream d = new DataInputStream(in);
        StringBuilder text = new StringBuilder();
        long[] lastBeat = {0};
        while (true) {
            int b0 = d.readUnsignedByte(), b1 = d.readUnsignedByte();
            long len = b1 & 127;
            if (len == 126) len = d.readUnsignedShort();
            else if (len == 127) len = d.readLong();
            byte[] mask = new byte[4];
            // The WebSocket standard has a server fail the connection on an unmasked client frame
            // or an unknown opcode. This one takes unmasked frames as they come and skips every
            // opcode other than text, continuation, close and ping.
            if ((b1 & 128) != 0) d.readFully(mask);
            byte[] data = new byte[(int) len];
            d.readFully(data);
            for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
            int op = b0 & 15;
            if (op == 8) {
                send(out, 8, data);
                return;
            }
            if (op == 9) send(out, 10, data);
            if (op != 0 && op != 1) continue;
            text.append(new String(data, StandardCharsets.UTF_8));
            if ((b0 & 128) == 0) continue;
            onFrame(text.toString(), out, lastBeat);
            text.setLength(0);
        }
    }

    static void send(OutputStream out, int op, byte[] data) throws IOException {
        synchronized (out) {
            out.write(0x80 | op);
            if (data.length < 126) {
                out.write(data.length);
            } else if (data.length < 65536) {
                out.write(126);
                out.write(data.length >> 8);
                out.write(data.length & 255);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write((int) ((long) data.length >> (8 * i)) & 255);
            }
            out.write(data);
            out.flush();
        }
    }

    static byte[] event(String name, JsonArray args) {
        return ("5:::" + GSON.toJson(obj("name", name, "args", args))).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * socket.io 0.9 frames are type:id:endpoint:data; only heartbeats and events matter here. A
     * heartbeat is answered at most every 5 s, so a client that echoes ours cannot start a loop.
     */
    static void onFrame(String frame, OutputStream out, long[] lastBeat) throws IOException {
        Request r = new Request();
        r.method = "SOCKET";
        r.path = "/socket.io/1/websocket";
        r.body = frame;
        requests.add(r);
        String[] part = frame.split(":", 4);
        // A stock socket.io 0.9 server sends heartbeats on its own within the timeout it announced
        // at handshake; here a heartbeat goes out only in reply to the client's.
        if (part[0].equals("2") && System.currentTimeMillis() - lastBeat[0] > 5000) {
            lastBeat[0] = System.currentTimeMillis();
            send(out, 1, "2::".getBytes(StandardCharsets.UTF_8));
        }
        if (!part[0].equals("5") || part.length < 4) return;
        JsonObject ev;
        try {
            ev = JsonParser.parseString(part[3]).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return;
        }
        if (!"whois".equals(str(ev, "name"))) return;
        List<byte[]> replies = new ArrayList<>();
        synchronized (StandInServer.class) {
            JsonObject who = ev.getAsJsonArray("args").get(0).getAsJsonObject();
            JsonObject acc = findAccount(tokens.get(who.get("auth_token").getAsString()));
            int id = who.get("deviceId").getAsInt();
            if (acc == null || !owns(acc, id)) return;
            JsonObject d = device(id), live = d.getAsJsonObject("live");
            boolean online = live.get("online").getAsBoolean();
            replies.add(event("lastLocation", arr(obj("lat", live.get("lat"), "lng", live.get("lng"), "online", online, "lastAlt", live.get("lastAlt")))));
            replies.add(event("trackInfo", arr(obj("gps", live.get("gps")))));
            replies.add(event("coverageStatus", arr(obj("coverage", live.get("coverage"), "onlineStatus", online ? 1 : 0))));
            replies.add(event("onlineStatus", arr(obj("online", online))));
            replies.add(event("engineStatus", arr(obj("start", live.get("engine")))));
            replies.add(event("voltage", arr(live.get("voltage"))));
            replies.add(event("evtFuelLevel", arr(obj("val", live.get("fuel")))));
            replies.add(event("diagnosis", arr("ON".equals(str(d.getAsJsonObject("status"), "DIAGNOSIS")) ? 1 : 0)));
            replies.add(event("move", arr(live.get("move"))));
            replies.add(event("evtBody", arr(obj("val", live.get("body")))));
            replies.add(event("evtSpeed", arr(obj("val", live.get("speed")))));
        }
        for (byte[] reply : replies) send(out, 1, reply);
    }

    // ---- JSON and data helpers ----

    static JsonElement json(Object v) {
        if (v == null || v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(json(item));
        return a;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonArray list(String name) {
        return state.getAsJsonArray(name);
    }

    static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /** A seed date given as days before today ("daysAgo", negative = ahead) at a time "HH:mm". */
    static Date relative(JsonObject o) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -o.remove("daysAgo").getAsInt());
        String[] at = o.remove("at").getAsString().split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static Date expiration(JsonObject d) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(str(d, "expirationTime"));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double distance(JsonArray p, JsonArray q) {
        return distance(p.get(0).getAsDouble(), p.get(1).getAsDouble(), q.get(0).getAsDouble(), q.get(1).getAsDouble());
    }

    static String sha256(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** Serials and plates match without dashes, spaces or case. */
    static String norm(String s) {
        return s == null ? "" : s.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    /** The list screens send their filters as Base64 text (which may end with a newline). */
    static String unbase64(String s) {
        return s == null ? null : new String(Base64.getMimeDecoder().decode(s.replace(' ', '+')), StandardCharsets.UTF_8).trim();
    }

    static JsonObject findAccount(String login) {
        if (login == null) return null;
        for (JsonElement e : list("accounts")) if (login.equalsIgnoreCase(str(e.getAsJsonObject(), "login"))) return e.getAsJsonObject();
        return null;
    }

    /** The account of the token in the auth_token query or the bearer header, else FORBIDDEN. */
    static JsonObject account(Request r) {
        String token = r.params.get("auth_token");
        String header = r.headers.get("authorization");
        if (token == null && header != null && header.startsWith("Bearer ")) token = header.substring(7);
        JsonObject acc = findAccount(token == null ? null : tokens.get(token));
        if (acc == null) throw new Fail("FORBIDDEN");
        return acc;
    }

    static boolean owns(JsonObject acc, int deviceId) {
        return acc.getAsJsonArray("devices").contains(new JsonPrimitive(deviceId));
    }

    static JsonObject device(int id) {
        for (JsonElement e : list("devices")) if (e.getAsJsonObject().get("deviceId").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** A device of the caller's account, else PERMISSION_DENIED. */
    static JsonObject device(JsonObject acc, String id) {
        if (!owns(acc, Integer.parseInt(id.trim()))) throw new Fail("PERMISSION_DENIED");
        return device(Integer.parseInt(id.trim()));
    }

    static JsonObject deviceBy(String key, String value) {
        for (JsonElement e : list("devices")) if (!norm(value).isEmpty() && norm(value).equals(norm(str(e.getAsJsonObject(), key)))) return e.getAsJsonObject();
        return null;
    }

    static JsonObject owner(JsonObject d) {
        for (JsonElement e : list("accounts")) if (owns(e.getAsJsonObject(), d.get("deviceId").getAsInt())) return e.getAsJsonObject();
        return null;
    }

    static boolean isPaid(JsonObject d) {
        return paid.contains(norm(str(d, "serial")));
    }

    static JsonObject deviceJson(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"deviceId", "name", "serial", "plate", "brand", "model", "year", "disabled", "paymentExpired", "expirationTime", "renewUrl", "renewable", "urlAutoPay"}) {
            if (d.has(k)) o.add(k, d.get(k));
        }
        return put(o, "autoPay", isPaid(d) ? 1 : 0, "services", obj("cra", obj("status", d.get("cra"))));
    }

    static JsonObject autoPayInfo(JsonObject d) {
        return obj("deviceId", d.get("deviceId"), "expirationTime", d.get("expirationTime"), "urlAutoPay", d.get("urlAutoPay"), "autoPay", isPaid(d) ? "1" : "0");
    }

    static void setVehicle(JsonObject d, Map<String, String> values) {
        for (String k : new String[]{"name", "brand", "model", "year", "plate"}) {
            String v = values.get(k);
            if (v != null && !v.isEmpty()) d.addProperty(k, v);
        }
    }

    static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    static JsonObject tos() {
        JsonObject t = state.getAsJsonObject("tos");
        return obj("version", t.get("version"), "data", Base64.getEncoder().encodeToString(str(t, "html").getBytes(StandardCharsets.UTF_8)));
    }

    static JsonObject settings(JsonObject d) {
        return put(d.getAsJsonObject("settings").deepCopy(), "deviceId", d.get("deviceId"));
    }

    /** Rows of the alert or trip list of one device, filtered like the list screen asks. */
    static JsonArray filtered(Request r, String name, String timeKey) {
        JsonObject acc = account(r);
        int id = device(acc, unbase64(r.params.get("deviceId"))).get("deviceId").getAsInt();
        String date = unbase64(r.params.get("date")), begin = unbase64(r.params.get("timeBegin")), end = unbase64(r.params.get("timeEnd"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            String time = str(o, timeKey);
            if (o.get("deviceId").getAsInt() != id || (date != null && !time.startsWith(date))
                    || (begin != null && time.compareTo(begin) < 0) || (end != null && time.compareTo(end.replace(' ', 'T')) > 0)) continue;
            o = o.deepCopy();
            o.remove("points");
            o.remove("stepSeconds");
            rows.add(o);
        }
        rows.sort((a, b) -> str(b, timeKey).compareTo(str(a, timeKey)));
        String limit = r.params.get("limit");
        int n = limit == null ? rows.size() : limit.matches("\\d+") ? Integer.parseInt(limit) : LATEST;
        JsonArray out = new JsonArray();
        for (JsonObject o : rows.subList(0, Math.min(n, rows.size()))) out.add(o);
        return out;
    }

    /** Deletes the rows whose ids appear in the list text ("[12, 40]"); answers how many went. */
    static JsonElement delete(Request r, String name, String idKey, String ids) {
        JsonObject acc = account(r);
        Set<Long> wanted = new HashSet<>();
        Matcher m = Pattern.compile("\\d+").matcher(ids == null ? "" : ids);
        while (m.find()) wanted.add(Long.parseLong(m.group()));
        int count = 0;
        for (int i = list(name).size() - 1; i >= 0; i--) {
            JsonObject o = list(name).get(i).getAsJsonObject();
            if (wanted.contains(o.get(idKey).getAsLong()) && owns(acc, o.get("deviceId").getAsInt())) {
                list(name).remove(i);
                count++;
            }
        }
        return new JsonPrimitive(count);
    }

    /** Distance (m), time (s) and speed (m/s) summed over trips. */
    static JsonObject totals(List<JsonObject> trips) {
        long meters = 0, seconds = 0;
        for (JsonObject t : trips) {
            meters += t.get("length").getAsLong();
            seconds += (t.getAsJsonArray("points").size() - 1) * t.get("stepSeconds").getAsLong();
        }
        return obj("distancia", meters, "tiempo", seconds, "velocidad", seconds == 0 ? 0 : (float) meters / seconds);
    }

    static List<JsonObject> trips(int deviceId, String begin, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("tracks")) {
            JsonObject t = e.getAsJsonObject();
            String time = str(t, "timeBegin");
            if (t.get("deviceId").getAsInt() == deviceId && time.compareTo(begin) >= 0 && time.compareTo(end + "T23:59:59") <= 0) out.add(t);
        }
        return out;
    }

    /** Base64 of the gzipped sample arrays: ten samples per seed point, one time per point. */
    static String trackData(JsonObject t) throws Exception {
        JsonArray pts = t.getAsJsonArray("points"), times = new JsonArray(), lat = new JsonArray(), lng = new JsonArray(), speed = new JsonArray();
        long begin = new SimpleDateFormat(ISO, Locale.US).parse(str(t, "timeBegin")).getTime(), step = t.get("stepSeconds").getAsLong() * 1000;
        for (int i = 0; i < pts.size(); i++) {
            times.add(format(PLAIN, new Date(begin + i * step)));
            JsonArray p = pts.get(i).getAsJsonArray(), q = pts.get(Math.min(i + 1, pts.size() - 1)).getAsJsonArray();
            for (int k = 0; k < (i + 1 < pts.size() ? 10 : 1); k++) {
                double f = k / 10.0;
                lat.add(p.get(0).getAsDouble() + f * (q.get(0).getAsDouble() - p.get(0).getAsDouble()));
                lng.add(p.get(1).getAsDouble() + f * (q.get(1).getAsDouble() - p.get(1).getAsDouble()));
                speed.add(Math.round(p.get(2).getAsDouble() + f * (q.get(2).getAsDouble() - p.get(2).getAsDouble())));
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(b)) {
            gz.write(GSON.toJson(obj("t", times, "lat", lat, "lng", lng, "gpsSpeed", speed)).getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(b.toByteArray());
    }

    /** A small valid PDF of three text pages, with its cross-reference table. */
    static byte[] manualPdf() {
        List<String> objects = new ArrayList<>();
        objects.add("<</Type/Catalog/Pages 2 0 R>>");
        objects.add("<</Type/Pages/Kids[3 0 R 5 0 R 7 0 R]/Count 3>>");
        for (int page = 1; page <= 3; page++) {
            String text = "BT /F1 24 Tf 72 760 Td (User manual) Tj 0 -40 Td /F1 14 Tf (Page " + page + " of 3) Tj ET";
            objects.add("<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 9 0 R>>>>/Contents " + (objects.size() + 2) + " 0 R>>");
            objects.add("<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream");
        }
        objects.add("<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>");
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) b.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        b.append("trailer\n<</Size ").append(objects.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static void on(String route, Handler handler) {
        routes.put(Pattern.compile(route), handler);
    }

    // ---- endpoints ----

    static {
        // Account and session (ApiClient).
        on("GET /api/login", (r, m) -> {
            JsonObject acc = findAccount(r.params.get("login"));
            String pass = r.params.getOrDefault("pass", "");
            String hash = acc == null ? null : sha256(str(acc, "password"));
            if (acc == null || !("1".equals(r.params.get("plain")) ? sha256(pass) : pass).equals(hash)) throw new Fail("FAILED");
            return obj("hash", hash, "infoClient", arr(acc.get("customer").deepCopy()));
        });
        on("GET /api/token", (r, m) -> {
            JsonObject acc = findAccount(r.params.get("login"));
            if (acc == null || !sha256(str(acc, "password")).equals(r.params.get("pass"))) throw new Fail("FAILED");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, str(acc, "login"));
            return obj("token", token);
        });
        on("GET /api/register/account/available", (r, m) -> obj("available", findAccount(r.params.get("login")) == null));
        on("GET /api/register/account/request_reset_password", (r, m) -> {
            if (findAccount(r.params.get("login")) == null) throw new Fail("FAILED");
            return obj();
        });
        on("POST /api/register/account", (r, m) -> {
            Map<String, String> b = strings(JsonParser.parseString(r.body).getAsJsonObject());
            String login = b.getOrDefault("login", "");
            if (findAccount(login) != null) throw new Fail("ALREADY_EXISTS");
            JsonObject d = deviceBy("serial", b.get("serial"));
            if (login.isEmpty() || b.getOrDefault("pass", "").isEmpty() || !b.get("pass").equals(b.get("pass2"))
                    || d == null || !d.get("activated").getAsBoolean() || owner(d) != null) throw new Fail("FAILED");
            setVehicle(d, b);
            int id = 1;
            for (JsonElement e : list("accounts")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            list("accounts").add(obj("id", id, "login", login, "password", b.get("pass"), "tosVersion", b.get("tos") == null ? null : Integer.valueOf(b.get("tos")),
                    "devices", arr(d.get("deviceId")), "customer", obj("customerEmail", login, "customerName", "", "customerIdCard", "",
                            "customerPhoneNumber", b.getOrDefault("phoneNumber", ""), "city", "", "zipCode", "", "address", "", "province", "")));
            return obj();
        });
        on("GET /api/login/change", (r, m) -> {
            JsonObject acc = findAccount(r.params.get("login"));
            String next = r.params.getOrDefault("new_pass", "");
            if (acc == null || !str(acc, "password").equals(r.params.get("pass")) || next.isEmpty() || !next.equals(r.params.get("new_pass2"))) throw new Fail("FAILED");
            acc.addProperty("password", next);
            return obj();
        });
        on("GET /api/user", (r, m) -> {
            JsonObject acc = account(r);
            return obj("user", obj("id", acc.get("id"), "login", acc.get("login")));
        });
        on("GET /api/gcm/register", (r, m) -> {
            account(r).addProperty("pushToken", r.params.get("token"));
            return obj();
        });
        on("GET /api/version/check", (r, m) -> {
            JsonObject app = state.getAsJsonObject("app");
            String v = r.params.getOrDefault("version", "");
            int version = v.matches("\\d+") ? Integer.parseInt(v) : Integer.MAX_VALUE;
            return obj("action", version < app.get("minimumVersion").getAsInt() ? 2 : version < app.get("latestVersion").getAsInt() ? 1 : 0);
        });
        on("GET /api/tos/get", (r, m) -> obj("tos", tos()));
        // The terms come back only while the account has not accepted their current version.
        on("GET /api/tos/check", (r, m) -> {
            JsonElement accepted = account(r).get("tosVersion");
            boolean current = accepted != null && !accepted.isJsonNull() && accepted.getAsInt() >= tos().get("version").getAsInt();
            return current ? obj() : obj("tos", tos());
        });
        on("GET /api/tos/accept", (r, m) -> {
            account(r).addProperty("tosVersion", Integer.parseInt(r.params.get("version")));
            return obj();
        });

        // Devices (ApiClient).
        on("GET /api/register/device/check_device", (r, m) -> {
            JsonObject d = r.params.containsKey("plate") ? deviceBy("plate", r.params.get("plate")) : deviceBy("serial", r.params.get("serial"));
            if (d == null) return obj("valid", false, "activated", false, "serial", "", "info", "", "vehicle", false);
            JsonObject owner = owner(d);
            String year = str(d, "year");
            return obj("valid", owner == null, "activated", d.get("activated"), "serial", d.get("serial"),
                    "info", obj("customer", owner == null ? arr() : arr(owner.get("customer").deepCopy())),
                    "vehicle", arr(obj("brand", d.get("brand"), "model", d.get("model"), "year", year.matches("\\d+") ? Integer.valueOf(year) : 0, "plate", d.get("plate"))));
        });
        on("GET /api/register/device/check_serial", (r, m) -> {
            JsonObject d = deviceBy("serial", r.params.get("serial"));
            return obj("valid", d != null && d.get("activated").getAsBoolean() && owner(d) == null);
        });
        on("GET /api/devices", (r, m) -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : account(r).getAsJsonArray("devices")) out.add(deviceJson(device(id.getAsInt())));
            return obj("devices", out);
        });
        on("GET /api/devices/add_new", (r, m) -> {
            JsonObject acc = account(r), d = deviceBy("serial", r.params.get("serial"));
            if (d == null || !d.get("activated").getAsBoolean()) throw new Fail("FAILED");
            if (owner(d) != null) throw new Fail("ALREADY_EXISTS");
            setVehicle(d, r.params);
            acc.getAsJsonArray("devices").add(d.get("deviceId"));
            return obj("deviceId", d.get("deviceId"));
        });
        on("GET /api/devices/renew_info", (r, m) -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : account(r).getAsJsonArray("devices")) {
                JsonObject d = device(id.getAsInt());
                long left = expiration(d).getTime() - System.currentTimeMillis();
                out.add(obj("deviceId", id, "expired", left < 0, "remainingDays", Math.floorDiv(left, 86400000L), "renewUrl", d.get("renewUrl")));
            }
            return obj("renewInfo", out);
        });
        on("GET /api/devices/auto_pay_info_serial", (r, m) -> {
            JsonObject d = deviceBy("serial", r.params.get("serial"));
            if (d == null) throw new Fail("FAILED");
            return autoPayInfo(d);
        });
        on("GET /api/devices/(\\d+)/auto_pay_info", (r, m) -> autoPayInfo(device(account(r), m.group(1))));
        on("GET /api/devices/(\\d+)/auto_pay_not_remember", (r, m) -> {
            device(account(r), m.group(1)).addProperty("autoPayReminder", false);
            return obj();
        });
        on("GET /api/devices/(\\d+)/status", (r, m) -> {
            JsonObject d = device(account(r), m.group(1));
            return obj("deviceStatus", obj("deviceId", d.get("deviceId"), "status", d.get("status").deepCopy()));
        });
        on("GET /api/devices/(\\d+)/command/(\\w+)", (r, m) -> {
            JsonObject d = device(account(r), m.group(1)), status = d.getAsJsonObject("status"), settings = d.getAsJsonObject("settings");
            String command = m.group(2), key, value;
            if (command.matches("(silent|diagnosis|paranoid|eco)_(on|off)")) {
                key = command.substring(0, command.indexOf('_')).toUpperCase(Locale.ROOT);
                // An offline tracker takes the command when it next connects; an online one out of
                // coverage cannot take it now.
                boolean online = d.getAsJsonObject("live").get("online").getAsBoolean();
                if (online && !d.getAsJsonObject("live").get("coverage").getAsBoolean()) throw new Fail("TEMP_ERROR");
                value = "UNSUPPORTED".equals(str(status, key)) ? "UNSUPPORTED" : !online ? "WAITING" : command.endsWith("_on") ? "ON" : "OFF";
                if (online) status.addProperty(key, value);
            } else if (command.equals("accel_thresholds")) {
                int th1 = Integer.parseInt(r.params.get("th1")), th2 = Integer.parseInt(r.params.get("th2"));
                put(settings, "thSuspicious", th1, "thImpact", th2);
                key = "ACCEL_THRESHOLDS";
                value = "OK:" + th1 + "," + th2;
            } else if (command.equals("accel_calib")) {
                d.addProperty("calibrated", format(PLAIN, new Date()));
                key = "ACCEL_CALIB";
                value = "OK";
            } else {
                throw new Fail("FAILED");
            }
            return obj("deviceStatus", obj("deviceId", d.get("deviceId"), "key", key, "value", value, "time", format(PLAIN, new Date())));
        });
        on("GET /api/devices/(\\d+)/settings", (r, m) -> obj("deviceSettings", settings(device(account(r), m.group(1)))));
        on("POST /api/devices/(\\d+)/settings", (r, m) -> {
            JsonObject d = device(account(r), m.group(1)), body = JsonParser.parseString(r.body).getAsJsonObject(), settings = d.getAsJsonObject("settings");
            for (String k : new String[]{"name", "trackTimeout", "trackMinLength", "alertsSettings", "thSuspicious", "thImpact", "maxSpeed"}) {
                if (body.has(k)) settings.add(k, body.get(k));
            }
            // The app leaves maxSpeed out to turn the speed limit off.
            if (!body.has("maxSpeed")) settings.remove("maxSpeed");
            return obj("deviceSettings", settings(d));
        });
        on("GET /api/devices/(\\d+)/tracks/(\\d+)/data/gzip", (r, m) -> {
            JsonObject d = device(account(r), m.group(1));
            for (JsonElement e : list("tracks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("trackId").getAsString().equals(m.group(2)) && t.get("deviceId").equals(d.get("deviceId"))) return obj("data", trackData(t));
            }
            throw new Fail("FAILED");
        });
        on("(GET|POST) /api/devices/(\\d+)/safezone", (r, m) -> {
            JsonObject d = device(account(r), m.group(2));
            if (m.group(1).equals("GET")) return d.get("safezone").deepCopy();
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject(), zone = d.getAsJsonObject("safezone");
            zone.add("enable", body.get("enable"));
            if (body.has("points")) zone.add("points", body.get("points"));
            return new JsonPrimitive("OK");
        });

        // Profile, vehicles, referrals, maintenance, lists and statistics (Retrofit).
        on("GET /api/client", (r, m) -> {
            JsonObject acc = account(r);
            JsonArray out = new JsonArray();
            for (JsonElement id : acc.getAsJsonArray("devices")) out.add(obj("client", acc.get("customer").deepCopy(), "device", deviceJson(device(id.getAsInt()))));
            return out;
        });
        on("PUT /api/client", (r, m) -> {
            JsonObject customer = account(r).getAsJsonObject("customer");
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body).getAsJsonObject().entrySet()) {
                if (!e.getKey().equals("customerEmail")) customer.add(e.getKey(), e.getValue());
            }
            return obj();
        });
        on("PUT /api/vehicle", (r, m) -> {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            setVehicle(device(account(r), body.get("deviceId").getAsString()), strings(body));
            return obj();
        });
        on("GET /api/refer", (r, m) -> {
            JsonObject acc = account(r);
            JsonArray data = new JsonArray(), show = new JsonArray();
            for (JsonElement e : list("referrals")) if (owns(acc, e.getAsJsonObject().get("deviceId").getAsInt())) data.add(e.deepCopy());
            for (JsonElement id : acc.getAsJsonArray("devices")) if (expiration(device(id.getAsInt())).after(new Date())) show.add(id);
            return obj("data", data, "promo", state.get("promo").deepCopy(), "show", show);
        });
        on("POST /api/referclient", (r, m) -> {
            JsonObject acc = account(r), body = JsonParser.parseString(r.body).getAsJsonObject(), promo = state.getAsJsonObject("promo");
            JsonObject d = device(acc, body.get("deviceId").getAsString());
            if (expiration(d).before(new Date())) throw new Fail("FAILED");
            list("referrals").add(obj("deviceId", d.get("deviceId"), "refer", 1, "values", body.get("values"), "status", 0,
                    "month", promo.get("month"), "discount", promo.get("discount"), "expiredUrl", promo.get("expired")));
            return new JsonPrimitive("Protect your car too with my invitation: " + baseUrl() + "/invite/" + acc.get("id") + "-" + list("referrals").size());
        });
        on("GET /api/mantenimiento/config", (r, m) -> {
            account(r);
            return obj("config_mantenimiento", state.get("maintenanceConfig").deepCopy());
        });
        on("GET /api/mantenimiento", (r, m) -> {
            int id = device(account(r), r.params.get("deviceId")).get("deviceId").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonElement e : list("maintenance")) {
                JsonObject mt = e.getAsJsonObject().deepCopy();
                // An undated row ("") comes back as the zero date its DATETIME column keeps.
                if (mt.get("deviceId").getAsInt() == id) out.add("".equals(str(mt, "date")) ? put(mt, "date", "0000-00-00 00:00:00") : mt);
            }
            return out;
        });
        on("POST /api/mantenimiento", (r, m) -> {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            device(account(r), body.get("deviceId").getAsString());
            int uid = 1;
            for (JsonElement e : list("maintenance")) uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsInt() + 1);
            put(body, "uid", uid, "date_init", body.has("date_init") ? body.get("date_init") : json(format(PLAIN, new Date())));
            list("maintenance").add(body);
            return body.deepCopy();
        });
        on("PUT /api/mantenimiento|POST /api/mantenimiento/borrar", (r, m) -> {
            JsonObject acc = account(r), body = JsonParser.parseString(r.body).getAsJsonObject();
            for (int i = 0; i < list("maintenance").size(); i++) {
                JsonObject mt = list("maintenance").get(i).getAsJsonObject();
                if (mt.get("uid").getAsInt() != body.get("uid").getAsInt() || !owns(acc, mt.get("deviceId").getAsInt())) continue;
                if (r.method.equals("POST")) list("maintenance").remove(i);
                else mt.add("state", body.get("state"));
                return obj();
            }
            throw new Fail("FAILED");
        });
        on("GET /api/notificaciones", (r, m) -> filtered(r, "notifications", "time"));
        on("DELETE /api/notificaciones", (r, m) -> delete(r, "notifications", "notificationId", r.params.get("notificationId")));
        on("GET /api/device/tracks", (r, m) -> filtered(r, "tracks", "timeBegin"));
        on("DELETE /api/device/tracks", (r, m) -> delete(r, "tracks", "trackId", r.params.get("trackId")));
        on("GET /api/stadistics", (r, m) -> {
            JsonObject acc = account(r);
            String type = r.params.get("type"), begin = r.params.get("timeBegin"), end = r.params.get("timeEnd");
            int id = device(acc, r.params.get("deviceId")).get("deviceId").getAsInt();
            JsonArray out = new JsonArray();
            if ("timeDistanceSpeedDay".equals(type)) {
                Map<String, List<JsonObject>> days = new TreeMap<>();
                for (JsonObject t : trips(id, begin, end)) days.computeIfAbsent(str(t, "timeBegin").substring(0, 10), k -> new ArrayList<>()).add(t);
                for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
                    String[] ymd = day.getKey().split("-");
                    out.add(put(totals(day.getValue()), "dispositivo", id, "a\u00f1o", Integer.valueOf(ymd[0]), "mes", Integer.valueOf(ymd[1]), "dia", Integer.valueOf(ymd[2])));
                }
                return out;
            }
            if ("allDeviceDistanceSpeedTime".equals(type)) {
                for (JsonElement d : acc.getAsJsonArray("devices")) out.add(put(totals(trips(d.getAsInt(), begin, end)), "dispositivo", d));
                return out;
            }
            if (!"allDistanceSpeedTimeAll".equals(type)) throw new Fail("FAILED");
            List<JsonObject> day = new ArrayList<>(), night = new ArrayList<>();
            for (JsonObject t : trips(id, begin, end)) {
                int hour = Integer.parseInt(str(t, "timeBegin").substring(11, 13));
                (hour >= 7 && hour < 21 ? day : night).add(t);
            }
            return obj("day", arr(totals(day)), "night", arr(totals(night)));
        });
        on("GET /api/station", (r, m) -> {
            account(r);
            double lat = Double.parseDouble(r.params.get("lat")), lon = Double.parseDouble(r.params.get("lon"));
            String type = r.params.getOrDefault("type", "diesel");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : list("stations")) {
                JsonObject s = e.getAsJsonObject();
                double far = distance(lat, lon, s.get("lat").getAsDouble(), s.get("lon").getAsDouble());
                if (!s.getAsJsonObject("prices").has(type) || far > state.get("stationRadius").getAsDouble()) continue;
                found.add(obj("name", s.get("name"), "address", s.get("address"), "hours", s.get("hours"), "price", s.getAsJsonObject("prices").get(type),
                        "lat", s.get("lat"), "lon", s.get("lon"), "distance", Math.round(far)));
            }
            found.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject s : found) out.add(s);
            return out;
        });
        on("POST /api/rating", (r, m) -> {
            JsonObject acc = account(r);
            if (!state.has("ratings")) state.add("ratings", new JsonArray());
            list("ratings").add(put(JsonParser.parseString(r.body).getAsJsonObject(), "login", acc.get("login")));
            return new JsonPrimitive("OK");
        });

        // Pages: manual, payment, socket.io handshake.
        on("GET (/manual)?/manual_usuario_web\\.pdf", (r, m) -> new Reply(200, "application/pdf", manualPdf()));
        on("GET /pay", (r, m) -> {
            String serial = r.params.getOrDefault("serial", "");
            try {
                if (deviceBy("serial", unbase64(serial)) != null) serial = unbase64(serial);
            } catch (IllegalArgumentException notBase64) {
                // The page also takes the serial as plain text.
            }
            JsonObject d = deviceBy("serial", serial);
            JsonObject result = d == null ? obj("page", "payment", "result", "FAILED")
                    : isPaid(d) ? obj("page", "payment_success", "result", "OK") : obj("page", "payment", "result", "PENDING");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Automatic renewal</title></head><body>"
                    + "<h1>Automatic renewal</h1><p>Device " + (d == null ? "unknown" : str(d, "serial")) + "</p><form><label>Email <input id=\"email\" type=\"email\" name=\"email\"></label>"
                    + "<input type=\"hidden\" id=\"pageAppResult\" value=\"" + Base64.getEncoder().encodeToString(GSON.toJson(result).getBytes(StandardCharsets.UTF_8))
                    + "\"></form></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        on("(GET|POST) /socket\\.io/1/?", (r, m) -> {
            String sid = UUID.randomUUID().toString().replace("-", "");
            sids.add(sid);
            // A stock socket.io 0.9 server lists several transports by default and drops a session
            // after its close timeout. This one offers websocket alone and keeps every sid until
            // reset, so one sid may open any number of sockets.
            return new Reply(200, "text/plain", (sid + ":60:60:websocket").getBytes(StandardCharsets.UTF_8));
        });
    }
}
