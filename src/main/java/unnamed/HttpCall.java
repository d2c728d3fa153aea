/*
 * Sends one HTTP POST with HttpURLConnection and turns the answer into an ApiCallResult. execute
 * writes the optional UTF-8 body and reads the status, and only on success reads the whole
 * response text and hands it to the converter with responseType. The connection is closed whether
 * the call returns or throws.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One POST request of a {@link RestClient} service method, run on the calling thread by
 * {@link #execute()}.
 */
public class HttpCall<T> {

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String requestBody;
    private final String contentType;
    private final RestClient.ConverterFactory responseConverter;
    private final Type responseType;

    HttpCall(String url, String requestBody, String contentType,
             RestClient.ConverterFactory responseConverter, Type responseType) {
        this.url = url;
        this.requestBody = requestBody;
        this.contentType = contentType;
        this.responseConverter = responseConverter;
        this.responseType = responseType;
    }

    /**
     * Sends the request and waits for the answer. Blocks, so it must not run on the main thread.
     *
     * @throws IOException when the connection fails
     */
    @SuppressWarnings("unchecked")
    public ApiCallResult<T> execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each limit is 15 seconds, so an unresponsive server ends in an IOException instead
            // of a hang.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            // Output is enabled only with a body; a null body sends a POST without content.
            connection.setDoOutput(requestBody != null);
            if (requestBody != null) {
                connection.setRequestProperty("Content-Type", contentType);
                byte[] bytes = requestBody.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the character count: "é" is one
                // character but two bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }

            int code = connection.getResponseCode();
            ApiCallResult.Raw raw = new ApiCallResult.Raw(code, connection.getResponseMessage());
            // An unsuccessful status returns with a null body, and no response stream is read.
            if (!raw.isSuccessful()) {
                return new ApiCallResult<>(raw, null);
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = readAll(in);
            }
            // The cast is unchecked, so a converter result of another type only fails where the
            // caller uses it.
            return new ApiCallResult<>(raw, (T) responseConverter.fromBody(text, responseType));
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        // Bytes are gathered first and decoded once, so a multi-byte character split across two
        // 8192-byte chunks still decodes correctly.
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
