/*
 * Sends a location-tagged request to a server endpoint and hands the parsed reply to a listener.
 * Building an instance starts the work at once: a random token is made, and an AsyncTask posts it
 * with the latitude and longitude read from the shared LocationHolder, so that holder must already
 * hold a location. The background step turns network failures, non-JSON bodies and malformed JSON
 * into failed Results. The listener, if set, then receives the Result on the main thread together
 * with the request type.
 */
package app.pritara;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.draws.AppUtils;
import app.draws.WebRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class PritaRaJoin {

    private OnResultListener listener;
    private LocationHolder locationProvider;
    private RequestType action;

    public PritaRaJoin(RequestType requestType, OnResultListener listener, LocationHolder locationProvider) {
        this.action = requestType;
        this.listener = listener;
        this.locationProvider = locationProvider;
        // The request is fired from the constructor, so action, listener and locationProvider must
        // all be assigned before this call.
        requestGroupLink();
    }

    private void requestGroupLink() {
        // A new 15-character random token is built for every request, wrapped between "@" and
        // "&amp".
        String token = "@" + AppUtils.randomAlphanumeric(15) + "&amp";
        new JoinRequestTask(token).execute();
    }

    private class JoinRequestTask extends AsyncTask<Void, Void, Result> {
        private String token = null;

        JoinRequestTask(String token) {
            this.token = token;
        }

        /**
         * The location is read at call time on the worker thread; a null location makes
         * getLocation().latitude throw, which doInBackground reports as "Link Down".
         */
        private String postJoinRequest() throws IOException {
            ArrayList<Pair> requestData = new ArrayList<>();
            requestData.add(new Pair("token", token));
            requestData.add(new Pair("lat", String.valueOf(locationProvider.getLocation().latitude)));
            requestData.add(new Pair("lng", String.valueOf(locationProvider.getLocation().longitude)));
            return WebRequest.sendHttpRequestSimple("POST", "/api/public/whatsapp/group",
                    "application/json", requestData);
        }

        @Override
        protected Result doInBackground(Void... voids) {
            String value = "";
            try {
                switch (action) {
                    case JOIN:
                        value = postJoinRequest();
                        break;
                }
            } catch (Exception e) {
                return new Result(false, "Link Down", "Can not communicate with our server.");
            }

            // A body that is not JSON fails here without reaching the parser, and unlike the catch
            // below it is not recorded.
            if (!AppUtils.isJson(value))
                return new Result(false, "Invalid Response", "There is a problem with our service. Please try again later or report this issue to Pakbond support team.");

            try {
                JSONObject json = new JSONObject(value);
                int code = json.getInt("code");
                String title = json.getString("title");
                String msg = json.getString("message");
                // Only code 1 counts as success; any other code passes the server's own title and
                // message through, so code 0 gives Result(false, title, message).
                if (code != 1) {
                    return new Result(false, title, msg);
                } else {
                    // Only a successful JOIN carries data; if the responseData key is absent,
                    // getJSONObject throws and the catch below handles it.
                    if(action == RequestType.JOIN) {
                        JSONObject data = json.getJSONObject("responseData");
                        return new Result(true, title, msg, data);
                    } else {
                        return new Result(true, title, msg);
                    }
                }
            } catch (Exception e) {
                // Reached when code, title or message is missing or has the wrong type; the
                // exception is recorded before a generic failure is returned.
                FirebaseCrashlytics.getInstance().recordException(e);
                return new Result(false, "Invalid Response", "There is a problem with our service. Please try again later.");
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // With no listener the result is simply dropped.
            if(listener != null) {
                listener.onResult(action, result);
            }
        }
    }

    public enum RequestType {
        JOIN
    }

    /**
     * A mutable holder the caller fills and the task reads from its worker thread when the request
     * is built.
     */
    public static class LocationHolder {
        private LatLng location;

        public LatLng getLocation() {
            return location;
        }

        public void setLocation(LatLng location) {
            this.location = location;
        }
    }

    /**
     * success is false on every failure path, and data is non-null only for a successful JOIN.
     */
    public static class Result {
        public Boolean success;
        public String title;
        public String message;
        public Object data = null;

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

    public interface OnResultListener {
        void onResult(RequestType actionType, Result result);
    }
}
