/*
 * Prepares the app at launch before any other screen opens. It first asks Play Core for update
 * info and, if a downloaded update is waiting, completes it instead of going on. Otherwise a
 * background task makes sure the bundled draw files exist in internal storage. Success continues
 * on the main thread through the migration steps, which save migration version 91, open the login,
 * lock or main screen and finish this one. A failed copy instead shows an error layout, from which
 * the backup handler can start an online backup or exit can end the process.
 */
package com.dratanor.pakbond.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.backup2.DownloadListener;
import app.backup2.DownloadTask;
import app.database.DbHelper;
import app.database.OperationResult;
import app.draws.AppUtils;
import app.draws.CodeUtils;
import app.draws.DialogHelper;
import app.draws.DrawRepository;

import java.io.File;

public class SplashScreen extends AppCompatActivity {
    /**
     * Created on the first backup start and reused for later ones.
     */
    private ProgressDialog progressDialog;
    TextView titleText, messageText;
    LinearLayout mainLayout, backgroundLayout;
    /**
     * Connects DownloadTask callbacks to the progress dialog and the result dialog; passed to the
     * task started in backup.
     */
    DownloadListener backupListener = new DownloadListener() {
        @Override
        public void onStart(boolean uploading) {
            showBackupProgress();
        }

        @Override
        public void onFinish(int number, boolean successful) {
            showBackupResult(number, successful);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Button exit = findViewById(R.id.button_exit);
        Button backup = findViewById(R.id.button_backup);
        titleText = findViewById(R.id.Line1);
        messageText = findViewById(R.id.Line2);
        mainLayout = findViewById(R.id.main);
        backgroundLayout = findViewById(R.id.bg);
        // The draw check starts only after update info returns, so a failed lookup still goes on
        // to the copy.
        final AppUpdateManager manager = AppUpdateManagerFactory.create(SplashScreen.this);
        manager.getAppUpdateInfo().addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(Task<AppUpdateInfo> task) {
                if (task.isSuccessful()) {
                    task.getResult();
                    // 11: an update has already been downloaded, finish installing it
                    if (task.getResult().installStatus() == 11) {
                        manager.completeUpdate();
                        return;
                    }
                }
                // Reached when the lookup failed or no downloaded update is pending.
                new SplashScreen.DrawCopyTask(SplashScreen.this).execute();
            }
        });
    }

    private class DrawCopyTask extends AsyncTask<Void, Void, OperationResult> {

        private final Context context;

        public DrawCopyTask(Context context) {
            this.context = context;
        }

        @Override
        protected OperationResult doInBackground(Void... voids) {
            // Skips the copy when every expected file is present; any exception from the check or
            // the copy becomes a failed result carrying that exception, which showErrorScreen
            // reports.
            try {
                if (hasDrawFiles()) {
                    return new OperationResult(true, "No need to copy draw files.");
                }
                DrawRepository.copyBundledDraws(context);
                return new OperationResult(true, "Draw files has been copied successfully.");
            } catch (Exception e) {
                return new OperationResult(false, "Unable to copy important draw files.", e);
            }
        }

        @Override
        protected void onPostExecute(OperationResult result) {
            // Both the "no need" and "copied" results count as successful, so both go on to the
            // migration flow.
            if (result.isSuccessful()) {
                FirebaseCrashlytics.getInstance().log("Draw files has been copied successfully.");
                checkFirstInstall();
            } else {
                FirebaseCrashlytics.getInstance().log("Failed to copy draw files.");
                showErrorScreen(result);
            }
        }
    }

    /**
     * Files count as present only if the draws folder holds a file for each of the eight codes
     * from CodeUtils.getAmountForIndex(0..7), plus schedule.txt. One missing file triggers a full copy.
     */
    private boolean hasDrawFiles() {
        File drawsDir = new File(getFilesDir(), "draws");
        if (!drawsDir.exists()) {
            return false;
        }
        for (int i = 0; i < 8; i++) {
            int drawCode = CodeUtils.getAmountForIndex(i);
            // File names are the plain decimal code, so a code of 100 expects a file named "100".
            String drawFileName = String.valueOf(drawCode);
            File drawFile = new File(drawsDir, drawFileName);
            if (!drawFile.exists()) {
                return false;
            }
        }
        File scheduleFile = new File(drawsDir, "schedule.txt");
        if (!scheduleFile.exists()) {
            return false;
        }
        return true;
    }

    /**
     * A first install has nothing to migrate and only saves the current version; an update runs
     * the pending migrations first.
     */
    private void checkFirstInstall() {
        FirebaseCrashlytics.getInstance().log("Pakbond started, Calling onCreate of Splash Screen.");
        FirebaseCrashlytics.getInstance().log("Checking if user updated the app from previous version or it " +
                "is the fist version user is using.");
        if (!AppUtils.isFirstInstall(this)) {
            FirebaseCrashlytics.getInstance().log("isFirstInstall: False");
            runMigrations();
        } else {
            markMigrationDone();
        }
    }

    private void runMigrations() {
        int lastMigrationVersion = getLastMigrationVersion();
        FirebaseCrashlytics.getInstance().log("lastSuccessfulMigrationVersion: " + lastMigrationVersion);
        // Thresholds compare with the version saved by the last successful run, so steps add up:
        // from 41 both the cache cleanup (below 61) and the table drops (below 75) run, from 70
        // only the drops, from 80 neither, and every path then saves 91.
        if (lastMigrationVersion < 61) {
            clearLegacyCaches();
        }
        if (lastMigrationVersion < 75) {
            try {
                DbHelper dbHelper = DbHelper.getInstance2(this);
                SQLiteDatabase sd = dbHelper.getWritableDatabase();
                // Each drop uses "if exists", so a database that already lacks a table is left as
                // is; a failure is logged and recorded, but the migration is still marked done.
                sd.execSQL("drop table if exists Table_DrawNumbers");
                sd.execSQL("drop table if exists Table_DrawMeta");
                sd.execSQL("drop table if exists Table_Schedules");
                sd.execSQL("drop table if exists Table_SelectedDraws");
                sd.close();
            } catch (Exception ex) {
                AppUtils.logDebug("SplashScreen lastSuccessfulMigrationVersion < 75: " + ex.getMessage());
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        markMigrationDone();
    }

    // runs only once, remembered by the "fixed" flag
    private void clearLegacyCaches() {
        try {
            String BUG_FIX = "google_bug_154855417";
            SharedPreferences bugFixPrefs = getSharedPreferences(BUG_FIX,
                    Context.MODE_PRIVATE);
            // Deletion results are not checked and the flag is written whether or not the files
            // existed; exceptions are swallowed so the migration goes on.
            if (!bugFixPrefs.contains("fixed")) {
                String ZOOM_FILE = "ZoomTables.data";
                File ZOOM_FILE_LOCATION = new File(getFilesDir(), ZOOM_FILE);
                String SAVED_PARAM = "SavedClientParameters.data.cs";
                File SAVED_PARAM_LOCATION = new File(getFilesDir(), SAVED_PARAM);
                String SERVER_PARAM = "DATA_ServerControlledParametersManager.data.v1." +
                        getBaseContext().getPackageName();
                File SERVER_PARAM_LOCATION = new File(getFilesDir(), SERVER_PARAM);
                ZOOM_FILE_LOCATION.delete();
                SAVED_PARAM_LOCATION.delete();
                SERVER_PARAM_LOCATION.delete();
                bugFixPrefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception ignored) {
        }
    }

    private void markMigrationDone() {
        // This is what runMigrations compares on the next update and what ServiceStatusActivity
        // shows as the migration version.
        int version = 91;
        FirebaseCrashlytics.getInstance().log("Setting last successful migration version as: " + version);
        AppSettings.setMigrationVersion(this, version);
        openNextScreen();
    }

    private int getLastMigrationVersion() {
        int migrationVersion = AppSettings.getMigrationVersion(this);
        // A stored 0 with an existing user is saved and treated as 41, so both older migrations
        // still run for that user; 0 without one is returned as is and also runs both.
        if (migrationVersion == 0) {
            if (AppSettings.isExistingUser(this)) {
                AppSettings.setMigrationVersion(this, 41);
                migrationVersion = 41;
            }
        }
        return migrationVersion;
    }

    /**
     * Called only when DrawCopyTask fails; hides the background layout, shows the main layout, and
     * records the exception under class and method keys for Crashlytics.
     */
    private void showErrorScreen(OperationResult result) {
        FirebaseCrashlytics.getInstance().log("Setting error screen.");
        titleText.setText("Update Failed");
        messageText.setText(result.getMessage() + " Please call 0300-1234567 for help.");
        backgroundLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        String error = result.getMessage();
        if (result.getException() != null) {
            error += ", " + result.getException().getMessage();
        }
        FirebaseCrashlytics.getInstance().setCustomKey("Class", "SplashScreen");
        FirebaseCrashlytics.getInstance().setCustomKey("Method", "setErrorScreen");
        FirebaseCrashlytics.getInstance().log(error);
        FirebaseCrashlytics.getInstance().recordException(result.getException());
    }

    private void openNextScreen() {
        Intent intent;
        try {
            // A PIN of "-1" or empty counts as no PIN, so no lock screen is shown; with a PIN
            // every route goes through LockActivity, passing the real destination in the "next"
            // extra.
            if (AppSettings.getPinCode(this).equals("-1") || AppSettings.getPinCode(this).equals("")) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user == null) {
                    intent = new Intent(this, LoginSelectorActivity.class).putExtra("next", "MainActivity");
                } else {
                    // A user passes without email verification when there is no email, the email
                    // ends with the phone sign-in suffix, it is verified, or more than one
                    // provider is linked; only a single-provider unverified email user goes back
                    // to login with a toast.
                    if (user.getEmail() == null || user.getEmail().endsWith("@phone-login.example") || user.isEmailVerified()) {
                        intent = new Intent(this, MainActivity.class);
                    } else {
                        if (user.getProviderData().size() > 1) {
                            intent = new Intent(this, MainActivity.class);
                        } else {
                            intent = new Intent(this, LoginSelectorActivity.class).putExtra("next", "MainActivity");
                            AppUtils.showToast(this, "Email Not Verified");
                        }
                    }
                }
            } else {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user == null) {
                    intent = new Intent(this, LockActivity.class).putExtra("next", "LoginSelectorActivity");
                } else {
                    if (user.getEmail() == null || user.getEmail().endsWith("@phone-login.example") || user.isEmailVerified()) {
                        intent = new Intent(this, LockActivity.class).putExtra("next", "MainActivity");
                    } else {
                        if (user.getProviderData().size() > 1) {
                            intent = new Intent(this, LockActivity.class).putExtra("next", "MainActivity");
                        } else {
                            intent = new Intent(this, LockActivity.class).putExtra("next", "LoginSelectorActivity");
                            AppUtils.showToast(this, "Email Not Verified");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while choosing still leads somewhere: a signed-in user goes straight
            // to MainActivity, skipping the lock, and anyone else goes to login.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                FirebaseCrashlytics.getInstance().log("Opening login selector screen with error...");
                intent = new Intent(this, LoginSelectorActivity.class).putExtra("next", "MainActivity");
            } else {
                FirebaseCrashlytics.getInstance().log("Opening main screen with error...");
                intent = new Intent(this, MainActivity.class);
            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        startActivity(intent);
        // Removes the splash from the back stack, so back from the next screen does not return
        // here.
        finish();
    }

    private void showBackupProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(SplashScreen.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("Creating online backup...");
        progressDialog.show();
    }

    /**
     * A result marked successful but numbered -1 is shown as a failed upload; an unsuccessful
     * result only dismisses the progress dialog, with no message.
     */
    private void showBackupResult(int number, boolean successful) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (successful) {
            if (number == -1) {
                DialogHelper.showInfoDialog(SplashScreen.this, "Uploading Failed",
                        "Service is temporarily unavailable. Please try again later.");
            } else {
                DialogHelper.showInfoDialog(SplashScreen.this, "Backup Created",
                        "Please use the following backup number \"" + number +
                                "\" to restore your data in future. Please keep this number save. It's important.");
            }
        }
    }

    /**
     * The View parameter lets it serve as a layout click handler; progress and result come back
     * through backupListener.
     */
    public void backup(View view) {
        new DownloadTask(SplashScreen.this, true,
                0, backupListener)
                .execute();
    }

    public void exit(View view) {
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
