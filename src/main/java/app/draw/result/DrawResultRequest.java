/*
 * Posts a summary of a DrawCounter.CountResult to the public API endpoint on WebRequest's host as
 * a form-encoded body, and reports success through a callback. The request starts as soon as the
 * object is constructed and runs in an inner AsyncTask. Its postRequest builds the query from the
 * selection's entries and totals, writes it, and on HTTP 200 copies the response body to a file in
 * the app's files directory. The callback, if any, receives the result on the main thread.
 */
package app.draw.result;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import app.draws.AppUtils;
import app.draws.WebRequest;
import app.drawcount.DrawCounter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DrawResultRequest {

    private DrawCounter.CountResult selection;
    private Context context;
    private DrawResultCallback callback;

    public DrawResultRequest(Context context, DrawCounter.CountResult selection, DrawResultCallback callback) {
        this.context = context;
        this.callback = callback;
        this.selection = selection;

        // Constructing the object sends the request, so no separate call is needed and each new
        // instance sends once.
        sendRequest();
    }

    private void sendRequest() {
        DrawResultTask task = new DrawResultTask();
        task.execute();
    }

    public interface DrawResultCallback {
        void onResult(Boolean success);
    }

    private class DrawResultTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Returns true only for an HTTP 200 response whose body was fully copied; an empty
         * selection, any other status or any exception gives false.
         */
        private boolean postRequest() {

            HttpURLConnection conn = null;
            OutputStream out = null;
            InputStream in = null;

            try {

                String url = AppUtils.getProtocol() + WebRequest.getHost() + "/api/public/call?v=1.2";
                URL obj = new URL(url);

                conn = (HttpURLConnection) obj.openConnection();
                // Ten-second limits for both connecting and reading, given in milliseconds.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder();

                // A selection with no entries or a zero total is rejected before anything is
                // written, so nothing is sent.
                if (selection.getEntries().size() == 0 || selection.getTotal() == 0) {
                    return false;
                }

                // One entry fills the second category and draw number with "0", and two entries
                // send both pairs; with more than two entries neither branch runs, so only the
                // three totals go out.
                if (selection.getEntries().size() == 1) {
                    builder.appendQueryParameter("category1", String.valueOf(selection.getEntries().get(0).getDrawId()));
                    builder.appendQueryParameter("drawNumber1", String.valueOf(selection.getEntries().get(0).getDrawName()));
                    builder.appendQueryParameter("category2", "0");
                    builder.appendQueryParameter("drawNumber2", "0");
                }

                if (selection.getEntries().size() == 2) {
                    builder.appendQueryParameter("category1", String.valueOf(selection.getEntries().get(0).getDrawId()));
                    builder.appendQueryParameter("drawNumber1", String.valueOf(selection.getEntries().get(0).getDrawName()));
                    builder.appendQueryParameter("category2", String.valueOf(selection.getEntries().get(1).getDrawId()));
                    builder.appendQueryParameter("drawNumber2", String.valueOf(selection.getEntries().get(1).getDrawName()));
                }

                builder.appendQueryParameter("numberOfBonds", String.valueOf(selection.getTotal()));
                builder.appendQueryParameter("numberOfPrizes", String.valueOf(selection.getMatched()));
                builder.appendQueryParameter("totalPrize", String.valueOf(selection.getPoints()));


                // getEncodedQuery gives the percent-encoded "a=1&b=2" form that the
                // form-urlencoded content type expects, without a leading "?".
                String query = builder.build().getEncodedQuery();

                out = conn.getOutputStream();

                BufferedWriter writer = null;

                // StandardCharsets exists only from API 19, so older devices name the charset by
                // string; both branches write UTF-8.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
                } else {
                    writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                }

                if (query != null) {
                    writer.write(query);
                }
                writer.flush();
                writer.close();
                out.close();

                conn.connect();
                int statusCode = conn.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {

                    //open a file
                    File tempFile = new File(context.getFilesDir(), "tempstream");

                    // The response replaces any earlier copy: an old "tempstream" file is deleted
                    // first, and the body is then streamed in 4096-byte chunks.
                    if (tempFile.exists())
                        tempFile.delete();

                    in = conn.getInputStream();
                    // out is reused for the file stream, so if copying fails the finally block
                    // closes whichever stream is open.
                    out = new FileOutputStream(tempFile);

                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }

                    out.close();
                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (out != null)
                        out.close();

                    if (in != null)
                        in.close();

                    if (conn != null)
                        conn.disconnect();
                } catch (Exception e) {
                    return false;
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... objects) {
            return postRequest();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // A null callback is allowed, and the result is then dropped.
            if (callback != null) {
                callback.onResult(aBoolean);
            }
        }
    }
}
