/*
 * Shows a read-only table of bond counts and amounts per category, read from the database, with a
 * total row at the end. setupTable sets up the header, alternating row colours and three equal
 * column weights. It then calls fillTableData to write the static tableData grid, and builds the
 * SimpleTableDataAdapter on that grid. Counts come from DbHelper.getCategoryCounts, keyed by
 * category value, and the totals build up during the same pass over the rows.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratanor.pakbond.R;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import app.database.DbHelper;
import app.draws.AppUtils;
import app.draws.CodeUtils;

public class LockerDetailsActivity extends AppCompatActivity {
    /**
     * Nine rows of three cells: rows 0 to 7 hold one category each and row 8 holds the totals.
     * Because the grid is static, every instance of this activity shares it.
     */
    private static final String[][] tableData = new String[9][3];
    private DbHelper database;

    private void setupTable() {
        TableView tableView = findViewById(R.id.table);
        database = DbHelper.getInstance2(this);

        SimpleTableHeaderAdapter headerAdapter = new SimpleTableHeaderAdapter(this, "Category", "Bonds", "Amount");
        headerAdapter.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        tableView.setHeaderAdapter(headerAdapter);
        tableView.setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(ContextCompat.getColor(this, R.color.table_data_row_even), ContextCompat.getColor(this, R.color.table_data_row_odd)));

        // Weights of 1, 1 and 1 split the table width into equal thirds.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(3);
        columnModel.setColumnWeight(0, 1);
        columnModel.setColumnWeight(1, 1);
        columnModel.setColumnWeight(2, 1);

        tableView.setColumnModel(columnModel);

        fillTableData();

        SimpleTableDataAdapter adapter = new SimpleTableDataAdapter(this, tableData);
        tableView.setDataAdapter(adapter);
        tableView.setHeaderBackground(R.color.colorPrimaryDark);
    }

    private void fillTableData() {
        SparseIntArray counts = database.getCategoryCounts();
        int sumTotalBonds = 0;
        int sumTotalAmount = 0;

        for (int i = 0; i < 9; i++) {
            // The value returned for this row index is used as the row label, as the key into
            // counts and as the multiplier for the amount.
            int category = CodeUtils.getAmountForIndex(i);

            for (int col = 0; col < 3; col++) {
                // The summary row depends on rows 0 to 7 having run first, since it reads the sums
                // they built up.
                if (i == 8) {
                    // Summary Row
                    if (col == 0) {
                        tableData[i][col] = "Total";
                    } else if (col == 1) {
                        tableData[i][col] = AppUtils.formatAmount(sumTotalBonds, false);
                    } else if (col == 2) {
                        tableData[i][col] = AppUtils.formatAmount(sumTotalAmount, true);
                    }
                } else {
                    if (col == 0) {
                        // Category Column
                        tableData[i][col] = String.valueOf(category);
                    } else if (col == 1) {
                        // Bonds Column
                        int bondCount = counts.get(category, 0);
                        // A category with no entry in counts reads as 0, so it still appears with
                        // zero bonds rather than being left out.
                        sumTotalBonds += bondCount;
                        tableData[i][col] = AppUtils.formatAmount(bondCount, false);
                    } else if (col == 2) {
                        // Amount Column
                        int amount = counts.get(category, 0) * category;
                        // The amount is the count times the category value. For example, a count
                        // of 3 under key 100 gives 300, which is also added to the running total.
                        sumTotalAmount += amount;
                        tableData[i][col] = AppUtils.formatAmount(amount, false);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_details);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Locker Details");
        }
        setupTable();
        fillTableData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts like the back button, and returning true marks the item as
            // handled.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
