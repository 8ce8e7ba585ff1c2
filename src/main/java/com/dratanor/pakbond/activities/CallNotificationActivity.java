/*
 * Settings screen for the call service: a switch stored in AppSettings turns the service on or
 * off, and a test button starts a sample call. A test runs in three steps.
 * CategorySelectorActivity returns a category and its latest draw number under request code 1.
 * DrawCounter then counts saved bonds for that one draw, and DrawResultRequest sends the count,
 * opening IncomingCallActivity on success. The test button's text also acts as a busy flag: it
 * reads "Please wait..." while a request runs and is reset to "Test Call" on every outcome.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.draw.result.DrawResultRequest;
import app.drawcount.DrawCounter;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.ui.binding.CallNotificationBinding;

import java.util.ArrayList;

public class CallNotificationActivity extends AppCompatActivity {

    private CallNotificationBinding binding;

    /**
     * Wraps the single category/draw pair in a one-entry list for DrawCounter; both the count
     * callback and the result callback reset the button text so later taps work again.
     */
    private void requestTestCall(int bondAmount, int drawNumber) {

        binding.testButton.setText("Please wait...");

        ArrayList<DrawCounter.DrawRef> tests = new ArrayList<>();
        tests.add(new DrawCounter.DrawRef(bondAmount, drawNumber));

        new DrawCounter(this, tests, new DrawCounter.CountListener() {
            @Override
            public void onCounted(DrawCounter.CountResult result) {
                // When the count fails, no DrawResultRequest is made and the error dialog is shown
                // instead.
                if (result.isSuccess()) {

                    new DrawResultRequest(CallNotificationActivity.this, result, new DrawResultRequest.DrawResultCallback() {
                        @Override
                        public void onResult(Boolean success) {

                            if (success) {

                                // Opened only when the result request reports success.
                                startActivity(new Intent(CallNotificationActivity.this, IncomingCallActivity.class));


                            }
                            else {
                                DialogHelper.showInfoDialog(
                                        CallNotificationActivity.this,
                                        "Network Error",
                                        "Unable to receive test call from Pakbond. Please try again later."
                                );
                            }

                            // Reset after either outcome so test() accepts the next tap.
                            binding.testButton.setText("Test Call");

                        }
                    });

                }
                else {



                    DialogHelper.showInfoDialog(
                            CallNotificationActivity.this,
                            "Internal Error",
                            "An error occurred while checking your bond numbers in selected category. Please try again later."
                    );

                    // Same reset on the count-failure path, which never reaches the result
                    // request.
                    binding.testButton.setText("Test Call");


                }
            }
        });

    }

    private void setupToolbar() {

        // Action bar setup errors are recorded with Crashlytics instead of stopping the screen.
        try {

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Call Service");
            }

        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }



    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the selector started from test() uses request code 1; a cancelled selector returns
        // no data and is ignored.
        if (requestCode==1 && resultCode==RESULT_OK && data!=null) {
            int category = data.getIntExtra("category", 0);
            int drawNumber = data.getIntExtra("draw", 0);

            // getIntExtra falls back to 0, so a missing "category" or "draw" extra, or a draw
            // number of 0, ends here instead of making a request.
            if (category==0 || drawNumber==0) {
                DialogHelper.showInfoDialog(this, "Not found", "Either category or draw number not found to request a test call from Pakbond.");
            }
            else {
                requestTestCall(category, drawNumber);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CallNotificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar();

        binding.callSettingsSwitch.setChecked(AppSettings.isCallServiceEnabled(this));
        binding.callSettingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // isPressed separates user taps from changes made in code, such as the setChecked
                // above, so only a real toggle writes the setting and shows the snackbar.
                if (buttonView.isPressed()) {
                    AppSettings.setCallServiceEnabled(CallNotificationActivity.this, isChecked);
                    Snackbar.make(binding.getRoot(), isChecked ? "Call service ON" : "Call service OFF", Snackbar.LENGTH_SHORT).show();

                    // The test button is usable only while the service is on; its background and
                    // label change to match.
                    binding.testButton.setEnabled(isChecked);

                    if (isChecked) {

                        binding.testButton.setBackground(androidx.core.content.ContextCompat.getDrawable(CallNotificationActivity.this, R.drawable.rounded_corner_button));
                        binding.testButton.setText("TEST CALL");

                    }
                    else {

                        binding.testButton.setBackgroundColor(getResources().getColor(R.color.grey));
                        binding.testButton.setText("CALL SERVICE IS OFF");


                    }

                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void test(View view) {

        // A test is already running while the label reads "Please wait...", so extra taps are
        // ignored.
        if (binding.testButton.getText().equals("Please wait...")) return;

        // Devices without telephony get an info dialog instead. The selector is opened in
        // call-notification mode, so it only accepts categories with saved bonds and also returns
        // a draw number.
        if (AppUtils.hasTelephony(this)) {
            Intent intent = new Intent(this, CategorySelectorActivity.class)
                    .putExtra("COMING_FROM_KEY", "COMING_FROM_CALL_NOTIFICATION");

            startActivityForResult(intent, 1);
        }
        else {
            DialogHelper.showInfoDialog(this, "Device Not Supported", "Pakbond call service is currently available for devices running android version 21 or higher and should have telephony service available.");
        }
    }
}
