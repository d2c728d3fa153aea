// Stands in for the game-category service that unnamed.GameScanner asks which installed packages are games (a
// store-category lookup that can't be had here). It answers POST /getAppCategory: the body is the package list as
// codec.PayloadCodec encodes it (Base64 of the UTF-8 JSON array ["pkg", ...]); the answer, encoded the same way, is
// [{"packageName": "pkg", "category": "GAME"}, ...] with one entry for each sent package found in its table.
// The table comes from a file of "package CATEGORY" lines (e.g. "com.example.racer GAME"), or a map from a test.
// Start: CategoryServer.start(readTable(file), 8093) (the address of the app's category_service_url setting), or
// CategoryServer.start(table, 0) from a test (port 0: any free port; getBaseUrl() tells the address to put in the
// category_service_url preference).
package stub.category;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import codec.PayloadCodec;

public final class CategoryServer {
    private final HttpServer http;
    private final Map<String, String> categories;

    private CategoryServer(Map<String, String> categories, int port) throws IOException {
        this.categories = new HashMap<>(categories);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static CategoryServer start(Map<String, String> categories, int port) throws IOException {
        return new CategoryServer(categories, port);
    }

    /** Reads "package CATEGORY" lines; blank lines and lines starting with # are skipped. */
    public static Map<String, String> readTable(String file) throws IOException {
        Map<String, String> table = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2 && !words[0].startsWith("#")) {
                table.put(words[0], words[1]);
            }
        }
        return table;
    }

    /** Address for the app's category_service_url setting, e.g. http://127.0.0.1:8093/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        String answer;
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/getAppCategory")) {
            code = 404;
            answer = "not found";
        } else {
            try {
                JsonArray sent = JsonParser.parseString(PayloadCodec.decode(read(exchange.getRequestBody()))).getAsJsonArray();
                JsonArray found = new JsonArray();
                for (JsonElement element : sent) {
                    String packageName = element.getAsString();
                    String category = categories.get(packageName);
                    if (category != null) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("packageName", packageName);
                        entry.addProperty("category", category);
                        found.add(entry);
                    }
                }
                code = 200;
                answer = PayloadCodec.encode(found.toString());
            } catch (RuntimeException e) {
                code = 400;
                answer = "bad payload";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
