package unnamed;

import android.widget.ProgressBar;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;

/**
 * switchingField means something different for each interface. onChanged needs a
 * ServerListActivity, and then needs a b.a.
 */
public final class LoadingStateObserver implements SuccessContinuation, ValueObserver {

    public final Object switchingField;

    public LoadingStateObserver(Object target) {
        this.switchingField = target;
    }

    @Override
    public void onChanged(Object value) {
        ServerListActivity activity = (ServerListActivity) this.switchingField;
        LoadingState state = (LoadingState) value;
        activity.loadingTextView.setText(state.getLoadingText(activity));
        // ERROR shows the fail image and retry button and hides progress. Other states hide both,
        // and progress stays visible until DONE.
        if (state == LoadingState.ERROR) {
            Views.setVisibility(0, activity.failImageView);
            Views.setVisibility(0, activity.tryAgainButton);
            Views.hide(activity.progressBar);
        } else {
            ProgressBar progressBar = activity.progressBar;
            if (state == LoadingState.DONE) {
                Views.hide(progressBar);
            } else {
                Views.setVisibility(0, progressBar);
            }

            Views.hide(activity.failImageView);
            Views.hide(activity.tryAgainButton);
        }

    }

    @Override
    public Task then(Object value) {
        com.google.firebase.remoteconfig.internal.b.a it = (com.google.firebase.remoteconfig.internal.b.a) switchingField;
        com.google.firebase.remoteconfig.internal.a fetched = (com.google.firebase.remoteconfig.internal.a) value;
        // The fetched value is ignored. The task completes with the object captured at
        // construction.
        return Tasks.forResult(it);

    }
}
