/*
 * Reads or changes the seller's location on the server in a background task and returns the
 * outcome to a listener. The two-argument constructor sets up a READ, while the four-argument one
 * takes a Place and an explicit mode. doInBackground picks the request that matches the mode,
 * checks that the reply is JSON and builds a Result, and onPostExecute passes the mode and the
 * Result to the listener. A successful READ carries the responseData JSON object, while a
 * successful UPDATE carries no data.
 */
package app.remote;

import android.os.AsyncTask;
import android.util.Pair;

import app.draws.AppUtils;
import app.draws.WebRequest;
import app.listing.Place;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class SellerLocationTask extends AsyncTask<Void, Void, SellerLocationTask.Result> {

    public enum Action {UPDATE, READ;}

    private String token;
    private Place location;
    private Action mode;
    private Listener listener;

    public SellerLocationTask(String token, Listener listener) {
        this.token = token;
        this.location = null;
        this.mode = Action.READ;
        this.listener = listener;
    }

    /**
     * location is read only in UPDATE mode and must be non-null then; updateLocation dereferences
     * it, and the resulting exception is caught in doInBackground and reported as Link Down.
     */
    public SellerLocationTask(String token, Place location, Action mode, Listener listener) {
        this.token = token;
        this.location = location;
        this.mode = mode;
        this.listener = listener;
    }


    private String loadLocation() throws IOException {
        ArrayList<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("token", token));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/seller/location/get",
                "application/json", args);
    }

    /**
     * The place name is sent as city, and latitude and longitude as the String.valueOf form of
     * their getters, together with the token.
     */
    private String updateLocation() throws IOException {
        ArrayList<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("token", token));
        args.add(new Pair<>("city", location.getName()));
        args.add(new Pair<>("lat", String.valueOf(location.getLatitude())));
        args.add(new Pair<>("lng", String.valueOf(location.getLongitude())));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/seller/location/change",
                "application/json", args);
    }

    @Override
    protected Result doInBackground(Void... nothing) {
        String serverJson = "";
        try {
            switch (mode) {
                case UPDATE: serverJson = updateLocation(); break;
                case READ: serverJson = loadLocation(); break;
            }
        } catch (Exception e) {
            // Any exception in either request, including one caused by a null location, maps to
            // this failure.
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
            // Only code 1 is success; any other code returns the server's title and message with
            // success false.
            if (code != 1) return new Result(false, title, message);
            if (mode == Action.READ) {
                // getJSONObject throws when responseData is absent or is not an object, which ends
                // in the generic invalid-response Result.
                JSONObject data = responseObject.getJSONObject("responseData");
                return new Result(true, title, message, data);
            } else {
                return new Result(true, title, message);
            }
        } catch (Exception e) {
            // Only parse failures are recorded in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
            return new Result(false, "Invalid Response", "There is a problem with our service. Please try again later.");
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // A null listener is allowed, and the result is then discarded.
        if (listener != null) {
            listener.onResult(mode, result);
        }
    }

    public interface Listener {
        void onResult(Action action, Result result);
    }

    /**
     * This is a non-static inner class, so each Result is created through a task instance; it
     * keeps title as well as message.
     */
    public class Result {

        public Boolean success;
        public Object data;
        public String message;
        public String title;

        public Result(Boolean success, String title, String message) {
            this.success = success;
            this.title = title;
            this.message = message;
            this.data = null;
        }

        public Result(Boolean success, String title, String message, Object data) {
            this.success = success;
            this.title = title;
            this.message = message;
            this.data = data;
        }

    }

}
