// Stand-in for the app's OData episode web API, used by the tests and the start command.
// It serves the episodes in stubs/episodes.json (read from the working directory, the project
// root), their audio files and thumbnails, and understands only the queries the app sends.
package com.learning.esllearning.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EpisodeApiServer {
    private static final Path DATA = Path.of("stubs", "episodes.json");
    private static final Path THUMB = Path.of("stubs", "thumb.png");
    /**
     * Only Category eq with an optional year(PublishedDate) eq or le clause is understood, and any
     * other $filter gives 400, unlike an OData service, which takes any filter expression its
     * model supports.
     */
    private static final Pattern FILTER = Pattern.compile(
            "\\s*Category eq '([^']*)'(?:\\s+and\\s+year\\(PublishedDate\\)\\s+(eq|le)\\s+(\\d+))?\\s*");
    private static final Pattern ONE_EPISODE = Pattern.compile("/odata/BBCEpisodes\\(([^()]+)\\)");
    private static final Pattern AUDIO = Pattern.compile("/audio2?/([^/]+)\\.mp3");
    private static final Pattern IMAGE = Pattern.compile("/thumb/([^/]+)\\.png");
    private static final List<String> URL_FIELDS = Arrays.asList("FileUrl", "SecondFileUrl", "ThumbImage");
    private static final List<String> EXPANDS = Arrays.asList(
            "Vocabularies($expand=Synonyms)", "Questions($expand=Answers)");
    private static final int AUDIO_BYTES = 8 * 1024;

    private final HttpServer server;
    private final List<JSONObject> episodes = new ArrayList<>();
    private final byte[] thumb;

    private EpisodeApiServer(HttpServer server, JSONArray data, byte[] thumb) throws JSONException {
        this.server = server;
        this.thumb = thumb;
        for (int i = 0; i < data.length(); i++) {
            episodes.add(data.getJSONObject(i));
        }
    }

    /** Loads stubs/episodes.json and starts serving on 127.0.0.1 at a free port. */
    public static EpisodeApiServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        EpisodeApiServer api;
        try {
            api = new EpisodeApiServer(http, new JSONArray(Files.readString(DATA)), Files.readAllBytes(THUMB));
        } catch (JSONException e) {
            throw new IOException("cannot read " + DATA, e);
        }
        http.createContext("/", api::handle);
        http.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            try {
                route(exchange);
            } catch (IllegalArgumentException e) {
                send(exchange, 400, "text/plain", "bad request: " + e.getMessage());
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString());
            }
        }
    }

    private void route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Matcher one = ONE_EPISODE.matcher(path);
        Matcher audio = AUDIO.matcher(path);
        Matcher image = IMAGE.matcher(path);
        if (path.equals("/odata/BBCEpisodes")) {
            JSONArray value = new JSONArray();
            for (JSONObject episode : list(query)) {
                value.put(render(episode, query));
            }
            send(exchange, 200, "application/json; charset=utf-8", new JSONObject().put("value", value).toString());
        } else if (one.matches() && find(one.group(1)) != null) {
            send(exchange, 200, "application/json; charset=utf-8", render(find(one.group(1)), query).toString());
        } else if (audio.matches() && find(audio.group(1)) != null) {
            // 8 KB of bytes fixed by the path, so the two files of an episode differ
            byte[] bytes = new byte[AUDIO_BYTES];
            // The audio/mpeg body is random bytes, not encoded audio.
            new Random(path.hashCode()).nextBytes(bytes);
            send(exchange, 200, "audio/mpeg", bytes);
        } else if (image.matches() && find(image.group(1)) != null) {
            send(exchange, 200, "image/png", thumb);
        } else {
            send(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    /** Applies $filter, $orderby and $top to the episodes. */
    private List<JSONObject> list(Map<String, String> query) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        String filter = query.get("$filter");
        Matcher m = FILTER.matcher(filter == null ? "" : filter);
        if (filter != null && !m.matches()) {
            throw new IllegalArgumentException("unsupported $filter: " + filter);
        }
        for (JSONObject episode : episodes) {
            if (filter != null) {
                int year = OffsetDateTime.parse(episode.getString("PublishedDate")).getYear();
                if (!episode.getString("Category").equals(m.group(1))
                        || "eq".equals(m.group(2)) && year != Integer.parseInt(m.group(3))
                        || "le".equals(m.group(2)) && year > Integer.parseInt(m.group(3))) {
                    continue;
                }
            }
            result.add(episode);
        }
        String orderBy = query.get("$orderby");
        if (orderBy != null) {
            // Only PublishedDate desc is accepted; OData allows ordering by other properties and
            // directions, which give 400 here.
            if (!orderBy.trim().equals("PublishedDate desc")) {
                throw new IllegalArgumentException("unsupported $orderby: " + orderBy);
            }
            result.sort((a, b) -> OffsetDateTime.parse(b.optString("PublishedDate"))
                    .compareTo(OffsetDateTime.parse(a.optString("PublishedDate"))));
        }
        String top = query.get("$top");
        if (top != null) {
            result = result.subList(0, Math.min(Integer.parseInt(top.trim()), result.size()));
        }
        return result;
    }

    /**
     * Copies an episode with only the $select fields (all when absent), adds Vocabularies and
     * Questions only when $expand asks for them, and makes the stored URL paths absolute.
     */
    private JSONObject render(JSONObject episode, Map<String, String> query) throws JSONException {
        List<String> select = query.containsKey("$select") ? Arrays.asList(query.get("$select").split(",")) : null;
        List<String> expand = new ArrayList<>();
        if (query.containsKey("$expand")) {
            for (String item : query.get("$expand").split(",")) {
                // Each item must match a listed expand exactly, so a plain Questions without the
                // nested Answers expand gives 400, though OData accepts it.
                if (!EXPANDS.contains(item.trim())) {
                    throw new IllegalArgumentException("unsupported $expand: " + item);
                }
                expand.add(item.trim().substring(0, item.trim().indexOf('(')));
            }
        }
        JSONObject out = new JSONObject();
        for (Iterator<String> keys = episode.keys(); keys.hasNext(); ) {
            String key = keys.next();
            boolean navigation = key.equals("Vocabularies") || key.equals("Questions");
            if (navigation ? !expand.contains(key) : select != null && !select.contains(key)) {
                continue;
            }
            Object value = episode.get(key);
            if (URL_FIELDS.contains(key) && value instanceof String && ((String) value).startsWith("/")) {
                value = baseUrl() + value;
            }
            out.put(key, value);
        }
        return out;
    }

    private JSONObject find(String id) throws JSONException {
        for (JSONObject episode : episodes) {
            if (episode.getString("Id").equals(id)) {
                return episode;
            }
        }
        return null;
    }

    /** Splits the raw query on '&' and decodes each name and value (%20, %27 and so on). */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
