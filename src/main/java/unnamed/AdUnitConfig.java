package unnamed;

import app.ads.AdPlacement;

/**
 * Ad units used by AdMobHelper; the ids come from app.ads.AdPlacement.
 */
public enum AdUnitConfig {
    INTERSTITIAL(AdPlacement.INTERSTITIAL),
    MREC(AdPlacement.MREC);

    public final AdPlacement placement;

    AdUnitConfig(AdPlacement placement) {
        this.placement = placement;
    }

    public String getTestAdUnitId() {
        return placement.getTestAdUnitId();
    }

    public String getProductionAdUnitId() {
        return placement.getProductionAdUnitId();
    }
}
