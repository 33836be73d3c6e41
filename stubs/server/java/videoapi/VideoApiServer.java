/*
 * Stand-in for the app's video API, http://videos.example/api/minecraft.php (not reachable from
 * here). A small working server on this machine that answers the app's queries from
 * videos.tsv and categories.tsv beside it; the JVM's http proxy setting points the app's unchanged
 * URLs at it. Any other address, such as an image, gets 404.
 */
package videoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class VideoApiServer {

    private static final String PATH = "/api/minecraft.php";

    /** The full address of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final int pageSize;
    private final List<String[]> categories;
    private final List<String[]> videos;
    private final HttpServer server;

    private VideoApiServer(int pageSize) throws IOException {
        this.pageSize = pageSize;
        categories = read("categories.tsv");
        videos = read("videos.tsv");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of this machine, with pages as long as pageSize, and points
     * the JVM's http proxy setting at it.
     */
    public static VideoApiServer start(int pageSize) throws IOException {
        VideoApiServer api = new VideoApiServer(pageSize);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    private static List<String[]> read(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                VideoApiServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) {
                    rows.add(line.split("\t", -1));
                }
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String body = null;
        if (PATH.equals(exchange.getRequestURI().getPath())) {
            try {
                body = answer(parse(exchange.getRequestURI().getRawQuery()));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private String answer(Map<String, String> query) throws JSONException {
        JSONArray array = new JSONArray();
        if (query.containsKey("cat_list")) {
            for (String[] c : categories) {
                array.put(new JSONObject().put("cid", Integer.parseInt(c[0]))
                        .put("category_name", c[1]).put("category_image_thumb", c[2]));
            }
            return new JSONObject().put("HD_VIDEO", array).toString();
        }
        List<String[]> matches = new ArrayList<>();
        String search = query.get("search");
        for (String[] v : videos) {
            boolean match;
            if (query.containsKey("video_id")) {
                match = v[0].equals(query.get("video_id"));
            } else if (query.containsKey("cat_id")) {
                match = v[1].equals(query.get("cat_id"));
            } else {
                match = v[2].equals(query.get("catid")) && (search == null
                        || v[6].toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)));
            }
            if (match) {
                matches.add(v);
            }
        }
        // newest first, or most viewed first
        Comparator<String[]> order = query.containsKey("most_viewed")
                ? Comparator.comparingInt((String[] v) -> Integer.parseInt(v[11])).reversed()
                : Comparator.comparing((String[] v) -> v[3]).reversed();
        matches.sort(order);
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        int from = Math.min(matches.size(), (page - 1) * pageSize);
        int to = query.containsKey("video_id") ? matches.size() : Math.min(matches.size(), from + pageSize);
        for (String[] v : matches.subList(from, to)) {
            array.put(new JSONObject().put("id", v[0]).put("cat_id", v[1])
                    .put("category_name", categoryName(v[1])).put("video_url", v[4])
                    .put("video_id", v[5]).put("video_title", v[6]).put("video_duration", v[7])
                    .put("video_description", v[8]).put("video_thumbnail_b", v[9])
                    .put("video_type", v[10]).put("total_views", v[11]).put("num", matches.size()));
        }
        return new JSONObject().put("HD_VIDEO", array).toString();
    }

    private String categoryName(String cid) {
        for (String[] c : categories) {
            if (c[0].equals(cid)) {
                return c[1];
            }
        }
        return "";
    }
}
