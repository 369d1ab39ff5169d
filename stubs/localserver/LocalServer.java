/*
 * Local replacement for the two outside web services the app calls (they can't be had here):
 * - the ad configuration host: GET /uploads/<name> answers the file <name> of the data folder
 *   (jlcpcb.json beside this file);
 * - ThingSpeak: GET /channels/<id>/feeds.json?results=N answers the channel and its last N
 *   entries, GET /update?api_key=<key>&field1..4=<v> stores a new entry on the channel that
 *   owns the write key and answers its entry id ("0" for an unknown key). The channels and
 *   their write keys are in thingspeak_channels.properties beside this file.
 * Runs and tests start it on a free port of this machine and point Activity_main.configBaseUrl
 * and ThingspeakClient.baseUrl at getBaseUrl().
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class LocalServer {
    /** The folder holding this file and its data files, relative to the project folder. */
    public static final File DEFAULT_DATA_DIR = new File("stubs/localserver");

    static class Channel {
        final int id;
        final String writeKey;
        final List<String[]> entries = new ArrayList<>();   // {created_at, entry_id, field1..4}

        Channel(int id, String writeKey) {
            this.id = id;
            this.writeKey = writeKey;
        }
    }

    final File dataDir;
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    HttpServer server;

    public LocalServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, "thingspeak_channels.properties"))) {
            p.load(in);
        }
        for (String id : p.stringPropertyNames()) {
            channels.put(Integer.parseInt(id.trim()), new Channel(Integer.parseInt(id.trim()), p.getProperty(id).trim()));
        }
    }

    public LocalServer() throws IOException {
        this(DEFAULT_DATA_DIR);
    }

    /** Starts on a free port of the loopback address. */
    public LocalServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/uploads/", this::serveFile);
        server.createContext("/channels/", this::serveFeeds);
        server.createContext("/update", this::serveUpdate);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/uploads/".length());
        File f = new File(dataDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
            answer(ex, 404, "text/plain", "not found");
            return;
        }
        answer(ex, 200, "application/json", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    synchronized void serveFeeds(HttpExchange ex) throws IOException {
        // /channels/<id>/feeds.json
        String[] parts = ex.getRequestURI().getPath().split("/");
        Channel ch = null;
        if (parts.length == 4 && parts[3].equals("feeds.json")) {
            try {
                ch = channels.get(Integer.parseInt(parts[2]));
            } catch (NumberFormatException e) {
                ch = null;
            }
        }
        if (ch == null) {
            answer(ex, 404, "application/json", "-1");
            return;
        }
        Map<String, String> q = query(ex);
        int results = ch.entries.size();
        if (q.containsKey("results")) {
            try {
                results = Math.max(0, Math.min(results, Integer.parseInt(q.get("results"))));
            } catch (NumberFormatException e) {
                results = ch.entries.size();
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{\"channel\":{\"id\":").append(ch.id)
                .append(",\"name\":\"Channel ").append(ch.id).append("\"")
                .append(",\"field1\":\"Field Label 1\",\"field2\":\"Field Label 2\",\"field3\":\"Field Label 3\",\"field4\":\"Field Label 4\"")
                .append(",\"last_entry_id\":").append(ch.entries.isEmpty() ? "null" : ch.entries.get(ch.entries.size() - 1)[1])
                .append("},\"feeds\":[");
        for (int i = ch.entries.size() - results; i < ch.entries.size(); i++) {
            String[] e = ch.entries.get(i);
            if (i > ch.entries.size() - results) sb.append(",");
            sb.append("{\"created_at\":\"").append(e[0]).append("\",\"entry_id\":").append(e[1]);
            for (int f = 1; f <= 4; f++) {
                String v = e[1 + f];
                sb.append(",\"field").append(f).append("\":").append(v == null ? "null" : quote(v));
            }
            sb.append("}");
        }
        sb.append("]}");
        answer(ex, 200, "application/json", sb.toString());
    }

    synchronized void serveUpdate(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        Channel ch = null;
        for (Channel c : channels.values()) {
            if (c.writeKey.equals(q.get("api_key"))) ch = c;
        }
        if (ch == null) {
            answer(ex, 200, "text/plain", "0");
            return;
        }
        String[] e = new String[6];
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        e[0] = fmt.format(new Date());
        e[1] = String.valueOf(ch.entries.size() + 1);
        for (int f = 1; f <= 4; f++) {
            e[1 + f] = q.get("field" + f);
        }
        ch.entries.add(e);
        answer(ex, 200, "text/plain", e[1]);
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static void answer(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
