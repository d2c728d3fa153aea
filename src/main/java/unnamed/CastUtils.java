package unnamed;

/**
 * Holder of the shared instance touched before casts in LifecycleFragment.
 */
public final class CastUtils {
    public static final CastUtils INSTANCE = new CastUtils();

    private CastUtils() {
    }
}
