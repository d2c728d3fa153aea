/*
 * Provides a full-screen dialog base that passes each framework lifecycle step on to registered
 * LifecycleCallbacks, lets registered ResultInterceptors swallow activity launches, and replaces
 * the stock show and dismiss paths. Per-instance state is a few flags set by the lifecycle
 * overrides plus the two listener lists, which onDetach empties; resumed backs isVisibleToUser,
 * and viewDestroyed backs isViewDestroyed and isAlive. Dismissal runs through dismissSafely and
 * dismiss. These find the FragmentManager that holds this exact instance under its class-name tag
 * and remove it with fade transactions. When AppConfig.debug is set, a window-focus hook checks
 * that subclasses overriding onWindowFocusChanged still call the base version.
 */
package com.syvano.core;

import app.recycler.util.AppConfig;
import app.recycler.util.BgnUtils;
import app.recycler.util.Logger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import mobi.evnetor.gamingvpn.R;

public abstract class BaseDialogFragment extends DialogFragment implements FragmentHost<BaseDialogFragment> {
    /**
     * Null until the first onViewCreated, false while a view exists, and true after onDestroyView.
     * A layout id of zero or below leaves it null, because no view is inflated and the framework
     * then skips onViewCreated.
     */
    private Boolean viewDestroyed;
    /**
     * This is the concrete class name, so every instance of the same subclass shares one tag;
     * dismiss relies on that to remove all of them together.
     */
    private final String fragmentTag = getClass().getName();
    private DialogInterface.OnDismissListener dismissListener = null;
    private boolean created = false;
    private boolean started = false;
    private boolean resumed = false;
    private boolean windowFocused = false;

    /**
     * Must return a positive resource id for onCreateView to inflate anything. It is called twice
     * per inflation, so it should give the same value both times.
     */
    protected abstract int getLayoutId(Context context);

    /**
     * addLifecycleCallbacks keeps this list free of duplicates; both lists are cleared in
     * onDetach.
     */
    private final List<LifecycleCallbacks<BaseDialogFragment>> lifecycleCallbacks = new ArrayList<>();
    private final List<ResultInterceptor> resultInterceptors = new ArrayList<>();

    /**
     * Each launch overload first offers the intent to resultInterceptors and skips the framework
     * launch entirely when any interceptor claims it.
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

    /**
     * The for-result overloads also hand the request code to interceptors; launch options are
     * never passed to them.
     */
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

    /**
     * Both show overloads only log and return, so neither adds this fragment to a FragmentManager;
     * the transaction variant reports -1 instead of a back stack id.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        Logger.debug("BaseDialogFragment", "Ignoring show call, use show() instead.");
        return -1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Logger.debug("BaseDialogFragment", "Ignoring show call, use show() instead.");
    }

    /**
     * Returns false when the fragment is not added, no manager holds it under fragmentTag, that
     * manager is destroyed, or dismiss throws (the exception is logged). True only means dismiss
     * returned normally, and that includes its early return when the manager's state is already
     * saved.
     */
    public boolean dismissSafely() {
        if (!isAdded()) return false;

        FragmentManager fragmentManager = findHostManager();
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.findFragmentByTag(fragmentTag) != this)
            return false;

        try {
            dismiss();
            return true;
        } catch (Exception e) {
            Logger.error("BaseDialogFragment", "Dumping exception for fragment: " + fragmentTag, BgnUtils.asException(e));
            return false;
        }
    }

    /**
     * Tries the parent FragmentManager first, then the activity's support manager. The identity
     * comparison means another instance registered under the same class-name tag does not count;
     * the result is null when neither manager holds this exact object.
     */
    private FragmentManager findHostManager() {
        if (!isAdded()) return null;

        FragmentManager mainFragmentManager = getParentFragmentManager();
        if (mainFragmentManager.findFragmentByTag(fragmentTag) == this) {
            return mainFragmentManager;
        } else if (getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag) == this) {
            return getActivity().getSupportFragmentManager();
        } else {
            return null;
        }
    }

    private boolean interceptStartActivity(Intent intent) {
        return BgnUtils.anyMatchSafe(resultInterceptors, interceptor -> testIntercept(intent, interceptor));
    }

    private boolean interceptStartActivityForResult(Intent intent, int requestCode) {
        return BgnUtils.anyMatchSafe(resultInterceptors, interceptor -> testInterceptForResult(intent, requestCode, interceptor));
    }

    public final boolean isViewDestroyed() {
        return Boolean.TRUE.equals(viewDestroyed);
    }

    @Override
    public void addLifecycleCallbacks(LifecycleCallbacks<BaseDialogFragment> callback) {
        // Removing before adding keeps at most one entry per callback, and re-adding an existing
        // callback moves it to the end of the list.
        lifecycleCallbacks.remove(callback);
        lifecycleCallbacks.add(callback);
    }

    @Override
    public Context asContext() {
        return requireContext();
    }

    @Override
    public final boolean isVisibleToUser() {
        // True from onResume until onPause.
        return resumed;
    }

    @Override
    public boolean hasWindowFocus() {
        // Each link is checked for null because getDialog is null before the dialog is built and a
        // dialog may have no window; focus is read from the window's decor view.
        return getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getDecorView().hasWindowFocus();
    }

    @Override
    public boolean isAlive() {
        // A fragment whose view was never created still counts as alive, since a null
        // viewDestroyed reads as not destroyed.
        return isAdded() && !isViewDestroyed();
    }

    @Override
    public boolean isRestoring() {
        // Always false, so the back-press check in onCreateDialog depends only on isCancelable.
        return false;
    }

    @Override
    public void removeLifecycleCallbacks(LifecycleCallbacks<BaseDialogFragment> callback) {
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
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling goes straight to dismissSafely; super.onCancel is not called.
        dismissSafely();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle runs before super.onCreate and before the dialog is built, while the no-title
        // style and theme can still take effect.
        setStyle(STYLE_NO_TITLE, getTheme());
        super.onCreate(savedInstanceState);

        created = true;

        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchCreate(savedInstanceState, callback));
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog handles back presses without calling super.onBackPressed, so back never
        // cancels it directly. A cancelable dialog is routed through onCancel and so through
        // dismissSafely; a non-cancelable one ignores back.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (isCancelable() && !isRestoring()) {
                    BaseDialogFragment.this.onCancel(this);
                }
            }
        };
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A positive id is inflated with attachToRoot false, leaving attachment to the fragment
        // machinery. A zero or negative id logs a warning and yields no view.
        if (getLayoutId(inflater.getContext()) > 0) {
            return inflater.inflate(getLayoutId(inflater.getContext()), container, false);
        } else {
            Logger.warn("BaseDialogFragment", "Layout ID is not valid, returning null view. Fragment: " + fragmentTag);
            return null;
        }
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
        // Callbacks receive onDetach before the lists are cleared, so anything registered must
        // register again after a later attach.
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
        // Callbacks write into outState before super.onSaveInstanceState stores the framework's
        // own state in the same bundle.
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchSaveInstanceState(outState, callback));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        started = true;

        // Styling happens after super.onStart, which shows the dialog. When getDialog is null,
        // nothing is styled.
        BgnUtils.consumeIfNonNull(getDialog(), BaseDialogFragment::applyDialogStyle);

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

        viewDestroyed = false;

        // Only debug builds install the focus check. The listener is removed when the root view
        // detaches, and isAlive is tested first because a dead ViewTreeObserver throws on removal.
        if (AppConfig.debug) {
            ViewTreeObserver.OnWindowFocusChangeListener listener = BaseDialogFragment.this::handleWindowFocusChanged;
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

        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchViewCreated(savedInstanceState, callback));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The bundle is null on a fresh creation, so callbacks get onRestoreState only when saved
        // state exists.
        if (savedInstanceState != null)
            BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchViewStateRestored(savedInstanceState, callback));
    }

    // Ensures that overriding classes call through to onWindowFocusChanged.
    private void handleWindowFocusChanged(boolean hasFocus) {
        // Example: an override of onWindowFocusChanged that skips super leaves this flag false, so
        // the check below throws on the first focus change. An override that calls super sets it
        // back to true.
        windowFocused = false;
        onWindowFocusChanged(hasFocus);

        if (!windowFocused) {
            throw new IllegalStateException("You must call onWindowFocusChanged on BaseFragment.");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Setting the flag is how handleWindowFocusChanged detects that this base version ran.
        windowFocused = true;
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchWindowFocusChanged(hasWindowFocus, callback));
    }

    private static boolean testInterceptForResult(Intent intent, int requestCode, ResultInterceptor interceptor) {
        return interceptor.interceptForResult(intent, requestCode);
    }

    private static boolean testIntercept(Intent intent, ResultInterceptor interceptor) {
        return interceptor.intercept(intent);
    }

    private void dispatchDismiss(LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onDismiss(BaseDialogFragment.this);
    }

    private void dispatchActivityCreated(LifecycleCallbacks<BaseDialogFragment> callback) {
        // onActivityCreated reaches callbacks as onInit.
        callback.onInit(BaseDialogFragment.this);
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data, LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onActivityResult(BaseDialogFragment.this, requestCode, resultCode, data);
    }

    private void dispatchCreate(Bundle savedInstanceState, LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onCreate(BaseDialogFragment.this, savedInstanceState);
    }

    private void dispatchDestroy(LifecycleCallbacks<BaseDialogFragment> callback) {
        // onDestroy reaches callbacks as onRelease.
        callback.onRelease(BaseDialogFragment.this);
    }

    private void dispatchDestroyView(LifecycleCallbacks<BaseDialogFragment> callback) {
        // View destruction reaches callbacks as onStop. The fragment's own onStop goes out as
        // onHide, and onStart goes out as onShow.
        callback.onStop(BaseDialogFragment.this);
    }

    private void dispatchDetach(LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onDetach(BaseDialogFragment.this);
    }

    private void dispatchPause(LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onPause(BaseDialogFragment.this);
    }

    private void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onRequestPermissionsResult(BaseDialogFragment.this, requestCode, permissions, grantResults);
    }

    private void dispatchResume(LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onResume(BaseDialogFragment.this);
    }

    private void dispatchSaveInstanceState(Bundle outState, LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onSaveState(BaseDialogFragment.this, outState);
    }

    private void dispatchStart(LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onShow(BaseDialogFragment.this);
    }

    private static void applyDialogWindowStyle(Window window) {
        // Stretches the window to fill the screen in both directions and sets a colour drawable
        // parsed from the literal as its background.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#40000000")));
    }

    private static void applyDialogStyle(Dialog dialog) {
        // A dialog without a window is left unstyled.
        BgnUtils.consumeIfNonNull(dialog.getWindow(), window -> applyDialogWindowStyle(window));
    }

    private void dispatchStop(LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onHide(BaseDialogFragment.this);
    }

    private void dispatchViewCreated(Bundle savedInstanceState, LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onViewCreated(BaseDialogFragment.this, savedInstanceState);
    }

    private void dispatchViewStateRestored(Bundle savedInstanceState, LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onRestoreState(BaseDialogFragment.this, savedInstanceState);
    }

    private void dispatchWindowFocusChanged(boolean hasWindowFocus, LifecycleCallbacks<BaseDialogFragment> callback) {
        callback.onWindowFocusChanged(BaseDialogFragment.this, hasWindowFocus);
    }

    @Override
    public void dismiss() {
        // Returns silently when the fragment is detached, no manager holds this instance, or that
        // manager is destroyed or has saved its state. In those cases neither dismissListener nor
        // the callbacks are notified.
        if (!isAdded()) return;

        FragmentManager fragmentManager = findHostManager();
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return;
        }

        // Collects every BaseDialogFragment whose tag equals this one, which means each instance
        // of the same concrete class. For example, two shown copies of one subclass are both
        // removed by a single call.
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment fragment : fragmentManager.getFragments())
            if (fragment instanceof BaseDialogFragment && ((BaseDialogFragment) fragment).fragmentTag.equals(fragmentTag))
                fragments.add(fragment);

        // The four ids set the enter, exit, pop-enter and pop-exit animations, so removed
        // fragments play the fade-out; the commit allows state loss.
        FragmentTransaction mainTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.com_syvano_core_fade_in,
                R.anim.com_syvano_core_fade_out,
                R.anim.com_syvano_core_fade_in,
                R.anim.com_syvano_core_fade_out);
        for (Fragment fragment : fragments) mainTransaction.remove(fragment);
        mainTransaction.commitAllowingStateLoss();

        // Queues one popBackStack per entry to empty the host manager's back stack. For example,
        // three entries give three pops, each carried out asynchronously.
        int backStackEntries = fragmentManager.getBackStackEntryCount();
        for (; backStackEntries > 0; backStackEntries--) fragmentManager.popBackStack();

        // Repeats the removal against the activity's support manager, so copies hosted at activity
        // level are taken out too.
        fragmentManager = getActivity().getSupportFragmentManager();
        fragments.clear();
        for (Fragment fragment : fragmentManager.getFragments())
            if (fragment instanceof BaseDialogFragment && ((BaseDialogFragment) fragment).fragmentTag.equals(fragmentTag))
                fragments.add(fragment);

        FragmentTransaction activityTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.com_syvano_core_fade_in,
                R.anim.com_syvano_core_fade_out,
                R.anim.com_syvano_core_fade_in,
                R.anim.com_syvano_core_fade_out);
        for (Fragment fragment : fragments) activityTransaction.remove(fragment);
        activityTransaction.commitAllowingStateLoss();

        fragmentManager.getBackStackEntryCount();
        // backStackEntries has already counted down to zero, so this pops nothing
        for (; backStackEntries > 0; backStackEntries--) fragmentManager.popBackStack();

        if (dismissListener != null) dismissListener.onDismiss(null);
        dismissListener = null;

        // Callbacks hear onDismiss only after both managers have been handled.
        BgnUtils.forEachReverse(lifecycleCallbacks, callback -> dispatchDismiss(callback));
    }
}
