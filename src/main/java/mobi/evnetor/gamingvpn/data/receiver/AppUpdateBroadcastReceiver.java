/*
 * Reacts to this app's own package being replaced. It acts only when the stored user is premium,
 * setup is complete and the app is in the foreground, and then asks the shared preference store to
 * refresh its state; any other broadcast or missing input returns with no effect.
 */
package mobi.evnetor.gamingvpn.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ActivityCheck;
import unnamed.PrefsStore;

public class AppUpdateBroadcastReceiver extends BroadcastReceiver {

    public AppUpdateBroadcastReceiver() {
        super();
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final boolean shouldReloadUserState;

        // The order of the checks matters: the null checks run before the action is read, and the
        // preference store is consulted only for a package-replaced broadcast.
        shouldReloadUserState = context != null
                && intent != null
                && intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)
                && PrefsStore.getInstance(context).isPremium()
                && PrefsStore.getInstance(context).isSetupComplete();


        if (!shouldReloadUserState) {
            return;
        }

        boolean appInForeground = false;
        // If the foreground check throws, the error is swallowed and the app counts as being in
        // the background, so no refresh happens.
        try {
            appInForeground = ActivityCheck.isForeground(context);
        } catch (Exception ignore) {
        }

        if (!appInForeground) {
            return;
        }

        PrefsStore.getInstance(context).refreshState();
    }
}
