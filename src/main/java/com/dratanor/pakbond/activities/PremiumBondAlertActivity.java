/*
 * Displays an informational screen defined entirely by its layout, with an up arrow and a fixed
 * action bar title. onCreate inflates the binding, sets it as the content view and calls
 * initialize. initialize only configures the action bar, and failures there are reported to
 * Crashlytics rather than stopping the screen.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ui.binding.PremiumBondAlertBinding;

public class PremiumBondAlertActivity extends AppCompatActivity {

    private PremiumBondAlertBinding binding;

    private void initialize() {
        // setup app bar
        setupActionBar();
    }

    /**
     * Set up activity action bar.
     */
    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Pakbond & Premium Bonds");
            }
        } catch (Exception exp) {
            // Reporting instead of rethrowing keeps the screen usable without the action bar
            // setup.
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PremiumBondAlertBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Runs after setContentView so that the action bar exists when it is configured.
        initialize();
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
