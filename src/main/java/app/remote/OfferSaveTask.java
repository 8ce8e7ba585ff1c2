/*
 * Creates, updates, reads or deletes a seller's listings on the server in the background, then
 * hands a SaveResult and the action to the listener. The token-only constructor sets up READ with
 * no listing; the other constructor takes a listing and the action to perform on it.
 * doInBackground builds the request for the action and applies the same response checks to each: a
 * thrown error, a non-JSON reply, a server code other than 1, or success. Only a successful READ
 * carries data, a JSONArray of listings.
 */
package app.remote;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import app.draws.AppUtils;
import app.draws.WebRequest;
import app.listing.Listing;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferSaveTask extends AsyncTask<Void, Void, OfferSaveTask.SaveResult> {

    public enum SaveAction {
        CREATE(1),
        UPDATE(2),
        READ(3),
        DELETE(4);

        SaveAction(int id) {
        }
    }

    private String token;
    /**
     * Null for READ. The create, update and delete builders read from it, so those actions need a
     * listing.
     */
    private Listing offer;
    private SaveAction action;
    private SaveListener listener;

    public OfferSaveTask(String token, SaveListener listener) {
        this.token = token;
        this.offer = null;
        this.action = SaveAction.READ;
        this.listener = listener;
    }

    public OfferSaveTask(String token, Listing offer, SaveAction action, SaveListener listener) {
        this.token = token;
        this.offer = offer;
        this.action = action;
        this.listener = listener;
    }

    /**
     * Listing fields are sent under the server's form names: getRating as price, getCount as
     * category, and the four flags as isCallAllowed, isSMSAllowed, isWhatsAppAllowed and
     * isMapAllowed. Each non-null tag is a local file path, uploaded as a file part named
     * photo.jpg, and the request is sent as multipart.
     */
    private String buildCreateRequest() throws IOException {
        ArrayList<Pair<String,String>> inputs = new ArrayList<>();
        ArrayList<Pair<String,String>> files = new ArrayList<>();
        inputs.add(new Pair<>("token", token));
        inputs.add(new Pair<>("title", offer.getTitle()));
        inputs.add(new Pair<>("descriptions", offer.getText()));
        inputs.add(new Pair<>("price", String.valueOf(offer.getRating())));
        inputs.add(new Pair<>("category", String.valueOf(offer.getCount())));
        inputs.add(new Pair<>("type", String.valueOf(offer.getType())));
        inputs.add(new Pair<>("isCallAllowed", String.valueOf(offer.isActive())));
        inputs.add(new Pair<>("isSMSAllowed", String.valueOf(offer.isVerified())));
        inputs.add(new Pair<>("isWhatsAppAllowed", String.valueOf(offer.isFeatured())));
        inputs.add(new Pair<>("isMapAllowed", String.valueOf(offer.isVisible())));
        for (String filePath : offer.getTags()) {
            if (filePath != null) {
                files.add(new Pair<>(filePath, "photo.jpg"));
            }
        }
        return WebRequest.postMultipart("/api/public/seller/offers/create", inputs, files);
    }

    /**
     * Only the token and the listing id are sent; the other listing fields are not used.
     */
    private String buildDeleteRequest() throws IOException {
        ArrayList<Pair<String,String>> inputs = new ArrayList<>();
        inputs.add(new Pair<>("token", token));
        inputs.add(new Pair<>("id", String.valueOf(offer.getId())));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/seller/offers/delete",
                "application/json", inputs);
    }

    private String buildReadRequest() throws IOException {
        ArrayList<Pair<String,String>> inputs = new ArrayList<>();
        inputs.add(new Pair<>("token", token));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/seller/offers/get",
                "application/json", inputs);
    }

    /**
     * Sends the same fields as create plus the listing id, and also tells the server which
     * existing photos to keep.
     */
    private String buildUpdateRequest() throws IOException {
        ArrayList<Pair<String,String>> inputs = new ArrayList<>();
        inputs.add(new Pair<>("token", token));
        inputs.add(new Pair<>("id", String.valueOf(offer.getId())));
        inputs.add(new Pair<>("title", offer.getTitle()));
        inputs.add(new Pair<>("descriptions", offer.getText()));
        inputs.add(new Pair<>("price", String.valueOf(offer.getRating())));
        inputs.add(new Pair<>("category", String.valueOf(offer.getCount())));
        inputs.add(new Pair<>("type", String.valueOf(offer.getType())));
        inputs.add(new Pair<>("isCallAllowed", String.valueOf(offer.isActive())));
        inputs.add(new Pair<>("isSMSAllowed", String.valueOf(offer.isVerified())));
        inputs.add(new Pair<>("isWhatsAppAllowed", String.valueOf(offer.isFeatured())));
        inputs.add(new Pair<>("isMapAllowed", String.valueOf(offer.isVisible())));
        ArrayList<String> filesToKeep = new ArrayList<>();
        ArrayList<Pair<String,String>> files = new ArrayList<>();
        for (String filePath : offer.getTags()) {
            if (filePath != null) {
                // already uploaded photos are kept by file name, local ones are uploaded
                if (filePath.startsWith("http")) {
                    // For a tag that starts with "http" and ends in "/abc.jpg", the text after the
                    // last slash, "abc.jpg", is what gets kept.
                    filesToKeep.add(filePath.substring(filePath.lastIndexOf('/') + 1));
                } else {
                    files.add(new Pair<>(filePath, "photo.jpg"));
                }
            }
        }
        // The kept names go out as one JSON array string, for example ["abc.jpg","def.jpg"], or []
        // when no remote photos remain.
        inputs.add(new Pair<String,String>("filesToKeep", new Gson().toJson(filesToKeep)));
        return WebRequest.postMultipart("/api/public/seller/offers/update", inputs, files);
    }

    @Override
    protected SaveResult doInBackground(Void... voids) {
        String responseData;
        try {
            // Each action maps to exactly one builder. Any exception from building or sending
            // becomes a "Link Down" result, including one caused by a null listing for create,
            // update or delete.
            switch (action) {
                case CREATE:
                    responseData = buildCreateRequest();
                    break;
                case UPDATE:
                    responseData = buildUpdateRequest();
                    break;
                case READ:
                    responseData = buildReadRequest();
                    break;
                case DELETE:
                    responseData = buildDeleteRequest();
                    break;
                default:
                    responseData = "";
            }
        } catch (Exception e) {
            return new SaveResult(false, "Link Down", "Can not communicate with our server.");
        }
        // A non-JSON reply gets a separate message from the parse failures handled below.
        if (!AppUtils.isJson(responseData)) {
            return new SaveResult(false, "Invalid Response",
                    "There is a problem with our service. Please try again later or report this issue to Drawly support team.");
        }
        JSONObject json;
        try {
            json = new JSONObject(responseData);
            int status = json.getInt("code");
            String title = json.getString("title");
            String msg = json.getString("message");
            if (status != 1) {
                return new SaveResult(false, title, msg);
            }
            // The listings are read through getString and parsed again, so responseData is taken
            // as JSON text and turned into a JSONArray.
            if (action == SaveAction.READ) {
                JSONArray rawData = new JSONArray(json.getString("responseData"));
                return new SaveResult(true, title, msg, rawData);
            } else {
                return new SaveResult(true, title, msg);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return new SaveResult(false, "Invalid Response",
                    "There is a problem with our service. Please try again later.");
        }
    }

    @Override
    protected void onPostExecute(SaveResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(action, result);
        }
    }

    /**
     * Public fields hold the outcome. title is the server's title on success or server failure,
     * and data is non-null only after a successful READ.
     */
    public class SaveResult {

        public Boolean success;
        public String message;
        public String title;
        public Object data;

        public SaveResult(Boolean success, String title, String message){
            this.success = success;
            this.title = title;
            this.message = message;
            this.data = null;
        }

        public SaveResult(Boolean success, String title, String message, Object data){
            this.success = success;
            this.title = title;
            this.message = message;
            this.data = data;
        }
    }

    public interface SaveListener {

        void onResult(SaveAction action, SaveResult result);
    }
}
