/*
 * Writes an offline backup into a folder the user picks, or restores from a chosen .json, .pbf or
 * .pbl file. Each button first requests storage write permission through TedPermission. When it is
 * granted, a folder or file chooser opens, and its callback starts a BackupTask with true for
 * backup or false for restore. The shared listener shows one reused progress dialog when the task
 * starts. On completion it dismisses that dialog and reports the outcome, and a confirmed
 * successful restore also updates the sync signature before the screen closes.
 */
package com.dratanor.pakbond.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.TedPermission;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.backup.BackupListener;
import app.backup.BackupTask;
import app.draws.DialogHelper;
import com.afollestad.materialdialogs.folderselector.FileChooserDialog;

import java.io.File;
import java.util.ArrayList;

public class BackupAndRestore extends AppCompatActivity implements com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback, FileChooserDialog.FileCallback {

    /**
     * Created lazily on the first operation and reused for later ones; it is dismissed when an
     * operation finishes and again in onDestroy.
     */
    private ProgressDialog progressDialog;



    /**
     * Forwards task events to this activity, tagging each completion as backup or restore.
     * onComplete is empty, so results reach the screen only through the two specific callbacks.
     */
    BackupListener listener = new BackupListener() {
        @Override
        public void onRestoreComplete(boolean success) {
            onOperationFinished(false,success);
        }

        @Override
        public void onBackupComplete(boolean success, File file) {
            onOperationFinished(true,success);
        }

        @Override
        public void onComplete(boolean success) {
        }

        @Override
        public void onStart() {
            showProgress();
        }
    };

    /**
     * isBackup true picks the backup messages and false the restore ones. Both Boolean arguments
     * are unboxed in the if tests, so neither may be null.
     */
    private void onOperationFinished(Boolean isBackup,Boolean success){

        // Guards against the dialog never having been created or already being hidden before
        // dismissing it.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if (isBackup) {
            if (success) {
                DialogHelper.showInfoDialog(BackupAndRestore.this, "Backup Successful", "Backup file has been saved in your device storage.");
            } else {
                DialogHelper.showInfoDialog(BackupAndRestore.this, "Backup Failed!", "Sorry, your request can not be complete at this time due to unknown error. Please try again.");
            }
        }else{
            if (success) {
                // The sync signature is updated and the screen closed only after the user confirms
                // a successful restore. Failures and backups leave the screen open.
                DialogHelper.showOkDialog(BackupAndRestore.this, "Restore Successful", "Restore complete successfully.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppSettings.updateSyncSignature(BackupAndRestore.this);
                        finish();
                    }
                });
            } else {
                DialogHelper.showInfoDialog(BackupAndRestore.this, "Restore Failed!", "Sorry, your request can not be complete at this time due to unknown error. Please try again.");
            }
        }
    }

    private void showProgress(){
        // Being non-cancelable, the dialog cannot be dismissed with back while a task is running.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(BackupAndRestore.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    /**
     * Called when the user picks a folder in the chooser opened by onBackupClicked.
     */
    @Override
    public void onFolderSelection(com.afollestad.materialdialogs.folderselector.FolderChooserDialog picker, File folder) {
        // true runs a backup into the chosen folder; onFileSelection passes false to restore from a
        // file.
        new BackupTask(BackupAndRestore.this, true, folder, listener).execute();

    }

    /**
     * The permission check is asynchronous: the folder chooser opens only from
     * onPermissionGranted, and a denial just shows an explanation dialog.
     */
    public void onBackupClicked(View view) {
        TedPermission permission = new TedPermission(BackupAndRestore.this);
        permission.setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
            @Override
            public void onPermissionDenied(ArrayList<String> arrayList) {
                DialogHelper.showInfoDialog(BackupAndRestore.this, "Permission Denied", "Storage access permission is required to save backup file in your device.");
            }

            @Override
            public void onPermissionGranted() {
                com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder fragment = new com.afollestad.materialdialogs.folderselector.FolderChooserDialog.Builder(BackupAndRestore.this);
                fragment.allowNewFolder(true, R.string.new_folder);
                fragment.goUpLabel("CLICK TO GO BACK");
                fragment.chooseButton(R.string.save_backup_file);
                fragment.show();
            }
        });
        permission.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission.check();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_and_restore);

        //setup action bar.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the title and up
        // arrow are set only when one exists.
        if (actionBar != null){
            actionBar.setTitle("Offline Backup");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here stops a still-visible progress dialog from outliving the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar's up arrow behaves the same as the back button.
    if (item.getItemId() == android.R.id.home){
        onBackPressed();
        return true;
    }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Follows the same permission flow as backup but opens a file chooser limited to the three
     * backup extensions.
     */
    public void onRestoreClicked(View view) {
        TedPermission permission = new TedPermission(BackupAndRestore.this);
        permission.setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
            @Override
            public void onPermissionDenied(ArrayList<String> arrayList) {
                DialogHelper.showInfoDialog(BackupAndRestore.this, "Permission Denied", "Storage access permission is required to read backup file from your device storage.");
            }

            @Override
            public void onPermissionGranted() {
                FileChooserDialog.Builder fragment = new FileChooserDialog.Builder(BackupAndRestore.this);
                fragment.goUpLabel("CLICK TO GO BACK");
                fragment.extensionsFilter(".json",".pbf",".pbl");
                fragment.show();
            }
        });
        permission.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission.check();
    }

    /**
     * Closing the file chooser without choosing a file does nothing.
     */
    @Override
    public void onFileChooserDismissed(FileChooserDialog picker) {

    }

    @Override
    public void onFileSelection(FileChooserDialog picker, File backupFile) {
        // false tells the task to restore from this file rather than write a backup.
        new BackupTask(BackupAndRestore.this,false,backupFile,listener).execute();
    }

    /**
     * Closing the folder chooser without choosing a folder does nothing.
     */
    @Override
    public void onFolderChooserDismissed(com.afollestad.materialdialogs.folderselector.FolderChooserDialog picker) {

    }


}
