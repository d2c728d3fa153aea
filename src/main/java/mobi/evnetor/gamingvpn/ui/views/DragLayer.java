/*
 * Runs a floating game bubble as its own WindowManager window. It is a small draggable icon that,
 * after startBoostCountdownAnimation, grows into a countdown badge, can open a pause popup with
 * minimize and close buttons, and can be dragged onto a delete target to dismiss it. The delete
 * target, its label and a snapshot image view live in a second window inflated in onFinishInflate.
 * That window's on-screen rect becomes windowBounds in onGlobalLayout, and work needing those
 * bounds waits in pendingActions through postOrRun until then. The bubble's position is the
 * window's x and y, read and written through the overridden translation accessors, so
 * ObjectAnimators and drag code move the whole window. Window resizes are hidden behind a cached
 * bitmap of the container: putCachedBitmapIntoTempView, applyWindowParams and
 * swapTempWithActualView run in that order, and most state is packed into the stateFlags bitfield.
 */
package mobi.evnetor.gamingvpn.ui.views;

import app.prefs.PendingIntentFactory;

import app.boost.GameDetector;
import mobi.evnetor.gamingvpn.data.service.GamingService;

import app.recycler.util.Logger;
import app.recycler.util.BgnUtils;
import app.recycler.util.ViewUtils;

import toast.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.syvano.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import mobi.evnetor.gamingvpn.utils.AppHelper;
import mobi.evnetor.gamingvpn.utils.IdRunnable;
import mobi.evnetor.gamingvpn.utils.SafeWindowManager;
import mobi.evnetor.gamingvpn.utils.ServiceCommandSender;

/**
 * Root view of the bubble window; it handles its own touch and back-key events, handles clicks for
 * the minimize and close buttons, and is the global layout listener of the delete window so it
 * learns the usable screen bounds.
 */
public class DragLayer extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "DragLayer";
    /**
     * Pixel sizes derived from dp in setViewSizes; they are static, so every instance shares them
     * and the latest density conversion wins.
     */
    private static int bubbleWidthStart;
    private static int bubbleWidthEnd;
    private static int bubbleHeightStart;
    private static int bubbleHeightEnd;
    private static int initialWindowSize;
    private static int expandedWindowSize;
    private static int iconSizeSmall;
    private static int iconSizeLarge;
    private static int progressSizeStart;
    private static int progressSizeEnd;
    private static int pauseSizeStart;
    private static int pauseSizeEnd;
    private static int topMarginStart;
    /**
     * Drag distance in px past which a release is no longer treated as a click; at density 2.0 it
     * is 25 * 2 = 50 px.
     */
    private static int ignoreClickDistance;
    /**
     * Drag distance in px the finger must exceed before the window starts following it; at density
     * 2.0 it is 10 px.
     */
    private static int overlayMoveDistance;
    /**
     * Process-wide flag cleared by setDeleted; cancelNotification reads it to decide between
     * removing the notification and posting it again.
     */
    private final static AtomicBoolean shouldDrawView = new AtomicBoolean(true);
    /**
     * Every addView, updateViewLayout and removeView in this class goes through this wrapper
     * around the system window manager of the application context.
     */
    private final WindowManager windowManager;
    /**
     * One-shot listeners: pauseGame calls each in insertion order and then clears the set, and
     * detaching clears it too; access is synchronized on the set itself.
     */
    private final Set<PauseListener> pauseListeners = new LinkedHashSet<>();
    /**
     * Animators between their start and end callbacks, filled by getDeleteAnimatorListener and
     * guarded by animatorLock; hasRunningAnimations scans it and onDetachedFromWindow cancels its
     * contents.
     */
    private final Set<Animator> runningAnimators = new HashSet<>();
    private final PopupWindow.OnDismissListener popupDismissListener = this::clearClickedWhenPaused;
    /**
     * After each draw of the container, and only when nothing is animating, lets cacheBitmap
     * refresh the snapshot; it redraws only if a refresh was already marked pending.
     */
    private final ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            if (!hasRunningAnimations()) {
                setLastCachedBitmapState(false);
            }
        }
    };
    /**
     * Actions deferred until the window bounds are known; LinkedHashSet keeps them in queue order
     * so runPendingActions runs them first-in first-out.
     */
    private final Set<IdRunnable> pendingActions = new LinkedHashSet<>();
    /**
     * Reused by isPointInView for location queries so no array is allocated on every touch event.
     */
    private final int[] locationBuffer = new int[2];
    /**
     * Screen rect of the delete window, used as the area the bubble may occupy; it holds a 1x1
     * placeholder until onGlobalLayout measures the real window.
     */
    private final Rect windowBounds = new Rect(0, 0, 1, 1);
    private final Rect visibleRect = new Rect();
    /**
     * Scratch array for onGlobalLayout's getLocationOnScreen call.
     */
    private final int[] windowLocation = new int[2];
    private final Object animatorLock = new Object();
    /**
     * Configuration the saved position was computed against; handleConfigChange compares its
     * screenWidthDp and screenHeightDp to the new ones to rescale the position.
     */
    private final Configuration lastConfiguration = new Configuration();
    /**
     * One snapshot bitmap per look (normal or paused); access is synchronized on the map, and a
     * replaced bitmap is recycled by whoever swapped it out.
     */
    private final Map<CachedBitmapState, Bitmap> cachedBitmaps = new HashMap<>();
    /**
     * A single shared instance, so when bounds are unknown every drag move re-queues this same
     * object and the queue holds at most one clamp.
     */
    private final IdRunnable clampRunnable = new IdRunnable(1) {
        @Override
        public void run() {
            clampPosition();
        }
    };
    /**
     * When a placement animation ends, copies the window's final position into the saved
     * translation so later drags and clamps start from where the bubble actually landed.
     */
    private final Animator.AnimatorListener positionListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            savedTranslationX = getTranslationX();
            savedTranslationY = getTranslationY();
        }
    };
    /**
     * Density seen at the last size computation; handleConfigChange compares it with the current
     * value to detect a pixel ratio change.
     */
    private float density;
    private AppCompatImageView overlayImageView;
    private ViewGroup deleteViewGroup;
    private WindowMovingImageView deleteTargetView;
    private MovingTextView deleteLabelView;
    private View backgroundView;
    private SquareProgressView progressView;
    private View pauseView;
    private ImageSwitcher iconSwitcher;
    private LottieAnimationView lottieView;
    private View containerView;
    private View secondaryView;
    private View closeButton;
    private View minimizeButton;
    /**
     * The pause popup; its measured size sets the window size in measureAndPosition and its height
     * is animated open and closed.
     */
    private View measureView;
    // active (1) | interested in event (4) | draggable (4096)
    private int stateFlags = 4101;
    /**
     * Created on the first popup hide and reused afterwards, with its listeners replaced each
     * time.
     */
    private ValueAnimator hideAnimator;
    private float savedTranslationX;
    private float savedTranslationY;
    /**
     * Zero-duration placement animator built by resetBubblePosition or positionCenterTop and
     * started after attach or after a configuration change.
     */
    private ObjectAnimator positionAnimator;
    /**
     * Animator that grows the popup open; resumeBubble cancels it if the popup is still opening.
     */
    private ValueAnimator restoreAnimator;
    /**
     * Created lazily and reused for every snap onto the delete target.
     */
    private ValueAnimator snapAnimator;
    private GamingService gamingService;
    private float lastTouchRawY;
    private float lastTouchRawX;
    /**
     * Finger movement since ACTION_DOWN; clampPosition turns its length into the click and move
     * thresholds.
     */
    private float dragDeltaY;
    private float dragDeltaX;
    /**
     * Top-left corner of windowBounds, added to the saved translation to get the coordinate that
     * clampPosition compares with the bounds.
     */
    private float windowOffsetY;
    private float windowOffsetX;
    /**
     * Starts at -1, so any configuration arriving before the posted updateLastOrientation runs
     * counts as an orientation change.
     */
    private int lastOrientation = -1;
    /**
     * Id of the first pointer of the current gesture; while it is set, events whose first pointer
     * differs are ignored, except UP and CANCEL.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int touchDownX = 0;
    private int touchDownY = 0;
    /**
     * Window position at ACTION_DOWN; dragTo adds the finger delta to it.
     */
    private int startTranslationX = 0;
    private int startTranslationY = 0;
    /**
     * Used as the id of the IdRunnable queued by startBoostCountdownAnimation; animationDelayB
     * serves the same role for resumeBubble, and both start at 1001.
     */
    private int animationDelayA = 1001;
    private int animationDelayB = 1001;
    /**
     * Uptime of ACTION_DOWN, used by ACTION_UP to accept only taps of at most 250 ms as clicks.
     */
    private long touchDownTime = 0;
    /**
     * Start of the delete-target wait in hasCheckTimeElapsed; 0 means the wait has not started.
     */
    private long firstCheckTime = 0;
    /**
     * True from the moment a resize is requested until applyWindowParams applies it, or until the
     * 300 ms timeout in animateWindowSize clears it.
     */
    private boolean awaitingLayout = false;
    private Runnable pendingRunnable = null;
    {
        // -1 marks no saved position yet; handleConfigChange then falls back to the window's
        // current position.
        savedTranslationX = -1;
        savedTranslationY = -1;
    }

    /**
     * Child views do not exist yet, so sizes are computed with setViewSizes(false), which skips
     * overlayImageView; onFinishInflate finishes the setup.
     */
    public DragLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        lastConfiguration.setTo(context.getResources().getConfiguration());
        // Taken from the application context, so this window manager is not tied to whatever
        // context inflated the view.
        windowManager = new SafeWindowManager((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

        // Starts with placeholder bounds so postOrRun queues work until the delete window reports
        // its real rect.
        initWindowBounds();

        // Child size changes during the expand and collapse animations are applied frame by frame
        // without any built-in layout transition on top.
        setLayoutTransition(null);

        initViewSizes();
    }

    /**
     * Removes the notification posted by showNotification, which uses the same id 2442, but only
     * while the bubble is still drawable.
     */
    public static void cancelNotification(Context context) {
        if (!shouldDrawView.get()) {
            // the bubble is not drawn, so keep the notification as the way back
            showNotification(context);
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                manager.cancel(2442);
            }
        }
    }

    /**
     * Posts an ongoing, low-importance notification whose tap sends the overlay action to
     * GamingService, with text naming the last detected game when it can be found.
     */
    public static void showNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            // create notification channel for android oreo
            if (AppHelper.supportsOreo) {
                // Creating a channel that already exists only updates its name, so calling this on
                // every post does not duplicate the channel.
                NotificationChannel notificationChannel = new NotificationChannel("GamingVPN_Layout_Channel", context.getString(2131952130), NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);
                notificationChannel.setShowBadge(false);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                manager.createNotificationChannel(notificationChannel);
            }

            // Request code 15 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of the
            // same request, so only the newest tap target stays valid.
            PendingIntent contentIntent = PendingIntentFactory.getServiceIntent(context, 15,
                    new Intent(context, GamingService.class).setAction("mobi.evnetor.gamingvpn.OVERLAY_ACTION"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            String title = context.getString(2131952133);
            String paused;

            // try to find currently displaying game name.
            try {
                // Any failure, including no game recorded or no database row, which makes reading
                // appName throw, falls back to a generic string.
                paused = AppDatabase.getInstance(context).getDao().findByPackageName(GameDetector.getInstance().getLastGamePackageName()).appName;
            } catch (Exception err) {
                paused = context.getString(2131951669);
            }

            String message = context.getString(2131952127, paused);

            // Reusing id 2442 updates the existing notification in place; setOngoing with
            // autoCancel off keeps it until cancelNotification removes it.
            manager.notify(2442, new NotificationCompat.Builder(context, "GamingVPN_Layout_Channel")
                    .setSmallIcon(AppHelper.getLauncherIconRes())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message))
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setColor(AppHelper.getThemeColor(context))
                    .build());
        }
    }

    /**
     * Collapsed window size in px; it reads 0 until some instance has been constructed.
     */
    public static int getInitialWindowSize() {
        return initialWindowSize;
    }

    /**
     * Accepts null because map lookups and puts may return no previous bitmap.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Process-wide; setDeleted clears it and cancelNotification reads it.
     */
    public static void setShouldDrawView(boolean shouldDraw) {
        shouldDrawView.set(shouldDraw);
    }

    public static boolean isShouldDrawView() {
        return shouldDrawView.get();
    }

    /**
     * Converts every dp size to px and resets both snapshots to 1x1 placeholders, recycling the
     * old ones. With updateBitmaps it also clears the image view and requests a fresh snapshot at
     * the new size. For example, at density 2.0 bubbleWidthEnd becomes 120 px and
     * initialWindowSize 70 px.
     */
    private void setViewSizes(boolean updateBitmaps) {
        bubbleWidthStart = 0;
        bubbleWidthEnd = (int) dpToPx(60.0F);
        bubbleHeightStart = 0;
        bubbleHeightEnd = (int) dpToPx(50.0F);

        initialWindowSize = (int) dpToPx(35.0F);
        expandedWindowSize = (int) dpToPx(45.0F);

        iconSizeSmall = (int) dpToPx(18.0F);
        iconSizeLarge = (int) dpToPx(22.0F);

        progressSizeStart = (int) dpToPx(14.0F);
        progressSizeEnd = (int) dpToPx(24.0F);

        pauseSizeStart = (int) dpToPx(9.0F);
        pauseSizeEnd = (int) dpToPx(24.0F);

        topMarginStart = (int) dpToPx(5.0F);

        ignoreClickDistance = (int) dpToPx(25.0F);
        overlayMoveDistance = (int) dpToPx(5.0F);

        Bitmap aliveBitmap;
        Bitmap pausedBitmap;

        synchronized (cachedBitmaps) {
            // put returns the previous bitmap, which is recycled after the lock is released.
            aliveBitmap = cachedBitmaps.put(CachedBitmapState.NORMAL, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            pausedBitmap = cachedBitmaps.put(CachedBitmapState.PAUSED, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        if (updateBitmaps) {
            // The image view is cleared before the old snapshots are recycled, so it no longer
            // references them.
            overlayImageView.setImageDrawable(null);
        }

        recycleBitmap(aliveBitmap);
        recycleBitmap(pausedBitmap);

        if (updateBitmaps) {
            // Marks the snapshot stale; cacheBitmap draws it now if the container has a size,
            // otherwise the draw listener retries later.
            setLastCachedBitmapState(true);
        }
    }

    /**
     * Linear interpolation; lerp(14, 24, 0.5) returns 19.
     */
    private float lerp(float startVal, float endVal, float fraction) {
        return startVal + (endVal - startVal) * fraction;
    }

    /**
     * Uses the current display metrics, so the result follows density changes.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Sets up the icon switcher with image views, an out animation, and an in animation whose end
     * refreshes the snapshot; it starts with resource 0, which shows no icon.
     */
    private void initSwitcher() {
        iconSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return new AppCompatImageView(getContext());
            }
        });

        Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.boost_icon_in);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon just changed, so the next window resize must show the new look rather
                // than the old snapshot.
                setLastCachedBitmapState(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignored
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // ignored
            }
        });

        iconSwitcher.setImageResource(0);
        iconSwitcher.setOutAnimation(getContext(), R.anim.boost_icon_out);
        iconSwitcher.setInAnimation(inAnimation);
    }

    /**
     * Posted from setDeleteViewText so the label is realigned after its new text is laid out.
     */
    private void refreshDeleteTarget() {
        deleteTargetView.alignMovingText();
    }

    /**
     * Width of the delete window's rect; it is 1 while the placeholder bounds are in place.
     */
    private int getWindowWidth() {
        return windowBounds.width();
    }

    private int getWindowHeight() {
        return windowBounds.height();
    }

    /**
     * Removes the delete window only while it is attached; a failure is logged and swallowed.
     */
    private void removeDeleteView() {
        if (deleteViewGroup != null && ViewCompat.isAttachedToWindow(deleteViewGroup)) {
            try {
                windowManager.removeView(deleteViewGroup);
            } catch (Exception error) {
                Log.e(TAG, "Error while adding delete view to manager.", error);
            }
        }
    }

    private void setMaxCoordinatesSet(boolean hasMaxCoordinates) {
        setFlag(128, hasMaxCoordinates);
    }

    private boolean isMaxCoordinatesSet() {
        return hasFlag(128);
    }

    private boolean isRemovedAfterCountdown() {
        return hasFlag(1048576);
    }

    private void setRemovedAfterCountdown(boolean removed) {
        setFlag(1048576, removed);
    }

    private void setMarkBoostEndPending(boolean markEnd) {
        setFlag(64, markEnd);
    }

    private boolean isMarkBoostEndPending() {
        return hasFlag(64);
    }

    /**
     * Binds the label to the target, then adds the delete window once and registers this view as
     * its global layout listener; that listener is what fills windowBounds and drains
     * pendingActions.
     */
    private void addDeleteViewToWindow() {
        deleteTargetView.bindTextView(deleteLabelView);

        if (!ViewCompat.isAttachedToWindow(deleteViewGroup)) {
            try {
                windowManager.addView(deleteViewGroup, WindowMovingImageView.getInflateLayoutParams());
                deleteViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(this);
            } catch (Exception error) {
                Log.e(TAG, "Error while adding delete view to manager.", error);
            }
        }
    }

    private void initViewSizes() {
        setViewSizes(false);
    }

    private void setBitmapStateChanged(boolean stateChanged) {
        setFlag(131072, stateChanged);
    }

    /**
     * Falls back to a new, unattached View whose height reads 0 when there is no container.
     */
    private View getActiveView() {
        if (containerView == null) {
            return new View(getContext());
        }

        return containerView;
    }

    private void setActive(boolean active) {
        setFlag(1, active);
    }

    private boolean isActive() {
        return hasFlag(1);
    }

    /**
     * Besides the deleted bit, clears the process-wide draw flag, so later cancelNotification
     * calls post the notification again instead of removing it.
     */
    private void setDeleted(boolean deleted) {
        setFlag(32, deleted);
        setShouldDrawView(false);
    }

    private boolean isDeleted() {
        return hasFlag(32);
    }

    private void setIntersected(boolean intersected) {
        setFlag(2, intersected);
    }

    private boolean isIntersected() {
        return hasFlag(2);
    }

    private boolean isIntersectedWhilePopupOpen() {
        return hasFlag(524288);
    }

    private void setIntersectedWhilePopupOpen(boolean intersectedWhilePopupOpen) {
        setFlag(524288, intersectedWhilePopupOpen);
    }

    private void setDraggable(boolean draggable) {
        setFlag(4096, draggable);
    }

    private boolean isDraggable() {
        return hasFlag(4096);
    }

    /**
     * Toggles FLAG_NOT_FOCUSABLE so the window gets key events, including the back key handled in
     * dispatchKeyEvent, while the popup is open. It does nothing when detached or when the window
     * is already in the requested state, which avoids redundant layout updates.
     */
    private void setWindowFocusable(boolean focusable) {
        if (!isAttached()) {
            return;
        }

        if (isWindowFocusable() == focusable) {
            return;
        }

        int flags = getParamsAsWmParams().flags;
        flags = focusable ? (flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) : (flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getParamsAsWmParams().flags = flags;

        setFocusable(focusable);
        windowManager.updateViewLayout(this, getParamsAsWmParams());
    }

    private void setWindowTouchable(boolean touchable) {
        if (!isAttached()) {
            return;
        }

        if (isWindowTouchable() == touchable) {
            return;
        }

        if (touchable) {
            getParamsAsWmParams().flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            getParamsAsWmParams().flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        windowManager.updateViewLayout(this, getLayoutParams());
    }

    /**
     * With non-window layout params this reads a default params object, whose flags are 0, so it
     * reports focusable.
     */
    private boolean isWindowFocusable() {
        return !matchesFlags(getParamsAsWmParams().flags, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private boolean isWindowTouchable() {
        return !matchesFlags(getParamsAsWmParams().flags, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * First tests the raw screen point against the view's on-screen rect, edges included;
     * optionally it then tests the event's local point against the view's in-window rect. A view
     * at (100, 200) sized 40x40 contains the raw point (140, 240). It returns false while
     * detached.
     */
    private boolean isPointInView(float rawX, float rawY, float x, float y, View view, boolean checkWindowCoordinates) {
        if (!isAttached()) {
            return false;
        }

        view.getLocationOnScreen(locationBuffer);
        int viewX = locationBuffer[0];
        int viewX2 = viewX + view.getWidth();
        int viewY = locationBuffer[1];
        int viewY2 = viewY + view.getHeight();

        if (rawX >= viewX && rawX <= viewX2 && rawY >= viewY && rawY <= viewY2) {
            return true;
        }

        if (!checkWindowCoordinates) {
            return false;
        }

        view.getLocationInWindow(locationBuffer);
        viewX = locationBuffer[0];
        viewX2 = viewX + view.getWidth();
        viewY = locationBuffer[1];
        viewY2 = viewY + view.getHeight();

        return (x >= viewX && x <= viewX2 && y >= viewY && y <= viewY2);
    }

    /**
     * Used for the child views only while the expand animation runs; setLayerTypeNone undoes it
     * when the animation ends.
     */
    private void setLayerTypeHardware(View... views) {
        for (View view : views) {
            view.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    private void setLayerTypeNone(View... views) {
        for (View view : views) {
            view.setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Posting the realign lets the label measure its new text first.
     */
    private void setDeleteViewText(int resId) {
        deleteLabelView.setText(resId);

        deleteLabelView.post(this::refreshDeleteTarget);
    }

    /**
     * cacheBitmap needs this because Bitmap.createBitmap throws for a zero width or height.
     */
    private boolean hasContainerSize() {
        return containerView != null && containerView.getWidth() > 0 && containerView.getHeight() > 0;
    }

    /**
     * Puts back the 1x1 placeholder and marks the bounds unknown so postOrRun queues work until
     * the next onGlobalLayout. The orientation snapshot is taken on the next main-loop pass from
     * lastConfiguration, not from the live configuration.
     */
    private void initWindowBounds() {
        setMaxCoordinatesSet(false);
        windowBounds.set(0, 0, 1, 1);
        post(this::updateLastOrientation);
    }

    private void setDeleteGrabbed(boolean grabbed) {
        setFlag(8, grabbed);
    }

    private boolean isDeleteGrabbed() {
        return hasFlag(8);
    }

    private void setDeleteShown(boolean deleteShown) {
        setFlag(16, deleteShown);
    }

    private boolean isDeleteShown() {
        return hasFlag(16);
    }

    private boolean isDeleteViewAttached() {
        return deleteViewGroup != null && ViewCompat.isAttachedToWindow(deleteViewGroup);
    }

    private void setIgnoreClickEvent(boolean ignoreClick) {
        setFlag(8192, ignoreClick);
    }

    private boolean isIgnoreClick() {
        return hasFlag(8192);
    }

    /**
     * Logs only when the gesture moved the window; the event name depends on whether the
     * boost-ending state is active.
     */
    private void sendMoveAnalytics() {
        if (isOverlayMoved()) {
            if (isBoostEnding()) {
                Analytics.newEventBuilder(getContext(), "Bubble_AfterGame_move").log();
            } else {
                Analytics.newEventBuilder(getContext(), "Bubble_InGame_move").log();
            }
        }
    }

    private void setOverlayMoved(boolean overlayMoved) {
        setFlag(32768, overlayMoved);
    }

    private boolean isOverlayMoved() {
        return hasFlag(32768);
    }

    private boolean isOverlayPopupAnimating() {
        return hasFlag(16384);
    }

    private void setOverlayPopupAnimating(boolean overlayPopupAnimating) {
        setFlag(16384, overlayPopupAnimating);
    }

    private void setConfigurationChangedWhileAnimating(boolean configurationChangedWhileAnimating) {
        setFlag(2097152, configurationChangedWhileAnimating);
    }

    private boolean isConfigChangedWhileAnimating() {
        return hasFlag(2097152);
    }

    private void setConfigurationChangedBeforeStateChange(boolean configurationChangedBeforeStateChange) {
        setFlag(262144, configurationChangedBeforeStateChange);
    }

    private boolean isConfigChangedBeforeStateChange() {
        return hasFlag(262144);
    }

    private void setFullScreenWindowTouchable(boolean fullScreenWindowTouchable) {
        setFlag(4194304, fullScreenWindowTouchable);
    }

    private boolean isFullScreenTouchable() {
        return hasFlag(4194304);
    }

    /**
     * Clears FLAG_NOT_TOUCHABLE on the delete window so it takes touches while the popup is open.
     * It acts only when the recorded state differs and the window is attached with window params,
     * and it records the new state.
     */
    private void unlockFullScreenTouch() {
        if (!isFullScreenTouchable()) {
            if (deleteViewGroup != null && deleteViewGroup.getLayoutParams() instanceof WindowManager.LayoutParams && ViewCompat.isAttachedToWindow(deleteViewGroup)) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) deleteViewGroup.getLayoutParams();
                params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                windowManager.updateViewLayout(deleteViewGroup, params);
                setFullScreenWindowTouchable(true);
            }
        }
    }

    /**
     * Restores FLAG_NOT_TOUCHABLE on the delete window so touches pass through it again; it is
     * called when the popup starts closing and on resume.
     */
    private void lockFullScreenTouch() {
        if (isFullScreenTouchable()) {
            if (deleteViewGroup != null && deleteViewGroup.getLayoutParams() instanceof WindowManager.LayoutParams && ViewCompat.isAttachedToWindow(deleteViewGroup)) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) deleteViewGroup.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                windowManager.updateViewLayout(deleteViewGroup, params);
                setFullScreenWindowTouchable(false);
            }
        }
    }

    private void setBitmapStateChangePending(boolean bitmapStateChangePending) {
        setFlag(65536, bitmapStateChangePending);
    }

    /**
     * Compares drawable constant states to tell whether the background currently holds the same
     * resource that applyExpandProgress sets.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public boolean isBackgroundDrawableDefault() {
        return backgroundView.getBackground().getConstantState() == ContextCompat.getDrawable(getContext(), 2131231101).getConstantState();
    }

    private boolean isBitmapStateChangePending() {
        return hasFlag(65536);
    }

    private boolean isBitmapStateChanged() {
        return hasFlag(131072);
    }

    /**
     * True only when every bit of flag is set; for a single-bit flag this is a plain bit test.
     */
    private boolean hasFlag(int flag) {
        return (stateFlags & flag) == flag;
    }

    private boolean matchesFlags(int flags, int toMatch) {
        return (flags & toMatch) == toMatch;
    }

    /**
     * Sets or clears the given bits; with stateFlags at 4101, setFlag(1, false) leaves 4100.
     */
    private void setFlag(int flag, boolean set) {
        if (set) {
            stateFlags = flag | stateFlags;
        } else {
            stateFlags = ~flag & stateFlags;
        }
    }

    /**
     * true marks the snapshot stale; either way cacheBitmap then redraws only if a refresh is
     * pending and the container has a size.
     */
    private void setLastCachedBitmapState(boolean bitmapStateChanged) {
        if (bitmapStateChanged) {
            setBitmapStateChangePending(true);
        }

        cacheBitmap();
    }

    /**
     * Bit 512, set while the pause popup is opening or open; animateHideOverlay and
     * measureAndPosition use it as their gate.
     */
    public boolean isClickedWhenPaused() {
        return hasFlag(512);
    }

    private void setClickedWhenPaused(boolean clickedWhenPaused) {
        setFlag(512, clickedWhenPaused);
    }

    private Throwable getStackTraceForDebug() {
        return null;
    }

    private void setBoostEnding(boolean boostEnding) {
        setFlag(1024, boostEnding);
    }

    private void clearClickedWhenPaused() {
        setClickedWhenPaused(false);
    }

    /**
     * Bit 4; ACTION_DOWN clears it for touches that did not start on the bubble, so later MOVE
     * events are not used for dragging.
     */
    private void setInterestedInEvent(boolean interestedInEvent) {
        setFlag(4, interestedInEvent);
    }

    private boolean isInterestedInEvent() {
        return hasFlag(4);
    }

    private boolean isBoostEnding() {
        return hasFlag(1024);
    }

    private boolean isAnimateFromTop() {
        return hasFlag(2048);
    }

    public void setAnimateFromTop(boolean animateFromTop) {
        setFlag(2048, animateFromTop);
    }

    /**
     * Reads lastConfiguration, so the value reflects the configuration last adopted, not
     * necessarily the live one.
     */
    private void updateLastOrientation() {
        lastOrientation = lastConfiguration.orientation;
    }

    /**
     * Draws the container into a new ARGB_8888 bitmap of its current size and stores it under the
     * present look. The pending flag is cleared first, so each request is served at most once.
     */
    private void cacheBitmap() {
        if (isBitmapStateChangePending() && hasContainerSize()) {
            setBitmapStateChangePending(false);
            CachedBitmapState bitmapState = getCachedBitmapState();

            if (bitmapState != null) {
                Bitmap cachedBitmap;

                synchronized (cachedBitmaps) {
                    cachedBitmap = cachedBitmaps.get(bitmapState);
                }

                if (cachedBitmap != null) {
                    // recycle the previous cache if available
                    cachedBitmap.recycle();
                }

                // draw the current bubble into a fresh cache bitmap
                cachedBitmap = Bitmap.createBitmap(containerView.getWidth(), containerView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(cachedBitmap);
                containerView.draw(bitmapCanvas);

                synchronized (cachedBitmaps) {
                    this.cachedBitmaps.put(bitmapState, cachedBitmap);
                }
            } else {
                Logger.error(TAG, "Cached bitmap state returned null.", null);
            }
        }
    }

    /**
     * PAUSED while the paused bit is set, otherwise NORMAL; both keys have placeholder bitmaps
     * from setViewSizes.
     */
    private CachedBitmapState getCachedBitmapState() {
        if (isPaused()) {
            return CachedBitmapState.PAUSED;
        }

        return CachedBitmapState.NORMAL;
    }

    /**
     * Returns the left edge that centres the view on x: a width of 120 and an x of 540 give 480.
     */
    private float centerXOffset(View view, float x) {
        return x - view.getWidth() / 2.0F;
    }

    /**
     * Returns a top edge that puts the view's bottom half a height above y: a height of 100 and a
     * y of 1000 give 850, so the view spans 850 to 950.
     */
    private float centerYOffset(View view, float y) {
        return y - view.getHeight() * 1.5F;
    }

    /**
     * Opens the popup starting from the first measuring try.
     */
    private void showPopup() {
        measureAndPosition(0);
    }

    /**
     * If already paused, it only reopens the popup. Otherwise it enters the paused look: it pauses
     * the progress, switches the icon and delete label, fades the lottie view out over 300 ms,
     * notifies and clears the pause listeners, and marks the snapshot stale.
     */
    private void pauseGame() {
        if (!isAttached()) {
            return;
        }

        if (isPaused()) {
            showPopup();
            return;
        }

        setPaused(true);
        progressView.pauseAnimation();
        iconSwitcher.setImageResource(2131230928);
        setDeleteViewText(2131951981);

        ObjectAnimator lottieAnimator = ObjectAnimator.ofFloat(lottieView, "alpha", 1.0F, 0.0F).setDuration(300L);
        lottieAnimator.setInterpolator(new AccelerateInterpolator());
        lottieAnimator.addListener(getDeleteAnimatorListener());
        lottieAnimator.addListener(new AnimatorListenerAdapter() {
            private void finishPause() {
                setLastCachedBitmapState(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                lottieView.setVisibility(GONE);
                lottieView.cancelAnimation();

                AnimatorListenerAdapter self = this;
                // Deferred to the next pass so the hidden lottie view is already gone when the
                // snapshot is drawn; the pending flag it relies on is set synchronously below.
                containerView.post(() -> finishPause());
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                lottieView.pauseAnimation();
            }
        });
        lottieAnimator.start();

        synchronized (pauseListeners) {
            // Listeners are cleared right after being called, so each registration fires at most
            // once.
            for (PauseListener pauseListener : pauseListeners) {
                pauseListener.onPause();
            }

            pauseListeners.clear();
        }

        // Set after lottieAnimator.start() but before its end runs, so the end callback's
        // setLastCachedBitmapState(false) finds a refresh pending.
        setBitmapStateChangePending(true);
        Analytics.newEventBuilder(getContext(), "Bubble_AfterGame_pause").log();
    }

    /**
     * Switches the bubble into its countdown badge. If detached it only records a pending flag,
     * which onAttachedToWindow replays in its animate-from-top branch; when attached it runs only
     * if active and not already ending. The work waits in postOrRun for the window bounds, then
     * hides the delete target, resizes the window to a bubbleWidthEnd square, grows the children
     * over 300 ms and starts the progress countdown.
     */
    public void startBoostCountdownAnimation() {
        Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The countdown finishes the session only when the progress view was not stopped
                // and ended at exactly 100.
                if (!progressView.isStopped()) {
                    Analytics.newEventBuilder(getContext(), "Bubble_AfterGame_Countdown_finish").log();
                    if (progressView.getProgress() == 100.0F) {
                        gamingService.onSessionFinished(false, true, true);
                    }
                }
            }
        };

        if (!ViewCompat.isAttachedToWindow(this)) {
            setMarkBoostEndPending(true);
            return;
        }

        if (isActive() && !isBoostEnding()) {
            setBoostEnding(true);

            postOrRun(new IdRunnable(animationDelayA) {
                @Override
                public void run() {
                    // scale the countdown duration against the system animator duration scale
                    int baseAnimatedDuration = 10500;

                    try {
                        // Divides by the system animator duration scale: a scale of 0.5 gives
                        // 10500 / 0.5 = 21000, a scale of 2 gives 5250, a scale of 0 skips the
                        // division, and a missing setting keeps 10500.
                        float animatorScale = Settings.System.getFloat(getContext().getContentResolver(), "animator_duration_scale");

                        if (animatorScale != 0.0F) {
                            baseAnimatedDuration = (int) (10500 / animatorScale);
                        }
                    } catch (Settings.SettingNotFoundException ignored) {
                    }

                    animateDeleteOut();
                    int finalAnimDelay = baseAnimatedDuration;
                    // The window reaches its larger square first; the child growth starts in the
                    // callback, after the resized window has been swapped in.
                    animateWindowSizeWithGravity(bubbleWidthEnd, bubbleWidthEnd, new Runnable() {
                        @Override
                        public void run() {
                            // A configuration change earlier in this flow deferred its clamp until
                            // the window had its new size, which is known here.
                            if (isConfigChangedBeforeStateChange()) {
                                clampToWindowBounds();
                                setConfigurationChangedBeforeStateChange(false);
                            }

                            ValueAnimator expandAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                            expandAnimator.setDuration(300L);
                            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // A null animated value is treated as 0, the start of the
                                    // growth.
                                    float fraction = (animation.getAnimatedValue() != null) ? ((Float) animation.getAnimatedValue()).floatValue() : 0.0F;
                                    applyShrinkProgress(fraction);
                                    checkAttached();
                                }
                            });

                            expandAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    setLayerTypeNone(progressView, backgroundView, iconSwitcher, pauseView);

                                    // A previous pause may have faded lottie to alpha 0, so its
                                    // alpha is restored before playing.
                                    if (lottieView.getAlpha() != 1.0F) {
                                        lottieView.setAlpha(1.0F);
                                    }

                                    lottieView.playAnimation();
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                    super.onAnimationStart(animator);
                                    showProgressViews();
                                    // Hardware layers are used only for the 300 ms growth and are
                                    // dropped in onAnimationEnd.
                                    setLayerTypeHardware(progressView, backgroundView, iconSwitcher, pauseView);
                                    iconSwitcher.setImageResource(2131231154);
                                }
                            });

                            expandAnimator.addListener(getDeleteAnimatorListener());
                            expandAnimator.start();

                            // The countdown starts together with the growth animation, not after
                            // it.
                            progressView.startProgressAnimation(finalAnimDelay, animatorListener);
                            Analytics.newEventBuilder(getContext(), "Bubble_AfterGame_Countdown_start").log();
                        }
                    });
                }
            });
        }
    }

    /**
     * Moves the children from their start sizes to their end sizes as k goes from 0 to 1 and fades
     * the pause view out. The icon switcher's width follows the progress sizes while its height
     * follows the pause sizes. At density 1 and k = 0.5, progress becomes 25 px, background 40 px,
     * the icon 19x16 px and the top margin 2 px.
     */
    private void applyShrinkProgress(float k) {
        lerp(0.35F, 1.0F, k);
        int widthForBubble = (int) lerp(bubbleWidthStart, bubbleWidthEnd, k);
        int heightForBubble = (int) lerp(bubbleHeightStart, bubbleHeightEnd, k);
        int viewSize = (int) lerp(initialWindowSize, expandedWindowSize, k);
        int iconSize = (int) lerp(progressSizeStart, progressSizeEnd, k);
        int pauseSize = (int) lerp(pauseSizeStart, pauseSizeEnd, k);
        int topMargin = (int) lerp(topMarginStart, 0.0F, k);
        applyLayoutSizeQuietly(lottieView, widthForBubble, widthForBubble);
        applyLayoutSizeQuietly(progressView, heightForBubble, heightForBubble);
        applyLayoutSizeQuietly(backgroundView, viewSize, viewSize);
        applyLayoutSize(iconSwitcher, iconSize, pauseSize, false);
        setTopMargin(iconSwitcher, topMargin);
        // Sizes above are written without per-view layout requests, so one layout request per
        // frame applies them all.
        requestLayout();
        backgroundView.setBackground(getResources().getDrawable(2131231102));
        pauseView.setAlpha(1.0F - k);
    }

    /**
     * Reverse of applyShrinkProgress: as k goes from 0 to 1 the children return to their start
     * sizes and the pause view fades in; resumeBubble calls it with 1.0 to jump straight to the
     * collapsed look.
     */
    private void applyExpandProgress(float k) {
        lerp(1.0F, 0.35F, k);
        int widthForBubble = (int) lerp(bubbleWidthEnd, bubbleWidthStart, k);
        int heightForBubble = (int) lerp(bubbleHeightEnd, bubbleHeightStart, k);
        int viewSize = (int) lerp(expandedWindowSize, initialWindowSize, k);
        int iconSize = (int) lerp(progressSizeEnd, progressSizeStart, k);
        int pauseSize = (int) lerp(pauseSizeEnd, pauseSizeStart, k);
        int topMargin = (int) lerp(0.0F, topMarginStart, k);
        applyLayoutSizeQuietly(lottieView, widthForBubble, widthForBubble);
        applyLayoutSizeQuietly(progressView, heightForBubble, heightForBubble);
        applyLayoutSizeQuietly(backgroundView, viewSize, viewSize);
        applyLayoutSize(iconSwitcher, iconSize, pauseSize, false);
        setTopMargin(iconSwitcher, topMargin);
        backgroundView.setBackground(getResources().getDrawable(2131231101));
        pauseView.setAlpha(k);
    }

    /**
     * Only views with margin layout params are changed; other params are left alone.
     */
    private void setTopMargin(View view, int topMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
            view.requestLayout();
        }
    }

    private void applyLayoutSizeQuietly(View targetView, int w, int h) {
        applyLayoutSize(targetView, w, h, false);
    }

    /**
     * Writes the size into the existing params; without requestLayout the caller must trigger
     * layout itself. Views without params are skipped.
     */
    private void applyLayoutSize(View targetView, int w, int h, boolean requestLayout) {
        if (targetView.getLayoutParams() != null) {
            targetView.getLayoutParams().width = w;
            targetView.getLayoutParams().height = h;

            if (requestLayout) {
                targetView.requestLayout();
            }
        }
    }

    /**
     * Slides the bubble onto the centre of the delete target over 150 ms, once per grab and only
     * while the target is visible. With the target at (500, 1600) sized 140x140, and the bubble at
     * (480, 1400) with a 120 px window and a 120 px container, the offsets are 500 - 480 + 10 = 30
     * and 1600 - 1400 + 10 = 210.
     */
    private void startDeleteSnap() {
        if (!isAttached()) {
            return;
        }

        if (!isDeleteGrabbed() && deleteTargetView.getVisibility() == VISIBLE) {
            setDeleteGrabbed(true);

            int deltaW = deleteTargetView.getWidth() - getWidth();
            int deltaH = deleteTargetView.getHeight() - getActiveView().getHeight();

            // offset that moves the bubble onto the center of the delete target
            final int targetX = (int) (deleteTargetView.getTranslationX() - getTranslationX() + deltaW / 2.0F);
            final int targetY = (int) (deleteTargetView.getTranslationY() - getTranslationY() + deltaH / 2.0F);
            final float startX = getTranslationX();
            final float startY = getTranslationY();

            // A running snap is not restarted; its listeners are rebuilt before each start because
            // they capture the start point and offsets.
            if (snapAnimator == null) {
                snapAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                snapAnimator.setDuration(150L);
                snapAnimator.setInterpolator(new DecelerateInterpolator());
            }

            if (!snapAnimator.isRunning()) {
                snapAnimator.removeAllUpdateListeners();
                snapAnimator.removeAllListeners();
                snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float currentFraction = (valueAnimator.getAnimatedValue() != null) ? ((Float) valueAnimator.getAnimatedValue()).floatValue() : 0.0F;
                        setTranslationX(startX + targetX * currentFraction);
                        setTranslationY(startY + targetY * currentFraction);
                        checkAttached();
                    }
                });
                snapAnimator.addListener(getDeleteAnimatorListener());
                snapAnimator.start();
            }
        }
    }

    /**
     * Over the delete target the bubble snaps instead of following the finger; elsewhere any snap
     * is cancelled and the saved position becomes the start position plus the finger delta. A
     * touch down at (300, 500), a start of (200, 400) and a move to (350, 560) give (250, 460).
     * The clamp then runs now or waits for the bounds.
     */
    private void dragTo(float rawX, float rawY) {
        if (!isAttached()) {
            return;
        }

        if (isPointInView(rawX, rawY, -1.0F, -1.0F, deleteTargetView, false)) {
            startDeleteSnap();
        } else {
            cancelSnapAnimation();
            dragDeltaX = rawX - touchDownX;
            dragDeltaY = rawY - touchDownY;
            savedTranslationX = startTranslationX + dragDeltaX;
            savedTranslationY = startTranslationY + dragDeltaY;
            postOrRun(clampRunnable);
        }
    }

    /**
     * Keeps the window inside windowBounds using its current size, then applies the thresholds:
     * past ignoreClickDistance the release stops counting as a click, and the window only starts
     * following after moving past overlayMoveDistance. With bounds 0..1080 and a 120 px window, an
     * x of 1000 becomes 960. At density 2.0 a move of (6, 8) is 10 px, not past the threshold, so
     * the window stays put.
     */
    private void clampPosition() {
        float top = windowBounds.top;
        float left = windowBounds.left;
        float right = windowBounds.right - getWidth();
        float bottom = windowBounds.bottom - getHeight();
        float y = savedTranslationY + windowOffsetY;
        float x = savedTranslationX + windowOffsetX;

        if (x <= left) {
            savedTranslationX = left - windowOffsetX;
        } else if (x > right) {
            savedTranslationX = right - windowOffsetX;
        }

        if (y < top) {
            savedTranslationY = top - windowOffsetY;
        } else if (y > bottom) {
            savedTranslationY = bottom - windowOffsetY;
        }

        int distance = (int) Math.hypot(dragDeltaX, dragDeltaY);

        if (!isIgnoreClick() && distance > ignoreClickDistance) {
            setIgnoreClickEvent(true);
        }

        if (isOverlayMoved()) {
            setTranslationX(savedTranslationX);
            setTranslationY(savedTranslationY);
        } else if (distance > overlayMoveDistance) {
            setOverlayMoved(true);
            setTranslationX(savedTranslationX);
            setTranslationY(savedTranslationY);
        }

        // Cleared on every off-target move so that re-entering the target starts a fresh snap.
        setDeleteGrabbed(false);
    }

    /**
     * Same bounds check as clampPosition, but it uses the square size the window is about to have
     * (bubbleWidthEnd while ending, otherwise initialWindowSize) and always applies the result,
     * for use around resizes and configuration changes.
     */
    private void clampToWindowBounds() {
        int size;

        if (isBoostEnding()) {
            size = bubbleWidthEnd;
        } else {
            size = initialWindowSize;
        }

        float top = windowBounds.top;
        float left = windowBounds.left;
        float right = windowBounds.right - size;
        float bottom = windowBounds.bottom - size;
        float y = savedTranslationY + windowOffsetY;
        float x = savedTranslationX + windowOffsetX;

        if (x <= left) {
            savedTranslationX = left - windowOffsetX;
        } else if (x > right) {
            savedTranslationX = right - windowOffsetX;
        }

        if (y < top) {
            savedTranslationY = top - windowOffsetY;
        } else if (y > bottom) {
            savedTranslationY = bottom - windowOffsetY;
        }

        setTranslationX(savedTranslationX);
        setTranslationY(savedTranslationY);
    }

    /**
     * Opens the pause popup. It returns early if the popup is already animating or open, or the
     * view is detached. Setting clickedWhenPaused first blocks re-entry; every failure path clears
     * it again. A measured size under 25 dp wide or 111 dp tall is re-measured, up to tries 5;
     * tries 6 gives up and clears both flags. Once the size is valid, the window is resized to the
     * popup and the popup grows open over 300 ms.
     */
    private void measureAndPosition(int tries) {
        if (tries > 5) {
            setClickedWhenPaused(false);
            setOverlayPopupAnimating(false);
            return;
        }

        if (isOverlayPopupAnimating()) {
            return;
        }

        if (isClickedWhenPaused()) {
            return;
        }

        if (!isAttached()) {
            return;
        }

        setClickedWhenPaused(true);

        // The first try reuses an existing measurement; later tries always re-measure with
        // unspecified specs.
        if (tries >= 1 || measureView.getMeasuredWidth() == 0 || measureView.getMeasuredHeight() == 0) {
            measureView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        }

        final int measuredWidth = measureView.getMeasuredWidth();
        final int measuredHeight = measureView.getMeasuredHeight();

        // A zero size in both directions gives up at once without retrying.
        if (measuredWidth == 0 && measuredHeight == 0) {
            setClickedWhenPaused(false);
            return;
        } else if (measuredWidth < dpToPx(25.0F) || measuredHeight < dpToPx(111.0F)) {
            Logger.info(TAG, "Found wrong width or height, measuring again. Width: " + measuredWidth + ", height: " + measuredHeight + ", try count: " + tries);
            setClickedWhenPaused(false);
            measureAndPosition(tries + 1);

            return;
        } else {
            Logger.info(TAG, "Width and height is most likely valid.");
        }

        // The window height includes the popup's top margin so the whole popup fits inside the
        // window.
        int windowHeight = ((ViewGroup.MarginLayoutParams) measureView.getLayoutParams()).topMargin + measuredHeight;
        ((FrameLayout.LayoutParams) containerView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        // Gravity goes from the centre to centre-horizontal here; animateWindowSize uses that
        // change to shift y by half the container's height.
        animateWindowSize(measuredWidth, windowHeight, Gravity.CENTER, Gravity.CENTER_HORIZONTAL, new Runnable() {
            @Override
            public void run() {
                // grow the popup from zero to its measured height
                applyLayoutSize(measureView, measuredWidth, 0, true);
                // The popup becomes visible at height 0, so the window shows no full-height frame
                // before the growth starts.
                measureView.setVisibility(VISIBLE);

                restoreAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
                restoreAnimator.setInterpolator(new DecelerateInterpolator());
                restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (animation.getAnimatedValue() != null) ? ((Float) animation.getAnimatedValue()).floatValue() : 0.0F;
                        applyLayoutSize(measureView, measuredWidth, (int) lerp(0.0F, measuredHeight, fraction), true);
                    }
                });
                restoreAnimator.addListener(getDeleteAnimatorListener());
                restoreAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Focus is taken as the popup starts opening so the back key reaches
                        // dispatchKeyEvent.
                        setWindowFocusable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        setOverlayPopupAnimating(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setOverlayPopupAnimating(false);
                        // The delete window becomes touchable only once the popup is fully open.
                        unlockFullScreenTouch();
                    }
                });
                restoreAnimator.start();
                // Marked animating after start; resumeBubble and measureAndPosition check this
                // flag.
                setOverlayPopupAnimating(true);
            }
        });
    }

    /**
     * Keeps the container's current gravity, so the window grows or shrinks evenly about its
     * centre; Gravity.NO_GRAVITY is used when the container has no params.
     */
    private void animateWindowSizeWithGravity(int w, int h, @Nullable Runnable runnable) {
        int newGravity = (containerView.getLayoutParams() != null) ? (((FrameLayout.LayoutParams) containerView.getLayoutParams()).gravity) : Gravity.NO_GRAVITY;
        animateWindowSize(w, h, newGravity, newGravity, runnable);
    }

    /**
     * Resizes the bubble window while keeping it centred, then clamps it into windowBounds. Going
     * from 70 to 120 px in both directions shifts x and y each by -25. A gravity change instead
     * offsets y by half of the container's height difference. The new params are applied only
     * after the snapshot covers the container.
     */
    private void animateWindowSize(int newWidth, int newHeight, int originalGravity, int newGravity, @Nullable Runnable runnable) {
        awaitingLayout = true;

        WindowManager.LayoutParams params = getParamsAsWmParams();

        if (params != null) {
            int deltaW = newWidth - params.width;
            int oldHeight = params.height;
            int deltaH = newHeight - oldHeight;
            params.width = newWidth;
            params.height = newHeight;

            params.x -= deltaW / 2;
            if (originalGravity != newGravity) {
                switch (newGravity) {
                    case Gravity.CENTER_HORIZONTAL:
                        params.y += (oldHeight - containerView.getHeight()) / 2;
                        break;

                    case Gravity.CENTER:
                        params.y -= (newHeight - containerView.getHeight()) / 2;
                        break;
                }
            } else {
                // With unchanged gravity, y moves by half the height change, keeping the vertical
                // centre fixed.
                params.y -= deltaH / 2;
            }

            // sanitize the x and y positions.
            if (params.x < windowBounds.left) {
                params.x = windowBounds.left;
            } else if (params.x + params.width > windowBounds.right) {
                params.x = windowBounds.right - windowBounds.left - params.width;
            }

            if (params.y < windowBounds.top) {
                params.y = windowBounds.top;
            } else if (params.y + params.height + windowBounds.top > windowBounds.bottom) {
                params.y = windowBounds.bottom - windowBounds.top - params.height;
            }

            // swap the temp (cached) view layer with actual and start the window resize action.
            WindowManager.LayoutParams finalParams = params;
            // The params are applied from the container's next draw, once it is hidden behind the
            // snapshot, and the swap back follows inside applyWindowParams.
            putCachedBitmapIntoTempView(() -> applyWindowParams(finalParams, runnable));
            // Clears the waiting flag after 300 ms whether or not the resize has been applied.
            BgnUtils.postDelayedOnMain(300L, DragLayer.this::clearAwaitingLayout);
        } else {
            // With no params there is nothing to resize, so the waiting flag is dropped at once.
            awaitingLayout = false;
        }
    }

    /**
     * If a snapshot is covering the container, waits for the container's next global layout after
     * the resize, then on the following frame shows the container, hides the snapshot and runs
     * runnable. The flag is reset right away so a later resize can show a new snapshot.
     */
    private void swapTempWithActualView(Runnable runnable) {
        if (isBitmapStateChanged()) {
            Choreographer instance = Choreographer.getInstance();
            containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so only the first layout after the resize
                    // triggers the swap.
                    containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // swap the layers on the next frame, after the resized window is laid out
                    instance.postFrameCallback(new Choreographer.FrameCallback() {
                        @Override
                        public void doFrame(long frameTimeNanos) {
                            containerView.setVisibility(VISIBLE);
                            overlayImageView.setVisibility(GONE);

                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
                }
            });

            setBitmapStateChanged(false);
        } else {
            Logger.error(TAG, "swapTempWithActualView called without performing any changes.", getStackTraceForDebug());

            // With no snapshot showing there is nothing to swap, so the follow-up runs at once.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Starts the bubble at the right edge and builds a zero-duration animator that moves it
     * inward. With a window width of 1080, window and container widths of 70 and density 2.0, x
     * goes from 1080 to 1080 - 35 - 35 - 32 = 978. Y is max(32, 2340 - 70 - 190) = 2080 on a 2340
     * px high window.
     */
    private void resetBubblePosition() {
        setTranslationX(getWindowWidth() - (getWidth() - containerView.getWidth()) / 2.0F);
        setTranslationY(Math.max(dpToPx(16.0F), getWindowHeight() - containerView.getHeight() - dpToPx(95.0F)));

        if (positionAnimator != null) {
            // The old animator loses positionListener so only the newest placement stores the
            // saved position.
            positionAnimator.removeListener(positionListener);
        }

        positionAnimator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), centerXOffset(DragLayer.this, getWindowWidth() - containerView.getWidth() / 2.0F) - dpToPx(16.0F));
        positionAnimator.setDuration(0L);
        positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        positionAnimator.addListener(getDeleteAnimatorListener());
        positionAnimator.addListener(positionListener);
    }

    /**
     * Centres the bubble horizontally at the top, then builds a zero-duration animator down to
     * centerYOffset of half the window height. With a height of 2340 and a 120 px window the
     * target y is 1170 - 180 = 990.
     */
    private void positionCenterTop() {
        setTranslationX(centerXOffset(containerView, getWindowWidth() / 2.0F));
        setTranslationY(0.0F);

        if (positionAnimator != null) {
            positionAnimator.removeListener(positionListener);
        }

        positionAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), centerYOffset(DragLayer.this, getWindowHeight() / 2.0F));
        positionAnimator.setDuration(0L);
        positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        positionAnimator.addListener(getDeleteAnimatorListener());
        positionAnimator.addListener(positionListener);
    }

    /**
     * Slides the delete target up from below the window once a drag has moved the bubble, if it is
     * not already shown and its window is attached. During an active countdown under 100 it waits
     * until the bubble is paused or 10 s have passed since the first check. The target ends with
     * its bottom half a height above 11/12 of the window height.
     */
    private void showDeleteTarget() {
        if (!isAttached()) {
            return;
        }

        boolean overlayMoved = isOverlayMoved();
        boolean deleteShown = isDeleteShown();
        boolean deleteViewAttached = isDeleteViewAttached();
        boolean paused = isPaused();
        boolean progressAnimating = progressView.isAnimating();
        float progress = progressView.getProgress();
        // Evaluated on every call, so the 10 s wait starts at the first drag check after
        // resetFirstCheckTime.
        boolean checkTimeElapsed = hasCheckTimeElapsed();

        if (overlayMoved && !deleteShown && deleteViewAttached && (paused || !progressAnimating || !(progress < 100.0F) || checkTimeElapsed)) {
            deleteTargetView.setTranslationX(centerXOffset(deleteTargetView, getWindowWidth() / 2.0F));
            deleteTargetView.setTranslationY(getWindowHeight());

            // With a window height of 2340 and a 140 px target, the target ends at 2145 - 210 =
            // 1935.
            ObjectAnimator deleteImageAnim = ObjectAnimator.ofFloat(deleteTargetView, "translationY", deleteTargetView.getTranslationY(), centerYOffset(deleteTargetView, getWindowHeight() * 0.9166667F));
            deleteImageAnim.addListener(getDeleteAnimatorListener());
            deleteImageAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    deleteViewGroup.setVisibility(VISIBLE);
                    deleteTargetView.setVisibility(VISIBLE);
                }
            });
            deleteImageAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            deleteImageAnim.setDuration(150L);
            deleteImageAnim.start();

            // Marked shown right away so the following MOVE events do not start another slide.
            setDeleteShown(true);
        }
    }

    private void showProgressViews() {
        lottieView.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
    }

    private void hideProgressViews() {
        lottieView.setVisibility(GONE);
        progressView.setVisibility(GONE);
    }

    /**
     * True if the progress view, the lottie view, or any tracked animator is running; drawListener
     * skips snapshots while this is true.
     */
    private boolean hasRunningAnimations() {
        if (progressView != null && progressView.isAnimating()) {
            return true;
        }

        if (lottieView != null && lottieView.isAnimating()) {
            return true;
        }

        synchronized (animatorLock) {
            for (Animator runningAnimator : runningAnimators) {
                if (runningAnimator.isRunning()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Restarts the 10 s wait that showDeleteTarget applies during a countdown.
     */
    private void resetFirstCheckTime() {
        firstCheckTime = 0L;
    }

    // starts counting on first call, then reports whether 10 seconds have passed since
    private boolean hasCheckTimeElapsed() {
        if (firstCheckTime == 0L) {
            firstCheckTime = SystemClock.uptimeMillis();
        }

        return SystemClock.uptimeMillis() >= firstCheckTime + 10000L;
    }

    /**
     * No notification is posted once the progress has reached 100; without a progress view it is
     * posted.
     */
    private void showNotificationIfIncomplete() {
        if (progressView != null && progressView.getProgress() >= 100.0F) {
            return;
        }

        showNotification(getContext());
    }

    private void checkAttached() {
        isAttached();
    }

    /**
     * Attachment of this bubble window; most animation and window calls return early when it is
     * false.
     */
    private boolean isAttached() {
        return ViewCompat.isAttachedToWindow(this);
    }

    /**
     * Closes the popup if open, then finishes the session; with no popup open the finish runs at
     * once.
     */
    private void hideOverlayAndNotify(final boolean userInteraction) {
        animateHideOverlay(() -> notifySessionFinished(userInteraction));
    }

    private void notifySessionFinished(boolean userInteraction) {
        if (gamingService != null) {
            gamingService.onSessionFinished(userInteraction, true, true);
        }
    }

    /**
     * Closes the popup if open, then resumes the bubble and the game session.
     */
    private void hideOverlayThenFinish() {
        animateHideOverlay(this::resumeAndFinish);
    }

    private void resumeAndFinish() {
        // Requires a service; it is cleared on detach, so after that this does nothing.
        if (gamingService != null) {
            resume();
            gamingService.resumeGameSession();
        }
    }

    /**
     * Fades the delete window out over 200 ms and then removes it from the window manager.
     */
    private void fadeOutDeleteView() {
        if (deleteViewGroup != null && ViewCompat.isAttachedToWindow(deleteViewGroup)) {
            ObjectAnimator fadeOutOverlay = ObjectAnimator.ofFloat(deleteViewGroup, "alpha", 1.0F, 0.0F).setDuration(200L);
            fadeOutOverlay.addListener(getDeleteAnimatorListener());
            fadeOutOverlay.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    removeDeleteView();
                }
            });
            fadeOutOverlay.start();
        }
    }

    /**
     * Before the boost-ending state it shows a toast and logs the click. After it, it sends the
     * pause command and pauses, or reopens the popup when already paused.
     */
    private void onBubbleClick() {
        if (!isAttached()) {
            return;
        }

        if (!isBoostEnding()) {
            try {
                // A toast failure is swallowed so the click is still logged.
                ToastUtils.show(getContext().getApplicationContext(), 2131952128, 0);
            } catch (Exception ignored) {
            }

            Analytics.newEventBuilder(getContext(), "Bubble_InGame_click").log();
        } else {
            ServiceCommandSender.sendCommand(getContext(), "COMMAND_PAUSE_CLICK");
            pauseGame();
        }
    }

    /**
     * Also adopts the service's configuration as the baseline for rescaling the position on later
     * configuration changes.
     */
    public void setGamingService(GamingService service) {
        gamingService = service;
        lastConfiguration.setTo(service.getResources().getConfiguration());
    }

    public void resume() {
        resumeBubble(true);
    }

    /**
     * Always locks the delete window's touch. It only goes further in the boost-ending state,
     * where it resets to the active in-game state and queues the visual reset until the bounds are
     * known. A deleted bubble only gets its notification back, and the non-animated path just
     * hides the delete target.
     */
    private void resumeBubble(boolean animate) {
        lockFullScreenTouch();

        if (!isBoostEnding()) {
            return;
        }

        setActive(true);
        setBoostEnding(false);
        setPaused(false);
        setClickedWhenPaused(false);

        postOrRun(new IdRunnable(animationDelayB) {
            @Override
            public void run() {
                setDeleteViewText(2131951982);
                resetFirstCheckTime();

                if (isDeleted()) {
                    showNotificationIfIncomplete();
                    return;
                }

                // A live bubble replaces the notification as the way back, so it is removed.
                cancelNotification(getContext());

                if (!animate) {
                    ViewUtils.setInvisible(deleteTargetView);
                    return;
                }

                // Collapses the children back to their small sizes over 300 ms, then shrinks the
                // window to the initial square.
                ValueAnimator collapseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                collapseAnimator.setDuration(300L);
                collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private Float value;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float animatedValue = (Float) animation.getAnimatedValue();
                        this.value = animatedValue;

                        if (animatedValue != null) {
                            applyExpandProgress(animatedValue);
                        }
                    }
                });
                collapseAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hideProgressViews();
                        // The window shrinks only after the children have reached their small
                        // sizes, so nothing is clipped during the collapse.
                        animateWindowSizeWithGravity(initialWindowSize, initialWindowSize, null);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Clearing the icon and stopping both animations at the start keeps
                        // countdown frames from drawing during the collapse.
                        iconSwitcher.setImageResource(0);
                        lottieView.cancelAnimation();
                        progressView.cancelAnimation();
                    }
                });
                collapseAnimator.addListener(getDeleteAnimatorListener());

                // With no popup animation running, the collapse starts straight away.
                if (!isOverlayPopupAnimating()) {
                    collapseAnimator.start();
                    return;
                }

                if (!isAttached()) {
                    return;
                }

                if (restoreAnimator != null && restoreAnimator.isRunning()) {
                    // The popup was still opening: cancelling it and marking it open lets
                    // hideOverlay, which needs that flag, close it, and the collapse runs after
                    // the hide ends.
                    restoreAnimator.cancel();
                    setClickedWhenPaused(true);
                    hideOverlay();
                    hideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (!isAttached()) {
                                return;
                            }

                            collapseAnimator.start();
                        }
                    });
                } else if (hideAnimator != null && hideAnimator.isRunning()) {
                    // The popup is already closing, so the collapse is chained after the hide
                    // ends.
                    hideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            if (!isAttached()) {
                                return;
                            }

                            collapseAnimator.start();
                        }
                    });
                } else {
                    // The popup is marked animating but neither animator runs, so the popup is
                    // forced away and the children jump to their collapsed sizes without resizing
                    // the window.
                    Logger.info(TAG, "Overlay view animation seems to be weird, immediately setting the view to gone and removing animations, then starting the actual animator.");

                    if (!isAttached()) {
                        Logger.warn(TAG, "View is not attached to window, illegal state. Returning.");
                        return;
                    }

                    ViewUtils.setGone(measureView);
                    setClickedWhenPaused(false);

                    if (restoreAnimator != null) {
                        restoreAnimator.cancel();
                    }

                    if (hideAnimator != null) {
                        hideAnimator.cancel();
                    }

                    applyExpandProgress(1.0F);
                }
            }
        });
    }

    /**
     * Handles the bubble's gestures. DOWN decides whether the touch belongs to the bubble or the
     * open popup; MOVE drags; UP ends with a delete drop, a click or a popup dismissal; CANCEL and
     * OUTSIDE close the popup. An inactive bubble ignores all touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isActive()) {
            return false;
        }

        // The gesture is identified by the pointer at index 0, or INVALID_POINTER_ID for an empty
        // event.
        int index = (ev.getPointerCount() > 0) ? (ev.getPointerId(0)) : (MotionEvent.INVALID_POINTER_ID);

        // Other pointers are ignored while a gesture is tracked, but UP and CANCEL always get
        // through so the gesture state is reset.
        if (ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL && activePointerId != MotionEvent.INVALID_POINTER_ID && index != activePointerId) {
            return false;
        }

        final float rawX = ev.getRawX();
        final float rawY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownTime = SystemClock.uptimeMillis();
                activePointerId = index;
                setInterestedInEvent(true);
                setOverlayMoved(false);

                final float relX = ev.getX();
                final float relY = ev.getY();

                // While the popup is open, a touch on the popup or the bubble is kept. A touch on
                // the popup alone stays uninterested, which prevents dragging, and the
                // intersected-while-open bit keeps UP from closing the popup.
                if (isClickedWhenPaused() && (isPointInView(rawX, rawY, relX, relY, measureView, true) || isPointInView(rawX, rawY, relX, relY, containerView, true))) {
                    setIntersectedWhilePopupOpen(true);
                    if (!isIntersected() && !isPointInView(rawX, rawY, relX, relY, containerView, true)) {
                        setInterestedInEvent(false);
                    }
                } else if (!isIntersected() && !isPointInView(rawX, rawY, relX, relY, containerView, true)) {
                    setInterestedInEvent(false);
                    return false;
                }

                lastTouchRawX = rawX;
                lastTouchRawY = rawY;
                // Anchor for dragTo; it is truncated to whole pixels.
                touchDownX = (int) rawX;
                touchDownY = (int) rawY;
                startTranslationX = (int) getTranslationX();
                startTranslationY = (int) getTranslationY();
                getLocalVisibleRect(visibleRect);
                // Offsets are refreshed per gesture so clamping uses the latest window bounds.
                windowOffsetX = windowBounds.left;
                windowOffsetY = windowBounds.top;
                // Intersected is set only for touches that own the bubble; ACTION_UP needs it to
                // count a click.
                if (isInterestedInEvent()) {
                    setIntersected(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isInterestedInEvent() && isDraggable()) {
                    if (!isClickedWhenPaused()) {
                        // The delete target is not offered while the popup is open.
                        showDeleteTarget();
                    }
                    dragTo(rawX, rawY);
                    return true;
                }
                return super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture closes any open popup and resets the per-gesture flags.
                hideOverlay();
                sendMoveAnalytics();
                setIntersected(false);
                setIntersectedWhilePopupOpen(false);
                setIgnoreClickEvent(false);
                setInterestedInEvent(true);
                setOverlayMoved(false);
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_UP:
                // Releasing over the target dismisses the bubble; otherwise the target slides
                // away.
                if (isDeleteGrabbed()) {
                    dismissOverlay();
                } else {
                    animateDeleteOut();
                }
                // A release counts as a click only if the touch owned the bubble, stayed within
                // ignoreClickDistance and lasted at most 250 ms: a 180 ms tap clicks, a 300 ms
                // press does not.
                if (isIntersected() && !isIgnoreClick() && SystemClock.uptimeMillis() - touchDownTime <= 250L) {
                    onBubbleClick();
                } else if (!isIntersected() && !isIgnoreClick() && isClickedWhenPaused() && !isIntersectedWhilePopupOpen()) {
                    hideOverlay();
                }
                sendMoveAnalytics();
                setIntersected(false);
                setIntersectedWhilePopupOpen(false);
                setIgnoreClickEvent(false);
                setInterestedInEvent(true);
                setOverlayMoved(false);
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                // A touch outside the window closes the popup and ends tracking.
                hideOverlay();
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Covers the container with a copy of its cached snapshot in the delete window, then hides the
     * container and runs action on the pass after its next draw. It requires that no snapshot is
     * showing, which the bitmap-changed flag tracks. Any failed precondition is logged and action
     * does not run.
     */
    private void putCachedBitmapIntoTempView(@NonNull Runnable action) {
        if (!isBitmapStateChanged()) {
            CachedBitmapState bitmapState = getCachedBitmapState();

            if (bitmapState != null) {
                Bitmap cachedBitmap;

                synchronized (cachedBitmaps) {
                    cachedBitmap = cachedBitmaps.get(bitmapState);
                }

                if (cachedBitmap != null) {
                    // copy the bitmap to the overlay image view
                    cachedBitmap = Bitmap.createBitmap(cachedBitmap);

                    // move the overlay image view according to the actual view of the container.
                    int[] viewLocation = new int[2];
                    int[] overlayViewLocation = new int[2];

                    containerView.getLocationOnScreen(viewLocation);
                    // The delete window's origin is the top-left of windowBounds, so subtracting
                    // it converts screen coordinates into that window's coordinates: a container
                    // at (978, 2080) with a top of 60 puts the image at (978, 2020).
                    overlayImageView.setTranslationX(viewLocation[0] - windowBounds.left);
                    overlayImageView.setTranslationY(viewLocation[1] - windowBounds.top);

                    overlayImageView.getLocationOnScreen(overlayViewLocation);

                    // set the cached bitmap to the overlay image view
                    overlayImageView.setImageBitmap(cachedBitmap);
                    overlayImageView.setVisibility(VISIBLE);
                    containerView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        private boolean handled;

                        @Override
                        public void onDraw() {
                            if (handled) {
                                return;
                            }

                            handled = true;

                            // draw listeners can't be removed while drawing, so leave the draw pass first
                            ViewTreeObserver.OnDrawListener listener = this;
                            // The action runs on the next pass, after the draw in which the
                            // container was already hidden behind the snapshot.
                            containerView.post(() -> {
                                containerView.getViewTreeObserver().removeOnDrawListener(listener);
                                action.run();
                            });
                        }
                    });
                    // INVISIBLE keeps the container's layout size while the snapshot stands in for
                    // it.
                    containerView.setVisibility(INVISIBLE);

                    // Marks the snapshot as showing so swapTempWithActualView knows to swap back.
                    setBitmapStateChanged(true);
                    Logger.info(TAG, "putCachedBitmapIntoTempView successfully finished.");
                } else {
                    Logger.error(TAG, "putCachedBitmapIntoTempView called while cached bitmap for state \"" + bitmapState + "\" is null.", getStackTraceForDebug());
                }
            } else {
                Logger.error(TAG, "putCachedBitmapIntoTempView called while cached bitmap state is null.", getStackTraceForDebug());
            }
        } else {
            Logger.error(TAG, "putCachedBitmapIntoTempView called while the bitmap state was changed.", getStackTraceForDebug());
        }
    }

    /**
     * Applies the resize, clears the waiting flag, runs pendingRunnable once, and swaps the
     * snapshot back. When detached, it clears the state and drops the follow-up.
     */
    private void applyWindowParams(WindowManager.LayoutParams paramsAsWmParams, Runnable r) {
        if (!isAttached()) {
            awaitingLayout = false;
            pendingRunnable = null;
            return;
        }

        windowManager.updateViewLayout(this, paramsAsWmParams);

        awaitingLayout = false;

        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }

        swapTempWithActualView(r);
    }

    private void clearAwaitingLayout() {
        awaitingLayout = false;
    }

    /**
     * Bit 256, set by pauseGame and cleared by resumeBubble.
     */
    public boolean isPaused() {
        return hasFlag(256);
    }

    /**
     * True while a touch that started on the bubble has moved it (intersected and moved flags).
     */
    public boolean isDragging() {
        return hasFlag(2) && hasFlag(32768);
    }

    @Keep
    @Override
    public float getTranslationX() {
        if (getParamsAsWmParams() != null) {
            return getParamsAsWmParams().x;
        }

        return super.getTranslationX();
    }

    @Keep
    @Override
    public float getTranslationY() {
        if (getParamsAsWmParams() != null) {
            return getParamsAsWmParams().y;
        }

        return super.getTranslationY();
    }

    /**
     * Moves the whole window by writing params.x and updating the layout, truncating 12.7 to 12.
     * It is ignored while detached.
     */
    @Keep
    @Override
    public void setTranslationX(float value) {
        if (getParamsAsWmParams() != null && isAttached()) {
            getParamsAsWmParams().x = (int) value;
            windowManager.updateViewLayout(this, getLayoutParams());
        }
    }

    /**
     * Never returns null; with non-window params it returns a fresh object that nothing uses, so
     * writes to it change nothing on screen.
     */
    private WindowManager.LayoutParams getParamsAsWmParams() {
        return getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) getLayoutParams()) : new WindowManager.LayoutParams();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Keep
    @Override
    public void setTranslationY(float value) {
        // Vertical counterpart of setTranslationX: writes params.y and updates the window, ignored
        // while detached.
        if (getParamsAsWmParams() != null && isAttached()) {
            getParamsAsWmParams().y = (int) value;
            windowManager.updateViewLayout(this, getLayoutParams());
        }
    }

    /**
     * Runs when the bubble is dropped on the delete target. A paused bubble finishes the session,
     * fades the delete window and removes the bubble. Otherwise the bubble is marked deleted and
     * inactive, and the bubble and target slide to the window bottom while fading over 150 ms. The
     * notification is posted if the countdown is incomplete, and the window is removed.
     */
    private void dismissOverlay() {
        if (!isAttached()) {
            return;
        }

        if (isDeleted()) {
            return;
        }

        if (isPaused()) {
            hideOverlayAndNotify(false);
            fadeOutDeleteView();
            hideOverlayAndRemove(false);
            Analytics.newEventBuilder(getContext(), "Bubble_AfterGame_Session_end").log();
            return;
        }

        setDeleted(true);
        setDeleteGrabbed(false);
        setDeleteShown(false);
        setActive(false);
        final float lastViewTranslationY = getTranslationY();
        final float lastDeleteViewTranslation = deleteTargetView.getTranslationY();
        final float windowHeight = getWindowHeight();
        // Distances to the bottom edge: a bubble at y 1800 in a 2340 px window moves 540 px,
        // reaching 2070 at fraction 0.5.
        final float deltaViewTranslationY = windowHeight - lastViewTranslationY;
        final float deltaDeleteTranslationY = windowHeight - lastDeleteViewTranslation;

        ValueAnimator closeDeleteAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        closeDeleteAnimator.setDuration(150L);
        closeDeleteAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        closeDeleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Float fraction;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                fraction = (Float) valueAnimator.getAnimatedValue();

                if (fraction != null) {
                    deleteTargetView.setTranslationY(lastDeleteViewTranslation + deltaDeleteTranslationY * fraction);
                    setTranslationY(lastViewTranslationY + deltaViewTranslationY * fraction);
                    containerView.setAlpha(1.0F - fraction);
                    deleteTargetView.setAlpha(1.0F - fraction);
                }
            }
        });

        closeDeleteAnimator.addListener(getDeleteAnimatorListener());
        closeDeleteAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showNotificationIfIncomplete();
                removeOverlayView();
            }
        });

        closeDeleteAnimator.start();
        Analytics.newEventBuilder(getContext(), "Bubble_InGame_hide").log();
    }

    /**
     * Closes the pause popup. With no popup open it just runs onFinish. It shrinks the popup's
     * height to 0 over 300 ms, then restores centre gravity and resizes the window to the
     * bubbleWidthEnd square before onFinish. When detached, or when the popup has no size (the
     * flag is restored), nothing runs.
     */
    private void animateHideOverlay(@Nullable Runnable onFinish) {
        if (!isClickedWhenPaused()) {
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }

        if (!isAttached()) {
            return;
        }

        setClickedWhenPaused(false);
        final int popupWidth = measureView.getWidth();
        final int popupHeight = measureView.getHeight();

        if (popupWidth == 0 && popupHeight == 0) {
            setClickedWhenPaused(true);
            return;
        }

        // Touch passes through the delete window again as soon as closing starts.
        lockFullScreenTouch();

        AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                setOverlayPopupAnimating(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                measureView.setVisibility(GONE);
                setOverlayPopupAnimating(false);
                ((FrameLayout.LayoutParams) containerView.getLayoutParams()).gravity = Gravity.CENTER;
                // The gravity switch back to centre makes animateWindowSize offset y by half the
                // height difference instead of shrinking evenly.
                animateWindowSize(bubbleWidthEnd, bubbleWidthEnd, Gravity.CENTER_HORIZONTAL, Gravity.CENTER, onFinish);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // Focus is dropped when closing starts so keys go back to the app below.
                setWindowFocusable(false);
            }
        };

        ValueAnimator.AnimatorUpdateListener hideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            float fraction;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentFraction = (valueAnimator.getAnimatedValue() != null) ? ((Float) valueAnimator.getAnimatedValue()).floatValue() : 0.0F;
                this.fraction = currentFraction;
                // The animator runs from 1 to 0, so a 400 px popup is 200 px tall at value 0.5.
                int height = (int) lerp(0.0F, popupHeight, currentFraction);
                applyLayoutSize(measureView, popupWidth, height, true);
            }
        };

        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(1.0F, 0.0F).setDuration(300L);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            hideAnimator.addListener(getDeleteAnimatorListener());
            hideAnimator.addListener(hideListener);
            hideAnimator.addUpdateListener(hideUpdateListener);
        } else {
            // A close already in progress is not restarted, and this call's onFinish is not run.
            if (hideAnimator.isRunning()) {
                return;
            }

            // Listeners are replaced so the reused animator uses this call's popup size and
            // onFinish.
            hideAnimator.removeAllListeners();
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.addListener(getDeleteAnimatorListener());
            hideAnimator.addListener(hideListener);
            hideAnimator.addUpdateListener(hideUpdateListener);
        }

        hideAnimator.start();
        setOverlayPopupAnimating(true);
        Analytics.newEventBuilder(getContext(), "Bubble_AfterGame_Menu_hide").log();
    }

    /**
     * The back key, on both press and release, closes the popup and drops focus; other keys are
     * handled normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hideOverlay();
            setWindowFocusable(false);

            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public Rect getSourceBounds() {
        return null;
    }

    public View getContainerView() {
        return containerView;
    }

    private void setPaused(boolean paused) {
        setFlag(256, paused);
    }

    /**
     * Returns the container's on-screen left, width, top and height in that order; a container at
     * (978, 2080) sized 70x70 gives [978, 70, 2080, 70].
     */
    public int[] getViewInformation() {
        int[] res = new int[4];

        int[] vals = new int[2];
        containerView.getLocationOnScreen(vals);

        res[0] = vals[0];
        res[1] = containerView.getWidth();

        res[2] = vals[1];
        res[3] = containerView.getHeight();

        return res;
    }

    /**
     * Fades and scales the container out over 200 ms, then either removes the window or, with
     * shouldRemoveAfterCountdown, resets the progress and enters the paused state. A hidden
     * container is removed at once. A repeat call with true is ignored while the
     * removed-after-countdown bit is set.
     */
    public void hideOverlayAndRemove(boolean shouldRemoveAfterCountdown) {
        if (shouldRemoveAfterCountdown && isRemovedAfterCountdown()) {
            return;
        }

        setRemovedAfterCountdown(shouldRemoveAfterCountdown);
        setActive(false);

        if (containerView.getVisibility() == VISIBLE) {
            animateScaleAlpha(null, () -> finishHide(shouldRemoveAfterCountdown), 1.0F, 0.0F);
        } else {
            removeOverlayView();
        }
    }

    /**
     * Removing the window triggers onDetachedFromWindow, which cancels animations and frees the
     * snapshots; a failure is logged.
     */
    private void removeOverlayView() {
        if (isAttached()) {
            try {
                windowManager.removeView(DragLayer.this);
            } catch (Exception err) {
                Log.e(TAG, "Error while removing the view.");
            }
        }
    }

    /**
     * After the fade: with true, keeps the window but hides the container at 0 progress and enters
     * the paused state; with false, removes the window.
     */
    private void finishHide(boolean shouldRemoveAfterCountdown) {
        if (shouldRemoveAfterCountdown) {
            progressView.setProgress(0.0F, false);
            containerView.setVisibility(INVISIBLE);
            pauseGame();
        } else {
            removeOverlayView();
        }
    }

    /**
     * Animates the container's scale and alpha together through values, for example 1 to 0 over
     * 200 ms, running onStart and onFinish at the animation's start and end. When detached,
     * nothing runs, callbacks included.
     */
    private void animateScaleAlpha(@Nullable Runnable onStart, @Nullable Runnable onFinish, float... values) {
        if (!isAttached()) {
            return;
        }

        ValueAnimator fadeOut = ValueAnimator.ofFloat(values).setDuration(200L);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFraction = (animation.getAnimatedValue() != null) ? ((Float) animation.getAnimatedValue()).floatValue() : 0.0F;

                containerView.setScaleX(currentFraction);
                containerView.setScaleY(currentFraction);
                containerView.setAlpha(currentFraction);
            }
        });

        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (onStart != null) {
                    onStart.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
        fadeOut.addListener(getDeleteAnimatorListener());
        fadeOut.start();
    }

    /**
     * Runs the action now if the window bounds are known. Otherwise it queues the action and
     * returns false; removing before adding moves a re-queued runnable to the end of the queue,
     * since re-adding to a LinkedHashSet would keep its old position.
     */
    private boolean postOrRun(IdRunnable runnable) {
        if (isMaxCoordinatesSet()) {
            runnable.run();
            return true;
        }

        // keep it until the window bounds are known
        synchronized (pendingActions) {
            // remove all present pending action from queue
            while (pendingActions.remove(runnable));

            // add the runnable to set
            pendingActions.add(runnable);
        }

        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Also public, so the owner can forward configuration changes directly.
        handleConfigChange(newConfig);
    }

    /**
     * Marks the snapshot stale and waits, with a pre-draw listener, for the container to get a
     * size. Then it installs drawListener and places the bubble, either centre-top (replaying a
     * pending countdown and removing the notification) or at the right edge, fades the container
     * in over 300 ms and runs the placement animator.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setBitmapStateChangePending(true);
        containerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (containerView.getWidth() != 0 && containerView.getHeight() != 0) {
                    if (containerView.getViewTreeObserver().isAlive()) {
                        // The listener removes itself, so placement happens once per attach.
                        containerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    containerView.getViewTreeObserver().removeOnDrawListener(drawListener);
                    // Removed first so repeated attaches never register drawListener twice.
                    containerView.getViewTreeObserver().addOnDrawListener(drawListener);

                    if (isAnimateFromTop()) {
                        if (isMarkBoostEndPending()) {
                            startBoostCountdownAnimation();
                            setMarkBoostEndPending(false);
                            Analytics.newEventBuilder(getContext(), "Bubble_AfterGame_show_while_hidden").log();
                        }

                        cancelNotification(getContext());

                        positionCenterTop();
                    } else {
                        resetBubblePosition();
                    }

                    ObjectAnimator animator = ObjectAnimator.ofFloat(containerView, "alpha", 0.0F, 1.0F);
                    animator.setDuration(300L);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addListener(getDeleteAnimatorListener());
                    animator.start();

                    positionAnimator.start();
                }

                // Returning true lets every frame draw, including the frames before the container
                // has a size.
                return true;
            }
        });

        Analytics.newEventBuilder(getContext(), "Bubble_InGame_view").log();
    }

    /**
     * Stops the countdown, cancels tracked animators, removes the delete window, clears both
     * queues, recycles the snapshots, removes drawListener and drops the service reference.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (progressView != null) {
            progressView.cancelAnimation();
        }

        synchronized (animatorLock) {
            // Iterates over a copy because cancel calls onAnimationEnd, whose tracking listener
            // removes the animator from the set.
            for (Animator runningAnimator : new ArrayList<>(runningAnimators)) {
                runningAnimator.cancel();
            }
        }

        removeDeleteView();

        synchronized (pendingActions) {
            pendingActions.clear();
        }

        synchronized (pauseListeners) {
            pauseListeners.clear();
        }

        synchronized (cachedBitmaps) {
            // The recycled bitmaps stay in the map; a later setViewSizes replaces them with
            // placeholders.
            for (Bitmap bitmap : cachedBitmaps.values()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        try {
            containerView.getViewTreeObserver().removeOnDrawListener(drawListener);
        } catch (Exception ignored) {
        }

        gamingService = null;
        super.onDetachedFromWindow();
    }

    /**
     * Each layout of the delete window records its screen rect as windowBounds and resets the drag
     * offsets. The bounds are marked known before the queue runs, so postOrRun calls made by
     * queued actions run immediately instead of changing the set during iteration.
     */
    @Override
    public void onGlobalLayout() {
        if (deleteViewGroup != null) {
            deleteViewGroup.getLocationOnScreen(windowLocation);
            windowBounds.set(windowLocation[0], windowLocation[1], windowLocation[0] + deleteViewGroup.getWidth(), windowLocation[1] + deleteViewGroup.getHeight());
            windowOffsetX = windowBounds.left;
            windowOffsetY = windowBounds.top;
            setMaxCoordinatesSet(true);
            runPendingActions();
        }
    }

    /**
     * Runs the queued actions in queue order under the set's lock, removing each one after it
     * runs.
     */
    private void runPendingActions() {
        synchronized (pendingActions) {
            Iterator<IdRunnable> runnableIterator = pendingActions.iterator();

            while (runnableIterator.hasNext()) {
                Runnable action = runnableIterator.next();

                if (action != null) {
                    action.run();
                }

                runnableIterator.remove();
            }
        }
    }

    /**
     * Minimize closes the popup and resumes the bubble and game session; close closes the popup
     * and finishes the session as a user action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.minimize) {
            hideOverlayThenFinish();
        } else if (view.getId() == R.id.close) {
            hideOverlayAndNotify(true);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        containerView = findViewById(R.id.container);
        // Inflated with the application context and no parent; it gets its window params from
        // WindowMovingImageView when added.
        deleteViewGroup = (ViewGroup) LayoutInflater.from(getContext().getApplicationContext()).inflate(2131558452, null, false);
        // Children are taken by position: 0 is the snapshot image view, 1 the delete target and 2
        // its label, so the layout's child order must match.
        overlayImageView = (AppCompatImageView) deleteViewGroup.getChildAt(0);
        deleteTargetView = (WindowMovingImageView) deleteViewGroup.getChildAt(1);
        deleteLabelView = (MovingTextView) deleteViewGroup.getChildAt(2);
        pauseView = findViewById(R.id.pauseIcon);
        backgroundView = findViewById(R.id.iconBackground);
        iconSwitcher = (ImageSwitcher) findViewById(R.id.iconSwitcher);
        progressView = (SquareProgressView) findViewById(R.id.progressView);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
        measureView = findViewById(R.id.measureView);
        secondaryView = findViewById(R.id.secondaryView);
        minimizeButton = findViewById(R.id.minimize);
        closeButton = findViewById(R.id.close);

        initSwitcher();

        addDeleteViewToWindow();
        // Called without animation; before the countdown state exists it only locks the delete
        // window's touch.
        resumeBubble(false);

        findViewById(R.id.minimize).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * Listeners are removed before cancelling so the cancel does not run them; startDeleteSnap
     * adds fresh ones before its next start.
     */
    private void cancelSnapAnimation() {
        if (snapAnimator != null && snapAnimator.isRunning()) {
            snapAnimator.removeAllUpdateListeners();
            snapAnimator.removeAllListeners();
            snapAnimator.cancel();
        }
    }

    /**
     * Slides the delete target below the window bottom over 150 ms and then hides it and its
     * window. The shown bit is cleared at once so showDeleteTarget can show it again on a later
     * drag.
     */
    private void animateDeleteOut() {
        if (!isAttached()) {
            return;
        }

        if (isDeleteShown() && isDeleteViewAttached()) {
            setDeleteShown(false);

            if (isDeleteViewAttached()) {
                ObjectAnimator deleteTargetAnimation = ObjectAnimator.ofFloat(deleteTargetView, "translationY", deleteTargetView.getTranslationY(), getWindowHeight());
                deleteTargetAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                deleteTargetAnimation.setDuration(150L);

                deleteTargetAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        deleteViewGroup.setVisibility(INVISIBLE);
                        deleteTargetView.setVisibility(INVISIBLE);
                    }
                });

                deleteTargetAnimation.addListener(getDeleteAnimatorListener());
                deleteTargetAnimation.start();
            }
        }
    }

    private void hideOverlay() {
        animateHideOverlay(null);
    }

    /**
     * A running placement animation is cancelled and remembered, and a density change recomputes
     * the sizes. Only an orientation or density change goes further: the bounds are reset and an
     * update is queued until the delete window reports its new rect. That update redoes an
     * interrupted placement, or rescales the saved position in proportion to the screen size and
     * clamps it.
     */
    public void handleConfigChange(Configuration newConfig) {
        boolean pixelRatioChanged = density != getResources().getDisplayMetrics().density;

        if (positionAnimator != null && positionAnimator.isRunning()) {
            // remember that the position animation got interrupted
            setConfigurationChangedWhileAnimating(true);
            positionAnimator.cancel();
        }

        // update the view sizes and cached bitmap states
        if (pixelRatioChanged) {
            setViewSizes(true);
        }

        // don't trigger it on anything besides screen orientation rotations and dpi changes
        if (newConfig.orientation != lastOrientation || pixelRatioChanged) {

            if (deleteViewGroup != null) {
                // The delete window is shown while the new bounds are measured and hidden again in
                // the queued update unless the target is shown.
                deleteViewGroup.setVisibility(VISIBLE);
            }

            initWindowBounds();
            setMaxCoordinatesSet(false);
            postOrRun(new IdRunnable(3) {
                private void runPositionAnimator() {
                    positionAnimator.start();
                }

                private void applyClamp() {
                    clampToWindowBounds();
                }

                private void applyConfiguration(Configuration configuration) {
                    if (!isDeleteShown() && deleteViewGroup != null) {
                        deleteViewGroup.setVisibility(INVISIBLE);
                    }

                    if (isConfigChangedWhileAnimating()) {

                        setConfigurationChangedWhileAnimating(false);

                        if (isAnimateFromTop()) {
                            positionCenterTop();
                        } else {
                            resetBubblePosition();
                        }

                        post(() -> runPositionAnimator());
                        return;
                    }

                    // Unchanged screen dimensions leave the saved position as it is.
                    if (lastConfiguration.screenWidthDp == configuration.screenWidthDp && lastConfiguration.screenHeightDp == configuration.screenHeightDp) {
                        return;
                    }

                    // Tells a countdown started later to clamp once its window has resized.
                    setConfigurationChangedBeforeStateChange(true);

                    final float lastTransX = (savedTranslationX != -1.0F) ? savedTranslationX : (getTranslationX());
                    final float lastTransY = (savedTranslationY != -1.0F) ? savedTranslationY : (getTranslationY());

                    final float lastScreenWidth = dpToPx(lastConfiguration.screenWidthDp);
                    final float lastScreenHeight = dpToPx(lastConfiguration.screenHeightDp);

                    final float newScreenWidth = dpToPx(configuration.screenWidthDp);
                    final float newScreenHeight = dpToPx(configuration.screenHeightDp);

                    // Scales the position proportionally: from 2340x1080 to 1080x2340 px, a saved
                    // (2000, 500) becomes (1080 * 2000 / 2340, 2340 * 500 / 1080), about (923,
                    // 1083).
                    savedTranslationX = newScreenWidth * (lastTransX / lastScreenWidth);
                    savedTranslationY = newScreenHeight * (lastTransY / lastScreenHeight);

                    lastConfiguration.setTo(configuration);
                    density = getResources().getDisplayMetrics().density;
                    lastOrientation = configuration.orientation;

                    StringBuilder builder = new StringBuilder();
                    builder.append("run: newTranslationX: ").append(savedTranslationX);
                    builder.append(", newTranslationY: ").append(savedTranslationY);

                    // The clamp runs on the next pass, after the new position has been stored.
                    post(() -> applyClamp());
                }

                @Override
                public void run() {
                    applyConfiguration(newConfig);
                }
            });
        }
    }

    /**
     * Returns a new listener that adds its animator to runningAnimators on start and removes it on
     * end, which also fires after cancel. Most animators here attach one, so hasRunningAnimations
     * and the detach cleanup can see them.
     */
    private Animator.AnimatorListener getDeleteAnimatorListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                synchronized (animatorLock) {
                    runningAnimators.add(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                synchronized (animatorLock) {
                    runningAnimators.remove(animation);
                }
            }
        };
    }

    /**
     * Callback run once on the next pause; pauseGame clears all listeners after calling them.
     */
    public interface PauseListener {
        void onPause();
    }

    /**
     * Keys of the snapshot map: one bitmap for the normal look and one for the paused look.
     */
    private enum CachedBitmapState {
        NORMAL,
        PAUSED
    }
}
