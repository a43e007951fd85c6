/*
 * Stand-in for the Foursquare v2 venues API (GET /v2/venues/explore), which can't be reached here.
 * A small HTTP server on 127.0.0.1 that answers from a local file of venues and serves a plain
 * placeholder image for every photo URL (/img/...). It is not the real service.
 */
package foursquarestub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class FoursquareServer {

    private static final String BASE_TOKEN = "{base}";
    private static final double EARTH_RADIUS = 6371000;

    private final HttpServer server;
    private final JsonArray places;
    // category id -> that id and every id under it in the categories file
    private final Map<String, Set<String>> subtrees = new HashMap<String, Set<String>>();
    private final byte[] png;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private FoursquareServer(int port, File venuesFile, File categoriesFile) throws IOException {
        places = JsonParser.parseString(read(venuesFile)).getAsJsonArray();
        JsonObject categories = JsonParser.parseString(read(categoriesFile)).getAsJsonObject();
        addSubtrees(categories.getAsJsonObject("response").getAsJsonArray("categories"));
        png = placeholderPng();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static FoursquareServer start(int port, File venuesFile, File categoriesFile) throws IOException {
        return new FoursquareServer(port, venuesFile, categoriesFile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/v2";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File venues = new File(args.length > 1 ? args[1] : "stubs/foursquare/venues.json");
        File categories = new File(args.length > 2 ? args[2] : "src/main/res/raw/cat_en.json");
        System.out.println(start(port, venues, categories).getBaseUrl());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Records the subtree of each category and returns the ids of the given list's subtrees. */
    private Set<String> addSubtrees(JsonArray categories) {
        Set<String> all = new HashSet<String>();
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            Set<String> ids = new HashSet<String>();
            ids.add(category.get("id").getAsString());
            if (category.has("categories")) {
                ids.addAll(addSubtrees(category.getAsJsonArray("categories")));
            }
            subtrees.put(category.get("id").getAsString(), ids);
            all.addAll(ids);
        }
        return all;
    }

    private static byte[] placeholderPng() throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x90A4AE));
        g.fillRect(0, 0, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", png);
        } else if (path.equals("/v2/venues/explore")) {
            explore(exchange);
        } else {
            sendError(exchange, 404, "endpoint_error", "Endpoint not found");
        }
    }

    private void explore(HttpExchange exchange) throws IOException {
        // Only ll, radius, query and categoryId are read. Every other explore parameter is
        // ignored, including near, limit, offset and the client_id, client_secret, v and
        // oauth_token credentials the real API requires. So no request is refused for missing or
        // bad auth.
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        double lat;
        double lng;
        double radius = 1000;
        try {
            String[] ll = params.get("ll").split(",");
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
            if (params.containsKey("radius")) {
                radius = Double.parseDouble(params.get("radius"));
            }
        } catch (RuntimeException e) {
            sendError(exchange, 400, "param_error", "Must provide a valid ll (lat,lng) and radius");
            return;
        }
        String query = params.get("query");
        Set<String> wanted = null;
        if (params.containsKey("categoryId")) {
            wanted = new HashSet<String>();
            for (String id : params.get("categoryId").split(",")) {
                Set<String> ids = subtrees.get(id.trim());
                wanted.addAll(ids != null ? ids : Collections.singleton(id.trim()));
            }
        }

        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement element : places) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonObject venue = item.getAsJsonObject("venue");
            JsonObject location = venue.getAsJsonObject("location");
            double distance = distance(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
            if (distance <= radius && matchesQuery(venue, query) && matchesCategory(venue, wanted)) {
                location.addProperty("distance", Math.round(distance));
                items.add(item);
            }
        }
        // Results are always sorted by distance, nearest first, and every matching venue is
        // returned. The real explore endpoint ranks by recommendation unless sortByDistance is
        // set, and pages its results with limit and offset.
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(distanceOf(a), distanceOf(b));
            }
        });

        JsonArray itemArray = new JsonArray();
        for (JsonObject item : items) {
            itemArray.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", "Recommended Places");
        group.addProperty("name", "recommended");
        group.add("items", itemArray);
        JsonArray groups = new JsonArray();
        groups.add(group);
        // The response holds only the one group. The real service also sends fields such as
        // headerLocation, suggestedBounds and totalResults.
        JsonObject response = new JsonObject();
        response.add("groups", groups);
        JsonObject body = new JsonObject();
        body.add("meta", meta(200));
        body.add("response", response);
        // Every {base} token in the venues data becomes this server's address, so URLs in that
        // data point back at this server.
        String json = gson.toJson(body).replace(BASE_TOKEN, "http://127.0.0.1:" + getPort());
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static long distanceOf(JsonObject item) {
        return item.getAsJsonObject("venue").getAsJsonObject("location").get("distance").getAsLong();
    }

    private static boolean matchesQuery(JsonObject venue, String query) {
        if (query == null) {
            return true;
        }
        // A venue matches only when the query is a case-insensitive substring of its name or of
        // one of its category names. The real query is also searched against other venue data such
        // as tips.
        String q = query.toLowerCase(Locale.ROOT);
        if (venue.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        for (JsonElement category : venue.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesCategory(JsonObject venue, Set<String> wanted) {
        if (wanted == null) {
            return true;
        }
        for (JsonElement category : venue.getAsJsonArray("categories")) {
            if (wanted.contains(category.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Haversine distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> params(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * Meta carries only the code, plus the error fields added by sendError. The real service also
     * sends a requestId.
     */
    private static JsonObject meta(int code) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        return meta;
    }

    private void sendError(HttpExchange exchange, int code, String type, String detail) throws IOException {
        JsonObject meta = meta(code);
        meta.addProperty("errorType", type);
        meta.addProperty("errorDetail", detail);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("response", new JsonObject());
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
