package app.util.privileged;

import java.security.PrivilegedAction;

/**
 * Obtain a resource as a stream.
 */
final class GetResourceStreamAction implements PrivilegedAction {
    
    /**
     * Class loader to load resource.
     */
    private final ClassLoader classLoader;

    /**
     * Resource name.
     */
    private final String resourceName;

    /**
     * Obtain a resource as a stream.
     * 
     * @param classLoader class loader to load resource
     * @param resourceName resource name
     */
    GetResourceStreamAction(ClassLoader classLoader, String resourceName) {
        this.classLoader = classLoader;
        this.resourceName = resourceName;
    }

    /**
     * Get the resource as an input stream.
     * 
     * @return the resource as an input stream
     */
    @Override
    public Object run() {
        // A null loader falls back to the system class loader. Either branch returns null when the
        // resource is not found.
        if (classLoader != null) {
            return classLoader.getResourceAsStream(resourceName);
        } else {
            return ClassLoader.getSystemResourceAsStream(resourceName);
        }
    }

}
