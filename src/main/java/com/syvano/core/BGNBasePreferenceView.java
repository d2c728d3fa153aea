/*
 * A LinearLayout that is its own lifecycle host, turning window attach, detach and
 * window-visibility changes into show/resume and pause/hide events for its registered listeners.
 * mResumed guards both directions: repeated attaches or VISIBLE reports yield one onShow and
 * onResume until a detach or non-VISIBLE report yields one onPause and onHide. Every event goes
 * through dispatchLifecycleEvent to GlobalState.forEach. cleanup ends the cycle with onRelease and
 * onDestroy before emptying the list.
 */
package com.syvano.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackPressHandler;
import unnamed.GlobalState;

@Keep
public class BGNBasePreferenceView extends LinearLayout implements LifecycleHost<BGNBasePreferenceView> {
    private final List<LifecycleCallbacks<BGNBasePreferenceView>>
            lifecycleCallbacks = new ArrayList<>();

    /**
     * mDetached starts false, so a new view counts as alive and attached before its first attach.
     */
    private boolean mResumed = false, mRecycled = false;
    private boolean mActive = false, mDetached = false;

    public BGNBasePreferenceView(Context context) {
        super(context);
        dispatchLifecycleEvent(callback -> callback.onCreate(this, null));
    }

    public BGNBasePreferenceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dispatchLifecycleEvent(callback -> callback.onCreate(this, null));
    }

    public BGNBasePreferenceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dispatchLifecycleEvent(callback -> callback.onCreate(this, null));
    }

    @TargetApi(21)
    public BGNBasePreferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dispatchLifecycleEvent(callback -> callback.onCreate(this, null));
    }

    /**
     * Order is onPause then onHide, the mirror of dispatchResume's onShow then onResume.
     */
    private void dispatchPause() {
        if (mResumed) {
            mResumed = false;
            dispatchLifecycleEvent(callback -> callback.onPause(this));
            dispatchLifecycleEvent(callback -> callback.onHide(this));
        }
    }

    private void dispatchResume() {
        if (!mResumed) {
            mResumed = true;
            dispatchLifecycleEvent(callback -> callback.onShow(this));
            dispatchLifecycleEvent(callback -> callback.onResume(this));
        }
    }

    public void addActivityBlocker(BackPressHandler blocker) {
    }

    @Override
    public void addLifecycleCallbacks(LifecycleCallbacks<BGNBasePreferenceView> callback) {
        // Null is ignored; re-adding an existing listener moves it to the end instead of
        // duplicating it.
        if (callback != null) {
            lifecycleCallbacks.remove(callback);
            lifecycleCallbacks.add(callback);
        }
    }

    @Override
    public Context asContext() {
        return getContext();
    }

    /**
     * After the list is cleared, later events reach no listener until new ones are added. finalize
     * also calls this, on the finalizer thread.
     */
    public void cleanup() {
        mActive = false;
        mRecycled = false;
        dispatchLifecycleEvent(callback -> callback.onRelease(this));
        dispatchLifecycleEvent(callback -> callback.onDestroy(this));
        dispatchLifecycleEvent(LifecycleCallbacks::getClass);

        lifecycleCallbacks.clear();
    }

    public void dispatchLifecycleEvent(GlobalState.Action<LifecycleCallbacks<BGNBasePreferenceView>> action) {
        GlobalState.forEach(lifecycleCallbacks, action);
    }

    /**
     * Runs the action synchronously, and only while the view is not detached.
     */
    public void executeIfAlive(Runnable action) {
        if (isAlive()) {
            action.run();
        }
    }

    @Override
    public void finalize() throws Throwable {
        cleanup();
        super.finalize();
    }

    public String getScreenName() {
        return "";
    }

    public boolean isActive() {
        return mActive;
    }

    @Override
    public boolean isAlive() {
        return !mDetached;
    }

    public boolean isAttached() {
        return !mDetached;
    }

    public boolean isResumed() {
        return mResumed;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared before dispatchResume so listeners already see isAlive true in onShow and
        // onResume.
        mDetached = false;
        setRecycled(false);
        dispatchResume();
    }

    /**
     * Only cleanup sets mActive back to false.
     */
    public void onBindViewHolder() {
        mActive = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set before dispatchPause so listeners see isAlive false during onPause and onHide.
        mDetached = true;
        dispatchPause();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dispatchLifecycleEvent(LifecycleCallbacks::getClass);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        dispatchLifecycleEvent(callback -> callback.onWindowFocusChanged(this, hasWindowFocus));
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Example: after an attach has resumed the view, a VISIBLE report does nothing, while GONE
        // or INVISIBLE fires onPause and onHide once.
        if (visibility == VISIBLE) {
            dispatchResume();
        } else {
            dispatchPause();
        }
    }

    public void removeActivityBlocker(BackPressHandler blocker) {
    }

    @Override
    public void removeLifecycleCallbacks(LifecycleCallbacks<BGNBasePreferenceView> callback) {
        lifecycleCallbacks.remove(callback);
    }

    public void setRecycled(boolean recycled) {
        mRecycled = recycled;
    }
}
