/*
 * Stands in for the radio API the app calls (the /radio and /user methods on its three API hosts),
 * the IP-country look-ups (/json, /me.json) and the stations' cover, playlist and stream hosts.
 * Point ApiClient at it with -Dradio.api.server=<getBaseUrl()>. Answers are computed from the data
 * file next to this class (radio-data.json); searches and users are kept in memory.
 * Plain sockets, because ExoPlayer only picks up ICY metadata from a lower-case icy-metaint header,
 * which the JDK's HttpServer would capitalise.
 */
package radioapi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioApiServer {

    private static final int PAGE_SIZE = 10;
    private static final int META_INT = 8192;
    // MPEG-1 Layer III, 128 kbps, 44.1 kHz: 417 bytes a frame; an all-zero body decodes as silence.
    private static final int FRAME_SIZE = 417;

    private final JSONObject data;
    private final byte[] cover;
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private ExecutorService pool;
    private volatile boolean running;

    public RadioApiServer() {
        this(null);
    }

    /** Serves the given data, in the shape of radio-data.json; null serves the shipped file. */
    public RadioApiServer(String json) {
        try {
            data = new JSONObject(json != null ? json : new String(resource("radio-data.json"), StandardCharsets.UTF_8));
            cover = resource("cover.png");
            JSONObject seed = data.getJSONObject("search");
            for (java.util.Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                String keyword = keys.next();
                searches.put(keyword, seed.getInt(keyword));
            }
        } catch (Exception e) {
            throw new IllegalStateException("radio data", e);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = RadioApiServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    /** Binds 127.0.0.1 on the given port (0 = any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool();
        running = true;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket socket = server.accept();
                        clients.add(socket);
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (Exception e) {
                        if (running) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return server.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** Closes the port and every open connection, which also ends the streams. */
    public void stop() {
        running = false;
        try {
            server.close();
            for (Socket socket : clients) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // Optional: a port, then a data file of one's own.
        RadioApiServer api = args.length > 1
                ? new RadioApiServer(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[1])), StandardCharsets.UTF_8))
                : new RadioApiServer();
        api.start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("-Dradio.api.server=" + api.getBaseUrl());
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String[] request = readLine(in).split(" ");
            if (request.length < 2) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h.length() != 0; h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            String target = request[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, String> params = new HashMap<>();
            parseForm(target.substring(path.length()).replaceFirst("^\\?", ""), params);
            if (headers.containsKey("content-length")) {
                byte[] body = new byte[Integer.parseInt(headers.get("content-length"))];
                new java.io.DataInputStream(in).readFully(body);
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String id = path.replaceAll("^.*/|\\.[a-z0-9]+$", "");
            if (path.equals("/radio") || path.equals("/user")) {
                Object answer = answer(params.get("method"), params);
                JSONObject envelope = new JSONObject().put("code", answer == null ? 1 : 0).put("data", answer);
                send(out, "200 OK", "application/json", envelope.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/json") || path.equals("/me.json")) {
                // A look-up service answers any code; one the data lacks gets its English name.
                String code = data.getString("localize");
                JSONObject country = country(code);
                if (country == null) {
                    country = new JSONObject().put("code", code).put("name", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
                }
                JSONObject answer = path.equals("/json")
                        ? new JSONObject().put("countryCode", country.getString("code")).put("country", country.getString("name"))
                        : new JSONObject().put("country_code", country.getString("code")).put("country", country.getString("name"));
                send(out, "200 OK", "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/cover/")) {
                send(out, "200 OK", "image/png", cover);
            } else if (path.startsWith("/playlist/") && path.endsWith(".pls")) {
                String pls = "[playlist]\nNumberOfEntries=1\nFile1=" + getBaseUrl() + "/stream/" + id + ".mp3\nLength1=-1\nVersion=2\n";
                send(out, "200 OK", "audio/x-scpls", pls.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/stream/") && channelById(id) != null) {
                stream(out, channelById(id).getString("name"), "1".equals(headers.get("icy-metadata")));
            } else {
                send(out, "404 Not Found", "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // A listener hanging up on a stream ends up here too, and is no fault.
            if (running && !socket.isClosed() && !(e instanceof java.net.SocketException)) {
                e.printStackTrace();
            }
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /** Endless silent MP3, with an ICY title block every META_INT bytes when asked for. */
    private void stream(OutputStream out, String name, boolean icy) throws Exception {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: " + name
                + (icy ? "\r\nicy-metaint: " + META_INT : "") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        byte[] frame = new byte[FRAME_SIZE];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        int untilMeta = META_INT;
        for (long frames = 0; running; frames++) {
            for (int i = 0; i < FRAME_SIZE; ) {
                int n = icy ? Math.min(untilMeta, FRAME_SIZE - i) : FRAME_SIZE - i;
                out.write(frame, i, n);
                i += n;
                untilMeta -= n;
                if (icy && untilMeta == 0) {
                    // The title moves on every 1000 frames (about 26 s).
                    byte[] text = ("StreamTitle='" + name + " - Track " + (1 + frames / 1000) + "';").getBytes(StandardCharsets.UTF_8);
                    byte[] block = new byte[1 + (text.length + 15) / 16 * 16];
                    block[0] = (byte) ((text.length + 15) / 16);
                    System.arraycopy(text, 0, block, 1, text.length);
                    out.write(block);
                    untilMeta = META_INT;
                }
            }
            // A few seconds' head start fills the player's buffer, then real time (about 38 frames/s).
            if (frames > 200) {
                out.flush();
                Thread.sleep(26);
            }
        }
    }

    /** The objects of a data file array (Android's JSONArray is not Iterable). */
    private List<JSONObject> list(String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < data.getJSONArray(name).length(); i++) {
            list.add(data.getJSONArray(name).getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String array, String key, String value) throws JSONException {
        for (JSONObject o : list(array)) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject country(String code) throws JSONException {
        return find("countries", "code", code);
    }

    private JSONObject channelById(String id) throws JSONException {
        return find("channels", "id", id);
    }

    /** The data file's channels whose field equals value (all when field is null). */
    private List<JSONObject> channels(String field, String value) throws JSONException {
        List<JSONObject> list = list("channels");
        for (JSONObject c : list("channels")) {
            if (field != null && !c.optString(field).equals(value)) {
                list.remove(c);
            }
        }
        return list;
    }

    /** A channel as the app parses it, with cover and stream on this server. */
    private JSONObject toChannel(JSONObject c) throws JSONException {
        String base = getBaseUrl();
        JSONObject genre = find("genres", "id", c.getString("genre"));
        return new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                .put("cover", base + "/cover/" + c.getString("id") + ".png")
                .put("stream", c.optString("stream", base + "/stream/" + c.getString("id") + ".mp3").replace("{base}", base))
                .put("format", "mp3").put("bitrate", 128).put("liked", c.optInt("liked")).put("shared", c.optInt("liked") / 10)
                .put("city", c.optString("city")).put("state", c.optString("state")).put("country", c.getString("country"))
                .put("lang", country(c.getString("country")).optString("lang")).put("category", genre == null ? "" : genre.getString("name"));
    }

    private JSONObject page(List<JSONObject> list, String page) throws JSONException {
        JSONArray array = new JSONArray();
        int from = Integer.parseInt(page == null ? "0" : page) * PAGE_SIZE;
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            array.put(toChannel(list.get(i)));
        }
        return new JSONObject().put("channel", array);
    }

    /** The "data" part of the answer to one API method; null for an unknown one or bad input. */
    private synchronized Object answer(String method, Map<String, String> p) throws JSONException {
        String base = getBaseUrl();
        if ("getCountry".equals(method)) {
            JSONArray array = new JSONArray();
            for (JSONObject c : list("countries")) {
                // id == code: some screens send a country's id, others its code.
                array.put(new JSONObject().put("id", c.getString("code")).put("code", c.getString("code"))
                        .put("name", c.getString("name")).put("cover", base + "/cover/" + c.getString("code") + ".png")
                        .put("total", channels("country", c.getString("code")).size()).put("state", c.has("states")));
            }
            return new JSONObject().put("country", array);
        } else if ("getGenre".equals(method)) {
            JSONArray array = new JSONArray();
            for (JSONObject g : list("genres")) {
                array.put(new JSONObject(g.toString()).put("total", channels("genre", g.getString("id")).size()));
            }
            return new JSONObject().put("genre", array);
        } else if ("getState".equals(method)) {
            JSONObject country = country(p.get("country"));
            JSONArray array = new JSONArray();
            JSONArray states = country == null ? null : country.optJSONArray("states");
            for (int i = 0; states != null && i < states.length(); i++) {
                JSONObject s = states.getJSONObject(i);
                int total = 0;
                for (JSONObject c : channels("country", p.get("country"))) {
                    total += c.optString("state").equals(s.getString("id")) ? 1 : 0;
                }
                array.put(new JSONObject(s.toString()).put("total", total));
            }
            return new JSONObject().put("state", array);
        } else if ("getChannelOfCountry".equals(method)) {
            return page(channels("country", p.get("country")), p.get("page"));
        } else if ("getChannelOfGenre".equals(method)) {
            return page(channels("genre", p.get("genre")), p.get("page"));
        } else if ("getChannelOfState".equals(method)) {
            List<JSONObject> list = channels("country", p.get("country"));
            list.retainAll(channels("state", p.get("state")));
            return page(list, p.get("page"));
        } else if ("getChannelOfTop".equals(method)) {
            List<JSONObject> list = channels(null, null);
            Collections.sort(list, (a, b) -> b.optInt("liked") - a.optInt("liked"));
            return page(list, p.get("page"));
        } else if ("getChannelOfSearch".equals(method)) {
            String keyword = p.containsKey("keyword") ? p.get("keyword").trim().toLowerCase() : "";
            if (keyword.length() == 0) {
                return null;
            }
            searches.merge(keyword, 1, Integer::sum);
            JSONArray array = new JSONArray();
            for (JSONObject c : channels(null, null)) {
                if (c.getString("name").toLowerCase().contains(keyword)) {
                    array.put(toChannel(c));
                }
            }
            return new JSONObject().put("channel", array);
        } else if ("getSearch".equals(method)) {
            List<String> keywords = new ArrayList<>(searches.keySet());
            Collections.sort(keywords, (a, b) -> searches.get(b) - searches.get(a) != 0 ? searches.get(b) - searches.get(a) : a.compareTo(b));
            JSONArray array = new JSONArray();
            for (String keyword : keywords.subList(0, Math.min(PAGE_SIZE, keywords.size()))) {
                array.put(new JSONObject().put("keyword", keyword));
            }
            return new JSONObject().put("search", array);
        } else if ("getConfig".equals(method)) {
            JSONObject config = new JSONObject(data.getJSONObject("config").toString());
            return new JSONObject().put("config", config.put("url", config.getString("url").replace("{base}", base)));
        }
        String id = p.get("id");
        if (id == null || id.length() == 0) {
            return null;
        }
        JSONObject user = users.get(id);
        if ("getUser".equals(method)) {
            // Signing in creates the user or updates the profile; the channel list stays.
            if (user == null) {
                user = new JSONObject().put("id", id).put("version", 0).put("limit", 100).put("ids", new JSONArray());
                users.put(id, user);
            }
            for (String key : new String[]{"name", "avatar", "social"}) {
                user.put(key, p.containsKey(key) ? p.get(key) : user.optString(key));
            }
            user.put("modified", user.optLong("modified", System.currentTimeMillis()));
            JSONArray list = new JSONArray();
            for (int i = 0; i < user.getJSONArray("ids").length(); i++) {
                list.put(toChannel(channelById(user.getJSONArray("ids").getString(i))));
            }
            JSONObject answer = new JSONObject(user.toString()).put("channel", list);
            answer.remove("ids");
            return new JSONObject().put("user", answer);
        } else if (user != null && ("addUserChannel".equals(method) || "removeUserChannel".equals(method))) {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < user.getJSONArray("ids").length(); i++) {
                ids.add(user.getJSONArray("ids").getString(i));
            }
            for (String channelId : p.containsKey("channels") ? p.get("channels").split(",") : new String[0]) {
                ids.remove(channelId.trim());
                if ("addUserChannel".equals(method) && channelById(channelId.trim()) != null) {
                    ids.add(channelId.trim());
                }
            }
            user.put("ids", new JSONArray(ids)).put("version", user.getLong("version") + 1).put("modified", System.currentTimeMillis());
            return Boolean.TRUE;
        }
        return null;
    }
}
