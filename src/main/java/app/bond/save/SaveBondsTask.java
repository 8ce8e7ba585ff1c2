/*
 * Saves a list of bonds for one category index through DbHelper off the main thread, calling the
 * listener's onStart before the save and onSaved with the result after it.
 */
package app.bond.save;

import android.os.AsyncTask;

import app.bonds.BondItem;
import app.database.DbHelper;

import java.util.ArrayList;

public class SaveBondsTask extends AsyncTask<Void, Void, Boolean> {

    private DbHelper database;
    /**
     * Category index passed unchanged to saveBondsForCategory.
     */
    private int index;
    private ArrayList<BondItem> bonds;
    private SaveListener listener;

    public SaveBondsTask(DbHelper database, int index, ArrayList<BondItem> bonds, SaveListener listener) {
        this.database = database;
        this.index = index;
        this.bonds = bonds;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Any exception from the save is swallowed and reported only as false to onSaved.
        try {
            database.saveBondsForCategory(index, bonds);
        } catch (Exception ex) {
            return false;
        }


        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        listener.onSaved(aBoolean);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }
}
