/*
 * Lets a touch that begins on an anchor view continue into a popup's content view. onTouch starts
 * two delayed runnables on ACTION_DOWN. DisallowInterceptRunnable stops parents from stealing the
 * touch stream, and LongPressRunnable may turn the gesture into forwarding. A drag past the
 * slop-extended bounds can also start forwarding. The handlingGesture flag, shared between onTouch
 * and the runnables, decides whether later events go to the popup content. Subclasses supply the
 * popup and decide, through canStartLongPress, whether forwarding may begin.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

// Forwards touch gestures that start on an anchor view to the content view of its popup.
public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;
    public final View view;

    /**
     * Scratch array reused for both getLocationOnScreen calls during coordinate translation, so no
     * array is allocated per event.
     */
    public final int[] locationOnScreen = new int[2];

    /**
     * Pointer id captured on ACTION_DOWN. It is used to find the tracked pointer in move events
     * and is passed to the content view when forwarding.
     */
    public int activePointerId;
    /**
     * True while events are being forwarded to the popup. onTouch sets it from each event's
     * outcome, and LongPressRunnable sets it when a long press starts forwarding.
     */
    public boolean handlingGesture;

    public DisallowInterceptRunnable disallowInterceptRunnable;
    public LongPressRunnable longPressRunnable;

    public ForwardingTouchListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);

        ViewConfiguration config = ViewConfiguration.get(view.getContext());
        touchSlop = config.getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // The long-press delay is the midpoint of the tap and system long-press timeouts. For
        // example, timeouts of 100 ms and 500 ms give 300 ms.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public abstract boolean canStartLongPress();

    public abstract PopupMenuWindow getPopup();

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Detaching ends any forwarding and forgets the pointer. A pending disallow-intercept
        // callback is removed, but a pending long-press callback is not.
        handlingGesture = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;

        if (disallowInterceptRunnable != null) {
            view.removeCallbacks(disallowInterceptRunnable);
        }
    }

    public final void cancelPendingCallbacks() {
        if (longPressRunnable != null) {
            view.removeCallbacks(longPressRunnable);
        }
        if (disallowInterceptRunnable != null) {
            view.removeCallbacks(disallowInterceptRunnable);
        }
    }

    /**
     * Not final, so subclasses can change both the dismissal and the result. onTouch stops
     * forwarding when this returns true.
     */
    public boolean dismissPopup() {
        final PopupMenuWindow popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Captured before the event is handled. A gesture that was being forwarded still reports
        // the event as consumed even if forwarding ends on this event.
        final boolean hadPendingGesture = handlingGesture;
        final View view = this.view;

        boolean handled;
        if (hadPendingGesture) {
            final PopupMenuWindow popup = getPopup();
            if (popup != null && popup.isShowing()) {
                final PopupContentView content = popup.getContentView();
                if (content != null && content.isShown()) {
                    final MotionEvent contentEvent = MotionEvent.obtainNoHistory(event);

                    // Translate the event from the anchor's coordinates to the content's coordinates.
                    final int[] location = this.locationOnScreen;
                    // Adding the anchor's screen position and then subtracting the content's
                    // position maps anchor coordinates to content coordinates. For example, an
                    // anchor at (100,200), content at (50,400) and a touch at (10,10) give
                    // (110,210), then (60,-190).
                    view.getLocationOnScreen(location);
                    contentEvent.offsetLocation(location[0], location[1]);
                    content.getLocationOnScreen(location);
                    contentEvent.offsetLocation(-location[0], -location[1]);

                    final boolean handledByContent = content.onForwardedEvent(contentEvent, activePointerId);
                    contentEvent.recycle();

                    final int actionMasked = event.getActionMasked();
                    // ACTION_UP and ACTION_CANCEL end forwarding even when the content accepted
                    // them, so the gesture is released after its last event.
                    handled = handledByContent && actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL;
                    if (handled) {
                        return true;
                    }
                }
            }

            // Reached when forwarding could not continue: the popup or content is gone, or the
            // content refused or finished the event.
            if (dismissPopup()) {
                handled = false;
            } else {
                handled = true;
            }
        } else {
            handled = false;

            if (view.isEnabled()) {
                final int actionMasked = event.getActionMasked();
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN: {
                        // Index 0 is the first pointer down, which starts the gesture. Its id is
                        // kept because pointer indices can change between events.
                        activePointerId = event.getPointerId(0);

                        if (disallowInterceptRunnable == null) {
                            disallowInterceptRunnable = new DisallowInterceptRunnable();
                        }
                        // Both runnables are created lazily and reused. Posting them here times
                        // the disallow-intercept request and the long press from the moment of
                        // ACTION_DOWN.
                        view.postDelayed(disallowInterceptRunnable, tapTimeout);

                        if (longPressRunnable == null) {
                            longPressRunnable = new LongPressRunnable();
                        }
                        view.postDelayed(longPressRunnable, longPressTimeout);

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // findPointerIndex returns a negative index when the tracked pointer is
                        // absent from this event, and such moves are ignored.
                        final int activePointerIndex = event.findPointerIndex(activePointerId);
                        if (activePointerIndex >= 0) {

                            final float x = event.getX(activePointerIndex);
                            final float y = event.getY(activePointerIndex);
                            // The allowed area is the view's own size widened by touchSlop on
                            // every side. With width 200 and slop 8, x = 207.9 stays inside, while
                            // x = 208 or x = -9 leaves it.
                            if (x < -touchSlop || y < -touchSlop || x >= view.getRight() - view.getLeft() + touchSlop || y >= view.getBottom() - view.getTop() + touchSlop) {
                                cancelPendingCallbacks();
                                // Once the finger leaves the area, the pending callbacks are
                                // dropped and parents are told not to intercept the rest of the
                                // gesture.
                                view.getParent().requestDisallowInterceptTouchEvent(true);

                                if (canStartLongPress()) {
                                    handled = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        cancelPendingCallbacks();
                        break;
                    }
                }
            }

            if (handled) {
                // Send a cancel event to the anchor view.
                final long now = SystemClock.uptimeMillis();
                // A synthetic cancel at (0,0) makes the anchor drop its own press or click
                // handling once events start going to the popup.
                final MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                view.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }

        handlingGesture = handled;
        // The event counts as consumed if forwarding starts now or was already active before it.
        return handled || hadPendingGesture;
    }

    public final class LongPressRunnable implements Runnable {
        @Override
        public final void run() {
            cancelPendingCallbacks();

            final View view = ForwardingTouchListener.this.view;
            // Forwarding starts here only if the view is enabled, is not long-clickable and the
            // subclass allows it. Otherwise the runnable only clears pending callbacks.
            if (view.isEnabled() && !view.isLongClickable() && canStartLongPress()) {
                view.getParent().requestDisallowInterceptTouchEvent(true);

                final long now = SystemClock.uptimeMillis();
                final MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                view.onTouchEvent(cancelEvent);
                cancelEvent.recycle();

                // Set directly, so the next onTouch call takes the forwarding path.
                handlingGesture = true;
            }
        }
    }

    public final class DisallowInterceptRunnable implements Runnable {
        @Override
        public final void run() {
            // The parent can be null once the view is detached, so the request is skipped then.
            final ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
