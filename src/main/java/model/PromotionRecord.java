package model;

/**
 * One row of another app's cross-promotion provider: the promoted package and when it was stored.
 */
public class PromotionRecord {
    private final long id;
    private final String targetPackage;
    private final long utcTime;

    public PromotionRecord(long id, String targetPackage, long utcTime) {
        this.id = id;
        this.targetPackage = targetPackage;
        this.utcTime = utcTime;
    }

    public long getId() {
        return id;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public long getUtcTime() {
        return utcTime;
    }
}
