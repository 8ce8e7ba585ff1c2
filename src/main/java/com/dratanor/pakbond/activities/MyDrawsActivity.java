/*
 * Lists draw categories as eight DrawView widgets, each labelled with the latest stored draw
 * number for its category. DrawView callbacks do one of three things: open the details or schedule
 * screen for a category, keep only one view swiped open, or start a LocalCountTask to check for
 * new draws. While the task runs, a non-cancellable progress dialog is shown. Its result rebuilds
 * the views and reports the outcome in a snackbar. When draws were added, it also flags three
 * named slides for refresh through AppSettings.
 */
package com.dratanor.pakbond.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.views.DrawView;

import app.account.sync.LocalCountTask;
import app.draws.AppUtils;
import app.draws.DrawRepository;

import java.util.ArrayList;

public class MyDrawsActivity extends AppCompatActivity {

    /**
     * One listener is shared by all draw views. Each callback receives the category of the view
     * that raised it.
     */
    DrawView.DrawListener drawViewListener = new DrawView.DrawListener() {

        @Override
        public void onDetails(int category) {
            Intent intent = new Intent(MyDrawsActivity.this, DrawDetails.class);
            intent.putExtra("category", category);
            startActivity(intent);
        }

        @Override
        public void onSwipe(int category) {
            // Closes the swipe of every other view, so at most one stays open. The view that
            // reported the swipe is skipped by matching its category.
            for (DrawView dv : drawViews) {
                if (dv.getCategory() != category) {
                    dv.closeSwipe();
                }
            }
        }

        @Override
        public void onUpdate(int category) {
            // The task reports through checkUpdateCallback: onStart shows the progress dialog, and
            // onResult hides it and handles the outcome.
            new LocalCountTask(MyDrawsActivity.this, true,
                    checkUpdateCallback).execute();
        }

        @Override
        public void onSchedule(int category) {
            Intent intent = new Intent(MyDrawsActivity.this, ScheduleActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
        }
    };
    private ProgressDialog progressDialog;
    private LocalCountTask.Listener checkUpdateCallback = new LocalCountTask.Listener() {
        @Override
        public void onStart() {
            showProgress();
        }

        @Override
        public void onResult(LocalCountTask.Result result) {
            // The progress dialog is hidden first, before any branch. On success the views are
            // rebuilt so the labels show the new latest numbers. For example, a count of 3 shows
            // "3 new draw" followed by whatever pluralSuffix returns for 3.
            hideProgress();
            if (result.isSuccess()) {
                setupDraws();
                if (result.getCount() > 0) {
                    // Snackbars anchor to the first draw view. A duration of 0 equals
                    // Snackbar.LENGTH_LONG.
                    Snackbar.make(drawViews.get(0), result.getCount() + " new draw" +
                            AppUtils.pluralSuffix(result.getCount()) + " has been added.", 0).show();
                    // The three slide names are flagged as needing a refresh only when at least
                    // one new draw arrived.
                    AppSettings.setRefreshRequired(MyDrawsActivity.this,
                            "UpcomingDrawsSlide", true);
                    AppSettings.setRefreshRequired(MyDrawsActivity.this,
                            "UpcomingDrawCounterSlide", true);
                    AppSettings.setRefreshRequired(MyDrawsActivity.this,
                            "RecentDrawsSlide", true);
                } else {
                    Snackbar.make(drawViews.get(0), "Draw database is up to date.", 0).show();
                }
            } else {
                Snackbar.make(drawViews.get(0), "An error occurred while checking for new updates.", 0).show();
            }
        }

    };
    ArrayList<DrawView> drawViews;

    private void hideProgress() {
        // Both progress helpers do nothing while the activity is finishing, so a result that
        // arrives during shutdown leaves the dialog alone.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void showProgress() {
        if (!isFinishing()) {
            // The dialog is created once and reused for later checks. It cannot be cancelled by
            // the user, so only hideProgress or onDestroy closes it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage("Checking. Please wait...");
            progressDialog.show();
        }
    }

    /**
     * Rebuilds the list from the layout on each call, so calling it again after an update replaces
     * the entries instead of duplicating them. A null entry from a missing id stays in the list
     * but is skipped by the loop.
     */
    public void setupDraws() {
        drawViews = new ArrayList<>();
        drawViews.add((DrawView) findViewById(R.id.draw_view_100));
        drawViews.add((DrawView) findViewById(R.id.draw_view_200));
        drawViews.add((DrawView) findViewById(R.id.draw_view_750));
        drawViews.add((DrawView) findViewById(R.id.draw_view_1500));
        drawViews.add((DrawView) findViewById(R.id.draw_view_7500));
        drawViews.add((DrawView) findViewById(R.id.draw_view_15000));
        drawViews.add((DrawView) findViewById(R.id.draw_view_25000));
        drawViews.add((DrawView) findViewById(R.id.draw_view_40000));

        SparseIntArray latestDraws = DrawRepository.latestDrawNumbers(this);

        for (DrawView dv : drawViews) {
            if (dv != null) {
                dv.setLatestDrawLabel(
                        latestDraws.get(dv.getCategory(), 0));
                dv.setListener(drawViewListener);
                // Closing each swipe returns every view to its resting state after a rebuild.
                dv.closeSwipe();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_draws);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("My Draws");
        }

        setupDraws();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog while the window still exists, in case a check is still running.
        // The field is then cleared.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
