/*
 * Loads one page of FAQ entries from the server in the background as soon as a fetcher is
 * constructed, and hands the outcome to a listener on the main thread. The constructor stores the
 * offset and listener and immediately starts a FetchTask. Its doInBackground posts the token and
 * offset, checks that the reply is JSON and maps it to a Result, and onPostExecute passes the
 * action and that Result to the listener. A network error, a non-JSON body, missing keys or a
 * non-success code each becomes a Result with success false rather than an exception.
 */
package app.faq;

import android.os.AsyncTask;
import android.util.Pair;

import app.draws.AppUtils;
import app.draws.WebRequest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqFetcher {
    /**
     * The single action is fixed in the constructor and is passed back to the listener with each
     * result.
     */
    public enum Action {GET_FAQ;}

    private int offset;
    private Action action;
    private Listener listener;

    /**
     * Constructing the object starts the network request, so the listener must be ready before
     * this call; there is no separate start method.
     */
    public FaqFetcher(int offset, Listener listener) {
        this.offset = offset;
        this.action = Action.GET_FAQ;
        this.listener = listener;
        startFetch();
    }

    private void startFetch() {
        // The request token is a freshly generated random string
        new FetchTask("@" + AppUtils.randomAlphanumeric(15) + "&amp").execute();
    }

    private class FetchTask extends AsyncTask<Void, Void, Result> {
        private String token;

        FetchTask(String token) {
            this.token = token;
        }

        /**
         * Sends the offset as a decimal string next to the token; the call blocks until the reply
         * arrives, so it runs only from doInBackground.
         */
        private String requestFaq() throws IOException {
            ArrayList<Pair<String, String>> args = new ArrayList<>();
            args.add(new Pair<>("token", token));
            args.add(new Pair<>("offset", String.valueOf(offset)));
            return WebRequest.sendHttpRequestSimple("POST", "/api/public/faq",
                    "application/json", args);
        }

        @Override
        protected Result doInBackground(Void... nothing) {
            String serverJson = "";
            try {
                switch (action) {
                    case GET_FAQ: serverJson = requestFaq(); break;
                }
            } catch (Exception e) {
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
                // Only code 1 is success; on success responseData must be a JSON array.
                if (code != 1) return new Result(false, title, message);
                if (action == Action.GET_FAQ) {
                    // getJSONArray throws when responseData is missing or is not an array, which
                    // ends in the catch below and gives the generic invalid-response Result.
                    JSONArray data = responseObject.getJSONArray("responseData");
                    return new Result(true, title, message, data);
                } else {
                    return new Result(true, title, message);
                }
            } catch (Exception e) {
                // Only parse failures are recorded to Crashlytics; network and non-JSON failures
                // are returned without being reported.
                FirebaseCrashlytics.getInstance().recordException(e);
                return new Result(false, "Invalid Response", "There is a problem with our service. Please try again later.");
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // A null listener is allowed, and the result is then discarded.
            if (listener != null) {
                listener.onResult(action, result);
            }
        }
    }

    public interface Listener {
        void onResult(Action action, Result result);
    }

    /**
     * title is accepted by both constructors but not stored, so listeners see only success,
     * message and data.
     */
    public static class Result {

        public Boolean success;
        public String message;
        /**
         * Holds the JSONArray of FAQ entries on success and null otherwise.
         */
        public Object data;

        public Result(Boolean success, String title, String message) {
            this.success = success;
            this.message = message;
            this.data = null;
        }

        public Result(Boolean success, String title, String message, Object data) {
            this.success = success;
            this.message = message;
            this.data = data;
        }

    }
}
