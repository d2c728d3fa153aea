// Stands in for the app's server-list backend (the list-v3.json endpoint) and for the VPN servers it names,
// which can't be had here. It serves GET /list-v3.json built from a data file it is given: a JSON array of
// {"country","conf","is_free","ip","flag_url","server"} whose "conf" is the plain OpenVPN config; each conf is
// sent encoded the way the app decodes it (AES/CBC/PKCS5Padding, then Base64, as utils/AesTextDecoder.kt).
// For each entry it also opens the server's endpoint: a TCP port on the conf's "remote" address that accepts and
// holds connections (the VPN process stand-in connects there); the conf is sent naming that port. An entry with
// "offline": true gets no endpoint (its conf is sent as written: nothing answers there); one with "raw": true is
// sent with its conf as written, not encoded (a malformed conf).
// Start: ServerListServer.start(dataFile, port) (port 0: any free port; getBaseUrl() tells the address).
package stub.serverlist;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ServerListServer {
    /** The key and IV the app's AesTextDecoder uses (a placeholder in its source). */
    private static final byte[] KEY = "REPLACE_WITH_32_BYTE_AES_KEY_xxx".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "0000000000000000".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final List<ServerSocket> endpoints = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private final byte[] body;
    private boolean stopped;

    private ServerListServer(String dataFile, int port) throws Exception {
        JsonArray servers = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement element : servers) {
            JsonObject server = element.getAsJsonObject();
            boolean offline = server.has("offline") && server.remove("offline").getAsBoolean();
            boolean raw = server.has("raw") && server.remove("raw").getAsBoolean();
            if (raw || !server.has("conf")) {
                continue;
            }
            String conf = server.get("conf").getAsString();
            if (!offline) {
                conf = openEndpoint(conf);
            }
            server.addProperty("conf", encode(conf));
        }
        body = servers.toString().getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/list-v3.json");
            byte[] answer = found ? body : "not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
    }

    public static ServerListServer start(String dataFile, int port) throws Exception {
        return new ServerListServer(dataFile, port);
    }

    /** Address the app's list setting should name, e.g. http://127.0.0.1:8089/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        http.stop(0);
        for (ServerSocket endpoint : endpoints) {
            closeQuietly(endpoint);
        }
        for (Socket client : clients) {
            closeQuietly(client);
        }
    }

    /** Opens a TCP endpoint on the conf's remote address (any free port) and returns the conf naming that port. */
    private String openEndpoint(String conf) throws IOException {
        StringBuilder out = new StringBuilder();
        for (String line : conf.split("\n", -1)) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2 && words[0].equals("remote")) {
                ServerSocket endpoint = new ServerSocket(0, 50, InetAddress.getByName(words[1]));
                endpoints.add(endpoint);
                Thread accept = new Thread(() -> accept(endpoint), "stub-endpoint-" + words[1]);
                accept.setDaemon(true);
                accept.start();
                line = "remote " + words[1] + " " + endpoint.getLocalPort() + (words.length > 3 ? " " + words[3] : "");
            }
            out.append(line).append('\n');
        }
        return out.substring(0, out.length() - 1);
    }

    private void accept(ServerSocket endpoint) {
        while (!endpoint.isClosed()) {
            try {
                Socket client = endpoint.accept();
                synchronized (this) {
                    clients.add(client);
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String encode(String conf) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.getEncoder().encodeToString(cipher.doFinal(conf.getBytes(StandardCharsets.UTF_8)));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
