package unnamed;

import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.TimeoutCancellationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A policy whose equivalent() compares by reference; with kind 1, toString() reports
 * "ReferentialEqualityPolicy".
 */
public final class ColorConverter implements SnapshotMutationPolicy {

    /**
     * Each row multiplies an XYZ column vector; inverseCat02Matrix undoes it (row 1 · column 1 ≈
     * 0.4013·1.8621 + 0.6502·0.3875 + 0.0515·0.0158 ≈ 1.0).
     */
    public static final float[][] cat02Matrix = {
            {0.401288F, 0.650173F, -0.051461F},
            {-0.250268F, 1.204414F, 0.045854F},
            {-0.002079F, 0.048952F, 0.953127F}
    };

    public static final float[][] inverseCat02Matrix = {
            {1.8620678F, -1.0112547F, 0.14918678F},
            {0.38752654F, 0.62144744F, -0.00897398F},
            {-0.0158415F, -0.03412294F, 1.0499644F}
    };

    /**
     * Reference white on a scale where Y = 100, so XYZ values here run roughly 0 to 100.
     */
    public static final float[] whitePoint = {95.047F, 100.0F, 108.883F};

    /**
     * Each row sums to whitePoint / 100 (0.4123 + 0.3576 + 0.1805 = 0.95047), so full RGB white
     * maps onto whitePoint.
     */
    public static final float[][] rgbToXyzMatrix = {
            {0.41233894F, 0.35762063F, 0.18051042F},
            {0.2126F, 0.7152F, 0.0722F},
            {0.01932141F, 0.11916382F, 0.9503448F}
    };

    @NotNull
    public static final ColorConverter INSTANCE = new ColorConverter();

    public final int kind;

    public ColorConverter() {
        kind = 1;
    }

    /**
     * Equals labToArgb's y for L = 50, scaled by 100: (50 + 16) / 116 = 0.5689655, cubed ≈
     * 0.18419, so about 18.42.
     */
    public static float cieEpsilon() {
        return (float) Math.pow(0.5689655172413793, 3.0) * 100.0F;
    }

    /**
     * The CLOSED marker is reported through Errors.fail. Any other value is cast, so an object
     * that is not a ListSegment throws ClassCastException.
     */
    @NotNull
    public static final ListSegment requireSegment(Object value) {
        if (value == SegmentMarkers.CLOSED) {
            Errors.fail("Does not contain segment");
            value = null;
        }

        return (ListSegment) value;
    }

    /**
     * Builds a gray from lightness alone, so x and z follow the same curve as y. Inputs below 1
     * give opaque black (0xFF000000); inputs above 99 give opaque white (-1).
     */
    public static int labToArgb(float lightness) {
        if (lightness < 1.0F) {
            return -16777216;
        } else if (lightness > 99.0F) {
            return -1;
        } else {
            float fy = (lightness + 16.0F) / 116.0F;
            // Cubic above L = 8, linear below it. For example, L = 50 gives fy ≈ 0.5690 and y ≈
            // 0.1842.
            float y = lightness > 8.0F ? fy * fy * fy : lightness / 903.2963F;
            float fyCubed = fy * fy * fy;
            boolean aboveEpsilon = fyCubed > 0.008856452F;
            float x = aboveEpsilon ? fyCubed : (fy * 116.0F - 16.0F) / 903.2963F;
            float z = !aboveEpsilon ? (fy * 116.0F - 16.0F) / 903.2963F : fyCubed;
            return XyzColors.toArgb(x * whitePoint[0], y * whitePoint[1], z * whitePoint[2]);
        }
    }

    public static final boolean isUnset(Object value) {
        return value == SegmentMarkers.CLOSED;
    }

    /**
     * Linearizes one 0–255 channel and returns it on a 0–100 scale. For example, 255 gives 100 and
     * 128 gives about 21.6.
     */
    public static float channelToLuminance(int channel) {
        float normalized = (float) channel / 255.0F;
        float linear = normalized <= 0.04045F ? normalized / 12.92F : (float) Math.pow((normalized + 0.055F) / 1.055F, 2.4000000953674316);
        return linear * 100.0F;
    }

    @Override
    public boolean equivalent(@Nullable Object a, @Nullable Object b) {
        // Equal but distinct objects are not equivalent.
        return a == b;
    }

    /**
     * Runs block on the current thread. Returns COROUTINE_SUSPENDED if the block suspends or the
     * coroutine is still waiting for children.
     */
    public static final Object invokeUndispatched(ScopedCoroutine coroutine, boolean active, ScopedCoroutine receiver, Function2 block) {
        try {
            Object result;
            try {
                // Lets the DispatchException handler below compile
                if (false) {
                    throw (DispatchException) null;
                }
                // Lambdas that are not BaseContinuationImpl go through startWrapped instead of a
                // direct invoke.
                if (!(block instanceof BaseContinuationImpl)) {
                    result = Coroutines.startWrapped(block, receiver, coroutine);
                } else {
                    TypeChecks.checkFunctionArity(2, block);
                    result = block.invoke(receiver, coroutine);
                }
            } catch (DispatchException e) {
                Throwable cause = e.a;
                coroutine.makeCompleting(new CompletedExceptionally(false, cause));
                throw cause;
            } catch (Throwable e) {
                result = new CompletedExceptionally(false, e);
            }
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }

            Object state = coroutine.makeCompletingOnce(result);
            if (state == JobStates.COMPLETING_WAITING_CHILDREN) {
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
            coroutine.afterCompletionUndispatched();
            if (state instanceof CompletedExceptionally) {
                // When not active and the timeout belongs to this coroutine, the block's own
                // outcome is returned or thrown instead of the timeout.
                if (!active && ((CompletedExceptionally) state).cause instanceof TimeoutCancellationException) {
                    TimeoutCancellationException tce = (TimeoutCancellationException) ((CompletedExceptionally) state).cause;
                    if (tce.a == coroutine) {
                        if (result instanceof CompletedExceptionally) {
                            throw ((CompletedExceptionally) result).cause;
                        } else {
                            return result;
                        }
                    }
                }
                throw ((CompletedExceptionally) state).cause;
            } else {
                return JobStates.unboxState(state);
            }
        } catch (Throwable thrown) {
            // Lets checked throwables leave the method without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "ReferentialEqualityPolicy";
            default:
                return super.toString();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
