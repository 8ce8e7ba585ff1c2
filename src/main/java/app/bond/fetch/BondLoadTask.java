/*
 * Builds a list of BondItems on a background thread for one category and an inclusive range of
 * ticket numbers. Each ticket is tagged with the locker name from AppSettings, and the finished
 * list goes to the listener's onLoaded on completion.
 */
package app.bond.fetch;

import android.content.Context;
import android.os.AsyncTask;

import app.bonds.BondItem;
import app.payment.BondTicket;
import com.dratanor.pakbond.application.AppSettings;

import java.util.ArrayList;

public class BondLoadTask extends AsyncTask<Integer, Integer, ArrayList<BondItem>> {

    private BondLoadListener listener;
    private int category, start, end;
    private Context context;

    public BondLoadTask(Context context, int category, int start, int end, BondLoadListener listener) {
        this.context = context;
        this.category = category;
        this.start = start;
        this.end = end;
        this.listener = listener;
    }


    @Override
    protected ArrayList<BondItem> doInBackground(Integer... integers) {

        ArrayList<BondItem> items = new ArrayList<>();

        // The range is inclusive: start 1 and end 3 give tickets 1, 2 and 3, while a start greater
        // than end gives an empty list.
        for (int i = start; i <= end; i++) {

            items.add(new BondItem(new BondTicket(AppSettings.getLockerName(context), i, category)));
        }

        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<BondItem> bondItems) {
        listener.onLoaded(bondItems);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        double percent = (values[0]) / (end - start) * 100;

        listener.onProgress(BondTicket.formatNumber(values[0]), (int) Math.round(percent));
    }


    @Override
    protected void onPreExecute() {
        listener.onStart();
    }
}
