/*
 * Provides a plain Fragment base with the same lifecycle forwarding and launch interception as
 * BaseDialogFragment, but no layout inflation, dialog styling or custom dismissal. Each framework
 * lifecycle override updates a flag such as resumed or viewDestroyed, then hands the event to the
 * registered LifecycleCallbacks under the FragmentHost method names. The startActivity variants
 * consult ResultInterceptors first. It also resolves the hosting Application by type, going
 * through BGNBaseActivity when the activity is one. Both lists are emptied in onDetach, so
 * registrations last for one attachment.
 */
package com.syvano.core;

import app.recycler.util.BgnUtils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.recycler.util.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseFragment2 extends Fragment implements FragmentHost<BaseFragment2> {
    private String tag = "";
    /**
     * addLifecycleCallbacks keeps this list free of duplicates; it is cleared together with
     * resultInterceptors in onDetach.
     */
    private final List<LifecycleCallbacks<BaseFragment2>> lifecycleCallbacks = new ArrayList<>();
    private final List<ResultInterceptor> resultInterceptors = new ArrayList<>();

    private boolean created = false;
    private boolean started = false;
    private boolean resumed = false;
    private boolean windowFocused = false;

    /**
     * Null until the first onViewCreated, then false until onDestroyView sets it true; null reads
     * as not destroyed.
     */
    private Boolean viewDestroyed;

    private final Handler handler = new LifecycleHandler(this);

    private boolean interceptStartActivity(Intent intent) {
        return BgnUtils.anyMatchSafe(resultInterceptors, interceptor -> testIntercept(intent, interceptor));
    }

    private boolean interceptStartActivityForResult(Intent intent, int requestCode) {
        return BgnUtils.anyMatchSafe(resultInterceptors, interceptor -> testInterceptForResult(intent, requestCode, interceptor));
    }

    /**
     * If any interceptor accepts the intent, the framework launch does not happen. The other three
     * overloads work the same way and pass requestCode where there is one.
     */
    @Override
    public void startActivity(Intent intent) {
        if (interceptStartActivity(intent)) {
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (interceptStartActivity(intent)) {
            return;
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (interceptStartActivityForResult(intent, requestCode)) {
            return;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (interceptStartActivityForResult(intent, requestCode)) {
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Nullable
    protected final BGNBaseActivity getBaseActivity() {
        // Annotated as possibly null. Both application lookups below treat null as "the activity
        // is not a BGNBaseActivity" and call this again on each use.
        return BgnUtils.castOrNull(getActivity(), BGNBaseActivity.class);
    }

    public final boolean isViewDestroyed() {
        return Boolean.TRUE.equals(viewDestroyed);
    }

    /**
     * Without a BGNBaseActivity, requireActivity throws when the fragment is detached, and the
     * application is cast unchecked, so a wrong type only fails where the caller uses the result.
     * Otherwise a null from getApplicationOfType becomes a NullPointerException through
     * requireNonNull.
     */
    @NonNull
    public final <U extends Application> U getTypedApplication(Class<U> applicationType) {
        if (getBaseActivity() == null) {
            return (U) requireActivity().getApplication();
        }

        return Objects.requireNonNull(getBaseActivity().getApplicationOfType(applicationType));
    }

    /**
     * Unlike getTypedApplication, this checks the type with isInstance before casting and returns
     * null instead of throwing when the fragment is detached or the type does not match.
     */
    @Nullable
    public final <U extends Application> U findTypedApplication(Class<U> applicationType) {
        if (getBaseActivity() == null) {
            if (getActivity() != null && applicationType.isInstance(getActivity().getApplication())) {
                return (U) getActivity().getApplication();
            }
            return null;
        }

        return getBaseActivity().getApplicationOfType(applicationType);
    }

    @Override
    public void addLifecycleCallbacks(LifecycleCallbacks<BaseFragment2> callback) {
        // Removing first means a callback appears at most once; re-adding one moves it to the end.
        lifecycleCallbacks.remove(callback);
        lifecycleCallbacks.add(callback);
    }

    @Override
    public Context asContext() {
        return requireContext();
    }

    @Override
    public final boolean isVisibleToUser() {
        // True only between onResume and onPause.
        return resumed;
    }

    @Override
    public boolean hasWindowFocus() {
        // Focus comes from the BGNBaseActivity, so any other host activity, or none, reports
        // false.
        return getBaseActivity() != null && getBaseActivity().hasWindowFocus();
    }

    @Override
    public boolean isAlive() {
        // Also true before a view exists, since a null viewDestroyed counts as not destroyed.
        return isAdded() && !isViewDestroyed();
    }

    @Override
    public boolean isRestoring() {
        return false;
    }

    @Override
    public void removeLifecycleCallbacks(LifecycleCallbacks<BaseFragment2> callback) {
        lifecycleCallbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchActivityCreated(callback));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BgnUtils.forEachSafe(lifecycleCallbacks, callback -> dispatchActivityResult(requestCode, resultCode, data, callback));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        created = true;

        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchCreate(savedInstanceState, callback));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        created = false;
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchDestroy(callback));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        viewDestroyed = true;
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchDestroyView(callback));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchDetach(callback));
        // Callbacks get onDetach first; registrations do not carry over into a later attach.
        lifecycleCallbacks.clear();
        resultInterceptors.clear();
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchPause(callback));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BgnUtils.forEachSafe(lifecycleCallbacks, callback -> dispatchRequestPermissionsResult(requestCode, permissions, grantResults, callback));
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchResume(callback));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Callbacks add to outState before super saves the framework's state into the same bundle.
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchSaveInstanceState(outState, callback));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        started = true;
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchStart(callback));
    }

    @Override
    public void onStop() {
        super.onStop();

        started = false;
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchStop(callback));
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // This debug-only check makes sure subclasses call through to onWindowFocusChanged. The
        // listener is removed when the root detaches, and isAlive is tested first because removing
        // from a dead observer throws.
        if (AppConfig.debug) {
            ViewTreeObserver.OnWindowFocusChangeListener listener = BaseFragment2.this::handleWindowFocusChanged;
            rootView.getViewTreeObserver().addOnWindowFocusChangeListener(listener);
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (rootView.getViewTreeObserver().isAlive()) {
                        rootView.getViewTreeObserver().removeOnWindowFocusChangeListener(listener);
                    }
                }
            });
        }

        viewDestroyed = false;

        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchViewCreated(savedInstanceState, callback));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A null bundle means first creation, so onRestoreState is sent only when state was saved.
        if (savedInstanceState != null) {
            BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchViewStateRestored(savedInstanceState, callback));
        }
    }

    // Ensures that overriding classes call through to onWindowFocusChanged.
    private void handleWindowFocusChanged(boolean hasFocus) {
        // Example: an override that omits super.onWindowFocusChanged leaves this flag false, and
        // the method then throws IllegalStateException on the first focus change.
        windowFocused = false;
        onWindowFocusChanged(hasFocus);

        if (!windowFocused) {
            throw new IllegalStateException("You must call onWindowFocusChanged on BaseFragment.");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The flag tells handleWindowFocusChanged that the base implementation was reached.
        windowFocused = true;
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchWindowFocusChanged(hasWindowFocus, callback));
    }

    private static boolean testInterceptForResult(Intent intent, int requestCode, ResultInterceptor interceptor) {
        return interceptor.interceptForResult(intent, requestCode);
    }

    private static boolean testIntercept(Intent intent, ResultInterceptor interceptor) {
        return interceptor.intercept(intent);
    }

    private void dispatchActivityCreated(LifecycleCallbacks<BaseFragment2> callback) {
        // Callback names differ from the framework ones; onActivityCreated is sent as onInit.
        callback.onInit(BaseFragment2.this);
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data, LifecycleCallbacks<BaseFragment2> callback) {
        callback.onActivityResult(BaseFragment2.this, requestCode, resultCode, data);
    }

    private void dispatchCreate(Bundle savedInstanceState, LifecycleCallbacks<BaseFragment2> callback) {
        callback.onCreate(BaseFragment2.this, savedInstanceState);
    }

    private void dispatchDestroy(LifecycleCallbacks<BaseFragment2> callback) {
        // onDestroy is sent as onRelease.
        callback.onRelease(BaseFragment2.this);
    }

    private void dispatchDestroyView(LifecycleCallbacks<BaseFragment2> callback) {
        // onDestroyView is sent as onStop, whereas the fragment's own onStop goes out as onHide.
        callback.onStop(BaseFragment2.this);
    }

    private void dispatchDetach(LifecycleCallbacks<BaseFragment2> callback) {
        callback.onDetach(BaseFragment2.this);
    }

    private void dispatchPause(LifecycleCallbacks<BaseFragment2> callback) {
        callback.onPause(BaseFragment2.this);
    }

    private void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, LifecycleCallbacks<BaseFragment2> callback) {
        callback.onRequestPermissionsResult(BaseFragment2.this, requestCode, permissions, grantResults);
    }

    private void dispatchResume(LifecycleCallbacks<BaseFragment2> callback) {
        callback.onResume(BaseFragment2.this);
    }

    private void dispatchSaveInstanceState(Bundle outState, LifecycleCallbacks<BaseFragment2> callback) {
        callback.onSaveState(BaseFragment2.this, outState);
    }

    private void dispatchStart(LifecycleCallbacks<BaseFragment2> callback) {
        // onStart is sent as onShow.
        callback.onShow(BaseFragment2.this);
    }

    private void dispatchStop(LifecycleCallbacks<BaseFragment2> callback) {
        callback.onHide(BaseFragment2.this);
    }

    private void dispatchViewCreated(Bundle savedInstanceState, LifecycleCallbacks<BaseFragment2> callback) {
        callback.onViewCreated(BaseFragment2.this, savedInstanceState);
    }

    private void dispatchViewStateRestored(Bundle savedInstanceState, LifecycleCallbacks<BaseFragment2> callback) {
        callback.onRestoreState(BaseFragment2.this, savedInstanceState);
    }

    private void dispatchWindowFocusChanged(boolean hasWindowFocus, LifecycleCallbacks<BaseFragment2> callback) {
        callback.onWindowFocusChanged(BaseFragment2.this, hasWindowFocus);
    }
}
