/*
 * Sends the user to a separate companion app: download launches that app when its package is
 * installed and otherwise opens its store listing. isInstalled asks the package manager for the
 * package, launchApp starts the app's launch intent, and openPlayStore tries a market link before
 * falling back to a web link. The screen itself only shows its layout and an up button.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

public class PakbondLiteActivity extends AppCompatActivity {

    private boolean isInstalled() {
        // found starts true and is cleared only in the catch, because getPackageInfo throws when
        // the package is absent.
        boolean found = true;

        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("com.example.prizebondlite",
                    PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            found = false;
        }

        return found;
    }

    private void launchApp() {
        try {
            PackageManager manager = getPackageManager();
            // Any exception from starting the launch intent is ignored, which leaves the user on
            // this screen.
            Intent i = manager.getLaunchIntentForPackage("com.example.prizebondlite");
            startActivity(i);
        } catch (Exception e) {

        }
    }

    private void openPlayStore() {
        Uri link = Uri.parse("market://details?id=com.example.prizebondlite");
        Intent playStore = new Intent(Intent.ACTION_VIEW, link);
        // NO_HISTORY keeps the store activity out of the history once the user leaves it; it is
        // combined here with MULTIPLE_TASK.
        playStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(playStore);
        } catch (Exception e) {
            // no market app installed, fall back to the web store
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.example.prizebondlite")));
        }
    }

    /**
     * Click handler set in the layout; installation is checked again on every tap, so after the
     * app is installed the same button launches it.
     */
    public void download(View v) {
        if (isInstalled()) {
            launchApp();
        } else {
            openPlayStore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pakbond_lite);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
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
