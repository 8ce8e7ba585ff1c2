/*
 * Calls AccountApi.loginWithToken in the background and stores the returned package, services and
 * invoice details in AppSettings. It then reconciles local and server data by comparing sync
 * signatures. Server data is written into the DbHelper store through applyData, and local login
 * info is posted back to the same url through uploadLoginInfo. The listener gets onStart before
 * the work and onResult after it, on the main thread. Settings written before a later parse
 * failure stay written even though the Result reports failure.
 */
package app.account.sync;

import android.content.Context;
import android.os.AsyncTask;

import app.database.DbHelper;
import app.draws.AccountApi;
import app.draws.AppUtils;
import app.draws.DateUtils;

import com.google.gson.Gson;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.json.Sync.LoginInfo;
import com.dratanor.pakbond.json.Sync.Settings;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSyncTask extends AsyncTask<Void, Void, LoginSyncTask.Result> {

    private Context context;
    private String url;
    private DbHelper store;
    private LoginListener listener;
    /**
     * When true, server data is imported without conflict checks and a fresh signature is issued
     * instead of comparing signatures.
     */
    private Boolean forceSync;

    public LoginSyncTask(Context context, String url, Boolean forceSync, LoginListener listener) {
        this.context = context;
        this.url = url;
        this.forceSync = forceSync;
        this.listener = listener;
        // The store is fetched once per task, so every applyData call writes through the same
        // DbHelper.
        this.store = DbHelper.getInstance2(context);
    }

    public class Result {
        public Boolean success;
        public String title;
        public String message;

        public Result(Boolean success, String title, String message) {
            this.success = success;
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Imports each section that is present and not JSON null, in this order: lockers, bonds, claim
     * items, settings. Absent sections leave local data untouched. checkForConflicts is passed
     * through to the store's import calls.
     */
    private void applyData(JSONObject data, boolean checkForConflicts) throws JSONException {

        if (!data.isNull("lockers"))
            store.importLockers(data.getJSONArray("lockers"), checkForConflicts);

        if (!data.isNull("bonds"))
            store.importBonds(data.getJSONArray("bonds"), checkForConflicts, false);

        if (!data.isNull("claimItems"))
            store.importClaimed(data.getJSONArray("claimItems"), checkForConflicts, false);

        if (!data.isNull("settings"))
            new Settings(context).restoreSettings(data.getJSONArray("settings"));
    }

    /**
     * Serialises a LoginInfo for this context with the given signature and posts it to the task's
     * url. IO errors propagate to the catch in doInBackground.
     */
    private void uploadLoginInfo(long signature) throws IOException {

        LoginInfo loginInfo = new LoginInfo(context, signature);

        Gson gson = new Gson();
        String jsonString = gson.toJson(loginInfo);

        //upload this to server
        AccountApi.uploadData(this.url, jsonString);
    }

    @Override
    protected LoginSyncTask.Result doInBackground(Void... voids) {

        String json;
        try {
            json = AccountApi.loginWithToken(this.url);
        } catch (Exception ex) {
            return new LoginSyncTask.Result(false, "Link Down", "Can not communicate with our server.");
        }

        if (!AppUtils.isJson(json))
            return new LoginSyncTask.Result(false, "Invalid Response", "There is a problem with our service. Please try again later.");

        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");

            // Codes other than 1 return the server's own title and message before any setting is
            // touched.
            if (code != 1)
                return new LoginSyncTask.Result(false, title, message);

            JSONObject data = jsonObject.getJSONObject("responseData");
            JSONObject p = data.getJSONObject("package");
            JSONArray services = p.getJSONArray("services");
            JSONObject i = data.getJSONObject("invoice");

            AppSettings.setPackage(context, p.getString("name"));
            AppSettings.setPackageTitle(context, p.getString("title"));
            AppSettings.setSubPackageTitle(context, p.getString("subPackageTitle"));
            AppSettings.setPackageCurrentPrice(context, p.getInt("price"));
            AppSettings.setPackageCurrentYears(context, p.getInt("years"));
            AppSettings.setPackageCurrentMonths(context, p.getInt("months"));
            AppSettings.setPackageCurrentDays(context, p.getInt("days"));
            AppSettings.setPackageDetails(context, p.getString("details"));
            AppSettings.setSubPackageDetails(context, p.getString("subPackageDetails"));

            // Only the bond_storage_limit and max_lockers services are stored. Their values arrive
            // as strings, so a non-numeric value throws and the task reports Invalid Response.
            for (int j = 0; j < services.length(); j++) {
                JSONObject s = services.getJSONObject(j);
                if (s.getString("name").equals("bond_storage_limit")) {
                    AppSettings.setBondStorageLimit(context, Integer.parseInt(s.getString("value")));
                } else if (s.getString("name").equals("max_lockers")) {
                    AppSettings.setMaxLockers(context, Integer.parseInt(s.getString("value")));
                }
            }

            // A null invoice field is stored as -1. For example, an invoice with all three fields
            // null sets price, start and end to -1.
            int packagePrice = i.isNull("packagePrice") ? -1 : Integer.parseInt(i.getString("packagePrice"));
            long packageStartDate = i.isNull("packageStartDate") ? -1 : DateUtils.parseDateTimeMillis(i.getString("packageStartDate"));
            long packageEndDate = i.isNull("packageEndDate") ? -1 : DateUtils.parseDateTimeMillis(i.getString("packageEndDate"));

            AppSettings.setPackagePurchasedPrice(context, packagePrice);
            AppSettings.setPackageStartDate(context, packageStartDate);
            AppSettings.setPackageEndDate(context, packageEndDate);

            //fetch current account signature and account online signature
            long currentAccountSignature = AppSettings.getSyncSignature(context);
            long onlineAccountSignature = (long) data.getLong("syncSignature");

            // Forced sync imports without conflict checks, then uploads login info stamped with
            // the current time. The time is saved as the local signature only if the upload
            // returns without throwing.
            if (this.forceSync) {
                long syncSignature = System.currentTimeMillis();

                this.applyData(data, false);
                this.uploadLoginInfo(syncSignature);

                AppSettings.setSyncSignature(context, syncSignature);
            } else {
                // Otherwise the larger signature wins. Local 1000 against online 2000 imports
                // server data with conflict checks and adopts 2000. Local 3000 against online 2000
                // uploads login info stamped 3000. Equal values move nothing.
                if (currentAccountSignature < onlineAccountSignature) {
                    this.applyData(data, true);
                    AppSettings.setSyncSignature(context, onlineAccountSignature);
                } else if (currentAccountSignature > onlineAccountSignature) {
                    this.uploadLoginInfo(currentAccountSignature);
                }
            }

            //mark the onlineFetch Time
            AppSettings.recordSyncTime(context);

            return new LoginSyncTask.Result(true, "Login Success", "Account has been connected successfully.");
        } catch (Exception ex) {
            //Handle Error
            return new LoginSyncTask.Result(false, "Invalid Response", "There is a problem with our service. Please try again later.");
        }

    }

    @Override
    protected void onPostExecute(LoginSyncTask.Result response) {
        if (this.listener != null)
            this.listener.onResult(response);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (this.listener != null) {
            this.listener.onStart();
        }
    }
}
