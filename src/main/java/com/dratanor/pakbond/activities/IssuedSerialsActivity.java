/*
 * Shows issued serial and count values for eight key groups numbered 100 through 40000, read from
 * Firebase Remote Config. onCreate calls init, which sets up the toolbar and then starts the
 * fetch; a progress layout covers the screen until a successful fetch fills every text.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratanor.pakbond.R;

import app.ui.binding.IssuedSerialsBinding;

public class IssuedSerialsActivity extends AppCompatActivity
{
    private IssuedSerialsBinding binding;

    private void init() {
        setupToolbar();
        fetchSerialCounts();
    }

    private void setupToolbar() {
        try {
            ActionBar actionBar= getSupportActionBar();
            if(actionBar!=null){
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Pakbond - Serial Information");
            }
        }
        catch (Exception error){
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }

    private void fetchSerialCounts()
    {
        try
        {
            binding.progressLayout.setVisibility(View.VISIBLE);
            FirebaseRemoteConfig remoteConfig=FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settings=new FirebaseRemoteConfigSettings.Builder();
            // With a 10-second minimum interval, reopening within 10 seconds may return the cached
            // values instead of fetching again.
            settings.setMinimumFetchIntervalInSeconds(10);
            // Settings and defaults are applied asynchronously, and fetchAndActivate is called
            // right after without waiting for them.
            remoteConfig.setConfigSettingsAsync(settings.build());
            // The XML defaults supply values for any key the server does not provide.
            remoteConfig.setDefaultsAsync(R.xml.remote_slider_config);
            remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>()
            {
                @Override
                public void onComplete(Task<Boolean> task)
                {
                    // Texts are filled and the progress hidden only when the task succeeds; on
                    // failure the progress layout stays visible.
                    if(task.isSuccessful())
                    {
                        binding.serial100Text.setText(remoteConfig.getString("issued_100_serial"));
                        binding.serial200Text.setText(remoteConfig.getString("issued_200_serial"));
                        binding.serial750Text.setText(remoteConfig.getString("issued_750_serial"));
                        binding.serial1500Text.setText(remoteConfig.getString("issued_1500_serial"));
                        binding.serial7500Text.setText(remoteConfig.getString("issued_7500_serial"));
                        binding.serial15000Text.setText(remoteConfig.getString("issued_15000_serial"));
                        binding.serial25000Text.setText(remoteConfig.getString("issued_25000_serial"));
                        binding.serial40000Text.setText(remoteConfig.getString("issued_40000_serial"));

                        // The count keys mirror the serial keys above, one per group.
                        binding.count100Text.setText(remoteConfig.getString("issued_100_count"));
                        binding.count200Text.setText(remoteConfig.getString("issued_200_count"));
                        binding.count750Text.setText(remoteConfig.getString("issued_750_count"));
                        binding.count1500Text.setText(remoteConfig.getString("issued_1500_count"));
                        binding.count7500Text.setText(remoteConfig.getString("issued_7500_count"));
                        binding.count15000Text.setText(remoteConfig.getString("issued_15000_count"));
                        binding.count25000Text.setText(remoteConfig.getString("issued_25000_count"));
                        binding.count40000Text.setText(remoteConfig.getString("issued_40000_count"));

                        binding.progressLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        catch (Exception error){
            // Only setup errors reach this catch; the completion callback runs later, outside this
            // try.
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding= IssuedSerialsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in setupToolbar and acts like back.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
