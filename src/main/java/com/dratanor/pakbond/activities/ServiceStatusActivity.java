/*
 * Shows a diagnostic status page for the device, the app, the signed-in account and the servers.
 * On creation it fills device, settings, account and update-time fields straight away. It also
 * listens to the realtime database "connected" value to keep a live up/down label. A background
 * task probes three version endpoints and a public IP service, writing its results into shared
 * fields off the main thread and copying them into the views afterwards. The database listener
 * kept in fields is detached in onDestroy.
 */
package com.dratanor.pakbond.activities;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dratanor.pakbond.application.AppSettings;

import app.database.DbHelper;
import app.ui.binding.ServiceStatusBinding;
import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.HttpUtils;
import app.draws.RegistrationChecker;
import app.draws.WebRequest;

import java.text.ParseException;
import java.util.Date;

public class ServiceStatusActivity extends AppCompatActivity {

    private ServiceStatusBinding binding;

    private DatabaseReference connectedRef;
    private ValueEventListener connectedListener;

    /**
     * Written by StatusChecker on its worker thread and read in onPostExecute; each value is only
     * overwritten on success, so a failed probe shows these defaults.
     */
    private String testStatus = "Down", drawsStatus = "Down", apiStatus = "Down", versionText = "N/A", publicIp = "N/A";

    private void setup() {
        setupToolbar();
        populateInfo();
    }

    /**
     * Changes only the first character and leaves the rest as is; null or empty input gives ""
     * instead of throwing, so "acme" becomes "Acme" and "Acme" comes back unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Every step writes straight to a view, so an exception partway leaves the remaining fields
     * unset and the outer catch shows its message in a dialog.
     */
    private void populateInfo() {
        try {
            binding.databaseStatus.setText("Checking...");
            connectedRef = FirebaseDatabase.getInstance().getReference("connected");
            // The listener fires with the current value and again on each change, so the label
            // tracks connectivity while the activity lives.
            connectedListener = connectedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    binding.databaseStatus.setText("Down");
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        // A missing value makes getValue return null and the comparison throws on
                        // unboxing, which the catch turns into "Down"; any value other than 1 also
                        // gives "Down".
                        Boolean connected = snapshot.getValue(Long.class) == 1;
                        if (connected) {
                            binding.databaseStatus.setText("Up");
                        } else {
                            binding.databaseStatus.setText("Down");
                        }
                    } catch (Exception e) {
                        binding.databaseStatus.setText("Down");
                    }
                }
            });
            // execute runs onPreExecute right here on the main thread, so the network labels read
            // "Checking..." before the synchronous fields below are filled.
            new StatusChecker().execute();
            binding.phoneName.setText(getDeviceName());
            binding.androidVersion.setText(String.valueOf(Build.VERSION.RELEASE));
            binding.androidApiLevel.setText(String.valueOf(Build.VERSION.SDK_INT));
            binding.appVersion.setText("9.1");
            binding.migrationVersion.setText(String.valueOf(AppSettings.getMigrationVersion(ServiceStatusActivity.this)));
            binding.databaseVersion.setText(String.valueOf(DbHelper.DB_VERSION));
            binding.pakbondApiVersion.setText("1.2");
            binding.protocol.setText(AppUtils.getProtocol().equals("https://") ? "HTTPS" : "HTTP");
            boolean loggedIn = FirebaseAuth.getInstance().getCurrentUser() != null;
            binding.customerType.setText(loggedIn ? "Registered" : "Guest");
            // Only the REGISTERED status maps to "Paid"; every other status shows "Free".
            binding.registrationStatus.setText(RegistrationChecker.getRegistrationStatus(ServiceStatusActivity.this) == RegistrationChecker.RegistrationStatus.REGISTERED ? "Paid" : "Free");
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (loggedIn && user != null) {
                if (user.getPhoneNumber() == null || user.getPhoneNumber().isEmpty()) {
                    binding.phoneNumber.setText("Not available");
                } else {
                    // replace the country code prefix with a leading zero
                    String phone = "0" + user.getPhoneNumber().substring(3);
                    // The substring above drops exactly three characters whatever they hold; a
                    // number shorter than that throws and ends in the outer catch dialog.
                    binding.phoneNumber.setText(phone);
                }
                // Phone sign-in addresses ("@phone-login.example") are hidden the same way as a
                // missing address.
                if (user.getEmail() == null || user.getEmail().isEmpty() || user.getEmail().contains("@phone-login.example")) {
                    binding.email.setText("Not available");
                } else {
                    binding.email.setText(user.getEmail());
                }
            } else {
                binding.phoneNumber.setText("Not available");
                binding.email.setText("Not available");
            }
            binding.clientSignature.setText(String.valueOf(AppSettings.getDrawUpdateVersion(ServiceStatusActivity.this)));
            // Each timestamp is read and formatted in its own try, so a ParseException on one
            // field shows "N/A" there without stopping the next two; a stored 0 means the event
            // has not happened and gets its own text instead of a date.
            try {
                long lastUpdate = AppSettings.getLastDrawUpdateTime(ServiceStatusActivity.this);
                if (lastUpdate == 0) {
                    binding.lastUpdate.setText("Never");
                } else {
                    binding.lastUpdate.setText(DateUtils.formatDate(new Date(lastUpdate), "MMMM d, yyyy hh:mm a"));
                }
            } catch (ParseException pe) {
                binding.lastUpdate.setText("N/A");
            }
            try {
                long nextUpdate = AppSettings.getNextDrawUpdateTime(ServiceStatusActivity.this);
                if (nextUpdate == 0) {
                    binding.nextUpdate.setText("Not set yet");
                } else {
                    binding.nextUpdate.setText(DateUtils.formatDate(new Date(nextUpdate), "MMMM d, yyyy hh:mm a"));
                }
            } catch (ParseException pe) {
                binding.nextUpdate.setText("N/A");
            }
            try {
                long lastSync = AppSettings.getLastSyncTime(ServiceStatusActivity.this);
                if (lastSync == 0) {
                    binding.lastSync.setText("Never");
                } else {
                    binding.lastSync.setText(DateUtils.formatDate(new Date(lastSync), "MMMM d, yyyy hh:mm a"));
                }
            } catch (ParseException pe) {
                binding.lastSync.setText("N/A");
            }
        } catch (Exception e) {
            DialogHelper.showInfoDialog(ServiceStatusActivity.this, "ERROR", e.getMessage());
        }
    }

    /**
     * Enables the up arrow handled in onOptionsItemSelected; failures are only reported to
     * Crashlytics so the screen still loads.
     */
    private void setupToolbar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Pakbond Service Status");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Avoids repeating the brand when the model already starts with it, compared ignoring case:
     * manufacturer "acme" with model "acme X1" gives "Acme X1", and with model "X1" gives "Acme
     * X1" built from both parts.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before setup, because populateInfo and the async task both write through it.
        binding = ServiceStatusBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setup();
    }

    @Override
    protected void onDestroy() {
        // Stops onDataChange from touching the views of a destroyed activity; the null checks
        // cover a populateInfo that threw before registering.
        if (connectedRef != null && connectedListener != null) {
            connectedRef.removeEventListener(connectedListener);
        }
        super.onDestroy();
    }

    /**
     * AsyncTask orders onPreExecute, then doInBackground on a worker thread, then onPostExecute on
     * the main thread, so the shared fields are complete before they are shown.
     */
    private class StatusChecker extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // vText is shared by all three probes and copied into versionText only after the
            // third, so the version shown is the text of the last fetch that returned: if the
            // third throws, the second's text stays, and if none returned it is "N/A". Non-numeric
            // replies still appear, since vText is assigned before parseInt fails.
            String vText = "N/A";
            try {
                String url = AppUtils.getProtocol() + WebRequest.getHost() + "/api/public/test?V=1.2";
                vText = HttpUtils.fetchText(url).trim();
                int intVersion = Integer.parseInt(vText);
                // Only a positive integer reply counts as up; zero, negative or non-numeric text
                // keeps "Down", and the swallowed exception lets the next probe still run.
                if (intVersion > 0) {
                    testStatus = "Up";
                }
            } catch (Exception ex) {
            }
            try {
                String url = AppUtils.getProtocol() + "win.prizecheck.example/draws/version.txt";
                vText = HttpUtils.fetchText(url).trim();
                int intVersion = Integer.parseInt(vText);
                if (intVersion > 0) {
                    drawsStatus = "Up";
                }
            } catch (Exception ex) {
            }
            try {
                String url = AppUtils.getProtocol() + "api.prizecheck.example/draws/version.txt";
                vText = HttpUtils.fetchText(url).trim();
                int intVersion = Integer.parseInt(vText);
                if (intVersion > 0) {
                    apiStatus = "Up";
                }
            } catch (Exception ex) {
            }
            versionText = vText;
            try {
                String url = AppUtils.getProtocol() + "api.ipify.org";
                String ip = HttpUtils.fetchText(url).trim();
                // Only text matching Android's IP address pattern is stored, so an error page or
                // an empty reply leaves "N/A".
                if (Patterns.IP_ADDRESS.matcher(ip).matches()) {
                    publicIp = ip;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            binding.testApiStatus.setText(testStatus);
            binding.drawsServerStatus.setText(drawsStatus);
            binding.apiServerStatus.setText(apiStatus);
            binding.drawsVersion.setText(versionText);
            binding.publicIp.setText(publicIp);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            binding.testApiStatus.setText("Checking...");
            binding.drawsServerStatus.setText("Checking...");
            binding.apiServerStatus.setText("Checking...");
            binding.drawsVersion.setText("Checking...");
            binding.publicIp.setText("Checking...");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow enabled in setupToolbar arrives as android.R.id.home and acts like the back
        // button; other items get the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
