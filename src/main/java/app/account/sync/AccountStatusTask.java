/*
 * Fetches an account's status off the main thread through AccountApi.recoverAccount and hands the
 * outcome to a listener. The background step turns several cases into an unsuccessful
 * AccountStatus with a fixed or server-sent title and message: transport errors, non-JSON bodies,
 * codes other than 1, and parse errors. Only a successful reply fills in the account details.
 * AsyncTask calls onStart before the work and onResult afterwards, both on the main thread. Every
 * path returns a status object, so onResult is never handed null by this code.
 */
package app.account.sync;

import android.os.AsyncTask;

import app.draws.AccountApi;
import app.draws.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountStatusTask extends AsyncTask<Void, Void, AccountStatusTask.AccountStatus> {

    /**
     * Endpoint passed unchanged to AccountApi.recoverAccount. The listener may be null, in which
     * case the callbacks are skipped.
     */
    private final String url;
    private final Listener listener;

    public AccountStatusTask(String url, Listener listener){
        this.url = url;
        this.listener= listener;
    }

    @Override
    protected AccountStatus doInBackground(Void... voids) {

        String json;

        try {
            json = AccountApi.recoverAccount(this.url);
        } catch (Exception e) {
            // A failure to reach the server becomes a fixed unsuccessful status rather than an
            // exception, so the caller always has something to show.
            return new AccountStatus(false, "Link Down", "Can not communicate with our server.");
        }

        // Guards the JSONObject parse below. A body that is not JSON gets its own fixed message
        // and never reaches the try block.
        if(!AppUtils.isJson(json))
            return new AccountStatus(false, "Invalid Response", "There is a problem with our service. Please try again later.");

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");

            // Any code other than 1 is a server-side refusal. Its own title and message are passed
            // through with success false and no account fields set.
            if(code != 1)
                return new AccountStatus(false, title, message);

            JSONObject data = jsonObject.getJSONObject("responseData");
            AccountStatus status = new AccountStatus(true, title, message);
            status.setExists(data.getBoolean("exists"));

            // Detail fields are read only for an existing account. For a missing one, email and
            // providers stay null and hasPassword returns false. A missing key in this block
            // throws, and the whole result becomes the Invalid Response status.
            if(status.isExists()){
                status.setDisabled(data.getBoolean("disabled"));
                status.setExists(data.getBoolean("exists"));
                status.setEmailVerified(data.getBoolean("emailVerified"));
                status.setEmailTopLevel(data.getBoolean("emailTopLevel"));
                status.setPhoneNumber(data.getString("phoneNumber"));
                status.setEmail(data.getString("email"));

                JSONArray providers = data.getJSONArray("providers");

                ArrayList<String> names = new ArrayList<String>();

                // Copies provider names in server order. For example, ["phone", "password"] gives
                // a two-item list for which hasPassword is true.
                for(int i = 0; i < providers.length(); i++){
                    names.add(providers.getString(i));
                }

                status.setProviders(names);
            }

            return status;
        }
        catch(Exception ex){
            //Handle Error
            return  new AccountStatus(false, "Invalid Response", "There is a problem with our service. Please try again later.");
        }
    }

    @Override
    protected void onPostExecute(AccountStatus response){
        super.onPostExecute(response);

        // Runs on the main thread after the background step, so a listener may update the UI
        // directly.
        if(this.listener != null)
            this.listener.onResult(response);
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();

        if(this.listener != null) {
            this.listener.onStart();
        }
    }

    public interface Listener{

        void onStart();

        void onResult(AccountStatus response);
    }


    /**
     * Result of one status request. Success, title and message come from the constructor; the
     * other fields are set only on the success path through the setters.
     */
    public static class AccountStatus{

        private Boolean success;
        private String title;
        private String message;

        private String email;
        private boolean emailTopLevel;
        private ArrayList<String> providers;
        private boolean disabled;
        private boolean exists;

        public boolean isDisabled() {
            return disabled;
        }

        /**
         * Returns the boxed flag. Every status built in this file passes a literal true or false,
         * so it is not null here.
         */
        public Boolean isSuccessful() {
            return success;
        }

        public ArrayList<String> getProviders() {
            return providers;
        }

        /**
         * True when the account can sign in with an email and password ("password" provider).
         */
        public boolean hasPassword() {
            return providers != null && providers.contains("password");
        }

        public AccountStatus( Boolean success, String title, String message){
            this.success = success;
            this.title = title;
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getEmail() {
            return email;
        }

        public boolean isEmailTopLevel() {
            return emailTopLevel;
        }

        public boolean isExists() {
            return exists;
        }

        public void setExists(boolean exists) {
            this.exists = exists;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setEmailTopLevel(boolean emailTopLevel) {
            this.emailTopLevel = emailTopLevel;
        }

        // The value is not stored.
        public void setEmailVerified(boolean emailVerified) {
        }

        public void setEmail(String email) {
            this.email = email;
        }

        // The value is not stored.
        public void setPhoneNumber(String phoneNumber) {
        }

        public void setProviders(ArrayList<String> providers) {
            this.providers = providers;
        }
    }
}
