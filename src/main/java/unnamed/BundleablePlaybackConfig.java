/*
 * Holds three unrelated pieces: an int size helper, a factory that rebuilds a playback config from
 * a Bundle, and a callback that starts TrackedFeature once a feature check passes. The factory's
 * keys come from Integer.toString(n, 36), which gives "0" to "4" for n from 0 to 4.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.gtm.zzto;

public final class BundleablePlaybackConfig implements FeatureChecker.Callback, com.google.android.exoplayer2.f.a {
    /**
     * Returns zzto.zzD(value) plus the three other ints; the int sum wraps silently on overflow.
     */
    public static int computeSize(int value, int first, int second, int third) {
        return zzto.zzD(value) + first + second + third;
    }

    @Override
    public com.google.android.exoplayer2.f b(Bundle bundle) {
        com.google.android.exoplayer2.p.a.a_2 builder = new com.google.android.exoplayer2.p.a.a_2();

        long startPositionUs = bundle.getLong(Integer.toString(0, 36), 0L);

        Checks.checkArgument(startPositionUs >= 0L);
        builder.a = startPositionUs;

        long endPositionUs = bundle.getLong(Integer.toString(1, 36), Long.MIN_VALUE);

        // Long.MIN_VALUE, the default when key "1" is absent, is accepted along with any
        // non-negative value; any other negative end fails the check.
        Checks.checkArgument(endPositionUs == Long.MIN_VALUE || endPositionUs >= 0L);
        builder.b = endPositionUs;

        builder.c = bundle.getBoolean(Integer.toString(2, 36), false);
        builder.d = bundle.getBoolean(Integer.toString(3, 36), false);
        builder.e = bundle.getBoolean(Integer.toString(4, 36), false);

        return new com.google.android.exoplayer2.p.b(builder);
    }

    @Override
    public void onFeatureChecked(boolean isEnabled) {
        if (isEnabled) {
            TrackedFeature instance = TrackedFeature.INSTANCE;

            // A class already listed in CrashGuard.crashingClasses is not started again, and any
            // Throwable from setting the flag or starting goes to CrashGuard instead of
            // propagating.
            if (!CrashGuard.crashingClasses.contains(TrackedFeature.class))
                try {
                    TrackedFeature.enabled.set(true);
                    TrackedFeature.start();
                } catch (Throwable e) {
                    CrashGuard.handleThrowable(TrackedFeature.class, e);
                }
        }
    }
}
