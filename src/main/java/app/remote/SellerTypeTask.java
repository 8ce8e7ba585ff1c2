/*
 * Reads or changes the seller's type on the server in a background task, including the photos
 * attached to it, and reports the outcome to a listener. The two-argument constructor sets up a
 * READ, while the four-argument one takes a Venue and a mode. For UPDATE, updateSellerType encodes
 * the venue type as a flag, splits the venue's tags into remote images to keep and local files to
 * upload, and sends a multipart request. READ posts just the token. doInBackground then checks and
 * parses the JSON reply into a Result, which onPostExecute hands to the listener.
 */
package app.remote;

import android.os.AsyncTask;
import android.util.Pair;

import app.draws.AppUtils;
import app.draws.WebRequest;
import app.listing.Venue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class SellerTypeTask extends AsyncTask<Void, Void, SellerTypeTask.Result> {

    public enum Action {UPDATE, READ;}

    private String token;
    private Venue type;
    private Action mode;
    private Listener listener;

    public SellerTypeTask(String token, Listener listener) {
        this.token = token;
        this.type = null;
        this.mode = Action.READ;
        this.listener = listener;
    }

    /**
     * type must be non-null in UPDATE mode; a null value makes updateSellerType throw inside
     * doInBackground, and the call is reported as Link Down.
     */
    public SellerTypeTask(String token, Venue type, Action mode, Listener listener) {
        this.token = token;
        this.type = type;
        this.mode = mode;
        this.listener = listener;
    }


    private String loadSellerType() throws IOException {
        ArrayList<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("token", token));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/seller/type/get",
                "application/json", args);
    }

    private String updateSellerType() throws IOException {
        ArrayList<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("token", token));
        // HOME_BASED is sent as "0" and every other venue type as "1".
        args.add(new Pair<>("type", type.getVenueType() == Venue.VenueType.HOME_BASED ? "0" : "1"));
        ArrayList<String> keepFilenames = new ArrayList<>();
        ArrayList<Pair<String, String>> newFiles = new ArrayList<>();
        String filePath, fileName;
        // Tags are treated as image references: null entries are skipped, tags starting with http
        // are kept by name, and every other tag is taken as a local file path to upload.
        for (String a : type.getTags()) {
            if (a == null) continue;
            // Remote images are kept by file name, local ones are uploaded
            if (a.startsWith("http")){
                // Keeps the text after the last '/', so a URL ending in /photos/b.jpg keeps
                // "b.jpg", and a URL ending in '/' gives an empty name.
                keepFilenames.add(a.substring(a.lastIndexOf('/')+1));
            }
            else {
                // Every upload uses the same file name, photo.jpg; only filePath differs between
                // entries.
                fileName = "photo.jpg";
                filePath = a;
                newFiles.add(new Pair<>(filePath, fileName));
            }
        }
        // The keep list is sent as a JSON array string, for example ["b.jpg"], or [] when no
        // remote images are present.
        args.add(new Pair<>("filesToKeep", new Gson().toJson(keepFilenames)));
        // The fields and the new files go out in one multipart POST, whose reply is parsed the
        // same way as the READ reply.
        return WebRequest.postMultipart("/api/public/seller/type/change", args, newFiles);
    }

    @Override
    protected Result doInBackground(Void... nothing) {
        String serverJson = "";
        try {
            switch (mode) {
                case UPDATE: serverJson = updateSellerType(); break;
                case READ: serverJson = loadSellerType(); break;
            }
        } catch (Exception e) {
            // Any exception from either request, including one caused by a null type in UPDATE,
            // ends here.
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
            // Only code 1 is success; any other code gives a failed Result.
            if (code != 1) return new Result(false, title, message);
            if (mode == Action.READ) {
                // getJSONObject throws when responseData is absent or is not an object, which ends
                // in the generic invalid-response Result below.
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
        if (listener != null) {
            listener.onResult(mode, result);
        }
    }

    public interface Listener {
        void onResult(Action action, Result result);
    }

    /**
     * Only success and data are kept; title and message are accepted but dropped, so listeners
     * cannot read the server's text from a Result.
     */
    public class Result {

        public Boolean success;
        public Object data;

        public Result(Boolean success, String title, String message) {
            this.success = success;
            this.data = null;
        }

        public Result(Boolean success, String title, String message, Object data) {
            this.success = success;
            this.data = data;
        }

    }

}
