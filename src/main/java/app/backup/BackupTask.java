/*
 * Runs a backup or a restore off the main thread and reports the outcome through a BackupListener.
 * A backup serialises a LoginInfo, built from the context and the sync signature, to a new JSON
 * file inside the given directory. A restore picks a reader by file extension: from JSON it
 * imports lockers, bonds, claim items and settings, and from a pbf or pbl file it loads bonds into
 * the database. onPreExecute calls onStart, doInBackground does the work and turns any exception
 * into false, and onPostExecute sends the specific completion callback first and onComplete after
 * it.
 */
package app.backup;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.json.Sync.LoginInfo;
import com.dratanor.pakbond.json.Sync.Settings;

import app.bonds.BondItem;
import app.database.DbHelper;
import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.IoUtils;
import app.payment.BondStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupTask extends AsyncTask<Void, Void, Boolean> {


    private Context context;
    private BackupListener listener;
    private DbHelper database;
    private File file;
    /**
     * Set once in the constructor; decides both the work done and which completion callback fires.
     */
    private boolean isBackup;

    public BackupTask(Context context, boolean isBackup, File file, BackupListener listener) {
        this.context = context;
        this.database = DbHelper.getInstance2(context);
        this.isBackup = isBackup;
        this.listener = listener;
        if (isBackup) {
            FirebaseCrashlytics.getInstance().log("Starting backup to file process...");
            // For a backup the argument is treated as a directory, so "/dir" becomes "/dir/" plus
            // a fixed prefix, the text of DateUtils.formatNow(true) and ".json"; this field then
            // holds the file actually written and is what onBackupComplete receives.
            this.file = new File(file.getPath() + "/Pakbond_Backup_File_" + DateUtils.formatNow(true) + ".json");
        } else {
            FirebaseCrashlytics.getInstance().log("Starting restore from file process...");
            this.file = file;
        }
    }

    /**
     * Each top-level key is optional and is imported only when present and not null, in the order
     * lockers, bonds, claim items, settings. When the text fails AppUtils.isJson nothing is
     * imported and no exception is raised, so the task still reports success. Failures are logged
     * and rethrown so doInBackground records them and returns false.
     */
    private void restoreFromJson(File file) throws IOException, JSONException {

        int numResults;
        JSONArray jsonArray;

        try {
            String jsonString = IoUtils.readFile(file);

            if (AppUtils.isJson(jsonString)) {
                JSONObject jsonObj = new JSONObject(jsonString);

                if (!jsonObj.isNull("lockers")) {
                    jsonArray = jsonObj.getJSONArray("lockers");
                    numResults = database.importLockers(jsonArray, true);

                    FirebaseCrashlytics.getInstance().log(numResults + " lockers restored.");
                }

                if (!jsonObj.isNull("bonds")) {
                    jsonArray = jsonObj.getJSONArray("bonds");
                    numResults = database.importBonds(jsonArray, true, true);

                    FirebaseCrashlytics.getInstance().log(numResults + " bonds restored.");
                }

                if (!jsonObj.isNull("claimItems")) {
                    jsonArray = jsonObj.getJSONArray("claimItems");
                    numResults = database.importClaimed(jsonArray, true, true);

                    FirebaseCrashlytics.getInstance().log(numResults + " claim items restored.");
                }

                if (!jsonObj.isNull("settings")) {
                    jsonArray = jsonObj.getJSONArray("settings");

                    Settings settings = new Settings(context);
                    settings.restoreSettings(jsonArray);

                    FirebaseCrashlytics.getInstance().log("Settings restored.");
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("Error in BackupService.restoreFromJsonFile: " + e.getMessage());
            throw e;
        }
    }


    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            if (isBackup) {

                LoginInfo loginInfo = new LoginInfo(context, AppSettings.getSyncSignature(context));
                Gson gson = new Gson();
                String jsonObject = gson.toJson(loginInfo);
                IoUtils.writeFile(file, jsonObject);
            } else {
                // The extension match ignores case, so "b.PBF" yields "pbf"; any other extension
                // falls through both branches and still returns true without importing anything.
                String extension = FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase();

                if (extension.equals("json")) {
                    restoreFromJson(file);
                } else if (extension.equals("pbf") || extension.equals("pbl")) {

                    String content = IoUtils.readFile(file);
                    BondStore bondStore = new BondStore(context, content, false, false);

                    // Gathers the bonds of all eight denominations from the parsed BondStore so
                    // they are saved in a single database call.
                    ArrayList<BondItem> allBonds = new ArrayList<>();

                    allBonds.addAll(bondStore.getBonds100());
                    allBonds.addAll(bondStore.getBonds200());
                    allBonds.addAll(bondStore.getBonds750());
                    allBonds.addAll(bondStore.getBonds1500());
                    allBonds.addAll(bondStore.getBonds7500());
                    allBonds.addAll(bondStore.getBonds15000());
                    allBonds.addAll(bondStore.getBonds25000());
                    allBonds.addAll(bondStore.getBonds40000());

                    database.saveBonds(allBonds);
                }
            }

            return true;

        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

        if (isBackup) {
            listener.onBackupComplete(aBoolean, file);
        } else {
            listener.onRestoreComplete(aBoolean);
        }

        listener.onComplete(aBoolean);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }
}
