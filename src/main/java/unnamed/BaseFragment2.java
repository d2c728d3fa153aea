package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments (after-boost, VPN warning, permission popup, ...): a
 * DialogFragment whose view is the layout given by getLayoutId(). (The core package's fragment
 * base is a plain Fragment, and its dialog base ignores show(manager, tag), which these dialogs
 * are shown with.)
 */
public abstract class BaseFragment2 extends DialogFragment {

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }
}
