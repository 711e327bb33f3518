/*
 * Replacement for the app's server, which can't be had here: it answers the app's POSTs at the paths
 * of com.ixnevo.yuwen.api.* from a data file (stubs/server/data.json by default), in the JSON shapes
 * of the app's model classes, and serves the files that the data names from files/ beside it.
 * "{base}" in the data stands for this server's own address. See README.md, "Stand-ins".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public class AppServer {
    private final HttpServer http;
    private final JsonObject data;
    private final File files;
    private final Map<String, Integer> reports = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** A request the server refuses: its resultCode and message. */
    private static class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private AppServer(int port, File dataFile) throws IOException {
        String base = "http://127.0.0.1:" + port;
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        files = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AppServer start(int port, File dataFile) throws IOException {
        return new AppServer(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
    }

    public void stop() {
        http.stop(0);
    }

    /** How often an id was reported, e.g. reports("app_id", 1). */
    public int reports(String name, int id) {
        return reports.getOrDefault(name + "=" + id, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File file = new File(files, path.substring("/files/".length()));
            if (!file.isFile() || path.contains("..")) {
                send(ex, 404, new byte[0]);
            } else {
                send(ex, 200, Files.readAllBytes(file.toPath()));
            }
            return;
        }
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject result = new JsonObject();
        try {
            need(form, "uuid");
            need(form, "product_id");
            need(form, "sign");
            JsonElement response = answer(path, form);
            if (response == null) {
                send(ex, 404, new byte[0]);
                return;
            }
            result.addProperty("resultCode", "0000");
            result.addProperty("msg", "ok");
            result.add("response", response);
        } catch (Refused r) {
            result.addProperty("resultCode", r.code);
            result.addProperty("msg", r.getMessage());
        }
        byte[] body = result.toString().getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(body);
            }
            body = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, body);
    }

    private JsonElement answer(String path, Map<String, String> form) throws Refused {
        switch (path) {
            case "/api/album/list": {
                int type = number(form, "type");
                JsonArray albums = new JsonArray();
                for (JsonElement album : data.getAsJsonArray("albums")) {
                    if (album.getAsJsonObject().get("type").getAsInt() == type) {
                        albums.add(album);
                    }
                }
                return page(albums, form);
            }
            case "/api/album/audios": {
                int albumId = number(form, "album_id");
                JsonObject album = find("albums", "id", albumId, "no such album");
                JsonArray audios = new JsonArray();
                for (JsonElement audio : data.getAsJsonArray("audios")) {
                    if (audio.getAsJsonObject().get("album_id").getAsInt() == albumId) {
                        JsonObject listed = audio.getAsJsonObject().deepCopy();
                        listed.remove("content");
                        audios.add(listed);
                    }
                }
                JsonObject page = page(audios, form);
                page.add("album", album);
                return page;
            }
            case "/api/audio/detail":
                return find("audios", "id", number(form, "audio_id"), "no such audio");
            case "/api/app/list": {
                JsonObject apps = new JsonObject();
                apps.add("list", data.getAsJsonArray("apps"));
                return apps;
            }
            case "/api/app/report":
                return report("apps", "id", "app_id", form);
            case "/api/ad/list":
                return data.getAsJsonArray("ads");
            case "/api/ad/position":
                return report("ads", "pos_id", "pos_id", form);
            case "/api/version/check": {
                String channel = need(form, "app_id");
                JsonObject newest = null;
                for (JsonElement v : data.getAsJsonArray("versions")) {
                    JsonObject version = v.getAsJsonObject();
                    if (version.get("passageway").getAsString().equals(channel) && (newest == null
                            || version.get("version_code").getAsInt() > newest.get("version_code").getAsInt())) {
                        newest = version;
                    }
                }
                if (newest == null) {
                    throw new Refused("2001", "no version for channel " + channel);
                }
                return newest;
            }
            case "/api/youzan/login":
                return token(tokens.computeIfAbsent(need(form, "uid"), uid -> UUID.randomUUID().toString()));
            case "/api/youzan/open":
                return token(UUID.randomUUID().toString());
            default:
                return null;
        }
    }

    private static JsonObject token(String token) {
        JsonObject t = new JsonObject();
        t.addProperty("access_token", token);
        t.addProperty("cookie_key", "shop_token");
        t.addProperty("cookie_value", token);
        return t;
    }

    private JsonElement report(String list, String field, String param, Map<String, String> form) throws Refused {
        int id = number(form, param);
        find(list, field, id, "no such " + param);
        reports.merge(param + "=" + id, 1, Integer::sum);
        return JsonNull.INSTANCE;
    }

    private JsonObject find(String list, String field, int id, String missing) throws Refused {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("2002", missing);
    }

    private static JsonObject page(JsonArray all, Map<String, String> form) throws Refused {
        int page = number(form, "page");
        int size = number(form, "page_size");
        if (page < 1 || size < 1) {
            throw new Refused("1002", "page and page_size start at 1");
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageNumber", page);
        result.addProperty("pageSize", size);
        result.addProperty("totalRow", all.size());
        result.addProperty("totalPage", (all.size() + size - 1) / size);
        result.add("list", list);
        return result;
    }

    private static String need(Map<String, String> form, String name) throws Refused {
        String value = form.get(name);
        if (value == null) {
            throw new Refused("1001", "missing parameter " + name);
        }
        return value;
    }

    private static int number(Map<String, String> form, String name) throws Refused {
        try {
            return Integer.parseInt(need(form, name));
        } catch (NumberFormatException e) {
            throw new Refused("1002", "not a number: " + name);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
