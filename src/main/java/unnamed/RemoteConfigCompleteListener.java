/*
 * One step in a retried remote-config setup. On success it applies settings from
 * ConfigSettingsFactory and hands the same attempt count to SettingsAppliedListener. On failure it
 * logs the exception and asks the owner to fetch again with the attempt count raised by one.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class RemoteConfigCompleteListener implements OnCompleteListener {
    public final RemoteConfigManager owner;
    public final int attempt;

    public RemoteConfigCompleteListener(RemoteConfigManager remoteConfigManager, int attempt) {
        this.owner = remoteConfigManager;
        this.attempt = attempt;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            this.owner.remoteConfig.setConfigSettingsAsync(ConfigSettingsFactory.create()).addOnCompleteListener(new SettingsAppliedListener(this.owner, this.attempt));
            return;
        }
        int nextAttempt = this.attempt + 1;
        Log.e("RemoteConfigHandler", "Firebase remote config settings did not set.", task.getException());
        this.owner.fetch(nextAttempt);
    }

}
