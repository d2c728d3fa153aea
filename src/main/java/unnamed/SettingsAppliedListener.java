package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * After the debug fetch settings were applied: installs the defaults and fetches with them,
 * keeping the attempt count. If the settings did not apply, the fetch is tried again with
 * attempt + 1.
 */
public final class SettingsAppliedListener implements OnCompleteListener {
    public final RemoteConfigManager owner;
    public final int attempt;

    public SettingsAppliedListener(RemoteConfigManager owner, int attempt) {
        this.owner = owner;
        this.attempt = attempt;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            owner.remoteConfig.setDefaultsAsync(ConfigDefaults.create());
            owner.remoteConfig.fetch().addOnCompleteListener(new FetchCompleteListener(owner, attempt));
            return;
        }
        Log.e("RemoteConfigHandler", "Firebase remote config settings did not set.", task.getException());
        owner.fetch(attempt + 1);
    }
}
