/*
 * Shows the blocked prize bonds layout under an action bar with its own title and an up arrow that
 * acts as back. onCreate sets the layout and then calls initUi, which only configures the action
 * bar.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

public class BlockedPrizeBondsActivity extends AppCompatActivity {


    private void initUi(){
        setupActionBar();

    }

    private void setupActionBar(){
        // Any exception while setting up the action bar is reported to Crashlytics instead of
        // preventing the screen from opening.
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Pakbond - Blocked Prize Bonds");
            }
        }catch (Exception e){
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_prize_bonds);

        initUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
