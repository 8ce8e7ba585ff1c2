/*
 * Screen that uploads the user's data as an online backup or restores it from a backup number, by
 * running a DownloadTask in upload or download mode. onSendClicked starts an upload at once.
 * onReceiveClicked first asks for confirmation, then asks for a number and starts a download. Both
 * share backupListener: its onStart shows a progress dialog that cannot be cancelled, and its
 * onFinish dismisses it and picks a result dialog from the returned code and the mode flag. The
 * backup-number label is hidden before each run and shown again only after a successful upload.
 */
package com.dratanor.pakbond.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.backup2.DownloadListener;
import app.backup2.DownloadTask;
import app.database.DbHelper;
import app.draws.DialogHelper;

import com.afollestad.materialdialogs.MaterialDialog;

public class BondShareActivity extends AppCompatActivity {

    /**
     * Created on the first showProgress call and reused for every later run; dismissed in
     * onBackupResult and onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Bound in onCreate; shows the number of the last successful upload, and is cleared and hidden
     * whenever a new upload or restore starts.
     */
    private TextView backupNumberText;

    /**
     * Obtained through DbHelper.getInstance2 on first use, just before a task is started.
     */
    private DbHelper database;

    /**
     * Shared by the plain result dialogs; its handler runs no code.
     */
    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };


    /**
     * Passed to every DownloadTask; the task reports its mode through isCreatingNewBackup, so one
     * listener serves both upload and restore.
     */
    DownloadListener backupListener = new DownloadListener() {
        @Override
        public void onStart(boolean isCreatingNewBackup) {
            showProgress(isCreatingNewBackup);
        }

        @Override
        public void onFinish(int result, boolean isCreatingNewBackup) {
            onBackupResult(result, isCreatingNewBackup);
        }
    };


    /**
     * With backupCreated true, backupCode is the new backup number, or -1 on failure; e.g. a
     * result of 4821 puts "Backup number: 4821" in the label. With it false, -2 means no data for
     * that number, 1 means restored, and any other value is reported as a failed download.
     */
    private void onBackupResult(int backupCode, boolean backupCreated) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismissed first so the progress dialog and the result dialog do not stack.
            progressDialog.dismiss();
        }

        if (backupCreated) {

            // Only -1 is treated as a failed upload; any other value is shown to the user as the
            // backup number.
            if (backupCode == -1) {
                // uploading failed

                DialogHelper.showOkDialog(this, "Uploading Failed", "Service is temporarily unavailable. Please try again later.", okListener);

            }

            else {
                // uploading succeeded

                DialogHelper.showOkDialog(this, "Backup Created", "Please use the following backup number \"" + backupCode + "\" to restore your data in future. Please keep this number save. It's important.", okListener);
                backupNumberText.setText("Backup number: "+backupCode + "\n" + "(please remember this number)");
                backupNumberText.setVisibility(View.VISIBLE);
            }

        } else {
            // restoring backup

            if (backupCode == -2) {

                DialogHelper.showOkDialog(this, "Data Not Found", "No data is found associate with this backup number. Please check your backup number and try again.", okListener);
            }
            else if (backupCode==1) {
                DialogHelper.showOkDialog(this, "Data Restored", "All your data has been restored successfully.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a successful restore updates the sync signature and closes the
                        // screen; the other outcomes leave the user here to try again.
                        AppSettings.updateSyncSignature(BondShareActivity.this);
                        BondShareActivity.this.finish();
                    }
                });
            }
            else {

                DialogHelper.showOkDialog(this, "Downloading Failed", "Service is temporarily unavailable. Please check if you have entered a valid backup number or try again later.", okListener);

            }
        }
    }


    /**
     * The same dialog object is reused, so between runs only its message changes, chosen by the
     * uploading flag.
     */
    private void showProgress(boolean uploading) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        String message = uploading ? "Creating online backup..." : "Downloading data...";
        progressDialog.setMessage(message);


        progressDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_share);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Online Backup");
        }

        backupNumberText = findViewById(R.id.TV_Key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its window when the activity is destroyed
        // while a task is still running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onReceiveClicked(View view) {

        // The restore only goes ahead after the user confirms this warning; the number prompt
        // opens from the confirm button.
        DialogHelper.showConfirmDialog(this, "WARNING!", "All your bond numbers of active locker will be replaced with new bond numbers. Do you want to continue?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                new MaterialDialog.Builder(BondShareActivity.this)
                        .title("Restore Bonds")
                        .content("Please enter backup number to restore your data.")
                        .inputType(2)
                        .input("Backup number", null, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Clears the previous backup number before the restore starts.
                                backupNumberText.setVisibility(View.GONE);
                                backupNumberText.setText("");
                                // Integer.parseInt throws for empty input, non-digits or values
                                // outside int range; the catch turns that, or any failure creating
                                // the task, into an "Invalid Backup Number" dialog instead of a
                                // download.
                                try {
                                    if (database==null) {
                                        database = DbHelper.getInstance2(BondShareActivity.this);
                                    }

                                    // false selects restore mode, and the parsed number names the
                                    // backup to download.
                                    new DownloadTask(BondShareActivity.this, false, Integer.parseInt(input.toString()), backupListener).execute();
                                } catch (Exception e) {
                                    DialogHelper.showInfoDialog(BondShareActivity.this, "Invalid Backup Number", "Please enter valid backup number.");
                                }
                            }
                        })
                        .show();

            }
        });


    }

    public void onSendClicked(View view) {
        backupNumberText.setVisibility(View.GONE);
        backupNumberText.setText("");

        if (database==null) {
            database = DbHelper.getInstance2(BondShareActivity.this);
        }
        // true selects upload mode; the user gives no number here, so -1 fills that argument.
        new DownloadTask(this, true, -1, backupListener).execute();
    }
}
