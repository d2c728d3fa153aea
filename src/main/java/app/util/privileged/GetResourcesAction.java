package app.util.privileged;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Enumeration;

/**
 * Obtain resources.
 */
final class GetResourcesAction implements PrivilegedAction {

    /**
     * Class loader to load resource.
     */
    private final ClassLoader classLoader;

    /**
     * Resource name.
     */
    private final String resourceName;

    /**
     * Obtain resources.
     * 
     * @param classLoader class loader to load resource
     * @param resourceName resource name
     */
    GetResourcesAction(ClassLoader classLoader, String resourceName) {
        this.classLoader = classLoader;
        this.resourceName = resourceName;
    }

    /**
     * Get the resources.
     * 
     * @return the resources as an enumeration of URLs
     */
    @Override
    public Object run() {
        // Stays null when lookup fails, so callers must handle null as well as an empty
        // enumeration.
        Enumeration<URL> urls = null;
        try {
            if (classLoader != null) {
                urls = classLoader.getResources(resourceName);
            } else {
                urls = ClassLoader.getSystemResources(resourceName);
            }
        } catch (IOException ioe) {
            if (FactoryDiscovery.isDiagnosticsEnabled()) {
                FactoryDiscovery.logDiagnostic("Exception while trying to find configuration "
                            + "file " + resourceName + ":" + ioe.getMessage());
            }
        } catch (NoSuchMethodError e) {
        }

        // Null after an IOException, which is only logged when diagnostics are on, or after a
        // NoSuchMethodError, which is dropped silently.
        return urls;
    }

}
