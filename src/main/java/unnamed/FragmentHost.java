/*
 * Hands out the support fragment manager of one FragmentActivity and starts transactions on it.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * The fragment manager of a screen, as handed out by BaseActivity.getFragmentHost().
 */
public final class FragmentHost {
    public final FragmentActivity activity;

    public FragmentHost(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Looked up on each call rather than cached, so it reflects the activity's current manager.
     */
    public FragmentManager getManager() {
        return activity.getSupportFragmentManager();
    }

    public FragmentTransaction beginTransaction() {
        return getManager().beginTransaction();
    }
}
