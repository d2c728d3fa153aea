package app.util.privileged;

import java.security.PrivilegedAction;

/**
 * Loads a class.
 */
final class LoadClassAction implements PrivilegedAction {
    
    /**
     * Class name.
     */
    private final String className;

    /**
     * Class loader.
     */
    private final ClassLoader classLoader;

    /**
     * Loads the specified class.
     * 
     * @param className class name
     * @param classLoader class loader
     */
    LoadClassAction(String className, ClassLoader classLoader) {
        this.className = className;
        this.classLoader = classLoader;
    }

    /**
     * Load the specified class.
     * 
     * @return the result of loading the specified class
     */
    @Override
    public Object run() {
            // Anything thrown by loadClass propagates out of run. The raw PrivilegedAction returns
            // the class as an untyped Object.
            return FactoryDiscovery.loadClass(className, classLoader);
    }

}
