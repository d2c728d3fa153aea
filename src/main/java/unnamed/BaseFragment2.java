package unnamed;

import mobi.evnetor.gamingvpn.utils.BaseDialogFragment;

/**
 * Base of the app's dialog fragments (after-boost, permission popup) under this
 * package's name: the same DialogFragment as mobi.evnetor.gamingvpn.utils.BaseDialogFragment, whose
 * view is the layout given by getLayoutId(). (The core package's fragment base is a plain Fragment,
 * and its dialog base ignores show(manager, tag), which these dialogs are shown with.)
 */
public abstract class BaseFragment2 extends BaseDialogFragment {

    @Override
    public abstract int getLayoutId();
}
