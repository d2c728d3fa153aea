/*
 * Base dialog fragment that forwards its lifecycle events to a list of registered callbacks,
 * newest first, and lets a second list of interceptors swallow activity launches. Each instance
 * finds itself on a fragment manager by using its own class name as the tag. Dismissal removes
 * every fragment of the same class from the owning manager and from the activity's manager with
 * fade animations, then notifies the callbacks. Both lists are emptied on detach, so registrations
 * last for one attachment only.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import mobi.evnetor.gamingvpn.R;

/**
 * Base dialog fragment that forwards its lifecycle events to the registered callbacks.
 */
public abstract class BaseDialogFragment extends DialogFragment implements LifecycleCallbackHost<BaseDialogFragment> {
	/**
	 * Class name of the concrete subclass, used as the lookup tag and to match sibling dialogs of
	 * the same class in dismiss().
	 */
	public final String className = getClass().getName();

	/**
	 * resumed is true only between onResume and onPause; windowFocused is set by
	 * onWindowFocusChanged.
	 */
	public boolean resumed = false, windowFocused = false;
	/**
	 * Notified of lifecycle events, walked from the last added to the first.
	 */
	public final ArrayList<FragmentLifecycleCallback<BaseDialogFragment>> lifecycleCallbacks = new ArrayList<>();
	/**
	 * Consulted before any activity start; the first one, counting from the end, that returns true
	 * stops the launch.
	 */
	public final ArrayList<BackPressHandler> activityResultCallbacks = new ArrayList<>();
	/**
	 * Null until the first onViewCreated, FALSE while a view exists, TRUE after onDestroyView;
	 * isAlive() treats null as not destroyed.
	 */
	public Boolean viewDestroyed;

	// Showing through a fragment manager is not supported; the call is only logged.
	@Override
	public final void show(@NonNull FragmentManager manager, String tag) {
		CoreLog.log("BaseDialogFragment", "Ignoring show call, use show() instead.");
	}

	// Showing through a transaction is not supported; the call is only logged.
	@Override
	public final int show(@NonNull FragmentTransaction transaction, String tag) {
		CoreLog.log("BaseDialogFragment", "Ignoring show call, use show() instead.");
		// -1 stands in for a back stack id because nothing was committed.
		return -1;
	}

	/**
	 * Dismisses the dialog if it is still shown by its fragment manager. Returns whether the dismissal succeeded.
	 */
	public boolean dismissSafely() {
		// When the fragment is not added, no manager holds it and there is nothing to dismiss.
		if (!isAdded()) return false;
		FragmentManager manager = getOwningFragmentManager();
		// Bails out when no manager can be resolved, when its C field is true, or when the tag now
		// maps to another fragment, such as a newer instance of the same class.
		if (manager == null || manager.C || manager.findFragmentByTag(className) != this) return false;

		try {
			// True is returned whenever dismiss() completes without throwing, even when it
			// returned early without removing anything.
			dismiss();
			return true;
		} catch (Exception e) {
			// The error is logged with the class name and the method falls through to return
			// false.
			CoreLog.logError("BaseDialogFragment", "Dumping exception for fragment: " + className, CoreUtils.describe(e));
		}

		return false;
	}

	/**
	 * Returns the parent fragment manager if its class-name tag maps to this exact instance,
	 * otherwise the activity's support manager if that one does; null when the fragment is not
	 * added or neither matches.
	 */
	@Nullable
	public final FragmentManager getOwningFragmentManager() {
		if (!isAdded()) return null;

		FragmentManager parentFragmentManager = getParentFragmentManager();
		if (parentFragmentManager.findFragmentByTag(className) == this) return parentFragmentManager;

		if (getActivity().getSupportFragmentManager().findFragmentByTag(className) == this)
			return getActivity().getSupportFragmentManager();

		return null;
	}

	@Override
	public final boolean isFragmentResumed() {
		return resumed;
	}

	/**
	 * Removes every fragment of this class from the owning manager and then from the activity's
	 * support manager, pops the owning manager's back stack, and finally runs the onDismiss hooks.
	 * Nothing happens when the fragment is not added, no owning manager is found, or its C field
	 * or D() is true.
	 */
	@Override
	public final void dismiss() {
		if (isAdded()) {
			// We need to get the owning fragment manager that the dialog is currently on.
			FragmentManager nestedManager = getOwningFragmentManager();
			// Unlikely to return null, but just in case, ignore.
			if (nestedManager == null || nestedManager.C || nestedManager.D()) return;

			// Collect every dialog of this class on the manager.
			ArrayList<Fragment> dialogsToFade = new ArrayList<>();
			for (Fragment fragment : nestedManager.getFragments()) {
				// Matching is by class-name string, so every instance of this subclass is removed,
				// while other subclasses stay.
				if (!(fragment instanceof BaseDialogFragment) || !((BaseDialogFragment) fragment).className.equals(className))
					continue;
				dialogsToFade.add(fragment);
			}

			// The record uses the same fade animation pair for enter, exit, pop enter and pop
			// exit.
			BackStackRecord transaction = (new BackStackRecord(nestedManager));
			transaction.setCustomAnimations(R.anim.com_syvano_core_fade_in, R.anim.com_syvano_core_fade_out,
					R.anim.com_syvano_core_fade_in, R.anim.com_syvano_core_fade_out);

			for (Fragment fragmentToRemove : dialogsToFade) transaction.i(fragmentToRemove);
			transaction.g(true);
			int backStackCount = nestedManager.getBackStackEntryCount();
			// popBackStack() is asynchronous, so each call queues one pop; a count of three queues
			// three pops.
			for (; backStackCount > 0; backStackCount--) nestedManager.popBackStack();

			// Repeat on the activity's fragment manager.
			FragmentManager ownerManager = getActivity().getSupportFragmentManager();

			// The list is reused for the activity manager's scan, so it is emptied first.
			dialogsToFade.clear();
			for (Fragment fragment : ownerManager.getFragments()) {
				if (!(fragment instanceof BaseDialogFragment) || !((BaseDialogFragment) fragment).className.equals(className))
					continue;

				dialogsToFade.add(fragment);
			}

			transaction = (new BackStackRecord(ownerManager));
			transaction.setCustomAnimations(R.anim.com_syvano_core_fade_in, R.anim.com_syvano_core_fade_out,
					R.anim.com_syvano_core_fade_in, R.anim.com_syvano_core_fade_out);

			for (Fragment fragmentToRemove : dialogsToFade) transaction.i(fragmentToRemove);
			transaction.g(true);
			ownerManager.getBackStackEntryCount();
			// The count left over from the nested manager drives this loop.
			for (; backStackCount > 0; backStackCount--) ownerManager.popBackStack();

			// Run dismissal hooks.
			if (lifecycleCallbacks == null) return;
			// The size check before each get() skips an index when earlier hooks shrank the list.
			// For example, with three callbacks where the one at index 2 removes itself and index
			// 1, the size drops to 1, so index 1 is skipped and index 0 still runs.
			for (int i = lifecycleCallbacks.size() - 1; i >= 0; --i)
				if (lifecycleCallbacks.size() > i && lifecycleCallbacks.get(i) != null)
					lifecycleCallbacks.get(i).onDismiss(this);
		}
	}

	/**
	 * Removing a callback that was never added leaves the list unchanged.
	 */
	@Override
	public final void removeLifecycleCallbacks(@NonNull FragmentLifecycleCallback<BaseDialogFragment> callback) {
		lifecycleCallbacks.remove(callback);
	}

	/**
	 * Returns true at the first interceptor, from the end, whose interceptStartActivityForResult()
	 * is true; false when none is, or when the list is empty.
	 */
	public final boolean dispatchActivityResult(int requestCode, Intent data) {
		if (activityResultCallbacks != null)
			for (int i = activityResultCallbacks.size() - 1; i >= 0; --i)
				if (activityResultCallbacks.size() > i && activityResultCallbacks.get(i) != null &&
						activityResultCallbacks.get(i).interceptStartActivityForResult())
					return true;
		return false;
	}

	/**
	 * Same walk as above, using interceptStartActivity().
	 */
	public final boolean dispatchStartActivity(Intent data) {
		if (activityResultCallbacks != null)
			for (int i = activityResultCallbacks.size() - 1; i >= 0; --i)
				if (activityResultCallbacks.size() > i && activityResultCallbacks.get(i) != null &&
						activityResultCallbacks.get(i).interceptStartActivity())
					return true;
		return false;
	}

	/**
	 * When an interceptor claims the launch, the framework start is skipped entirely.
	 */
	@Override
	public final void startActivity(Intent intent) {
		if (dispatchStartActivity(intent)) return;
		super.startActivity(intent);
	}

	@Override
	public final void startActivity(Intent intent, @Nullable Bundle options) {
		if (dispatchStartActivity(intent)) return;
		super.startActivity(intent, options);
	}

	@Override
	public final void startActivityForResult(Intent intent, int requestCode) {
		if (dispatchActivityResult(requestCode, intent)) return;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public final void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
		if (dispatchActivityResult(requestCode, intent)) return;
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public final boolean hasWindowFocus() {
		// False until both the dialog and its window exist.
		return getDialog() != null && getDialog().getWindow() != null &&
				getDialog().getWindow().getDecorView().hasWindowFocus();
	}

	@Override
	public final boolean isAlive() {
		// A null viewDestroyed, before any view was created, counts as alive.
		return isAdded() && !Boolean.TRUE.equals(viewDestroyed);
	}

	@Override
	public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onCancel(@NonNull DialogInterface dialog) {
		// Cancel events are routed through dismissSafely(), which checks the tag before calling
		// dismiss().
		dismissSafely();
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		// Runs before the dialog is built in onCreateDialog, so the dialog gets the no-title style
		// and the theme from getTheme().
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		super.onCreate(savedInstanceState);

		if (lifecycleCallbacks != null)
			for (int i = lifecycleCallbacks.size() - 1; i >= 0; --i)
				if (lifecycleCallbacks.size() > i && lifecycleCallbacks.get(i) != null)
					lifecycleCallbacks.get(i).onCreate(this, savedInstanceState);
	}

	@Override
	@NonNull
	public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// Back presses only dismiss when the dialog is cancelable; otherwise the press is consumed
		// and nothing happens, because super is never called.
		return new Dialog(requireContext(), getTheme()) {
			@Override
			public final void onBackPressed() {
				if (isCancelable()) dismissSafely();
			}
		};
	}

	@Override
	public final @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The method is final, so every subclass shows this same layout.
		return inflater.inflate(R.layout.com_syvano_purchasesmanager_verify_dialog, container, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (lifecycleCallbacks != null)
			for (int i = lifecycleCallbacks.size() - 1; i >= 0; --i)
				if (lifecycleCallbacks.size() > i && lifecycleCallbacks.get(i) != null)
					lifecycleCallbacks.get(i).onDestroy(this);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Set before the callbacks run, so a callback calling isAlive() already sees false.
		viewDestroyed = Boolean.TRUE;
		if (lifecycleCallbacks != null)
			for (int i = lifecycleCallbacks.size() - 1; i >= 0; --i)
				if (lifecycleCallbacks.size() > i && lifecycleCallbacks.get(i) != null)
					lifecycleCallbacks.get(i).onDestroyView(this);
	}

	@Override
	public final void onDetach() {
		super.onDetach();

		// After a re-attach, callbacks and interceptors must be registered again.
		lifecycleCallbacks.clear();
		activityResultCallbacks.clear();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Cleared before the callbacks, so isFragmentResumed() is already false inside onPause
		// handlers.
		resumed = false;
		if (lifecycleCallbacks != null)
			for (int i = lifecycleCallbacks.size() - 1; i >= 0; --i)
				if (lifecycleCallbacks.size() > i && lifecycleCallbacks.get(i) != null)
					lifecycleCallbacks.get(i).onPause(this);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Set first, so onResume handlers already see isFragmentResumed() as true.
		resumed = true;
		if (lifecycleCallbacks != null)
			for (int i = lifecycleCallbacks.size() - 1; i >= 0; --i)
				if (lifecycleCallbacks.size() > i && lifecycleCallbacks.get(i) != null)
					lifecycleCallbacks.get(i).onResume(this);
	}

	@Override
	public final void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Runs after super.onStart(), which shows the dialog, so the window exists; it is
		// stretched to match its parent in both directions and given a background parsed from a
		// colour string.
		if (getDialog() != null) {
			Window window = getDialog().getWindow();
			if (window != null) {
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#40000000")));
			}
		}

		if (lifecycleCallbacks != null)
			for (int i = lifecycleCallbacks.size() - 1; i >= 0; --i)
				if (lifecycleCallbacks.size() > i && lifecycleCallbacks.get(i) != null)
					lifecycleCallbacks.get(i).onStart(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Resetting to FALSE makes isAlive() true again for a recreated view.
		viewDestroyed = Boolean.FALSE;

		// The focus listener is attached only when this flag is set; the attach-state listener
		// unhooks it once the view leaves its window.
		if (AppFlags.focusListenerSupported) {
			DialogFocusListener focusListener = new DialogFocusListener(this);
			view.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
			view.addOnAttachStateChangeListener(new FocusListenerDetacher(view, focusListener));
		}
	}

	@Override
	public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		windowFocused = true;

		// Each callback receives the new focus state, newest registration first.
		if (lifecycleCallbacks != null)
			for (int i = lifecycleCallbacks.size() - 1; i >= 0; --i)
				if (lifecycleCallbacks.size() > i && lifecycleCallbacks.get(i) != null)
					lifecycleCallbacks.get(i).onWindowFocusChanged(this, hasFocus);
	}
}
