/*
 * Lets the user tick draws of one denomination in a RecyclerView, then either starts
 * CheckerActivity with the chosen draw numbers or, when opened from the claimed-bonds flow,
 * returns them as a result and finishes. onCreate stores the action bar, then initViews reads the
 * "bundle" extra, applies category colours, fills drawItems and hands that same list to
 * DrawAdapter. drawItems is the shared selection state: the adapter reports toggles through the
 * listener, and the menu handlers rewrite the selected flags directly. After each change the
 * handlers recount the title and redraw the list.
 */
package com.dratanor.pakbond.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.draw.ui.DrawAdapter;
import app.draw.ui.DrawItem;
import app.sorting.ScoreComparator;
import app.database.DbHelper;
import app.payment.BondColors;
import app.payment.PrizeDraw;
import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.DrawRepository;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawSelector extends AppCompatActivity {

    private int category;
    private Intent checkerIntent;
    private BondColors drawColors;

    private ArrayList<DrawItem> drawItems;
    private DrawAdapter adapter;

    RecyclerView recyclerView;
    ActionBar actionBar;

    /**
     * Set from the intent in readIntentExtras: quick check preselects every loaded draw, while the
     * claimed-manager flag changes the draw source, what the check button does, and its label.
     */
    private boolean comingFromQuickCheck = false;
    private boolean comingFromClaimedManager = false;


    /**
     * Each toggle reported by the adapter recounts the selections into the action bar title.
     */
    private DrawAdapter.DrawListener selectionListener = new DrawAdapter.DrawListener() {
        @Override
        public void onFlip() {
            updateTitle();
        }
    };

    private void initViews() {
        // readIntentExtras must run first because it creates drawColors, which applyTheme reads.
        readIntentExtras();
        applyTheme();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // The list is created before loadDraws fills it and before the adapter receives it, so the
        // adapter and every menu handler work on one list object.
        drawItems = new ArrayList<>();
        loadDraws();

        adapter = new DrawAdapter(this, category, drawItems);
        adapter.setListener(selectionListener);
        recyclerView.setAdapter(adapter);
    }

    private void loadDraws() {
        try {
            // In the claimed flow, draws arrive as the "drawList" Parcelable list inside the
            // "bundle" extra and all start unselected; otherwise they come from DrawRepository,
            // preselected only when coming from quick check.
            if (comingFromClaimedManager) {
                Bundle bundle = getIntent().getBundleExtra("bundle");
                ArrayList<Parcelable> ps = bundle.getParcelableArrayList("drawList");
                if (ps != null) {
                    for (Parcelable p : ps) {
                        PrizeDraw draw = (PrizeDraw) p;
                        drawItems.add(new DrawItem(draw, false));
                    }
                }
            } else {
                List<PrizeDraw> draws = DrawRepository.loadDrawList(this, category, true);
                for (PrizeDraw draw : draws) {
                    drawItems.add(new DrawItem(draw, comingFromQuickCheck));
                }
            }

            // The order set here decides the row order and the draw-number order sent on, and
            // selectYear takes its year range from the first and last items.
            Collections.sort(drawItems, new ScoreComparator());
            // actionBar is assigned in onCreate before initViews, so preselected items show in the
            // title right away; for example, 12 preselected draws give a count of 12.
            updateTitle();
        } catch (Exception ex) {
            // Errors are reported to Crashlytics and shown in a dialog; the screen stays open with
            // whatever items were added before the failure.
            FirebaseCrashlytics.getInstance().recordException(ex);
            DialogHelper.showInfoDialog(this, "ERROR", "Sorry there is an error in our service." +
                    " Please contact our support team.");
        }
    }

    private int countSelected() {
        int count = 0;

        for (DrawItem item : drawItems) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The "bundle" extra must be present, because getInt is called on it directly; category
        // defaults to 0 when the key is missing.
        category = bundle.getInt("category", 0);
        comingFromQuickCheck = bundle.getBoolean("isComingFromQuickCheck", false);
        comingFromClaimedManager = bundle.getBoolean("isComingFromClaimedManager", false);
        DbHelper.getInstance2(this);
        drawColors = new BondColors(category);
    }

    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(drawColors.getMainColor());
            getWindow().setStatusBarColor(drawColors.getShadeColor());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(drawColors.getMainColor()));
        }
    }

    private void launchChecker() {
        startActivity(checkerIntent);
    }

    private void updateTitle() {
        int selCount = countSelected();

        // When the theme provides no action bar, title updates are skipped.
        if (actionBar != null) {
            if (selCount == 0) {
                actionBar.setTitle("Select Draws");
            } else {
                actionBar.setTitle(selCount + " Draw" + AppUtils.pluralSuffix(selCount) + " Selected");
            }
        }
    }

    public void check(MenuItem item) {

        // With nothing ticked, only a Snackbar prompt appears, and no result is set or activity
        // started.
        if (countSelected() == 0) {
            Snackbar.make(recyclerView, "Please select some draws.", 0).show();
        } else {
            ArrayList<Integer> selectedDrawNumbers = new ArrayList<>();

            // Numbers are collected in list order, that is, the ScoreComparator order.
            for (DrawItem drawItem : drawItems) {
                if (drawItem.isSelected()) {
                    selectedDrawNumbers.add(drawItem.getDraw().getDrawNumber());
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt("category", category);
            bundle.putIntegerArrayList("selectedDrawNumbers", selectedDrawNumbers);

            if (comingFromClaimedManager) {
                Bundle extra = getIntent().getBundleExtra("bundle");
                // The "number" received from the caller is returned unchanged, or -1 if it was
                // absent, so the caller can match the selection to its bond.
                int number = extra.getInt("number", -1);

                bundle.putInt("number", number);
                bundle.putIntegerArrayList("selectedDrawNumbers", selectedDrawNumbers);
                setResult(Activity.RESULT_OK, new Intent(this, ClaimedBondsActivity.class)
                        .putExtra("bundle", bundle));
                finish();
            } else {
                // isCustomCheck and the forwarded quick-check flag go to CheckerActivity, and this
                // screen stays on the back stack beneath it.
                bundle.putBoolean("isCustomCheck", true);
                bundle.putBoolean("isComingFromQuickCheck", comingFromQuickCheck);

                checkerIntent = new Intent(this, CheckerActivity.class);
                checkerIntent.putExtra("bundle", bundle);
                launchChecker();
            }
        }
    }

    public void clearSelection(MenuItem item) {
        for (DrawItem item1 : drawItems) {
            item1.setSelected(false);
        }

        updateTitle();
        // Flags were changed on the items directly, so the adapter must be told to redraw every
        // row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_selector);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Select Draws");
        }

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.draw_selector_menu, menu);

        // This runs after onCreate has read the flags; in the claimed flow the button returns a
        // result, so it is labelled "OK".
        if (comingFromClaimedManager) {
            menu.findItem(R.id.btn_check).setTitle("OK");
        }
        return super.onCreateOptionsMenu(menu);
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

    public void selectAll(MenuItem item) {
        for (DrawItem drawItem : drawItems) {
            drawItem.setSelected(true);
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    public void selectClaimable(MenuItem item) {
        for (DrawItem drawItem : drawItems) {
            // Replaces the current selection: valid draws are ticked and every other draw is
            // unticked.
            if (drawItem.getDraw().isValid()) {
                drawItem.setSelected(true);
            } else {
                drawItem.setSelected(false);
            }
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    public void selectYear(MenuItem item) {
        try {
            ArrayList<String> years = new ArrayList<>();

            // The newest year comes from the first item and the oldest from the last; with first
            // year Y and last year Y-3, the list is Y, Y-1, Y-2, Y-3. An empty list makes get(-1)
            // throw, which the outer catch turns into an error dialog.
            int fromYear = Integer.parseInt(DateUtils.formatDate(
                    drawItems.get(drawItems.size() - 1).getDraw().getDrawDate(), "yyyy"));

            int toYear = Integer.parseInt(DateUtils.formatDate(
                    drawItems.get(0).getDraw().getDrawDate(), "yyyy"));

            while (toYear >= fromYear) {
                years.add(String.valueOf(toYear));
                toYear -= 1;
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

            builder.title("Select Years");
            builder.items(years);
            builder.positiveText("SELECT");
            builder.negativeText("CANCEL");
            builder.content("please select year(s) to automatically select all draws announced in the selected year.");

            builder.titleColor(-1);
            builder.contentColor(-1);
            builder.positiveColor(-1);
            builder.negativeColor(Color.parseColor("#80CCCCCC"));
            builder.itemsColor(-1);
            builder.backgroundColor(drawColors.getMainColor());

            // Index 0, the newest year, starts checked. With alwaysCallMultiChoiceCallback the
            // callback runs on every check change, and returning false when no index remains
            // rejects that change, so at least one year stays checked.
            builder.itemsCallbackMultiChoice(new Integer[]{0}, new MaterialDialog.ListCallbackMultiChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                    boolean allowToClose = which.length >= 1;

                    if (!allowToClose) {
                        Toast.makeText(DrawSelector.this, "Please select at least one year.", Toast.LENGTH_LONG).show();
                    }
                    return allowToClose;
                }
            });
            builder.alwaysCallMultiChoiceCallback();

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    ArrayList<String> selectedYears = new ArrayList<>();

                    // The checked indices map back into the years list built above, which is
                    // ordered newest first.
                    Integer[] selectedPositions = dialog.getSelectedIndices();

                    if (selectedPositions != null) {
                        for (int selPos : selectedPositions) {
                            String year = years.get(selPos);
                            selectedYears.add(year);
                        }
                    }

                    // Every item is set by year membership, so draws outside the chosen years lose
                    // any earlier tick; an item whose date fails to parse keeps its previous
                    // state.
                    for (DrawItem item : drawItems) {
                        try {
                            String drawYear = DateUtils.formatDate(item.getDraw().getDrawDate(), "yyyy");
                            if (selectedYears.contains(drawYear)) {
                                item.setSelected(true);
                            } else {
                                item.setSelected(false);
                            }
                        } catch (ParseException ex) {
                        }
                    }
                    updateTitle();
                    adapter.notifyDataSetChanged();
                }
            });
            builder.show();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            DialogHelper.showInfoDialog(this, "Something went wrong", "Ooops, An unknown error occurred. We are sorry of this interruption. Try again or contact Pakbond support team");
        }
    }
}
