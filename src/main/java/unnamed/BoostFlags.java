package unnamed;

/**
 * State shared by the auto-boost connect flow.
 */
public final class BoostFlags {
    /**
     * An interstitial for the connecting screen has finished loading, so the connected step need
     * not wait for it.
     */
    public static volatile boolean adsLoaded = false;

    private BoostFlags() {
    }
}
