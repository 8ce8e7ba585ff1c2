/*
 * Callbacks that report the start and the outcome of a backup or restore.
 */
package app.backup;

import java.io.File;

public interface BackupListener {
    void onStart();

    void onComplete(boolean success);

    void onRestoreComplete(boolean success);

    void onBackupComplete(boolean success, File file);
}
