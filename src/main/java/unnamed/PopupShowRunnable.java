/*
 * Shows the window held in field w of the given object, then either fades v in or makes it visible
 * at once. The fade is used only when flag A is set and view B is non-null and already laid out.
 * The animator is kept in y so that a later run can cancel it and its end callback can clear it.
 * In every other case v is made fully opaque and visible immediately.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class PopupShowRunnable implements Runnable {
    public final androidx.appcompat.app.f popup;

    public PopupShowRunnable(androidx.appcompat.app.f popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        final androidx.appcompat.app.f localPopup = this.popup;
        localPopup.w.showAtLocation(localPopup.v, 55, 0, 0);
        // Cancelling any animator left in y first stops an older fade from continuing to change
        // v's alpha.
        TransitionValue runningAnimator = localPopup.y;
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        if (localPopup.A) {
            View anchor = localPopup.B;
            if (anchor != null) {
                final WeakHashMap<View, TransitionValue> animatorMap;
                animatorMap = ViewNames.animators;
                boolean laidOut;
                laidOut = anchor.isLaidOut();
                if (laidOut) {
                    // Fade the popup content in once the anchor has been laid out
                    localPopup.v.setAlpha(0f);
                    TransitionValue currentAnimatorRef;
                    currentAnimatorRef = ViewNames.animate(localPopup.v);
                    currentAnimatorRef.alpha(1f);
                    localPopup.y = currentAnimatorRef;
                    currentAnimatorRef.setListener(new AnimationListener() {
                        @Override
                        public final void onAnimationEnd() {
                            final androidx.appcompat.app.f popup = localPopup;
                            popup.v.setAlpha(1f);
                            popup.y.setListener(null);
                            popup.y = null;
                        }

                        @Override
                        public final void onAnimationStart() {
                            localPopup.v.setVisibility(View.VISIBLE);
                        }
                    });
                    // Returning here skips the immediate path below, which would jump alpha
                    // straight to 1.
                    return;
                }
            }
        }
        // Reached when A is false, B is null, or B has not been laid out yet.
        localPopup.v.setAlpha(1f);
        localPopup.v.setVisibility(View.VISIBLE);
    }
}
