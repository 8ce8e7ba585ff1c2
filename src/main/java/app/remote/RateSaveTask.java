/*
 * Posts a token and a data string to the seller rates endpoint in the background, then tells the
 * listener only whether the save succeeded. Network errors, non-JSON replies, a server code other
 * than 1 and malformed replies all give a false result; only code 1 gives true.
 */
package app.remote;

import android.os.AsyncTask;
import android.util.Pair;

import app.draws.AppUtils;
import app.draws.WebRequest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class RateSaveTask extends AsyncTask<Void, Void, RateSaveTask.RateSaveResult> {

    private String token;
    /**
     * Sent to the server as it is, under the name data; any encoding is up to the caller.
     */
    private String data;
    private RateSaveListener listener;

    public RateSaveTask(String token, String data, RateSaveListener listener) {
        this.token = token;
        this.data = data;
        this.listener = listener;
    }

    private String buildSaveRequest(String token, String data) throws IOException {
        ArrayList<Pair<String,String>> inputs = new ArrayList<>();
        inputs.add(new Pair<>("token", token));
        inputs.add(new Pair<>("data", data));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/seller/rates/save",
                "application/json", inputs);
    }

    @Override
    protected RateSaveResult doInBackground(Void... voids) {
        String responseData;
        try {
            responseData = buildSaveRequest(token, data);
        } catch (Exception e) {
            return new RateSaveResult(false, "Link Down", "Can not communicate with our server.");
        }
        if (!AppUtils.isJson(responseData)) {
            return new RateSaveResult(false, "Invalid Response",
                    "There is a problem with our service. Please try again later.");
        }
        JSONObject json;
        try {
            // A reply missing code, title or message throws here and is recorded to Crashlytics
            // before the task fails.
            json = new JSONObject(responseData);
            int status = json.getInt("code");
            String title = json.getString("title");
            String msg = json.getString("message");
            if (status != 1) {
                return new RateSaveResult(false, title, msg);
            }
            return new RateSaveResult(true, title, msg);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return new RateSaveResult(false, "Invalid Response", "There is a problem with our service. Please try again later.");
        }

    }

    @Override
    protected void onPostExecute(RateSaveResult result) {
        super.onPostExecute(result);
        // With a null listener the outcome is dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Only the success flag is kept, so callers get no message text.
     */
    public class RateSaveResult {

        public Boolean success;

        public RateSaveResult(Boolean success, String title, String message){
            this.success = success;
        }
    }

    public interface RateSaveListener {

        void onResult(RateSaveResult result);
    }
}
