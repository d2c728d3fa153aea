package app.util.privileged;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedAction;
import java.util.Properties;

/**
 * Read a properties file from a URL.
 */
final class ReadUrlPropertiesAction implements PrivilegedAction {

    /**
     * Properties file URL.
     */
    private final URL url;

    /**
     * Read a properties file from a URL.
     * 
     * @param url properties file URL
     */
    ReadUrlPropertiesAction(URL url) {
        this.url = url;
    }

    /**
     * Read the properties file.
     * 
     * @return the resulting properties object, or {@code null} if the properties
     *         could not be read.
     */
    @Override
    public Object run() {
        InputStream stream = null;
        try {
            // The connection is instrumented for Firebase Performance. Caches are disabled so a
            // changed file is read again rather than served from a cache.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setUseCaches(false);
            stream = connection.getInputStream();
            if (stream != null) {
                Properties props = new Properties();
                props.load(stream);
                // The stream is closed and nulled before returning so the finally block does not
                // close it a second time.
                stream.close();
                stream = null;
                return props;
            }
        } catch (IOException ex) {
            if (FactoryDiscovery.isDiagnosticsEnabled()) {
                FactoryDiscovery.logDiagnostic("Unable to read URL " + url);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    if (FactoryDiscovery.isDiagnosticsEnabled()) {
                        FactoryDiscovery.logDiagnostic("Unable to close stream for URL "
                                    + url);
                    }
                }
            }
        }

        // Reached on an IOException or when the connection yields no stream.
        return null;
    }
}
