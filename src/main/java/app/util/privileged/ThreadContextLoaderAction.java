package app.util.privileged;

import java.security.PrivilegedAction;

/**
 * Retrieve the thread context class loader.
 */
final class ThreadContextLoaderAction implements PrivilegedAction {

    ThreadContextLoaderAction() {
        super();
    }

    /**
     * Retrieve the thread context class loader.
     * 
     * @return the thread context class loader
     */
    @Override
    public Object run() {
        // Wrapped as a PrivilegedAction so it can be run through AccessController.doPrivileged.
        return FactoryDiscovery.getContextClassLoaderDirect();
    }

}
