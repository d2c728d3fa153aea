package unnamed;

/**
 * Start-up marker value read when the application class is loaded.
 */
public final class StartupMarker {
    public static int value = 0;

    private StartupMarker() {
    }
}
