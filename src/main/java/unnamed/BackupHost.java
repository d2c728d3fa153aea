package unnamed;

/**
 * Marks an application that hosts BGNBackupAgent; BGNBackupAgent.init checks for it.
 */
public interface BackupHost {
}
