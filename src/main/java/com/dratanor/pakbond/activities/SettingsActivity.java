package com.dratanor.pakbond.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
 * draw call service; and the six notification flags that login sync uploads (Settings). Each change
 * is stored at once.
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
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        bindStoredSwitch(settings, R.id.settings_scanning_beep, AppSettings.isScanningBeepSoundEnabled(this), "scanningBeepSound");
        bindStoredSwitch(settings, R.id.settings_auto_sort, AppSettings.isAutoSortBondEntryEnabled(this), "autoSortBondEntry");
        bindStoredSwitch(settings, R.id.settings_alphanumeric_keypad, AppSettings.isAlphaNumericKeypadEnabled(this), "alphaNumericKeypad");

        // The notification flags live in the default preferences, where Settings.buildSettingItems reads them.
        SharedPreferences flags = PreferenceManager.getDefaultSharedPreferences(this);
        int[] flagIds = {R.id.settings_draw_update_email, R.id.settings_prize_win_email, R.id.settings_prize_expire_email,
                R.id.settings_draw_update_sms, R.id.settings_prize_win_sms, R.id.settings_prize_expire_sms};
        String[] flagKeys = {"drawUpdateEmail", "prizeWinEmail", "prizeExpireEmail", "drawUpdateSMS", "prizeWinSMS", "prizeExpireSMS"};
        for (int i = 0; i < flagIds.length; i++) {
            bindStoredSwitch(flags, flagIds[i], flags.getBoolean(flagKeys[i], false), flagKeys[i]);
        }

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

    /** Shows a stored flag and writes each change back to prefs under the key its getter reads. */
    private void bindStoredSwitch(final SharedPreferences prefs, int id, boolean checked, final String key) {
        SwitchCompat stored = findViewById(id);
        stored.setChecked(checked);
        stored.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
