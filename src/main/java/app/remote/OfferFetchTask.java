/*
 * Fetches public offers from the server on a background thread and reports a success flag, a
 * message and the parsed payload to a listener on the main thread. The query's fields become
 * name-value pairs posted through WebRequest. doInBackground then sorts the outcome into one of
 * four cases: a connection failure, a non-JSON reply, a server-reported failure (code other than
 * 1), or a success carrying the responseData field. The action set at construction decides which
 * request is built and how responseData is parsed, and it is passed back with the result.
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

public class OfferFetchTask extends AsyncTask<Void, Void, OfferFetchTask.OfferResult> {

    public enum OfferAction {
        GET_OFFERS,
        GET_SELLER_INFO
    }

    /**
     * Holds the request parameters. category and type start at 0 and are sent as "0" unless set;
     * city starts empty.
     */
    public static class OfferQuery {

        private int offset;
        private String token;
        private int category;
        private int type;
        private String city;
        private String sellerId;

        public OfferQuery(int offset, String token) {
            this.offset = offset;
            this.token = token;
            this.city = "";
        }

        public int getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getOffset() {
            return offset;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getToken() {
            return token;
        }

        public int getType() {
            return type;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private OfferAction action;
    private OfferQuery query;
    private OfferListener listener;

    public OfferFetchTask(OfferQuery query, OfferListener listener) {
        this.query = query;
        // GET_OFFERS is set here, so the offers request is built and an array is expected in the
        // reply.
        this.action = OfferAction.GET_OFFERS;
        this.listener = listener;
    }

    /**
     * Numeric fields are sent as decimal text; an offset of 20 and a category of 3 become "20" and
     * "3".
     */
    private String buildOffersRequest() throws IOException {
        ArrayList<Pair<String,String>> inputs = new ArrayList<>();
        inputs.add(new Pair<>("token", query.getToken()));
        inputs.add(new Pair<>("offset", String.valueOf(query.getOffset())));
        inputs.add(new Pair<>("category", String.valueOf(query.getCategory())));
        inputs.add(new Pair<>("type", String.valueOf(query.getType())));
        inputs.add(new Pair<>("city", String.valueOf(query.getCity())));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/offers",
                "application/json", inputs);
    }

    private String buildSellerRequest() throws IOException {
        ArrayList<Pair<String,String>> inputs = new ArrayList<>();
        inputs.add(new Pair<>("token", query.getToken()));
        inputs.add(new Pair<>("sellerId", query.getSellerId()));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/offer/seller",
                "application/json", inputs);
    }

    @Override
    protected OfferResult doInBackground(Void... voids) {
        String responseData;
        try {
            // Any exception thrown while sending the request, including an IOException, is
            // reported as "Link Down" and is not recorded.
            switch (action) {
                case GET_OFFERS:
                    responseData = buildOffersRequest();
                    break;
                case GET_SELLER_INFO:
                    responseData = buildSellerRequest();
                    break;
                default:
                    responseData = "";
            }
        } catch (Exception e) {
            return new OfferResult(false, "Link Down", "Can not communicate with our server.");
        }
        // The JSON check comes first, so a reply that is not JSON, such as an error page, gets its
        // own message rather than a parse failure.
        if (!AppUtils.isJson(responseData)) {
            return new OfferResult(false, "Invalid Response",
                    "There is a problem with our service. Please try again later or report this issue to Drawly support team.");
        }
        JSONObject json;
        try {
            json = new JSONObject(responseData);
            int status = json.getInt("code");
            String title = json.getString("title");
            String msg = json.getString("message");
            // On failure the server's own title and message are passed through; only code 1 counts
            // as success.
            if (status != 1) {
                return new OfferResult(false, title, msg);
            }
            // Offers arrive as a JSONArray and seller info as a JSONObject, so the caller must
            // cast getData according to the action it receives.
            if (action == OfferAction.GET_OFFERS) {
                JSONArray rawData = json.getJSONArray("responseData");
                return new OfferResult(true, title, msg, rawData);
            } else if (action == OfferAction.GET_SELLER_INFO) {
                JSONObject rawData = json.getJSONObject("responseData");
                return new OfferResult(true, title, msg, rawData);
            } else {
                return new OfferResult(true, title, msg);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return new OfferResult(false, "Invalid Response",
                    "There is a problem with our service. Please try again later.");
        }
    }

    @Override
    protected void onPostExecute(OfferResult result) {
        super.onPostExecute(result);
        // The listener is optional; with a null listener the result is dropped.
        if (listener != null) {
            listener.onResult(action, result);
        }
    }

    /**
     * An inner, non-static class, so instances are created through a task instance. data stays
     * null on every failure path.
     */
    public class OfferResult {

        private Boolean success;
        private String message;
        private Object data;

        public OfferResult(Boolean success, String title, String message){
            this.success = success;
            this.message = message;
            this.data = null;
        }

        public OfferResult(Boolean success, String title, String message, Object data){
            this.success = success;
            this.message = message;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }

        public Boolean getSuccess() {
            return success;
        }
    }

    public interface OfferListener {

        void onResult(OfferAction action, OfferResult result);
    }
}
