package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * End of a remote config fetch. On success the fetched values are activated, the fetch is marked
 * done and every waiting listener hears onReady. On failure the fetch is tried again with
 * attempt + 1 (RemoteConfigManager.fetch gives up after the third retry).
 */
public final class FetchCompleteListener implements OnCompleteListener {
    public final RemoteConfigManager owner;
    public final int attempt;

    public FetchCompleteListener(RemoteConfigManager owner, int attempt) {
        this.owner = owner;
        this.attempt = attempt;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            owner.remoteConfig.activate().addOnCompleteListener(activated -> {
                owner.disabled = true;
                owner.fetchInProgress = false;
                owner.notifyListeners();
            });
            return;
        }
        Log.e("RemoteConfigHandler", "Firebase remote config fetch failed.", task.getException());
        owner.fetch(attempt + 1);
    }
}
