/*
 * Lets the user create, change or remove a 4-digit PIN kept in AppSettings, where the stored
 * string "-1" means no PIN is set. onCreate inflates the binding and calls setupViews. Each button
 * handler validates the typed PIN, asks for confirmation in a dialog and, on Yes, writes the new
 * value. It then calls updateLockState, the one place that sets the screen's mode from the stored
 * value.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.LockManagerBinding;
import app.draws.AppUtils;
import app.draws.DialogHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.application.AppSettings;

public class LockManagerActivity extends AppCompatActivity {
    private LockManagerBinding binding;

    private void setupViews() {
        setupActionBar();
        updateLockState();
    }

    /**
     * Clears the field and picks create mode or change mode by reading the stored PIN again, so it
     * must run after every write to AppSettings. The disable button is hidden when no PIN exists
     * because there is nothing to disable.
     */
    private void updateLockState() {
        binding.pin.setText("");
        if (AppSettings.getPinCode(this).equals("-1")) {
            binding.pinLayout.setHelperText("Create your new 4 digits PIN code.");
            binding.positiveButton.setText("ENABLE LOCK");
            binding.negativeButton.setVisibility(View.GONE);
        } else {
            binding.pinLayout.setHelperText("Enter 4 digits PIN code.");
            binding.positiveButton.setText("CHANGE PIN");
            binding.negativeButton.setVisibility(View.VISIBLE);
        }
        AppUtils.hideKeyboard(this, binding.positiveButton);
    }

    private void setupActionBar() {
        // Any failure while setting up the action bar is reported to Crashlytics instead of
        // stopping the screen from opening.
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("App Lock (Password)");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void btn_negative(View view) {
        AppUtils.hideKeyboard(this, view);
        // Disabling needs a well-formed PIN that exactly matches the stored one. For example,
        // typing "1234" when "5678" is stored leads to the Invalid PIN dialog.
        if (isPinValid() && binding.pin.getText() != null && binding.pin.getText().toString().equals(AppSettings.getPinCode(this))) {
            DialogHelper.showTwoButtonDialog(this, "Are you sure?", "Do you really want to disable password protection from your Pakbond app?", "Yes, Disable", "No, Cancel",
                    (dialog, which) -> {
                        // Writing "-1" returns the app to the no-PIN state, which updateLockState
                        // shows as create mode.
                        AppSettings.setPinCode(LockManagerActivity.this, "-1");
                        updateLockState();
                    }, null);
        } else {
            DialogHelper.showInfoDialog(this, "Invalid PIN", "Please enter your current PIN code to disable password protection.");
        }
    }

    public void btn_positive(View view) {
        AppUtils.hideKeyboard(this, view);
        if (isPinValid()) {
            binding.pinLayout.setError(null);
            if (AppSettings.getPinCode(this).equals("-1")) {
                DialogHelper.showTwoButtonDialog(this, "Are you sure?", "Do you really want to enable password protection on your Pakbond app?", "Yes, Enable", "No, Cancel",
                        (dialog, which) -> {
                            // The field is read again when Yes is tapped, so the saved PIN is
                            // whatever the field holds at that moment.
                            AppSettings.setPinCode(LockManagerActivity.this, binding.pin.getText().toString());
                            updateLockState();
                            DialogHelper.showInfoDialog(this, "Password Protection Enabled", "Please remember your pin code: " + AppSettings.getPinCode(LockManagerActivity.this));
                        }, null);
            } else {
                DialogHelper.showTwoButtonDialog(this, "Are you sure?", "Do you really want to change your PIN code?", "Yes, Change", "No, Cancel",
                        (dialog, which) -> {
                            AppSettings.setPinCode(LockManagerActivity.this, binding.pin.getText().toString());
                            updateLockState();
                            DialogHelper.showInfoDialog(this, "PIN Code Changed", "Please remember your new pin code: " + AppSettings.getPinCode(LockManagerActivity.this));
                        }, null);
            }
        } else {
            binding.pinLayout.setError("Must be exactly 4 digits.");
        }
    }

    /**
     * Accepts exactly four characters that are all digits, because matches tests the whole string.
     * "0042" passes, while "123" and "12a4" fail. A null Editable counts as invalid.
     */
    public boolean isPinValid() {
        if (binding.pin.getText() == null) return false;
        String pin = binding.pin.getText().toString();
        return pin.length() == 4 && pin.matches("[0-9]+");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LockManagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves like the back button, and returning true marks the item as
            // handled.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
