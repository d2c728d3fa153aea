/*
 * Mirrors animator lifecycle into shared collections: starting adds the animator to the host's
 * running set, and ending removes it from that set and from the pending registry.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorTracker extends AnimatorListenerAdapter {
    public final AnimatorRegistry pendingAnimators;
    public final AnimationHost host;

    public AnimatorTracker(AnimationHost host, AnimatorRegistry pendingAnimators) {
        this.host = host;
        this.pendingAnimators = pendingAnimators;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.pendingAnimators.remove(animator);
        this.host.runningAnimators.remove(animator);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.host.runningAnimators.add(animator);
    }
}
