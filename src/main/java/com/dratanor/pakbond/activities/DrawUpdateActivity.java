/*
 * Shows when draws were last fetched and when the next fetch is due, and lets the user trigger a
 * fetch by hand. onCreate inflates the view binding, sets up the action bar, and fills in both
 * times from AppSettings. update runs LocalCountTask only when a network is available. Its result
 * decides which dialog appears, and a success also stores the update time and raises refresh
 * flags. The shared binding is redrawn after every result, success or failure.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.application.AppSettings;

import app.ui.binding.DrawUpdateBinding;
import app.account.sync.LocalCountTask;
import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.NetworkUtils;

import java.text.ParseException;
import java.util.Date;

public class DrawUpdateActivity extends AppCompatActivity {

    private DrawUpdateBinding binding;

    private void showLastUpdateTimes() {
        // Pattern gives the full month name, an unpadded day, and a 12-hour time with an AM/PM
        // marker.
        String dateFormat = "MMMM d, yyyy hh:mm a";

        try {
            long checkTime = AppSettings.getLastDrawUpdateTime(this);
            // A stored value of 0 means no update has been recorded, so "Never" is shown; a
            // formatting failure shows "N/A".
            if (checkTime == 0) {
                binding.lastCheck.setText("Never");
            } else {
                binding.lastCheck.setText(DateUtils.formatDate(new Date(checkTime), dateFormat));
            }
        } catch (ParseException ex) {
            binding.lastCheck.setText("N/A");
        }

        try {
            long checkTime = AppSettings.getNextDrawUpdateTime(this);
            // A stored value of 0 means no next update is scheduled yet.
            if (checkTime == 0) {
                binding.nextCheck.setText("Not set yet");
            } else {
                binding.nextCheck.setText(DateUtils.formatDate(new Date(checkTime), dateFormat));
            }
        } catch (ParseException ex) {
            binding.nextCheck.setText("N/A");
        }
    }

    private void setupActionBar() {
        // Any exception while configuring the action bar is ignored, so the screen still opens.
        try {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Draw Updates");
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DrawUpdateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupActionBar();
        showLastUpdateTimes();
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

    public void update(View view) {
        boolean connected = NetworkUtils.isNetworkAvailable(this);

        if (connected) {
            // onStart shows the progress layout and onResult hides it again before any dialog
            // appears.
            new LocalCountTask(this, true, new LocalCountTask.Listener() {
                @Override
                public void onStart() {
                    binding.progressLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(LocalCountTask.Result result) {
                    binding.progressLayout.setVisibility(View.GONE);

                    if (result.isSuccess()) {
                        // The last-update time is stored only on success, including when no new
                        // draws were found.
                        AppSettings.setLastDrawUpdateTime(DrawUpdateActivity.this);
                        // Only a positive count raises the three slide refresh flags; a count of
                        // 3, for example, yields a message about 3 new draws, with the suffix from
                        // pluralSuffix.
                        if (result.getCount() > 0) {
                            // flag the draw slides to refresh
                            AppSettings.setRefreshRequired(DrawUpdateActivity.this, "UpcomingDrawsSlide", true);
                            AppSettings.setRefreshRequired(DrawUpdateActivity.this, "UpcomingDrawCounterSlide", true);
                            AppSettings.setRefreshRequired(DrawUpdateActivity.this, "RecentDrawsSlide", true);
                            DialogHelper.showInfoDialog(DrawUpdateActivity.this, "Draw updated successfully",
                                    "Pakbond has successfully downloaded " + result.getCount()
                                            + " new draw" + AppUtils.pluralSuffix(result.getCount()) + ".");
                        } else {
                            DialogHelper.showInfoDialog(DrawUpdateActivity.this, "Already up to date",
                                    "Your draw database is already up to date.");
                        }
                    } else {
                        DialogHelper.showInfoDialog(DrawUpdateActivity.this, "Update Failed",
                                "Unable to update draw results due to an error. Please try again later or contact Pakbond support team.");
                    }
                    // The times are re-read after every result, so a newly stored last-update time
                    // appears at once.
                    showLastUpdateTimes();
                }
            }).execute();
        } else {
            DialogHelper.showInfoDialog(this, "Internet Not Available", "It's look like you are not connected with the internet.");
        }
    }

}
