/*
 * Sends the user's token and a push registration token to the server in a background task and
 * interprets the JSON reply. The constructor fixes the action to UPDATE. execute() then runs
 * doInBackground, which posts both tokens, checks that the body is JSON and converts it to a
 * Result, and onPostExecute forwards that Result to the listener field if one is set. Network
 * errors, non-JSON bodies and parse errors each map to a failed Result instead of propagating.
 */
package app.fcm;

import android.os.AsyncTask;
import android.util.Pair;

import app.draws.AppUtils;
import app.draws.WebRequest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class FcmTokenUpdater extends AsyncTask<Void, Void, FcmTokenUpdater.Result> {

    public enum Action {GET, UPDATE;}

    private String userToken;
    private String registrationToken;
    private Listener listener;

    private Action action;

    /**
     * AsyncTask allows execute() only once, so each instance sends one update and a new updater is
     * needed for every token change.
     */
    public FcmTokenUpdater(String userToken, String registrationToken) {
        this.userToken = userToken;
        this.registrationToken = registrationToken;
        this.action = Action.UPDATE;
    }

    /**
     * Both tokens go in the same POST body; the call blocks, so it must stay on the background
     * thread.
     */
    private String updateFcmToken() throws IOException {
        ArrayList<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("userToken", userToken));
        args.add(new Pair<>("registrationToken", registrationToken));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/user/fcm/update",
                "application/json", args);
    }

    @Override
    protected Result doInBackground(Void... nothing) {
        String serverJson = "";
        try {
            switch (action) {
                case UPDATE: serverJson = updateFcmToken(); break;
            }
        } catch (Exception e) {
            // Any exception thrown while sending, not only IOException, is reported as a link
            // failure.
            return new Result(false, "Link Down", "Can not communicate with our server.");
        }
        if (!AppUtils.isJson(serverJson)) {
            return new Result(false, "Invalid Response", "There is a problem with our service. Please try again later or report this issue to Tradewell support team.");
        }
        try {
            JSONObject responseObject = new JSONObject(serverJson);
            int code = responseObject.getInt("code");
            String title = responseObject.getString("title");
            String message = responseObject.getString("message");
            // Only code 1 counts as success; any other code passes the server's own title and
            // message through with success false.
            if (code != 1) return new Result(false, title, message);
            if (action == Action.GET) {
                // For GET the payload is read with getString, so responseData must be present;
                // otherwise getString throws and the catch below produces the generic failure.
                return new Result(true, title, message, responseObject.getString("responseData"));
            } else if (action == Action.UPDATE) {
                return new Result(true, title, message);
            } else {
                return new Result(true, title, message);
            }
        } catch (Exception e) {
            // Only parse failures are reported to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
            return new Result(false, "Invalid Response", "There is a problem with our service. Please try again later.");
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // With no listener the result is dropped.
        if (listener != null) {
            listener.onResult(action, result);
        }
    }

    public interface Listener {
        void onResult(Action action, Result result);
    }

    public static class Result {

        public Result(Boolean success, String title, String message) {
        }

        public Result(Boolean success, String title, String message, String registrationToken) {
        }

    }

}
