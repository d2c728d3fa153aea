package mobi.evnetor.gamingvpn.data.base;

import unnamed.LifecycleFragment;

/**
 * App-layer base of the fragments. The host BaseActivity calls refreshAdsConsent() on every
 * subscription refresh.
 */
public abstract class BaseFragment extends LifecycleFragment {

    /**
     * Subscription state was refreshed: the ads-removed flag may have changed.
     */
    public void refreshAdsConsent() {
    }
}
