package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import android.content.Context;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import network.ApiCall;
import network.ApiResponse;
import unnamed.ServerListApi;

/**
 * HTTP access to the app's backend (plain HttpURLConnection, JSON through Gson honouring
 * @Expose). The base URL is not in the source: it is the setting R.string.server_list_url, unless a
 * test sets baseUrl. The balancer's path is not in the source either, so its calls fail and
 * ServerFetcher falls back to picking the fastest server itself.
 */
public final class ApiClient {
    /** When set, used instead of R.string.server_list_url. */
    public static String baseUrl;
    public static final String SERVER_LIST_PATH = "list-v3.json";

    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private ApiClient() {
    }

    public static ServerListApi getServerService(Context context) {
        final String base = baseUrl != null ? baseUrl : context.getString(R.string.server_list_url);
        final Type listType = new TypeToken<List<RemoteServer>>() {
        }.getType();
        return new ServerListApi() {
            @Override
            public ApiCall<List<RemoteServer>> getServerList() {
                return () -> get(base + SERVER_LIST_PATH, listType);
            }

            @Override
            public ApiCall<List<RemoteServer>> getServerListAlt() {
                return () -> get(base + SERVER_LIST_PATH, listType);
            }
        };
    }

    public static BalancerService getBalancerService() {
        return pings -> () -> {
            throw new IOException("No balancer endpoint is configured");
        };
    }

    private static <T> ApiResponse<T> get(String url, Type type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("GET");
        try {
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                T body = gson.fromJson(read(connection.getInputStream()), type);
                return new ApiResponse<>(code, body, null);
            }
            InputStream error = connection.getErrorStream();
            return new ApiResponse<>(code, null, error != null ? read(error) : "");
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
