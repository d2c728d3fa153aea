/*
 * Spring animation that checks its preconditions on start: the spring must have positive damping
 * and the call must come from the main thread. While the animation is running, start sets
 * pendingStart and returns.
 */
package unnamed;

import android.os.Looper;
import android.util.AndroidRuntimeException;

public final class SpringAnimation extends BaseAnimation<SpringAnimation> {
    public SpringConfig spring;
    public float startValue;
    public boolean pendingStart;

    public SpringAnimation(AnimatedValueHolder valueHolder) {
        super(valueHolder);
    }

    public final void start() {
        // The negated comparison also rejects a NaN damping ratio, because NaN > 0 is false.
        if (!(spring.dampingRatio > 0.0d)) {
            Failures.raise("Spring animations can only come to an end when there is damping");
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be started on the main thread");
        } else {
            if (running) {
                this.pendingStart = true;
                return;
            }
        }
    }
}
