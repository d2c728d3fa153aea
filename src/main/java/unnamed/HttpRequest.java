/*
 * Runs one blocking HTTP request over HttpURLConnection and feeds its outcome into an analytics
 * report. execute() adds a scheme to the URL if it has none and opens an instrumented connection.
 * It sends the headers and, for POST only, a body written by the tracker's serializer. It then
 * stores the status and the response headers and, for GET and POST only, lets the tracker's parser
 * read the body. The holder's ResponseTracker is the shared state: it supplies the request body,
 * serializer and parser and receives the parsed body. deliverResult() reads the tracker's report,
 * status and body, and disconnect() runs in a finally once the connection attempt has begun.
 */
package unnamed;

import android.net.TrafficStats;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest extends BaseRequest {

    /**
     * toString() maps each constant to its HTTP verb by ordinal, so the constants must keep this
     * order; kUnknown falls to the default and yields null.
     */
    public enum HttpMethod {
        kUnknown,
        kGet,
        kPost,
        kPut,
        kDelete,
        kHead;

        @Override
        public final String toString() {
            switch (this.ordinal()) {
                case 1:
                    return "GET";
                case 2:
                    return "POST";
                case 3:
                    return "PUT";
                case 4:
                    return "DELETE";
                case 5:
                    return "HEAD";
                default:
                    return null;
            }
        }
    }
    /**
     * Sent before the request; a key with several values is sent once per value, because
     * addRequestProperty appends rather than replaces.
     */
    public final MultiValueMap<String, String> requestHeaders = new MultiValueMap<>();

    /**
     * Filled by execute() from the connection's header fields, with every value of a header kept
     * in order under its name.
     */
    public final MultiValueMap<String, String> responseHeaders = new MultiValueMap<>();

    public final Object lock = new Object();

    public HttpMethod method;

    /**
     * Stopped as soon as the status code arrives, so the time it records excludes reading the
     * headers and the body.
     */
    public final Stopwatch stopwatch = new Stopwatch();

    public String url;

    /**
     * When null, no body is written, none is parsed, and deliverResult() does nothing.
     */
    public TrackerHolder holder;

    public HttpURLConnection connection;

    /**
     * Set once by disconnect() and never cleared, so later disconnect() calls do nothing.
     */
    public boolean disconnected;

    /**
     * Milliseconds, as HttpURLConnection expects: 10 s to connect and 15 s for each read.
     */
    public final int connectTimeout = 10000;

    public final int readTimeout = 15000;

    public final boolean followRedirects = true;

    /**
     * Stays -1 until execute() receives a status from the server.
     */
    public int responseCode = -1;

    /**
     * When true and the connection is HTTPS, execute() calls connect() and then TlsConfig.applyTls
     * on the connection before sending the body.
     */
    public boolean sslEnabled = false;

    /**
     * 2xx and 400 count as sent and everything else as failed; any status other than 200 also
     * posts a StatusReport first. Examples: 200 posts only SuccessReport and CompletionTask; 204
     * and 400 post StatusReport, then SuccessReport and CompletionTask; 500 posts StatusReport,
     * then FailureReport. Nothing happens without a holder and a report.
     */
    public final void deliverResult() {
        if (this.holder != null) {
            isCanceled();
            ResponseTracker tracker = this.holder.tracker;
            if (tracker.report != null) {
                tracker.ready();
                AnalyticsSender.ReportInfo info = tracker.report;
                Object data = tracker.responseBody;
                String eventId = info.eventId;
                String reportUrl = info.reportUrl;
                AnalyticsSender sender = info.sender;
                if (tracker.statusCode != 200) {
                    sender.post(new AnalyticsSender.ReportInfo.StatusReport(info, tracker.statusCode, (String) data));
                }
                int statusCode = tracker.statusCode;
                if ((statusCode >= 200 && statusCode < 300) || statusCode == 400) {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.i.b(5, "Analytics report sent to " + reportUrl);
                    AnalyticsSender.logBody((String) data);
                    if (data != null) {
                        "HTTP response: ".concat((String) data);
                    }
                    sender.post(new AnalyticsSender.SuccessReport(sender, tracker.statusCode, eventId, info.extra));
                    sender.post(new CompletionTask(sender));
                } else {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.i.b(5, "Analytics report sent with error " + reportUrl);
                    sender.post(new AnalyticsSender.FailureReport(sender, eventId));
                }
            }
        }
    }

    public final boolean isCanceled() {
        // only waits for the lock; cancellation is never reported
        synchronized (this.lock) {
        }
        return false;
    }

    /**
     * Blocks the calling thread and rethrows whatever URL parsing or I/O raises. PUT, DELETE, HEAD
     * and kUnknown return once the headers are stored, without reading a body.
     */
    public final void execute() throws Exception {
        if (!TextUtils.isEmpty(this.url) && Uri.parse(this.url).getScheme() == null) {
            this.url = "http://".concat(String.valueOf(this.url));
        }
        URL url = new URL(this.url);
        try {
                // FirebasePerfUrlConnection wraps the connection so Firebase Performance can
                // measure it; the cast expects an http or https URL.
                this.connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            this.connection.setConnectTimeout(this.connectTimeout);
            this.connection.setReadTimeout(this.readTimeout);
            this.connection.setRequestMethod(this.method.toString());
            this.connection.setInstanceFollowRedirects(this.followRedirects);
            // Only POST enables output, which matches the body write further down.
            this.connection.setDoOutput(HttpMethod.kPost.equals(method));
            this.connection.setDoInput(true);
            //таг для анализа трафика.
            TrafficStats.setThreadStatsTag(1234);
            for (Map.Entry<String, String> entry : this.requestHeaders.entries()) {
                this.connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            // Every method other than GET and POST sends an empty Accept-Encoding.
            // setRequestProperty replaces any value for that key that came from requestHeaders.
            if (!HttpMethod.kGet.equals(this.method) && !HttpMethod.kPost.equals(this.method)) {
                this.connection.setRequestProperty("Accept-Encoding", "");
            }
            if(sslEnabled) {
                if (this.connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) this.connection).connect();
                    TlsConfig.applyTls((HttpsURLConnection) this.connection);
                }
            }

            // The body is written only when a holder, its request body and a serializer are all
            // present; otherwise the stream is opened and closed with nothing written.
            if (HttpMethod.kPost.equals(this.method)) {
                OutputStream outputStream = null;
                BufferedOutputStream bos = null;
                try {
                    outputStream = this.connection.getOutputStream();
                    bos = new BufferedOutputStream(outputStream);
                    if (this.holder != null) {
                        isCanceled();
                        ResponseTracker tracker = this.holder.tracker;
                        byte[] requestBody = tracker.requestBody;
                        if (requestBody != null) {
                            Serializer serializer = tracker.serializer;
                            if (serializer != null) {
                                serializer.write(requestBody, bos);
                            }
                        }
                    }
                } finally {
                    // The buffered stream is closed first, so its buffer is flushed before the raw
                    // stream closes.
                    IoUtils.closeQuietly(bos);
                    IoUtils.closeQuietly(outputStream);
                }
            }
            // getResponseCode() finishes sending the request and blocks until the status line
            // arrives.
            this.responseCode = this.connection.getResponseCode();
            this.stopwatch.stop();
            for (Map.Entry<String, List<String>> entry : this.connection.getHeaderFields().entrySet()) {
                for (String value : entry.getValue()) {
                    MultiValueMap<String, String> multiValueMap = this.responseHeaders;
                    String key = entry.getKey();
                    // HttpURLConnection reports the status line under a null key; such entries are
                    // not stored.
                    if (key == null) {
                        multiValueMap.getClass();
                    } else {
                        List<String> list = (List<String>) multiValueMap.map.get(key);
                        if (list == null) {
                            list = new ArrayList<>();
                            multiValueMap.map.put(key, list);
                        }
                        list.add(value);
                    }
                }
            }
            if (!HttpMethod.kGet.equals(this.method) && !HttpMethod.kPost.equals(this.method)) {
                return;
            }
            InputStream inputStream = null;
            BufferedInputStream bis = null;

            try {
                // Any status outside 2xx reads the body from the error stream instead.
                inputStream = (this.responseCode >= 200 && this.responseCode < 300) ? this.connection.getInputStream() : this.connection.getErrorStream();
                bis = new BufferedInputStream(inputStream);
                // Without a holder or a parser, the body stream is opened and closed unread, and
                // responseBody keeps whatever value it had.
                if (this.holder != null) {
                    isCanceled();
                    ResponseTracker tracker = this.holder.tracker;
                    ResponseParser parser = tracker.parser;
                    if (parser != null) {
                        tracker.responseBody = parser.parse(bis);
                    }
                }

            }
            finally {
                IoUtils.closeQuietly(bis);
                IoUtils.closeQuietly(inputStream);
            }
        } catch (Exception e){
            throw e;
        }
        finally {
            // Runs on success and on every exception thrown after the URL parsed, releasing the
            // connection.
            disconnect();
        }
    }

    /**
     * The flag makes sure the connection's disconnect() runs at most once per instance, even when
     * called again from outside.
     */
    public final void disconnect() {
        if (!disconnected) {
            disconnected = true;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
