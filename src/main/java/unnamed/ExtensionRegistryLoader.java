/*
 * Looks up the protobuf ExtensionRegistry class once, at class load, and holds null when that
 * class is not on the classpath.
 */
package unnamed;

public final class ExtensionRegistryLoader {
    public static final Class<?> EXTENSION_REGISTRY_CLASS = reflectExtensionRegistry();

    private static Class<?> reflectExtensionRegistry() {
        try {
            return Class.forName("com.google.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException unused) {
            return null;
        }
    }
}
