package unnamed;

import com.syvano.manifest.backupagent.BGNBackupAgent;

/**
 * Posted after a restore: the cached keys are dropped and read again from the restored
 * subscription preferences.
 */
public final class RestoreFinishedTask implements Runnable {
    public final BGNBackupAgent agent;
    public final int kind;

    public RestoreFinishedTask(BGNBackupAgent agent, int kind) {
        this.agent = agent;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!BGNBackupAgent.isEnabled()) return;
        synchronized (BGNBackupAgent.keysLock) {
            BGNBackupAgent.cachedKeys = null;
        }
        BGNBackupAgent.loadKeys();
    }
}
