/*
 * Runs a draw refresh off the main thread and reports the count it returns to a listener. When
 * preferCache is true the task calls DrawRepository.syncDraws; when false it calls
 * checkForUpdates. Any exception is logged and turned into a failed Result with count 0. The
 * listener gets onStart before the work and onResult after it, both on the main thread.
 */
package app.account.sync;

import android.content.Context;
import android.os.AsyncTask;

import app.draws.AppUtils;
import app.draws.DrawRepository;

public class LocalCountTask extends AsyncTask<Void, Void, LocalCountTask.Result> {
    private Context context;
    private LocalCountTask.Listener listener;
    private boolean preferCache;

    public static class Result {
        private int count;
        private boolean success;

        /**
         * The exception argument is not kept; only the flag and the count are stored.
         */
        public Result(boolean success, Exception ex, int count) {
            this.success = success;
            this.count = count;
        }

        public int getCount() {
            return this.count;
        }

        public boolean isSuccess() {
            return this.success;
        }
    }

    public interface Listener {
        public void onStart();

        public void onResult(LocalCountTask.Result result);
    }

    public LocalCountTask(Context context, boolean preferCache, LocalCountTask.Listener listener) {
        this.context = context;
        this.preferCache = preferCache;
        this.listener = listener;
    }

    @Override
    protected LocalCountTask.Result doInBackground(Void... params) {
        try {
            int count = this.preferCache ? DrawRepository.syncDraws(this.context) : DrawRepository.checkForUpdates(this.context);
            return new LocalCountTask.Result(true, null, count);
        } catch (Exception ex) {
            AppUtils.logDebug(ex.getMessage());
            // A count of 0 can also come from a successful run, so callers must check isSuccess to
            // tell the two apart.
            return new LocalCountTask.Result(false, ex, 0);
        }
    }

    @Override
    protected void onPostExecute(LocalCountTask.Result result) {
        if (this.listener != null)
            this.listener.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (this.listener != null) {
            this.listener.onStart();
        }
    }
}
