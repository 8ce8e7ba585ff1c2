/*
 * Shows a sortable table of prize values per category, filled from DrawRepository on a background
 * thread. onCreate sets the layout and up arrow, then setupTable configures the header and row
 * colours and starts LoadPrizesTask. The task shows a progress dialog before running and loads
 * rows into the static prizes array in the background. Back on the main thread, it dismisses the
 * dialog and, if loading succeeded, hands the rows to a table adapter. onDestroy also dismisses
 * the dialog so it is not left on screen.
 */
package com.dratanor.pakbond.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratanor.pakbond.R;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import app.draws.DrawRepository;

public class PrizeValue extends AppCompatActivity {

    // table
    private SortableTableView table;
    /**
     * Static, so it is shared by every instance of this activity; it is written on the background
     * thread and read in onPostExecute on the main thread.
     */
    private static String[][] prizes;
    private ProgressDialog progressDialog;

    /**
     * Sets up the table.
     */
    private void setupTable() {
        // get reference to table we defined in the XML files before
        table = (SortableTableView) findViewById(R.id.table);

        // initialize header
        SimpleTableHeaderAdapter headerAdapter =
                new SimpleTableHeaderAdapter(this,
                        "Category",
                        "1st Prize",
                        "2nd Prize",
                        "3rd Prize");
        // The header has four columns, so each loaded row is shown against Category and the three
        // prize columns.
        table.setHeaderBackground(R.color.colorPrimaryDark);
        headerAdapter.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        headerAdapter.setTextSize(14);
        table.setHeaderAdapter(headerAdapter);

        // define row colors
        int odd = ContextCompat.getColor(this, R.color.table_data_row_even);
        int even = ContextCompat.getColor(this, R.color.table_data_row_odd);
        // Data rows alternate between the two colours.
        table.setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(odd, even));

        // load prizes data
        new LoadPrizesTask(this).execute();
    }

    /**
     * Dismiss progress if progress is shown and dialog is not null.
     */
    private void dismissProgress() {
        // Both guards are needed: the dialog may never have been created, or may already be
        // hidden, when onDestroy or onPostExecute calls this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows progress and initialize dialog instance is it is null.
     */
    private void showProgress() {
        // Created once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot close it while loading; only dismissProgress
            // hides it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_value);

        // enable back button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // setup table
        setupTable();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaving the dialog attached to a destroyed activity if loading is
        // still running.
        super.onDestroy();

        // dismiss progress if showing
        dismissProgress();
    }

    private class LoadPrizesTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;

        /**
         * The context is the activity itself and is passed on to DrawRepository.
         */
        LoadPrizesTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the background thread, and any exception propagates to doInBackground.
         */
        private void loadPrizes() throws Exception {
            // start load process
            prizes = DrawRepository.getDrawSummaries(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                loadPrizes();
            } catch (Exception exp) {
                // The failure is logged and false is returned, so onPostExecute only hides the
                // progress dialog and the table stays empty with no message.
                Log.e("PrizeValue", "Failed to load draw summaries", exp);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // dismiss progress
            dismissProgress();

            // The table gets data only on success; the adapter reads from the static prizes array
            // filled by loadPrizes.
            if (result) {
                // create data adapter
                SimpleTableDataAdapter dataAdapter =
                        new SimpleTableDataAdapter(PrizeValue.this, prizes);

                // change text size
                dataAdapter.setTextSize(13);

                // set data to table
                table.setDataAdapter(dataAdapter);
            }
        }

        @Override
        protected void onPreExecute() {
            // show progress
            showProgress();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
