package unnamed;

import com.syvano.manifest.backupagent.BGNBackupAgent;

/**
 * Writes one value of the subscription preferences (null removes it) and tells the backup
 * manager that the data changed.
 */
public final class SaveStringTask implements Runnable {
    public final String key;
    public final String data;

    public SaveStringTask(String key, String data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public void run() {
        BGNBackupAgent.prefsEditor.putString(key, data).apply();
        BGNBackupAgent.requestBackupRestore(false);
    }
}
