/*
 * Shows every prize draw of one bond denomination in a two-column sortable table and opens
 * DrawViewer for a tapped row. onCreate locks the screen to portrait, sets the layout and the up
 * button, then calls initViews. initViews reads the denomination from the intent, colours the
 * window and header from it, and fills the table. If filling the table throws, an OK dialog shows
 * the error and closes the screen. DrawDataAdapter turns each PrizeDraw into a number cell and a
 * date cell.
 */
package com.dratanor.pakbond.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import androidx.core.content.ContextCompat;

import app.sorting.CountDescComparator;
import app.payment.BondColors;
import app.payment.PrizeDraw;
import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.DrawRepository;

import java.text.ParseException;
import java.util.List;

public class DrawDetails extends AppCompatActivity {

    private Context context;
    /**
     * Denomination read from the "category" extra in setupTitle; applyTheme and populateTable both
     * depend on it being set first.
     */
    private int category;

    private SortableTableView<PrizeDraw> table;

    private void initViews() {
        context = getApplicationContext();
        table = findViewById(R.id.table);
        // Order matters: setupTitle sets category before applyTheme builds its colours and
        // populateTable loads draws, and table must already be found because applyTheme sets its
        // header colour.
        setupTitle();
        applyTheme();
        try {
            populateTable();
        } catch (Exception ex) {
            // Any failure while building the table, including loading draws, ends here; pressing
            // OK finishes the activity instead of leaving an empty table on screen.
            DialogHelper.showOkDialog(this, "ERROR", ex.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    private void setupTitle() {
        // Falls back to 100 when the extra is absent, so a missing extra shows "Rs.100 Draws"; an
        // extra of 750 shows "Rs.750 Draws".
        category = getIntent().getIntExtra("category", 100);
        setTitle("Rs." + category + " Draws");
    }

    private void populateTable() throws Exception {
        SimpleTableHeaderAdapter headerAdapter = new SimpleTableHeaderAdapter(context, "Number", "Date");
        int color = ContextCompat.getColor(context, android.R.color.white);
        headerAdapter.setTextColor(color);
        table.setHeaderAdapter(headerAdapter);

        // Both columns are ordered by the same comparator class when the user taps a header.
        table.setColumnComparator(0, new CountDescComparator());
        table.setColumnComparator(1, new CountDescComparator());

        int evenColor = ContextCompat.getColor(context, R.color.table_data_row_even);
        int oddColor = ContextCompat.getColor(context, R.color.table_data_row_odd);
        table.setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(evenColor, oddColor));
        table.setDataAdapter(new DrawDataAdapter(context, DrawRepository.loadDrawList(context, category, true)));
        // Runs after the data adapter is set, so the loaded rows are ordered on the Number column
        // before first display.
        table.sort(0, true);
        table.addDataClickListener(new TableDataClickListener<PrizeDraw>() {
            @Override
            public void onDataClicked(int rowIndex, PrizeDraw clickedData) {
                Bundle bundle = new Bundle();
                // DrawViewer receives the draw as a Parcelable under key "draw", nested in the
                // "bundle" extra.
                bundle.putParcelable("draw", clickedData);
                Intent intent = new Intent(DrawDetails.this, DrawViewer.class);
                intent.putExtra("bundle", bundle);
                DrawDetails.this.startActivity(intent);
            }
        });
    }

    private void applyTheme() {
        BondColors colors = new BondColors(category);

        // Navigation and status bar colours can only be set from API 21 upward, so older devices
        // keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(colors.getMainColor());
            getWindow().setStatusBarColor(colors.getShadeColor());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colors.getMainColor()));
        }
        table.setHeaderBackgroundColor(colors.getAccentColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_draw_details);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds one plain TextView per cell: column 0 holds the draw number and column 1 holds the
     * draw date as dd-MM-yyyy.
     */
    private class DrawDataAdapter extends TableDataAdapter<PrizeDraw> {

        DrawDataAdapter(Context context, List<PrizeDraw> data) {
            super(context, data);
        }

        @Override
        public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
            PrizeDraw draw = getRowData(rowIndex);

            View renderedView = null;

            switch (columnIndex) {
                case 0:
                    renderedView = createCell(String.valueOf(draw.getDrawNumber()));
                    break;
                // If the date cannot be formatted, the ParseException is ignored, renderedView
                // stays null, and null is returned for that cell; any column index other than 0 or
                // 1 also returns null.
                case 1:
                    try {
                        renderedView = createCell(DateUtils.formatDate(draw.getDrawDate(), "dd-MM-yyyy"));
                    } catch (ParseException e) {
                    }
                    break;
            }
            return renderedView;
        }

        /**
         * Cells are gray 18sp text with 20 px horizontal and 10 px vertical padding, created from
         * the adapter's context.
         */
        private View createCell(String text) {

            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setPadding(20, 10, 20, 10);
            textView.setTextSize(18);
            textView.setTextColor(Color.GRAY);
            return textView;
        }

    }
}
