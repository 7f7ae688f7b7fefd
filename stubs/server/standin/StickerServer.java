// Stand-in for the sticker catalogue server (the maker's server can't be had here): serves the catalogue in data/
// (categories.tsv, stickers.tsv and the images under upload/category/ and stickers/) with the same JSON shapes
// the app reads. Plain JDK 17 only, so it also runs as:
//   java stubs/server/standin/StickerServer.java [port] [dataDir]
// Requests may carry absolute URIs (the app reaches it through an HTTP proxy setting): only the path and query count.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StickerServer {
    record Category(int cid, String name, int sizeKb, String image) {}
    record Sticker(int id, int catId, String image) {}

    private final File dataDir;
    private final List<Category> categories = new ArrayList<>();
    private final List<Sticker> stickers = new ArrayList<>();
    private final Map<Integer, Integer> votes = new ConcurrentHashMap<>(); // sticker id -> current vote count

    StickerServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        for (String[] f : readTsv("categories.tsv"))
            categories.add(new Category(Integer.parseInt(f[0]), f[1], Integer.parseInt(f[2]), f[3]));
        for (String[] f : readTsv("stickers.tsv")) {
            Sticker s = new Sticker(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2]);
            stickers.add(s);
            votes.put(s.id(), Integer.parseInt(f[3]));
        }
    }

    /** Binds 127.0.0.1:port (0 = any free port), starts serving dataDir and returns the running server. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        StickerServer catalogue = new StickerServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", catalogue::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "sticker-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, data);
        System.out.println("Sticker stand-in serving " + data.getCanonicalPath() + " on http://"
                + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
    }

    private List<String[]> readTsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8))
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
        return rows;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // getRawPath()/getRawQuery() work for both "/x?y" and "http://host/x?y"; the host is ignored.
            // As on the usual web servers, an encoded slash (%2F) separates no folders: such a path is not found.
            if (ex.getRequestURI().getRawPath().toUpperCase().contains("%2F")) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8);
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.endsWith("/stickers.php")) json(ex, 200, stickersPhp(q));
            else if (path.endsWith("/votos.php")) vote(ex, q);
            else serveFile(ex, path);
        } catch (IllegalArgumentException e) {   // e.g. a malformed %-escape
            send(ex, 400, "text/plain; charset=utf-8", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<String> stickersPhp(Map<String, String> q) {
        List<String> out = new ArrayList<>();
        if (q.containsKey("cat_id")) {           // one category's stickers
            for (Sticker s : stickers)
                if (String.valueOf(s.catId()).equals(q.get("cat_id").trim()))
                    out.add("{\"id\":" + s.id() + ",\"images\":" + str(s.image()) + ",\"cid\":" + s.catId()
                            + ",\"votos\":" + votes.get(s.id()) + "}");
        } else if (q.containsKey("memes")) {     // every sticker
            for (Sticker s : stickers) out.add(stickerJson(s, votes.get(s.id())));
        } else {                                  // the category list
            for (Category c : categories)
                out.add("{\"cid\":" + str(String.valueOf(c.cid())) + ",\"category_name\":" + str(c.name())
                        + ",\"size\":" + str(String.valueOf(c.sizeKb())) + ",\"category_image\":" + str(c.image()) + "}");
        }
        return out;
    }

    private void vote(HttpExchange ex, Map<String, String> q) throws IOException {
        String vto = q.get("vto");
        int delta = "0".equals(vto) ? 1 : "1".equals(vto) ? -1 : 0;
        Sticker s = null;
        for (Sticker t : stickers) if (String.valueOf(t.id()).equals(q.getOrDefault("cid", "").trim())) s = t;
        if (delta == 0) { send(ex, 400, "text/plain; charset=utf-8", "vto must be 0 or 1".getBytes(StandardCharsets.UTF_8)); return; }
        if (s == null) { send(ex, 404, "text/plain; charset=utf-8", "no such sticker".getBytes(StandardCharsets.UTF_8)); return; }
        int now = votes.merge(s.id(), delta, Integer::sum); // atomic on ConcurrentHashMap
        json(ex, 200, List.of(stickerJson(s, now)));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File f = new File(dataDir, path.replaceFirst("^/+", "")).getCanonicalFile();
        if (!f.toPath().startsWith(dataDir.toPath()) || !f.isFile()) {   // outside data/ or missing
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".tsv") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static String stickerJson(Sticker s, int votos) {
        return "{\"id\":" + s.id() + ",\"image\":" + str(s.image()) + ",\"cat_id\":" + s.catId() + ",\"votos\":" + votos + "}";
    }

    private static void json(HttpExchange ex, int status, List<String> entries) throws IOException {
        String body = "{\"MaterialWallpaper\":[" + String.join(",", entries) + "]}";
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** JSON string literal with the needed escapes. */
    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> { if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c); }
            }
        }
        return b.append('"').toString();
    }
}
