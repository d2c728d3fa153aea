package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvano.manifest.backupagent.BGNBackupAgent;

/**
 * Posted by BGNBackupAgent.init: opens the subscription preferences (the group the agent's backup
 * helper saves, "pref_subscription_data.xml"), wakes the threads waiting in waitForPrefs, then
 * caches the stored keys.
 */
public final class PrefsInitTask implements Runnable {
    public final Context context;
    public final int kind;

    public PrefsInitTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        SharedPreferences prefs = context.getSharedPreferences("pref_subscription_data.xml", Context.MODE_PRIVATE);
        synchronized (BGNBackupAgent.initLock) {
            BGNBackupAgent.prefs = prefs;
            BGNBackupAgent.prefsEditor = prefs.edit();
            BGNBackupAgent.initDone = true;
            BGNBackupAgent.initLock.notifyAll();
        }
        BGNBackupAgent.loadKeys();
    }
}
