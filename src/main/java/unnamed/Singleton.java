/*
 * Lazily creates the shared instance; because ensureInstance is synchronized, concurrent calls to
 * it create only one.
 */
package unnamed;

public final class Singleton {

    public static Singleton instance;

    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
    }
}
