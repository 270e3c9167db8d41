// Stands in for the app's API server (music-api.example, server.example and songs.example share
// one API), which can't be had here: a small working replacement on 127.0.0.1. Its data is
// stubs/music-data.json, its audio and art stubs/media/; every answer is computed from them and the
// request, and changes live until it stops. As the licence server, "about" always refuses
// (verify_status "-1"); no user has a plan unless a test's own call gives one.
package musicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class MusicServer {

    private static final Path DIR = Paths.get("stubs");
    public final JSONObject data;
    private final HttpServer http;

    /** Starts the server on port (0: any free one); run from the project's root. */
    public static void main(String[] args) throws Exception {
        MusicServer server = new MusicServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("music server at " + server.url());
    }

    public MusicServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("music-data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("/media/")) {
                body = Files.readAllBytes(DIR.resolve("media").resolve(Paths.get(path).getFileName()));
                type = path.endsWith(".png") ? "image/png" : "audio/wav";
            } else {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] parts = pair.split("=", 2);
                    if (parts.length == 2) {
                        form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
                    }
                }
                String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
                body = answer(path.substring(path.lastIndexOf('/') + 1), form, host).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String endpoint, Map<String, String> form, String host) throws JSONException {
        JSONObject user = find("users", "id", form.getOrDefault("user_id", ""));
        String text = form.getOrDefault("search_text", "").toLowerCase();
        switch (endpoint) {
            case "about":
                return new JSONObject().put("status", "1").put("verify_status", "-1")
                        .put("message", "This copy of the app has no licence.").put("settings", data.getJSONObject("settings"));
            case "login":
                user = find("users", "email", form.getOrDefault("email", ""));
                if (user == null || !user.getString("password").equals(form.get("password"))) {
                    return ok("0").put("msg", "Wrong email or password.");
                }
                user.getJSONArray("devices").put(new JSONObject().put("device", form.get("device"))
                        .put("date", LocalDate.now().toString()));
                return profile(user);
            case "profile":
                if (user == null) {
                    return ok("0").put("msg", "User not found.");
                }
                return user.getBoolean("active") ? profile(user) : ok("-2").put("msg", "This account is blocked.");
            case "edit_profile":
                if (user == null) {
                    return ok("0").put("msg", "User not found.");
                }
                user.put("name", form.get("name")).put("email", form.get("email")).put("phone", form.get("phone"));
                return profile(user);
            case "account_delete":
                if (user == null) {
                    return ok("0").put("msg", "User not found.");
                }
                data.getJSONArray("users").remove(indexOf("users", user));
                return ok("1").put("msg", "Account deleted.");
            case "check_user_plan":
                JSONObject plan = user == null ? null : find("plans", "id", user.optString("plan"));
                JSONArray plans = new JSONArray();
                if (plan != null) {
                    plans.put(new JSONObject(plan.toString()).put("expire_on", user.optString("expire_on")));
                }
                return ok("1").put("is_active", plan != null ? "1" : "0").put("plans", plans);
            case "song_view":
                JSONObject viewed = find("songs", "id", form.getOrDefault("song_id", ""));
                if (viewed != null) {
                    viewed.put("views", viewed.getInt("views") + 1);
                }
                return ok(viewed != null ? "1" : "0");
            case "suggest":
                data.getJSONArray("suggestions").put(new JSONObject().put("user_id", form.get("user_id"))
                        .put("title", form.get("title")).put("message", form.get("message")));
                return ok("1");
            case "plans":
                return items(data.getJSONArray("plans"));
            case "transactions":
            case "devices":
                return items(user == null ? new JSONArray() : user.getJSONArray(endpoint));
            case "albums":
            case "artists":
            case "categories":
            case "playlists":
                return items(data.getJSONArray(endpoint));
            case "home":
                return songs(song -> true, "views", host);
            case "latest":
                return songs(song -> true, "id", host);
            case "search":
                return songs(song -> song.optString("title").toLowerCase().contains(text)
                        || artistName(song).toLowerCase().contains(text), "id", host);
            case "songs":
                String field = form.getOrDefault("type", ""), id = form.getOrDefault("id", "");
                return songs(song -> song.optString(field).equals(id), "id", host);
            default:
                throw new IllegalArgumentException(endpoint);
        }
    }

    /** The user whose id is asked, for a test to change (such as to give a plan). */
    public synchronized JSONObject user(String id) {
        return find("users", "id", id);
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "1").put("message", message);
    }

    private static JSONObject profile(JSONObject user) throws JSONException {
        return ok("1").put("user_id", user.getString("id")).put("name", user.getString("name"))
                .put("email", user.getString("email")).put("phone", user.getString("phone")).put("image", "");
    }

    private static JSONObject items(JSONArray items) throws JSONException {
        return new JSONObject().put("status", "1").put("items", items);
    }

    private JSONObject find(String list, String key, String value) {
        JSONArray array = data.optJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (!value.isEmpty() && array.optJSONObject(i).optString(key).equals(value)) {
                return array.optJSONObject(i);
            }
        }
        return null;
    }

    private int indexOf(String list, JSONObject item) {
        JSONArray array = data.optJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private String artistName(JSONObject song) {
        JSONObject artist = find("artists", "id", song.optString("artist"));
        return artist == null ? "" : artist.optString("name");
    }

    /** The songs that pass, the highest sortKey first, as the app reads them. */
    private JSONObject songs(Predicate<JSONObject> filter, String sortKey, String host) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray songs = data.getJSONArray("songs");
        for (int i = 0; i < songs.length(); i++) {
            if (filter.test(songs.getJSONObject(i))) {
                found.add(songs.getJSONObject(i));
            }
        }
        found.sort((a, b) -> Integer.compare(b.optInt(sortKey), a.optInt(sortKey)));
        JSONArray items = new JSONArray();
        for (JSONObject song : found) {
            items.put(new JSONObject().put("id", song.getString("id")).put("title", song.getString("title"))
                    .put("artist", artistName(song)).put("url", host + "/media/" + song.getString("file"))
                    .put("image", host + "/media/art.png"));
        }
        return items(items);
    }
}
