package app.recycler.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static utilities for view visibility, padding, system UI flags, and
 * attach, detach and pre-draw callbacks.
 */
public class ViewUtils {
    /**
     * Static maps keyed by view and not synchronized. An entry lasts until its listener fires, or
     * until a later registration sweep finds the view's host no longer alive.
     */
    private static final Map<View, DeferredValue<View.OnAttachStateChangeListener>> attachListeners = new HashMap<>(0);
    private static final Map<View, DeferredValue<View.OnAttachStateChangeListener>> detachListeners = new HashMap<>(0);
    private static final Map<View, DeferredValue<ViewTreeObserver.OnPreDrawListener>> preDrawListeners = new HashMap<>(0);
    private static final Map<View, DeferredValue<ViewTreeObserver.OnGlobalLayoutListener>> globalLayoutListeners = new HashMap<>(0);
    private static final Map<View, Set<ViewAction>> visibilityListeners = new HashMap<>(0);
    private static final Map<View, Runnable> pendingRunnables = new HashMap<>(0);
    /**
     * Scratch list shared by runWhenAttached, runWhenDetached and runWhenMeasured. Each sweep
     * clears it before and after use, so it holds views only during a sweep.
     */
    private static final List<View> pendingViews = new ArrayList<>();

    /**
     * Add pixels to the top padding, preserving other padding sides.
     *
     * @param target view or {@code null}
     * @param px     px to add to the existing top padding
     */
    public static void addPaddingTop(@Nullable View target, int px) {
        if (target == null) return;
        // A negative px lowers the top padding instead of raising it.
        target.setPadding(
                target.getPaddingLeft(),
                target.getPaddingTop() + px,
                target.getPaddingRight(),
                target.getPaddingBottom()
        );
    }

    /**
     * Track whether a view is visible inside the {@link RecyclerView} by at least the
     * given size and report every change to the listener.
     *
     * <p>Tracking is set up once the recycler has been measured.</p>
     *
     * @param recyclerView  the recycler to observe scroll state and layout
     * @param view          target view to track in the recycler
     * @param marginX       minimum visible width in pixels
     * @param marginY       minimum visible height in pixels
     * @param listener      listener notified when visibility toggles
     */
    public static void runWhenScrollSettles(@NonNull RecyclerView recyclerView, @NonNull View view, int marginX, int marginY, @NonNull ViewStateListener listener) {
        // The @NonNull parameters are still checked, so a null argument makes the call do nothing.
        if (recyclerView == null || view == null || listener == null) return;
        Runnable setup = () -> watchScrollVisibility(view, marginX, marginY, listener, recyclerView);
        // Setup waits until the recycler has a size. Its callback returns true, so the pre-draw
        // pass it may run in is not cancelled.
        runWhenMeasured(recyclerView, measured -> runScrollSetup(setup, measured));
    }

    /**
     * OR the provided flags into the current system UI visibility flags.
     *
     * @param target view or {@code null}
     * @param flags  bitmask of flags to enable
     */
    public static void addSystemUiFlags(@Nullable View target, int flags) {
        if (target != null) {
            int currentFlags = target.getSystemUiVisibility();
            // Writes only when at least one requested flag is missing. Example: current 0b0101
            // with flags 0b0011 becomes 0b0111.
            if ((currentFlags & flags) != flags) {
                target.setSystemUiVisibility(currentFlags | flags);
            }
        }
    }

    /**
     * Apply a consumer to a view and all of its descendants (depth-first).
     *
     * @param view       root view to visit, may be {@code null}
     * @param action     consumer to apply; must not be {@code null}
     */
    public static void applyToDescendants(View view, BgnUtils.Consumer<View> action) {
        if (view == null) return;
        // The parent is visited before its children. getChildCount is read on every iteration, so
        // an action that adds or removes children changes what is visited.
        action.accept(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyToDescendants(viewGroup.getChildAt(i), action);
            }
        }
    }

    private static void notifyVisibilityListeners(@NonNull View view, int visibility) {
        Set<ViewAction> actions = visibilityListeners.get(view);
        if (actions != null)
            BgnUtils.forEachSafe(actions, action -> notifyVisibilityListener(view, visibility, action));
    }

    /**
     * Convert density-independent pixels to pixels using the current display metrics.
     *
     * @param context context to access resources
     * @param dp      value in dp
     * @return        conversion result in px
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        // The cast truncates toward zero instead of rounding. Example: 1.5dp at density 1.5 is
        // 2.25, which gives 2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static void runDeferred(Runnable task) {
        // Visibility changes and fade starts all go through here, so they run through
        // BgnUtils.runOnMainThread rather than directly on the caller.
        BgnUtils.runOnMainThread(task);
    }

    /**
     * Fade out a view over 300ms and then set its visibility to {@link View#GONE}.
     *
     * @param view view to animate
     */
    public static void fadeOut(@NonNull View view) {
        fadeOutWithDuration(view, 300, View.GONE);
    }

    /**
     * Fade out a view over the specified duration and set the given visibility
     * when the animation ends.
     *
     * @param view        view to animate
     * @param duration    animation duration in milliseconds
     * @param visibility  final visibility to assign (e.g., {@link View#GONE})
     */
    public static void fadeOutWithDuration(@NonNull View view, int duration, int visibility) {
        fadeOutWithListener(view, duration, visibility, null);
    }

    /**
     * Fade out a view and notify the given listener on animation events. Visibility
     * is applied when the animation ends. Nothing happens if the view is already
     * mostly transparent or gone.
     *
     * @param view        view to animate
     * @param duration    animation duration in milliseconds
     * @param visibility  final visibility to assign (e.g., {@link View#GONE})
     * @param listener    optional listener for animation callbacks
     */
    public static void fadeOutWithListener(@NonNull View view, int duration, int visibility, @Nullable Animation.AnimationListener listener) {
        // Alpha 0.9 passes the check and 0.89 does not. The check is made now, but the animation
        // starts later through runDeferred.
        if (view != null && !(view.getAlpha() < 0.9f) && view.getVisibility() != View.GONE)
            runDeferred(() -> startFadeAnimation(view, duration, listener, visibility));
    }

    // A view lying fully inside the recycler counts when the recycler exceeds the minimum size;
    // otherwise the overlap must reach the minimum. viewRect is restored after intersecting.
    static boolean isSufficientlyVisible(@NonNull Rect viewRect, @NonNull Rect rvRect, @NonNull Rect intersectRect, int marginX, int marginY) {
        boolean isVisible;
        if (rvRect.contains(viewRect)) {
            // When the view is fully inside, the recycler's own size is compared with strict '>'.
            // A partial overlap is compared with '>='.
            isVisible = rvRect.width() > marginX && rvRect.height() > marginY;
        } else {
            intersectRect.set(viewRect);
            // Rect.intersect overwrites viewRect with the overlap, so intersectRect keeps the
            // original bounds and restores them below. Example: view (0,90,100,190) in recycler
            // (0,0,100,100) overlaps 100x10, which is visible only if marginY <= 10.
            if (viewRect.intersect(rvRect)) {
                int width = viewRect.width();
                int height = viewRect.height();
                viewRect.set(intersectRect);
                isVisible = width >= marginX && height >= marginY;
            } else {
                // When there is no overlap, intersect returns false and leaves viewRect unchanged.
                isVisible = false;
            }
        }
        return isVisible;
    }

    /**
     * Check whether the view's host (fragment, activity, service or application)
     * is still alive.
     *
     * @param view        view to inspect or {@code null}
     * @param isAttached  first ask the fragment hosting the view, if any
     * @return            {@code true} if the view is not null and its host is alive
     */
    public static boolean isViewAlive(@NonNull View view, boolean isAttached) {
        boolean viewIsReady = false;
        if (view == null)
            return false;
        // With isAttached, a fragment host decides alone. Its isAdded() is returned without any
        // activity check.
        if (isAttached) {
            Fragment fragment = null;
            try {
                // findFragment throws when no fragment owns the view. That case falls through to
                // the context checks.
                fragment = FragmentManager.findFragment(view);
            } catch (IllegalStateException e) {
                // the view is not hosted by a fragment
            }
            if (fragment != null)
                return fragment.isAdded();
        }
        Activity activity = BgnUtils.findContext(view.getContext(), Activity.class);
        if (activity != null) {
            // When BuildFlags.items is set, a destroyed activity also counts as dead. Otherwise
            // only isFinishing is checked.
            if (BuildFlags.items) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    viewIsReady = true;
                }
            } else {
                if (!activity.isFinishing()) {
                    viewIsReady = true;
                }
            }
        } else if (BgnUtils.findContext(view.getContext(), Service.class) != null) {
            viewIsReady = true;
        } else {
            // Last fallback: any context chain that reaches an Application counts as alive. false
            // is returned only when none is found.
            Application application = BgnUtils.findContextOfType(view.getContext(), Application.class, false);
            if (application != null) {
                viewIsReady = true;
            }
        }
        return viewIsReady;
    }

    /**
     * Reads window-space bounds for both views, so the rects are comparable whatever the nesting.
     * The location array is reused for both reads. The scroll listener is added only while
     * waitForScroll is false. ScrollVisibilityListener resets it to false when it removes itself,
     * which allows it to be added again.
     */
    private static void updateScrollVisibility(View view, int[] location, Rect viewRect, RecyclerView recyclerView,
                                               Rect recyclerRect, Rect intersectRect, ValueHolder<Boolean> waitForScroll,
                                               RecyclerView.OnScrollListener scrollListener) {
        view.getLocationInWindow(location);
        viewRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        recyclerView.getLocationInWindow(location);
        recyclerRect.set(location[0], location[1], location[0] + recyclerView.getWidth(), location[1] + recyclerView.getHeight());
        // intersectRect is only scratch space for isSufficientlyVisible.
        intersectRect.setEmpty();
        if (!waitForScroll.getValue()) {
            recyclerView.addOnScrollListener(scrollListener);
            waitForScroll.setValue(true);
        }
    }

    private static Boolean runScrollUpdate(Runnable update, View view) {
        update.run();
        // Returning true keeps a pre-draw pass running this update from being cancelled.
        return Boolean.TRUE;
    }

    private static void watchScrollVisibility(View view, int marginX, int marginY, ViewStateListener listener,
                                              RecyclerView recyclerView) {
        // The rects, array and flags are allocated once and shared. Each update refills the same
        // objects that the scroll listener reads.
        int[] location = new int[2];
        Rect viewRect = new Rect();
        Rect recyclerRect = new Rect();
        Rect intersectRect = new Rect();
        ValueHolder<Boolean> scrollListenerAdded = new ValueHolder<>(false);
        ValueHolder<Boolean> attached = new ValueHolder<>(false);
        ScrollVisibilityListener scrollListener = new ScrollVisibilityListener(view, viewRect, recyclerRect,
                intersectRect, marginX, marginY, scrollListenerAdded, listener);
        Runnable update = () -> trackScrollVisibility(view, location, viewRect, recyclerView, recyclerRect,
                intersectRect, scrollListenerAdded, scrollListener);
        // The view's listener reruns the update after a re-attach. The recycler's listener reruns
        // it on each recycler attach and removes itself on detach.
        view.addOnAttachStateChangeListener(new AttachVisibilityListener(attached, view, update));
        recyclerView.addOnAttachStateChangeListener(new DetachScrollListener(view, update, recyclerView));
        // Sets the shared attached flag, so AttachVisibilityListener skips its own update until a
        // detach clears the flag.
        if (!attached.replaceValue(true)) {
            runWhenMeasured(view, measured -> runScrollUpdate(update, measured));
        }
    }

    private static Boolean runScrollSetup(Runnable setup, View view) {
        setup.run();
        return Boolean.TRUE;
    }

    private static void notifyVisibilityListener(View view, int visibility, ViewAction action) {
        action.apply(view, visibility);
    }

    private static void startFadeAnimation(View view, int duration, Animation.AnimationListener listener, int visibility) {
        // The animation does not change the view's alpha property. Only the final visibility is
        // applied, by VisibilityAnimationListener.
        Animation anim = new AlphaAnimation(view.getAlpha(), 0);
        anim.setDuration(duration);
        anim.setAnimationListener(new VisibilityAnimationListener(view, listener, visibility));
        view.startAnimation(anim);
    }

    private static DeferredValue<View.OnAttachStateChangeListener> newAttachSet() {
        return new DeferredValue<View.OnAttachStateChangeListener>();
    }

    /**
     * Dead entries are collected into pendingViews and removed after the iteration, so the map is
     * not modified while it is being walked.
     */
    private static void collectDetachedAttachListener(View view, DeferredValue<View.OnAttachStateChangeListener> runnable) {
        if (!isViewAlive(view, true)) {
            pendingViews.add(view);
        }
    }

    private static void removeAttachListener(View view, View.OnAttachStateChangeListener listener) {
        view.removeOnAttachStateChangeListener(listener);
    }

    private static void removeAttachListeners(View view) {
        // The map entry is removed first. Then each listener the DeferredValue still has bound is
        // detached from the view.
        DeferredValue<View.OnAttachStateChangeListener> remove = attachListeners.remove(view);
        if (remove != null)
            remove.unbindActive(listener -> removeAttachListener(view, listener));
    }

    private static void addAttachListener(View view, View.OnAttachStateChangeListener listener) {
        view.addOnAttachStateChangeListener(listener);
    }

    private static DeferredValue<View.OnAttachStateChangeListener> newDetachSet() {
        return new DeferredValue<View.OnAttachStateChangeListener>();
    }

    private static void collectDetachedDetachListener(View view, DeferredValue<View.OnAttachStateChangeListener> runnable) {
        if (!isViewAlive(view, true)) {
            pendingViews.add(view);
        }
    }

    private static void removeDetachListener(View view, View.OnAttachStateChangeListener listener) {
        view.removeOnAttachStateChangeListener(listener);
    }

    private static void removeDetachListeners(View view) {
        DeferredValue<View.OnAttachStateChangeListener> remove = detachListeners.remove(view);
        if (remove != null)
            remove.unbindActive(listener -> removeDetachListener(view, listener));
    }

    private static void addDetachListener(View view, View.OnAttachStateChangeListener listener) {
        view.addOnAttachStateChangeListener(listener);
    }

    private static DeferredValue<ViewTreeObserver.OnPreDrawListener> newPreDrawSet() {
        return new DeferredValue<ViewTreeObserver.OnPreDrawListener>();
    }

    private static void collectDetachedPreDraw(View view, DeferredValue<ViewTreeObserver.OnPreDrawListener> runnable) {
        if (!isViewAlive(view, true)) {
            pendingViews.add(view);
        }
    }

    private static void removePreDrawListener(View view, ViewTreeObserver.OnPreDrawListener listener) {
        view.getViewTreeObserver().removeOnPreDrawListener(listener);
    }

    private static void removePreDrawListeners(View view) {
        DeferredValue<ViewTreeObserver.OnPreDrawListener> remove = preDrawListeners.remove(view);
        if (remove != null)
            remove.unbindActive(listener -> removePreDrawListener(view, listener));
    }

    private static void addPreDrawListener(View view, ViewTreeObserver.OnPreDrawListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    private static void setVisibilityAndNotify(View view, int visibility) {
        view.setVisibility(visibility);
        // Listeners run after the change and receive the new visibility.
        notifyVisibilityListeners(view, visibility);
    }

    /**
     * Convenience wrapper around {@link Context#obtainStyledAttributes} that
     * automatically recycles the {@link TypedArray}.
     *
     * @param context         context to resolve attributes
     * @param attrs           attribute set from the view
     * @param attrIds         style attribute IDs
     * @param block           block receiving the {@link TypedArray}
     */
    public static void withStyledAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int[] attrIds, @NonNull BgnUtils.Consumer<TypedArray> block) {
        TypedArray array = context.obtainStyledAttributes(attrs, attrIds);
        block.accept(array);
        // The TypedArray is recycled as soon as block returns, so block must not keep a reference
        // to it.
        array.recycle();
    }

    /**
     * Remove the specified system UI visibility flags if present.
     *
     * @param target view or {@code null}
     * @param flags  bitmask of flags to disable
     */
    public static void removeSystemUiFlags(@Nullable View target, int flags) {
        if (target != null) {
            int currentFlags = target.getSystemUiVisibility();
            // Writes only when at least one requested flag is set. Example: current 0b0101 with
            // flags 0b0011 becomes 0b0100.
            if ((currentFlags & flags) != 0) {
                target.setSystemUiVisibility(currentFlags & (~flags));
            }
        }
    }

    /**
     * Run a task after the view attaches to a window, or immediately if already attached.
     *
     * <p>The listener/queue is cleared automatically after execution.</p>
     *
     * @param target  view to wait on
     * @param task    action to run on attach
     */
    public static void runWhenAttached(@Nullable View target, @NonNull Runnable task) {
        if (target == null)
            return;
        // If the view is already attached, the task runs synchronously on the calling thread and
        // nothing is registered.
        if (ViewCompat.isAttachedToWindow(target))
            task.run();
        else {
            // One DeferredValue per view collects every task queued before the next attach.
            DeferredValue<View.OnAttachStateChangeListener> runnable = BgnUtils.getOrPut(attachListeners, target, ViewUtils::newAttachSet);
            // Sweep: entries whose host is no longer alive are dropped and their listeners
            // removed. pendingViews is cleared on both sides because the other runWhen methods
            // share it.
            pendingViews.clear();
            BgnUtils.forEachEntrySafe(attachListeners, (view, deferredValue) -> collectDetachedAttachListener(view, deferredValue));
            BgnUtils.forEachSafe(pendingViews, ViewUtils::removeAttachListeners);
            pendingViews.clear();
            // A new listener object is built on every call, but it is used only when none is
            // active yet.
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                private static void removeListener(View view, View.OnAttachStateChangeListener listener) {
                    view.removeOnAttachStateChangeListener(listener);
                }

                @Override
                public void onViewAttachedToWindow(View v) {
                    // Queued tasks run before markLoaded. The entry is then removed, so a later
                    // call for the same view starts fresh.
                    BgnUtils.forEachSafe(runnable.getPendingRunnables(), Runnable::run);
                    runnable.markLoaded();
                    runnable.unbindActive(registered -> removeListener(target, registered));
                    attachListeners.remove(target);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            // If a loaded entry is still present, the task runs at once and the entry is
            // discarded.
            if (runnable.isLoaded()) {
                task.run();
                attachListeners.remove(target);
            } else if (!runnable.isActive()) {
                runnable.runWhenLoaded(task);
                runnable.setValue(listener);
                runnable.bindActive(arg -> addAttachListener(target, arg));
            } else {
                runnable.runWhenLoaded(task);
            }
        }
    }

    /**
     * Run a task after the view detaches from a window. If {@code specificWindow}
     * is {@code false} and the view is not attached, the task runs immediately.
     *
     * <p>The listener/queue is cleared automatically after execution.</p>
     *
     * @param target          view to observe
     * @param specificWindow  always wait for a detach event
     * @param task            action to run on detach
     */
    public static void runWhenDetached(@Nullable View target, boolean specificWindow, @NonNull Runnable task) {
        if (target == null)
            return;
        // With specificWindow false, a view that is not attached counts as already detached. With
        // true, the task always waits for the next detach event.
        if (!specificWindow && !ViewCompat.isAttachedToWindow(target))
            task.run();
        else {
            // Uses the same per-view queue and sweep as runWhenAttached, kept in detachListeners.
            DeferredValue<View.OnAttachStateChangeListener> runnable = BgnUtils.getOrPut(detachListeners, target, ViewUtils::newDetachSet);
            pendingViews.clear();
            BgnUtils.forEachEntrySafe(detachListeners, (view, deferredValue) -> collectDetachedDetachListener(view, deferredValue));
            BgnUtils.forEachSafe(pendingViews, ViewUtils::removeDetachListeners);
            pendingViews.clear();
            View.OnAttachStateChangeListener velayoutListener = new View.OnAttachStateChangeListener() {
                private static void removeListener(View view, View.OnAttachStateChangeListener listener) {
                    view.removeOnAttachStateChangeListener(listener);
                }

                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Queued tasks run on the first detach. The entry is then removed, so the next
                    // call registers again.
                    BgnUtils.forEachSafe(runnable.getPendingRunnables(), Runnable::run);
                    runnable.markLoaded();
                    runnable.unbindActive(registered -> removeListener(target, registered));
                    detachListeners.remove(target);
                }
            };
            if (runnable.isLoaded()) {
                task.run();
                detachListeners.remove(target);
            } else if (!runnable.isActive()) {
                runnable.runWhenLoaded(task);
                runnable.setValue(velayoutListener);
                runnable.bindActive(arg -> addDetachListener(target, arg));
            } else {
                runnable.runWhenLoaded(task);
            }
        }
    }

    /**
     * Record the window bounds of the view and the recycler and add the scroll
     * listener once.
     *
     * @param view           observed view
     * @param location       temp array for window coordinates
     * @param viewRect       cached view bounds
     * @param recyclerView   the scrollable container
     * @param recyclerRect   cached recycler bounds
     * @param intersectRect  scratch rect for intersection computation
     * @param waitForScroll  flag ensuring scroll listener is only added once
     * @param scrollListener scroll listener to attach when needed
     */
    public static void trackScrollVisibility(View view, int[] location, Rect viewRect, RecyclerView recyclerView, Rect recyclerRect, Rect intersectRect, ValueHolder<Boolean> waitForScroll, RecyclerView.OnScrollListener scrollListener) {
        updateScrollVisibility(view, location, viewRect, recyclerView, recyclerRect, intersectRect, waitForScroll, scrollListener);
    }

    /**
     * Run a callback once the view is measured, waiting for the next pre-draw pass
     * while the view has no size.
     *
     * @param target    view to gate
     * @param predicate callback; in a pre-draw pass the results are combined into the
     *                  value returned from {@link ViewTreeObserver.OnPreDrawListener#onPreDraw()}
     */
    public static void runWhenMeasured(@Nullable View target, @NonNull BgnUtils.Transformer<View, Boolean> predicate) {
        if (target == null)
            return;
        // Waits only when both width and height are zero or less. Example: a 0x40 view counts as
        // measured, and the callback runs at once.
        if (target.getWidth() <= 0 && target.getHeight() <= 0) {
            DeferredValue<ViewTreeObserver.OnPreDrawListener> runnable = BgnUtils.getOrPut(preDrawListeners, target, ViewUtils::newPreDrawSet);
            pendingViews.clear();
            BgnUtils.forEachEntrySafe(preDrawListeners, (view, listener) -> collectDetachedPreDraw(view, listener));
            BgnUtils.forEachSafe(pendingViews, ViewUtils::removePreDrawListeners);
            pendingViews.clear();
            ViewTreeObserver.OnPreDrawListener velayoutListener = new ViewTreeObserver.OnPreDrawListener() {
                private static void combineResult(ValueHolder<Boolean> canDraw, View target1, BgnUtils.Transformer<View, Boolean> pred) {
                    // Every predicate is called. Once a result is false the combined value stays
                    // false.
                    canDraw.replaceValue(pred.apply(target1) && canDraw.getValue());
                }

                private static void removeListener(View target1, ViewTreeObserver.OnPreDrawListener listener) {
                    ViewTreeObserver observer = target1.getViewTreeObserver();
                    observer.removeOnPreDrawListener(listener);
                }

                @Override
                public boolean onPreDraw() {
                    // Starts as true and ANDs the queued results. One false cancels this draw
                    // pass. Example: true, false gives false.
                    ValueHolder<Boolean> canDraw = new ValueHolder<Boolean>(true);
                    BgnUtils.forEachSafe(runnable.getPendingPredicates(), arg -> combineResult(canDraw, target, arg));
                    runnable.markLoaded();
                    runnable.unbindActive(arg -> removeListener(target, arg));
                    preDrawListeners.remove(target);
                    return canDraw.getValue();
                }
            };
            if (runnable.isLoaded()) {
                // The predicate's result is ignored on this path and on the measured path below.
                predicate.apply(target);
                preDrawListeners.remove(target);
            } else if (!runnable.isActive()) {
                runnable.testWhenLoaded(target, predicate);
                runnable.setValue(velayoutListener);
                runnable.bindActive(arg -> addPreDrawListener(target, arg));
            } else {
                runnable.testWhenLoaded(target, predicate);
            }
        } else {
            predicate.apply(target);
        }
    }

    /**
     * Set visibility to {@link View#GONE} if it differs from the current value.
     * Dispatches any {@link ViewAction} listeners as well.
     *
     * @param target view or {@code null}
     */
    public static void setGone(@Nullable View target) {
        setVisibilityIfChanged(target, View.GONE);
    }

    /**
     * Set visibility to {@link View#INVISIBLE} if it differs from the current value.
     * Dispatches any {@link ViewAction} listeners as well.
     *
     * @param target view or {@code null}
     */
    public static void setInvisible(@Nullable View target) {
        setVisibilityIfChanged(target, View.INVISIBLE);
    }

    /**
     * Set the pixel padding bottom, preserving other sides.
     *
     * @param target view or {@code null}
     * @param px     bottom padding in pixels
     */
    public static void setPaddingBottom(@Nullable View target, int px) {
        if (target == null) return;
        target.setPadding(
                target.getPaddingLeft(),
                target.getPaddingTop(),
                target.getPaddingRight(),
                px
        );
    }

    /**
     * Toggle the light status bar appearance on supported devices.
     *
     * @param target view whose root will be toggled
     * @param isLight {@code true} to enable light status bar
     */
    public static void setLightStatusBar(@Nullable View target, boolean isLight) {
        // The flag goes on the root view, and only when BuildFlags.supportsLightStatusBar is set.
        if (BuildFlags.supportsLightStatusBar && target != null) {
            View rootview = target.getRootView();
            if (isLight) {
                addSystemUiFlags(rootview, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                removeSystemUiFlags(rootview, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Set visibility only if it would change and dispatch to listeners.
     *
     * @param target     view to update
     * @param visibility like {@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
     */
    public static void setVisibilityIfChanged(@Nullable View target, int visibility) {
        // The comparison is made now, but the change and the listener dispatch are deferred.
        if (target != null && target.getVisibility() != visibility)
            runDeferred(() -> setVisibilityAndNotify(target, visibility));
    }

    /**
     * Set visibility to {@link View#VISIBLE} if it differs from the current value.
     * Dispatches any {@link ViewAction} listeners as well.
     *
     * @param target view or {@code null}
     */
    public static void setVisible(@Nullable View target) {
        setVisibilityIfChanged(target, View.VISIBLE);
    }

    /**
     * Convert scale-independent pixels to pixels using the current display metrics.
     *
     * @param context context to access resources
     * @param sp      value in sp
     * @return        conversion result in px
     */
    public static int spToPx(@NonNull Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    static Map<View, DeferredValue<ViewTreeObserver.OnPreDrawListener>> getPreDrawListeners() {
        // Callers get the live map that the runWhenMeasured sweep also changes.
        return preDrawListeners;
    }

}
