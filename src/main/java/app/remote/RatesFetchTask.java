/*
 * Fetches the seller's rates for a token in the background and delivers a RatesResult to the
 * listener on the main thread. The reply goes through the same checks as the other server tasks: a
 * thrown error, a non-JSON body, a code other than 1, or success. On success the responseData text
 * is parsed into a JSONArray of rates.
 */
package app.remote;

import android.os.AsyncTask;
import android.util.Pair;

import app.draws.AppUtils;
import app.draws.WebRequest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatesFetchTask extends AsyncTask<Void, Void, RatesFetchTask.RatesResult> {

    private String token;
    private RatesListener listener;

    public RatesFetchTask(String token, RatesListener listener) {
        this.token = token;
        this.listener = listener;
    }

    private String buildRatesRequest(String token) throws IOException {
        ArrayList<Pair<String,String>> inputs = new ArrayList<>();
        inputs.add(new Pair<>("token", token));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/seller/rates/get",
                "application/json", inputs);
    }

    @Override
    protected RatesResult doInBackground(Void... voids) {
        String responseData;
        try {
            responseData = buildRatesRequest(token);
        } catch (Exception e) {
            // Every failure path passes null for rates, so callers should check success before
            // reading them.
            return new RatesResult(false, "Link Down", "Can not communicate with our server.", null);
        }
        if (!AppUtils.isJson(responseData)) {
            return new RatesResult(false, "Invalid Response",
                    "There is a problem with our service. Please try again later.", null);
        }
        JSONObject json;
        try {
            json = new JSONObject(responseData);
            int status = json.getInt("code");
            String title = json.getString("title");
            String msg = json.getString("message");
            if (status != 1) {
                return new RatesResult(false, title, msg, null);
            }
            // responseData is read as text and parsed again, so the field is taken as JSON text
            // holding the array.
            JSONArray rates = new JSONArray(json.getString("responseData"));
            return new RatesResult(true, title, msg, rates);
        } catch (Exception e) {
            // Parse failures are recorded to Crashlytics and returned as a failure with a fixed
            // message.
            FirebaseCrashlytics.getInstance().recordException(e);
            return new RatesResult(false, "Error", "There is a problem with our service. Please try again later.", null);
        }
    }

    @Override
    protected void onPostExecute(RatesResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * message is the server's message on success or server failure, and fixed text otherwise.
     */
    public class RatesResult {

        public Boolean success;
        public String message;
        public JSONArray rates;

        public RatesResult(Boolean success, String title, String message, JSONArray rates){
            this.success = success;
            this.message = message;
            this.rates = rates;
        }
    }

    public interface RatesListener {

        void onResult(RatesResult result);
    }
}
