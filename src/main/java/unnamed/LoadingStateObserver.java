package unnamed;

import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;

/**
 * switchingField means something different for each interface. onChanged needs a
 * ServerListActivity, and then needs a b.a.
 */
public final class LoadingStateObserver implements SuccessContinuation, Observer {

    public final Object switchingField;

    public LoadingStateObserver(Object target) {
        this.switchingField = target;
    }

    @Override
    public void onChanged(Object value) {
        ServerListActivity activity = (ServerListActivity) this.switchingField;
        LoadingState state = (LoadingState) value;
        activity.waitTextView.setText(state.getLoadingText(activity));
        // ERROR shows the fail image and retry button and hides progress. Other states hide both,
        // and progress stays visible until DONE.
        if (state == LoadingState.ERROR) {
            ViewUtils.setVisibility(0, activity.failImageView);
            ViewUtils.setVisibility(0, activity.tryAgainButton);
            ViewUtils.hide(activity.progressBar);
        } else {
            ProgressBar progressBar = activity.progressBar;
            if (state == LoadingState.DONE) {
                ViewUtils.hide(progressBar);
            } else {
                ViewUtils.setVisibility(0, progressBar);
            }

            ViewUtils.hide(activity.failImageView);
            ViewUtils.hide(activity.tryAgainButton);
        }

    }

    @Override
    public Task then(Object value) {
        // The fetched value is ignored. The task completes with the object captured at
        // construction.
        return Tasks.forResult(switchingField);

    }
}
