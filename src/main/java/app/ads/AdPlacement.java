/*
 * Each placement pairs a test ad unit id with a production one, and AdMobHelper.getAdUnitId
 * chooses between them from its testMode flag.
 */
package app.ads;

public enum AdPlacement {
    INTERSTITIAL(
        "ca-app-pub-3940256099942544/1033173712",
        "YOUR_INTERSTITIAL_AD_UNIT_ID"
    ),
    MREC(
        "ca-app-pub-3940256099942544/6300978111",
        "YOUR_MREC_AD_UNIT_ID"
    );

    private final String testAdUnitId;
    private final String productionAdUnitId;

    AdPlacement(String testAdUnitId, String productionAdUnitId) {
        this.testAdUnitId = testAdUnitId;
        this.productionAdUnitId = productionAdUnitId;
    }

    public String getTestAdUnitId() {
        return testAdUnitId;
    }

    public String getProductionAdUnitId() {
        return productionAdUnitId;
    }
}
