/*
 * A Fragment base class that forwards its own lifecycle to a list of FragmentLifecycleCallback
 * objects, and lets BackPressHandler entries take over activity launches. Most overrides call the
 * Fragment superclass first and then walk lifecycleCallbacks. Every startActivity and
 * startActivityForResult variant first asks backHandlers, newest first, and calls through to
 * Fragment only when no handler claims the launch. The viewDestroyed and resumed flags change
 * around view creation and destruction and around resume and pause, and isAlive and
 * isFragmentResumed read them. onDetach empties both lists, so registrations last only until the
 * fragment detaches.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvano.core.BGNBaseActivity;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Base {@link Fragment} that dispatches its lifecycle events to registered callbacks
 * and lets registered handlers intercept activity starts.
 */
public abstract class LifecycleFragment extends Fragment implements LifecycleCallbackHost<LifecycleFragment> {
    /**
     * Has three states: null before the first view exists, FALSE from onViewCreated onward, and
     * TRUE after onDestroyView.
     */
    public Boolean viewDestroyed;
    /**
     * Raw list of FragmentLifecycleCallback entries; the lifecycle overrides cast each non-null
     * element when dispatching, and onDetach clears it.
     */
    public final ArrayList lifecycleCallbacks = new ArrayList<>();
    /**
     * Raw list of BackPressHandler entries; only the activity-start methods read it, and onDetach
     * clears it.
     */
    public final ArrayList backHandlers = new ArrayList<>();
    public boolean resumed = false;
    public boolean windowFocused = false;

    {
        // An instance initializer runs before any constructor body, so the registrar receives this
        // fragment before subclass constructors have run.
        new LifecycleRegistrar(this);
    }

    @Nullable
    public final BGNBaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        CastUtils instance = CastUtils.INSTANCE;
        // isInstance is false for null, so this returns null both when the host is not a
        // BGNBaseActivity and when the fragment has no activity.
        return (BGNBaseActivity) (!BGNBaseActivity.class.isInstance(activity) ? null : activity);
    }

    /**
     * Asks each handler's onStartActivityForResult, newest first, and returns true as soon as one
     * claims the launch.
     */
    public final boolean handleActivityResult(int requestCode, Intent data) {
        ArrayList callbacks = backHandlers;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                // The size check skips indexes that a handler's own call removed. Example: with 3
                // entries, if entry 2 removes two entries, size becomes 1, so index 1 is skipped
                // and index 0 is still asked.
                if (callbacks.size() > i && callbacks.get(i) != null && ((BackPressHandler) callbacks.get(i)).onStartActivityForResult()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isFragmentResumed() {
        return resumed;
    }

    @Override
    public final boolean hasWindowFocus() {
        // Returns false when getBaseActivity yields null, rather than throwing.
        return getBaseActivity() != null && getBaseActivity().hasWindowFocus();
    }

    @Override
    public final void removeLifecycleCallbacks(FragmentLifecycleCallback<LifecycleFragment> callback) {
        // ArrayList.remove(Object) drops only the first equal entry and does nothing if the
        // callback is absent.
        lifecycleCallbacks.remove(callback);
    }

    @Override
    public final boolean isAlive() {
        // A fragment that is added but has never had a view counts as alive, because
        // Boolean.TRUE.equals(null) is false.
        return isAdded() && !Boolean.TRUE.equals(viewDestroyed);
    }

    @Override
    public final void startActivity(Intent intent) {
        // When a handler claims the intent, Fragment.startActivity is never called, so nothing is
        // launched from here.
        if (handleStartActivity(intent)) return;
        super.startActivity(intent);
    }

    @Override
    public final void startActivityForResult(Intent intent, int i) {
        // The request code and intent go unchanged to the superclass only when no handler claims
        // the launch.
        if (handleActivityResult(i, intent)) return;
        super.startActivityForResult(intent, i);
    }

    @Override
    public final void startActivity(Intent intent, @Nullable Bundle bundle) {
        if (handleStartActivity(intent)) return;
        super.startActivity(intent, bundle);
    }

    @Override
    public final void startActivityForResult(Intent intent, int i, @Nullable Bundle bundle) {
        if (handleActivityResult(i, intent)) return;
        super.startActivityForResult(intent, i, bundle);
    }

    /**
     * Works like handleActivityResult, but asks each handler's onStartActivity instead.
     */
    public final boolean handleStartActivity(Intent intent) {
        ArrayList callbacks = backHandlers;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null && ((BackPressHandler) callbacks.get(i)).onStartActivity()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ArrayList callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).getClass();
                }
            }
        }
        // The lists are cleared after super.onDetach, so any callbacks and handlers registered
        // earlier stop receiving events from this point.
        lifecycleCallbacks.clear();
        backHandlers.clear();
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        List callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            // Walking from the end means the most recently added callback hears the event first.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).onCreate(this, bundle);
                }
            }
        }
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        ArrayList callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).getClass();
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        List callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).onStart(this);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before dispatch, so callbacks that query isFragmentResumed during onResume see true.
        resumed = true;
        List callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).onResume(this);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before dispatch, so callbacks already see the fragment as not resumed during
        // onPause.
        resumed = false;
        List callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).onPause(this);
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        ArrayList callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).getClass();
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle bundle) {
        ArrayList callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).getClass();
                }
            }
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        WindowFocusListener windowFocusListener;
        super.onViewCreated(view, bundle);
        // When the flag is on, a focus listener goes on the view tree, and a WindowFocusDetacher
        // removes it once the view leaves the window.
        if (AppFlags.windowFocusTracking) {
            windowFocusListener = new WindowFocusListener(this);
            view.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
            view.addOnAttachStateChangeListener(new WindowFocusDetacher(view, windowFocusListener));
        }
        // Marks the view as present, which isAlive depends on.
        this.viewDestroyed = Boolean.FALSE;
        ArrayList callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).getClass();
                }
            }
        }
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        // The walk runs only when there is saved state to restore.
        if (bundle != null) {
            ArrayList callbacks = lifecycleCallbacks;
            if (callbacks != null) {
                for (int i = callbacks.size() - 1; i >= 0; i--) {
                    if (callbacks.size() > i && callbacks.get(i) != null) {
                        ((FragmentLifecycleCallback) callbacks.get(i)).getClass();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set after super.onDestroyView and before callbacks run, so isAlive is already false
        // during their onDestroyView.
        this.viewDestroyed = Boolean.TRUE;
        List callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).onDestroyView(this);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        List callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).onDestroy(this);
                }
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        this.windowFocused = true;
        List callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.size() > i && callbacks.get(i) != null) {
                    ((FragmentLifecycleCallback) callbacks.get(i)).onWindowFocusChanged(this, hasFocus);
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            try {
                int size = callbacks.size();
                int index = 0;
                while (index < size) {
                    Object next = callbacks.get(index);
                    index++;
                    if (next != null) {
                        FragmentLifecycleCallback callback = (FragmentLifecycleCallback) next;
                    }
                }
            } catch (ConcurrentModificationException e) {
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList callbacks = lifecycleCallbacks;
        if (callbacks != null) {
            try {
                int size = callbacks.size();
                int index = 0;
                while (index < size) {
                    Object next = callbacks.get(index);
                    index++;
                    if (next != null) {
                        FragmentLifecycleCallback callback = (FragmentLifecycleCallback) next;
                    }
                }
            } catch (ConcurrentModificationException e) {
            }
        }
    }
}
