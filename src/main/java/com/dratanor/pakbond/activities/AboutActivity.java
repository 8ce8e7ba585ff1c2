/*
 * Shows the about screen with an up arrow in the action bar and fills the version line from the
 * package manager's record of this app's own installed package.
 */
package com.dratanor.pakbond.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

/**
 * About screen from the drawer: the app's name and its installed version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("About");
        }

        TextView versionText = findViewById(R.id.about_version);
        try {
            // versionName is read from the PackageInfo of this app's own package name and shown
            // after the fixed "Version " prefix.
            versionText.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo declares NameNotFoundException; if it is thrown, the line is left
            // empty rather than showing a bare "Version " label.
            versionText.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks the item as handled, so the superclass does not act on the up
            // arrow as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
