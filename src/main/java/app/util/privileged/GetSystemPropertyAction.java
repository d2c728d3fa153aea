package app.util.privileged;

import java.security.PrivilegedAction;

/**
 * Reads one system property inside a PrivilegedAction.
 */
final class GetSystemPropertyAction implements PrivilegedAction {
    /**
     * The name of the property to read.
     */
    private final String propertyName;
    
    /**
     * Default property value
     */
    private final String defaultValue;

    /**
     * Constructor.
     * 
     * @param propertyName
     *            The name of the property to read.
     * @param defaultValue
     *            Default property value
     */
    GetSystemPropertyAction(String propertyName, String defaultValue) {
        this.propertyName = propertyName;
        this.defaultValue = defaultValue;
    }

    /**
     * Reads the system property value, using the defaultValue if the property
     * is not set.
     * 
     * @return The property value or the defaultValue if the property is not set.
     */
    @Override
    public Object run() {
        // defaultValue is returned only when the property is unset; if defaultValue is null, an
        // unset property also yields null.
        return System.getProperty(propertyName, defaultValue);
    }
}
