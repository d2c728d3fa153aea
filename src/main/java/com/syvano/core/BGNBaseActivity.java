/*
 * Base activity that tracks its own lifecycle state in public flags, passes platform lifecycle
 * events on to registered listener lists, and gates the activity starts it overrides. The flags
 * are updated in the lifecycle overrides and read by isAlive, isInForeground and
 * isStartingActivity. Most events go to lifecycleCallbacks, and start and pause also go to
 * activityCallbacks. These lists are walked from last to first with a size check, so a listener
 * that removes entries mid-dispatch cannot cause an out-of-range get; key events, activity results
 * and permission results go first to last instead. Each start method first consults
 * activityBlockers, and the finish methods, onPause and onStop all funnel into notifyFinishing.
 */
package com.syvano.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;

import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.splash.SplashActivity;

import unnamed.AppBase;
import unnamed.BackPressHandler;
import unnamed.BillingAware;
import unnamed.BoundedQueue;
import unnamed.CreateRunnable;
import unnamed.DestroyRunnable;
import unnamed.ErrorReporter;
import unnamed.FocusChangeRunnable;
import unnamed.GlobalState;
import unnamed.LifecycleCallbackHost;
import unnamed.ResumeRunnable;
import unnamed.SaveStateRunnable;
import unnamed.StopRunnable;
import unnamed.UpdateCallback;

public abstract class BGNBaseActivity extends AppCompatActivity implements UpdateCallback, LifecycleHost<BGNBaseActivity>, BillingAware {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Platform-style lifecycle listeners; this class only calls their onActivityStarted (from
     * onStart) and onActivityPaused (from onPause) methods.
     */
    public final ArrayList<Application.ActivityLifecycleCallbacks>
            activityCallbacks = new ArrayList<>();
    public final ArrayList<Object> pendingItems = new ArrayList<>();

    /**
     * Ordered listener list for this activity's events. addLifecycleCallbacks keeps one copy per
     * listener, and re-adding moves it to the end. The order matters because some events run first
     * to last and others last to first.
     */
    public final ArrayList<LifecycleCallbacks<BGNBaseActivity>>
            lifecycleCallbacks = new ArrayList<>();

    /**
     * Consulted before each start: any non-null entry whose blocksStart or blocksStartForResult
     * returns true cancels the start without an error.
     */
    public final ArrayList<BackPressHandler>
            activityBlockers = new ArrayList<>();
    public final HashSet<Object> trackedObjects = new HashSet<>();
    public final HashSet<Object> activeTokens = new HashSet<>();
    public final BoundedQueue<Object> resultCache = new BoundedQueue<>(10);

    public final BoundedQueue<Runnable> deferredRunnables = new BoundedQueue<>(10);

    /**
     * recreating is set by recreate(), silences onStart dispatch and is saved as mRecreating.
     * firstResume lets the first onResume keep launchingActivity set, and finishing is the
     * once-only guard of notifyFinishing.
     */
    public boolean created = false, started = false, resumed = false, recreating = false,
            newIntentReceived = false, launchingActivity = false, finishing = false,
            firstResume = true;
    public int counter = 0;

    /**
     * Its queued callbacks and messages are purged by every notifyFinishing call and by onDestroy,
     * so pending work is dropped at finish and destroy.
     */
    public final LifecycleHandler handler = new LifecycleHandler(this);

    /**
     * Set by InsetsListener on the first insets pass; insetViewIds names the views it padded.
     */
    public int statusBarHeight = 0;
    public final HashSet<String> insetViewIds = new HashSet<>();

    /**
     * Hook run once the status bar height is known.
     */
    public void onStatusBarReady() {
    }

    /**
     * Hook run after the first insets pass has padded the views.
     */
    public void onInsetsApplied() {
    }

    /**
     * Sets the content layout. When drawing behind the system bars, the layout fits system windows
     * and the views with the given ids are padded by the status bar height.
     */
    public final void setLayoutAsync(int layoutId, boolean drawBehindSystemBars, int... insetIds) {
        // Without system-bar drawing this is a plain setContentView, and no insets listener is
        // installed.
        if (!drawBehindSystemBars) {
            setContentView(layoutId);
            return;
        }
        // Inflated with a null root so the view can be given its fits-system-windows and layout
        // flags before it becomes the content.
        View content = getLayoutInflater().inflate(layoutId, null, false);
        content.setFitsSystemWindows(true);
        content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(content);
        // Installed after setContentView so getRootView climbs to the window's top view.
        // requestApplyInsets then forces an insets pass, so the listener runs even if insets were
        // dispatched before it was set.
        content.setOnApplyWindowInsetsListener(new InsetsListener(this, false, content, insetIds, content.getRootView()));
        content.requestApplyInsets();
    }

    /**
     * The application as the core BaseApplication.
     */
    public final BaseApplication getBgnApplication() {
        // Unchecked cast: throws ClassCastException if the application is not a BaseApplication;
        // getApplicationOfType is the non-throwing lookup.
        return (BaseApplication) getApplication();
    }

    /**
     * The application when it is of the given type, otherwise null.
     */
    public final <U extends Application> U getApplicationOfType(Class<U> applicationType) {
        Application application = getApplication();
        // For example, getApplicationOfType(App.class) returns the App instance, while a class the
        // application does not extend yields null instead of an exception.
        return applicationType.isInstance(application) ? applicationType.cast(application) : null;
    }

    public final App getAppInstance() {
        // Unchecked cast like getBgnApplication; getBaseApplication is the null-returning form.
        return (App) getApplication();
    }

    /**
     * True from an activity start made here until the user returns to this activity.
     */
    public final boolean isStartingActivity() {
        return launchingActivity;
    }

    public final void addLifecycleCallbacks(LifecycleCallbacks<BGNBaseActivity> callback) {
        // Removing first prevents duplicates: adding A, B and then A again leaves the list as [B,
        // A].
        lifecycleCallbacks.remove(callback);
        lifecycleCallbacks.add(callback);
    }

    public final void runWhenResumed(Runnable action) {
        // While resumed, the action runs at once on the calling thread. Otherwise it is queued
        // under the queue's lock, and the loop removes every earlier copy so this method never
        // leaves the same action queued twice.
        if (resumed) {
            action.run();
        } else {
            synchronized (deferredRunnables) {
                while (deferredRunnables.remove(action))
                    ;
                deferredRunnables.offer(action);
            }
        }
    }

    /**
     * Whether an ad is due on this activity; work set with setFinishRunnable then waits for it.
     * The base activity shows no ads.
     */
    public boolean shouldShowAds() {
        return false;
    }

    /**
     * Work to run once this activity's ad is done (UpdateChecker's update popup).
     */
    public Runnable finishRunnable;

    public final void setFinishRunnable(Runnable runnable) {
        finishRunnable = runnable;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Super receives the wrapped context, so this activity's base context is whatever
        // LocaleContextHelper.wrapContext returns for the application's debug mode.
        super.attachBaseContext(LocaleContextHelper.wrapContext(newBase));
    }

    public final Application getBaseApplication() {
        // Returns null instead of throwing when the application is not an App, unlike
        // getAppInstance.
        return App.class.isInstance(super.getApplication())
                ? (App) super.getApplication() : null;
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        // Resolves preferences through the application context rather than through this activity's
        // locale-wrapped base context.
        return getApplication().getSharedPreferences(name, mode);
    }

    public final boolean isInForeground() {
        // Also true in the gap after onNewIntent while started but before onResume, since onResume
        // clears newIntentReceived.
        return resumed || (newIntentReceived && started);
    }

    public final boolean isLauncherIntent() {
        // Checks in order: a MAIN intent with a launcher or leanback-launcher category; else the
        // package has a launch intent and this intent names this exact component; else the HOME
        // category. A null intent or any exception from the package manager gives false.
        Intent intent = getIntent();

        if (intent != null) {
            if (Intent.ACTION_MAIN.equals(intent.getAction()) && (intent.hasCategory
                    (Intent.CATEGORY_LAUNCHER) || intent.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER))) {
                return true;
            }

            try {
                if (getPackageManager().getLaunchIntentForPackage(getPackageName()) != null
                        && getComponentName().equals(intent.getComponent())) {
                    return true;
                }

                return intent.hasCategory(Intent.CATEGORY_HOME);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean isBlockedForResult(int requestCode, Intent fromIntent) {
        if (activityBlockers != null) {
            // Checked from the most recently added blocker back to the first; the first one that
            // blocks decides, and an empty list allows the start.
            for (int i = activityBlockers.size() - 1; i >= 0; i--) {
                if (activityBlockers.size() <= i) {
                    continue;
                }

                if (activityBlockers.get(i) != null
                        && activityBlockers.get(i).blocksStartForResult()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same scan as isBlockedForResult but asks blocksStart; used by the two plain startActivity
     * overloads.
     */
    public final boolean isBlocked(Intent fromIntent) {
        if (activityBlockers != null) {
            for (int i = activityBlockers.size() - 1; i >= 0; i--) {
                if (activityBlockers.size() <= i) continue;

                if (activityBlockers.get(i) != null
                        && activityBlockers.get(i).blocksStart()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Hook that runs once, before the callbacks are told of the finish through onPrepare.
     */
    public void onPreFinish() {
    }

    /**
     * Can be called many times from finish, finishAffinity, finishAndRemoveTask, onPause and
     * onStop. The finishing flag makes onPreFinish and the onPrepare calls happen only on the
     * first call.
     */
    public final void notifyFinishing() {
        if (!finishing) {
            finishing = true;

            onPreFinish();

            if (lifecycleCallbacks != null) {
                for (int i = lifecycleCallbacks.size() - 1; i >= 0; i--) {
                    if (lifecycleCallbacks.size() <= i) continue;

                    if (lifecycleCallbacks.get(i) != null) {
                        lifecycleCallbacks.get(i).onPrepare(this);
                    }
                }
            }
        }

        // Outside the guard, so every call also drops handler work posted since the previous call.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        notifyFinishing();

        super.finish();
    }

    @Override
    public final void finishAffinity() {
        notifyFinishing();

        super.finishAffinity();
    }

    @Override
    public final void finishAndRemoveTask() {
        notifyFinishing();

        super.finishAndRemoveTask();
    }

    @Override
    public final boolean isAlive() {
        // The own finishing flag is checked as well, because it is set before super.finish() runs
        // and so is already true inside onPreFinish and the callbacks' onPrepare.
        return created && !isFinishing() && !finishing && !super.isDestroyed();
    }

    public boolean isNonSplashActivity() {
        return !(this instanceof SplashActivity);
    }

    @Override
    public Context asContext() {
        return this;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Listeners are asked first to last; the first whose onKeyDown returns true consumes the
        // event, and super never sees it. Every key event passed here is offered, not only
        // key-down ones.
        ArrayList<LifecycleCallbacks<BGNBaseActivity>>
                callbacks = lifecycleCallbacks;

        int counter = 0, size = callbacks.size();
        // Bounded by both the starting size and the current size, so listeners added during
        // dispatch are skipped and removals shorten the walk instead of indexing past the end.
        while (counter < size && counter < callbacks.size()) {
            LifecycleCallbacks<BGNBaseActivity> callback = callbacks.get(counter);
            counter++;
            if (callback != null && callback.onKeyDown(this, event)) return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ArrayList<LifecycleCallbacks<BGNBaseActivity>>
                callbacks = lifecycleCallbacks;

        try {
            int counter = 0, size = callbacks.size();
            while (counter < size && counter < callbacks.size()) {
                LifecycleCallbacks<BGNBaseActivity> callback = callbacks.get(counter);
                counter++;
                if (callback != null) callback.onActivityResult(this, requestCode, resultCode, data);
            }
        } catch (ConcurrentModificationException ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fileList = getSupportFragmentManager().getFragments();
        GlobalState instance = GlobalState.instance;
        if (fileList != null)
            for (int i = fileList.size() - 1; i >= 0; i--)
                if ((fileList.get(i) instanceof LifecycleCallbackHost)) {
                }

        // Listeners are told after the default back handling, which may already have finished the
        // activity and run notifyFinishing.
        super.onBackPressed();

        if (lifecycleCallbacks != null) {
            for (int i = lifecycleCallbacks.size() - 1; i >= 0; i--) {
                if (lifecycleCallbacks.size() <= i) continue;

                if (lifecycleCallbacks.get(i) != null) {
                    lifecycleCallbacks.get(i).onBackPressed(this);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Runs the create work only when the application is an AppBase or is not available; any
        // other application type just gets an error report.
        if (getApplication() == null || getApplication() instanceof AppBase) {

            super.onCreate(savedInstanceState);
            // CreateRunnable runs after super.onCreate, and the launch intent is passed to
            // DeepLinkHandler after that.
            new CreateRunnable(0, this, savedInstanceState).run();
            DeepLinkHandler.handleActivityIntent(this, getIntent());
        } else {
            ErrorReporter.report("You MUST use BGNApplication class if you want to use base " +
                    "activity. Implementing BGNConsentInterface is not enough from now on.");
        }
    }

    @Override
    public void onDestroy() {
        // created is cleared first so isAlive already reports false to anything the later cleanup
        // or DestroyRunnable triggers.
        created = false;
        launchingActivity = false;
        activeTokens.clear();
        trackedObjects.clear();
        pendingItems.clear();
        deferredRunnables.clear();
        resultCache.clear();
        handler.removeCallbacksAndMessages(null);
        new DestroyRunnable(this, 0).run();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Marks the window between a new intent and the next onResume, which resets it;
        // isInForeground reads it.
        newIntentReceived = true;
        DeepLinkHandler.handleActivityIntent(this, intent);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home/up item is treated as a back press and consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Cleared before any listener runs, so runWhenResumed calls made from these listeners
        // queue the action instead of running it.
        resumed = false;

        if (activityCallbacks != null) {
            for (int i = activityCallbacks.size() - 1; i >= 0; i--) {
                if (activityCallbacks.size() <= i) continue;

                if (activityCallbacks.get(i) != null) {
                    activityCallbacks.get(i).onActivityPaused(this);
                }
            }
        }

        if (lifecycleCallbacks != null) {
            for (int i = lifecycleCallbacks.size() - 1; i >= 0; i--) {
                if (lifecycleCallbacks.size() <= i) continue;

                if (lifecycleCallbacks.get(i) != null) {
                    lifecycleCallbacks.get(i).onPause(this);
                }
            }
        }

        // Catches finishes that did not go through this class's finish methods; for ones that did,
        // notifyFinishing only purges the handler again.
        if (isFinishing()) {
            notifyFinishing();
        }

        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ArrayList<LifecycleCallbacks<BGNBaseActivity>>
                callbacks = lifecycleCallbacks;

        try {
            int counter = 0, size = callbacks.size();
            while (counter < size && counter < callbacks.size()) {
                LifecycleCallbacks<BGNBaseActivity> callback = callbacks.get(counter);
                counter++;
                if (callback != null) callback.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            }
        } catch (ConcurrentModificationException ignored) {
        }
    }

    @Override
    public final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (lifecycleCallbacks != null) {
            for (int i = lifecycleCallbacks.size() - 1; i >= 0; i--) {
                if (lifecycleCallbacks.size() <= i) continue;

                if (lifecycleCallbacks.get(i) != null) lifecycleCallbacks.get(i).onRestoreState(this, savedInstanceState);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // launchingActivity survives the first resume and is cleared on every later one. Example:
        // onCreate starts B, setting the flag; the first onResume keeps it true; coming back from
        // B resumes again and clears it.
        resumed = true;
        if (!firstResume) {
            launchingActivity = false;
        }
        firstResume = false;
        newIntentReceived = false;

        new ResumeRunnable(this, 0).run();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // SaveStateRunnable gets outState before the recreating flag is stored under mRecreating
        // and super saves the rest.
        new SaveStateRunnable(0, this, outState).run();
        outState.putBoolean("mRecreating", recreating);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;

        // Once recreate() has been called on this instance, onStart no longer notifies either
        // listener list.
        if (!recreating) {
            if (activityCallbacks != null) {
                for (int i = activityCallbacks.size() - 1; i >= 0; i--) {
                    if (activityCallbacks.size() <= i) continue;

                    if (activityCallbacks.get(i) != null) {
                        activityCallbacks.get(i).onActivityStarted(this);
                    }
                }
            }

            if (lifecycleCallbacks != null) {
                for (int i = lifecycleCallbacks.size() - 1; i >= 0; i--) {
                    if (lifecycleCallbacks.size() <= i) continue;

                    if (lifecycleCallbacks.get(i) != null) {
                        lifecycleCallbacks.get(i).onShow(this);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Cleared before StopRunnable so isInForeground already reads false while the stop work
        // runs.
        started = false;

        new StopRunnable(this, 0).run();

        if (isFinishing()) {
            notifyFinishing();
        }

        super.onStop();
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        new FocusChangeRunnable(this, hasFocus).run();
    }

    @Override
    public final void recreate() {
        // Set before super.recreate so the state save that recreation triggers stores true under
        // mRecreating.
        recreating = true;
        super.recreate();
    }

    @Override
    public final void removeLifecycleCallbacks(
            LifecycleCallbacks<BGNBaseActivity> callback) {
        lifecycleCallbacks.remove(callback);
    }

    @Override
    public final boolean shouldInitializeBillingClient() {
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        if (isBlocked(intent)) return;

        // A blocked start returns silently and leaves launchingActivity untouched. Otherwise the
        // flag is set before super, so it is true even if the start then throws.
        launchingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (isBlockedForResult(requestCode, intent)) return;

        launchingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void startActivityFromChild(@NonNull Activity child, Intent intent,
                                             int requestCode) {
        if (isBlockedForResult(requestCode, intent)) return;

        launchingActivity = true;
        super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public final boolean startActivityIfNeeded(@NonNull Intent intent, int requestCode) {
        // A blocked start reports false, the same value the platform returns when no launch
        // happens.
        if (isBlockedForResult(requestCode, intent)) return false;

        launchingActivity = true;
        return super.startActivityIfNeeded(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (isBlocked(intent)) return;

        launchingActivity = true;
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (isBlockedForResult(requestCode, intent)) return;

        launchingActivity = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public final void startActivityFromChild(@NonNull Activity child, Intent intent, int requestCode,
                                             @Nullable Bundle options) {
        if (isBlockedForResult(requestCode, intent)) return;

        launchingActivity = true;
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public final boolean startActivityIfNeeded(@NonNull Intent intent, int requestCode,
                                               @Nullable Bundle options) {
        if (isBlockedForResult(requestCode, intent)) return false;

        launchingActivity = true;
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    public interface ReadyCallback {
        void onReady();
    }
}
