/*
 * Dialog click handler that resets the shared preference store, then starts a fresh
 * AnimationActivity from the stored activity; the index of the clicked button is not consulted.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;

public final class AnimationRetryListener implements DialogInterface.OnClickListener {

    public final AnimationActivity activity;

    public AnimationRetryListener(AnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnimationActivity act = activity;
        PrefsStore.getInstance(act).reset();
        act.startActivity(new Intent(act, AnimationActivity.class));
    }
}
