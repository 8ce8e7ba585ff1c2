package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

/**
 * Switches for the app's own settings that other screens read: the scanner beep (ScanToAdd),
 * sorting and the keypad of bond entry (BondManager), hiding expired prizes (checker) and the
 * draw call service. Each change is stored at once.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Settings");
        }

        // The first three have no setter in AppSettings, so they are written under the keys that
        // its getters read.
        bindStoredSwitch(R.id.settings_scanning_beep, AppSettings.isScanningBeepSoundEnabled(this), "scanningBeepSound");
        bindStoredSwitch(R.id.settings_auto_sort, AppSettings.isAutoSortBondEntryEnabled(this), "autoSortBondEntry");
        bindStoredSwitch(R.id.settings_alphanumeric_keypad, AppSettings.isAlphaNumericKeypadEnabled(this), "alphaNumericKeypad");

        SwitchCompat expiredSwitch = findViewById(R.id.settings_hide_expired);
        expiredSwitch.setChecked(AppSettings.isExpireBondsHidden(this));
        expiredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.setExpireBondsHidden(SettingsActivity.this, isChecked);
            }
        });

        SwitchCompat callSwitch = findViewById(R.id.settings_call_service);
        callSwitch.setChecked(AppSettings.isCallServiceEnabled(this));
        callSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.setCallServiceEnabled(SettingsActivity.this, isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows a stored flag and writes each change back under the key its getter reads. */
    private void bindStoredSwitch(int id, boolean checked, final String key) {
        SwitchCompat stored = findViewById(id);
        stored.setChecked(checked);
        stored.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.saveValue(SettingsActivity.this, key, isChecked);
            }
        });
    }
}
