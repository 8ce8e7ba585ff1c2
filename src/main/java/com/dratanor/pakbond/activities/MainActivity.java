/*
 * Hosts the main screen: a navigation drawer whose header summarises the user, package and bond
 * storage, plus a content frame holding HomeFragment. onCreate builds the screen through
 * initMainScreen only once terms acceptance is stored; otherwise the agreement dialog's buttons
 * choose between building it and finishing. initMainScreen also schedules hourly background draw
 * updates, starts an in-app update check, copies remote slider settings into AppSettings and
 * counts launches toward a review prompt. The update manager and its install listener are shared
 * by the update check, the lifecycle callbacks and onActivityResult, which also receives the scan
 * category picker's result.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.application.DelayedTask;
import com.dratanor.pakbond.application.RemoteLoginPrefs;
import com.dratanor.pakbond.workers.DrawUpdateWork;

import app.draws.AppPromoHelper;
import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.RegistrationChecker;
import app.database.DbHelper;

import com.google.android.play.core.appupdate.AppUpdateOptions;

import layout.HomeFragment;

import java.text.MessageFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only in initMainScreen, so it stays null while the agreement dialog is pending,
     * which is why updateNavHeader tests it first.
     */
    private NavigationView navigationView;
    /**
     * Created in checkForAppUpdate and null until then, so the restart action, onResume and onStop
     * all test it before use.
     */
    private com.google.android.play.core.appupdate.AppUpdateManager updateManager;

    /**
     * Accepting stores the choice, so later launches skip the dialog in onCreate, and then builds
     * the screen the dialog was holding back.
     */
    DialogInterface.OnClickListener onAgreeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            AppSettings.setToSAccepted(MainActivity.this, true);
            initMainScreen();
        }
    };

    /**
     * Declining stores false and closes the activity, so the dialog appears again on the next
     * launch.
     */
    DialogInterface.OnClickListener onDeclineClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            AppSettings.setToSAccepted(MainActivity.this, false);
            finish();
        }
    };

    /**
     * Reacts only to the DOWNLOADED state. It is registered by the update check and in onResume,
     * and removed in onStop.
     */
    private InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateReadySnackbar();
            }
        }
    };

    /**
     * Installs the toolbar as the action bar and binds a drawer toggle to it, so the toolbar icon
     * opens and closes the drawer. It then fills the header.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Pakbond");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        toggle.syncState();

        // initMainScreen has already assigned navigationView before calling here, so the header is
        // filled rather than skipped.
        updateNavHeader();
    }

    /**
     * Asks Play for update info and either resumes watching an update already under way or starts
     * a new one. Every failure is sent to Crashlytics and leaves the screen as it is.
     */
    private void checkForAppUpdate() {
        try {
            updateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
            updateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(new OnSuccessListener<com.google.android.play.core.appupdate.AppUpdateInfo>() {
                        @Override
                        public void onSuccess(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
                            // An update started earlier is still running. If its download has
                            // finished, the restart is offered at once; otherwise the listener
                            // waits for DOWNLOADED.
                            if ((appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)) {
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED)
                                    showUpdateReadySnackbar();
                                else
                                    updateManager.registerListener(installStateListener);
                                return;
                            }

                            if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)) {
                                // The listener is registered before the flow starts, so DOWNLOADED
                                // is not missed while the download runs in the background.
                                updateManager.registerListener(installStateListener);
                                // Update type 0 is the library's flexible type, which matches the
                                // download-then-restart handling done through the listener and the
                                // snackbar.
                                try {
                                    // Request code 1 is handled in onActivityResult
                                    updateManager.startUpdateFlowForResult(appUpdateInfo, MainActivity.this, AppUpdateOptions.newBuilder(0).build(), 1);
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The snackbar is indefinite, so the prompt stays until acted on. Its RESTART action calls
     * completeUpdate, which installs the downloaded update and restarts the app.
     */
    private void showUpdateReadySnackbar() {
        try {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "New version is ready", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateManager != null) updateManager.completeUpdate();
                }
            });
            snackbar.setActionTextColor(getResources().getColor(R.color.rs750));
            snackbar.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Registers the hourly draw update job under one unique name. REPLACE means each call from
     * initMainScreen cancels and reschedules that job instead of stacking a second periodic one.
     */
    private void scheduleDrawUpdateWork() {
        try {
            // The first run waits a random number of minutes, from 1 to 5 as AppUtils.randomInt
            // produces it, instead of starting right at launch.
            PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(DrawUpdateWork.class, 1, TimeUnit.HOURS)
                    .setInitialDelay(AppUtils.randomInt(1, 5), TimeUnit.MINUTES);

            Data.Builder dataBuilder = new Data.Builder();
            // Every periodic run scheduled from here receives skipVersionCheck as false in its
            // input data.
            dataBuilder.putBoolean("skipVersionCheck", false);

            PeriodicWorkRequest request = builder.setInputData(dataBuilder.build()).build();
            WorkManager.getInstance(this).enqueueUniquePeriodicWork("DrawUpdateWork", ExistingPeriodicWorkPolicy.REPLACE, request);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * replace rather than add, so content_frame holds a single HomeFragment even if the screen is
     * built a second time.
     */
    private void showContentFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, new HomeFragment());
        transaction.commit();
    }

    // Asks for an app review once every eight launches of the main screen
    private void updateLaunchCounter() {
        try {
            // The stored counter cycles from 0 to 7. A stored 7 triggers the review request and
            // resets to 0; any lower value is stored plus one. For example, 3 becomes 4, and
            // starting from 0 the request comes on the eighth launch.
            int launchCount = AppSettings.getMainScreenRatingDialogCounts(this);
            if (launchCount >= 7) {
                launchCount = 0;
                AppPromoHelper.requestAppReview(this);
            } else if (launchCount < 7) {
                launchCount++;
            }
            // Receives the already computed count, whether it was reset or raised.
            AppSettings.incrementMainScreenRatingDialogCounts(this, launchCount);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Allows a fetch at most every 900 seconds (3600 / 4) and copies two slider slots into
     * AppSettings. An unsuccessful fetch writes nothing, and exceptions are dropped without
     * logging.
     */
    private void fetchRemoteConfig() {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings.Builder settings = new FirebaseRemoteConfigSettings.Builder();
            settings.setMinimumFetchIntervalInSeconds(3600 / 4);
            remoteConfig.setConfigSettingsAsync(settings.build());

            // Values from the XML resource apply to any key the fetched config lacks.
            remoteConfig.setDefaultsAsync(R.xml.remote_slider_config);

            remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    try {
                        // fetchAndActivate also succeeds when the cached values are still fresh,
                        // so the copy runs after every successful call, not only when new values
                        // arrive.
                        if (task.isSuccessful()) {
                            AppSettings.RemoteConfigSlider.setSliderFirst1(MainActivity.this,
                                    remoteConfig.getString("first1"));
                            AppSettings.RemoteConfigSlider.setSliderSecond1(MainActivity.this,
                                    remoteConfig.getString("second1"));
                            AppSettings.RemoteConfigSlider.setSliderCategory1(MainActivity.this,
                                    remoteConfig.getString("category1"));
                            AppSettings.RemoteConfigSlider.setSliderDrawNumber1(MainActivity.this,
                                    remoteConfig.getString("draw_number1"));
                            AppSettings.RemoteConfigSlider.setSliderDrawDate1(MainActivity.this,
                                    remoteConfig.getString("draw_date1"));

                            AppSettings.RemoteConfigSlider.setSliderFirst2(MainActivity.this,
                                    remoteConfig.getString("first2"));
                            AppSettings.RemoteConfigSlider.setSliderSecond2(MainActivity.this,
                                    remoteConfig.getString("second2"));
                            AppSettings.RemoteConfigSlider.setSliderCategory2(MainActivity.this,
                                    remoteConfig.getString("category2"));
                            AppSettings.RemoteConfigSlider.setSliderDrawNumber2(MainActivity.this,
                                    remoteConfig.getString("draw_number2"));
                            AppSettings.RemoteConfigSlider.setSliderDrawDate2(MainActivity.this,
                            remoteConfig.getString("draw_date2"));

                            // The enable flags are read as booleans, while all other slot fields,
                            // draw number and date included, are stored as strings.
                            AppSettings.RemoteConfigSlider.setSliderEnabled1(MainActivity.this,
                                    remoteConfig.getBoolean("enable1"));
                            AppSettings.RemoteConfigSlider.setSliderEnabled2(MainActivity.this,
                                    remoteConfig.getBoolean("enable2"));
                        }
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Builds the main screen. It is called from onCreate once terms are accepted, or from the
     * Accept button. navigationView must be assigned before setupDrawer runs, because the header
     * update there is skipped while it is null.
     */
    void initMainScreen() {
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            // Crash reports are tagged with the Firebase uid only when someone is signed in.
            FirebaseCrashlytics.getInstance().setUserId(user.getUid());
        }

        setupDrawer();
        showContentFragment();
        // An expired registration shows this notice each time the screen is built.
        if (RegistrationChecker.getRegistrationStatus(MainActivity.this) == RegistrationChecker.RegistrationStatus.EXPIRED) {
            DialogHelper.SimpleDialogs.showPlainDialog(MainActivity.this, "Registration Expired", "Your pakbond registration has been expired and you have been shifted to free package. Please renew your registration to unlock limitations.");
        }
        scheduleDrawUpdateWork();
        // Each DelayedTask is constructed with its key and not kept; construction is the only call
        // made here.
        new DelayedTask(MainActivity.this, "fcm_update");
        new DelayedTask(MainActivity.this, "sync_data");
        checkForAppUpdate();
        fetchRemoteConfig();
        // Total opens are counted separately from the review cycle counter updated next.
        AppSettings.AppOpenCounter.incrementTotalAppOpensCount(this);
        updateLaunchCounter();
    }

    /**
     * Opens the destination for the picked drawer item. An unmatched id opens nothing but still
     * refreshes the header and closes the drawer. Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_scan) {
            // Started for a result with request code 2, which onActivityResult turns into a
            // ScanToAdd launch for the chosen category.
            startActivityForResult(new Intent(this, CategorySelectorActivity.class)
                    .putExtra("COMING_FROM_KEY", "COMING_FROM_SCANNER"), 2);
        } else if (id == R.id.nav_backup_online) {
            startActivity(new Intent(this, BondShareActivity.class));
        } else if (id == R.id.nav_backup_offline) {
            startActivity(new Intent(this, BackupAndRestore.class));
        } else if (id == R.id.nav_facebook) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/ExamplePage")));
        } else if (id == R.id.nav_website) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example")));
        } else if (id == R.id.nav_facebook_group) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/examplegroup/")));
        } else if (id == R.id.nav_pakbond_lite) {
            startActivity(new Intent(this, PakbondLiteActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(this, ContactActivity.class));
        } else if (id == R.id.nav_lock) {
            startActivity(new Intent(this, LockManagerActivity.class));
        } else if (id == R.id.nav_draw_update) {
            startActivity(new Intent(this, DrawUpdateActivity.class));
        } else if (id == R.id.nav_service_status) {
            startActivity(new Intent(this, ServiceStatusActivity.class));
        } else if (id == R.id.nav_payments) {
            startActivity(new Intent(this, PaymentStatusActivity.class));
        }

        updateNavHeader();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Refills the drawer header from the signed-in user, the package settings and the bond count.
     * It runs after drawer setup, after each drawer selection and on resume. Each missing header
     * view is skipped on its own, and any exception goes to Crashlytics.
     */
    public void updateNavHeader() {
        try {
            if (navigationView != null) {

                TextView serialTv = navigationView.getHeaderView(0).findViewById(R.id.LBL_Pakbond);
                TextView phoneTv = navigationView.getHeaderView(0).findViewById(R.id.LBL_SubLine);
                TextView packageTv = navigationView.getHeaderView(0).findViewById(R.id.tv_package);
                TextView expiryTv = navigationView.getHeaderView(0).findViewById(R.id.tv_expiry);
                TextView spaceTv = navigationView.getHeaderView(0).findViewById(R.id.tv_space);
                ProgressBar pb = navigationView.getHeaderView(0).findViewById(R.id.pb);

                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

                if (serialTv != null) {
                    if (currentUser != null) {
                        // A signed-in user without a display name gets an empty label; only a
                        // signed-out user sees Guest.
                        if (currentUser.getDisplayName() != null && !currentUser.getDisplayName().isEmpty())
                            serialTv.setText(currentUser.getDisplayName());
                        else serialTv.setText("");
                    } else {
                        serialTv.setText("Guest");
                    }
                }

                if (phoneTv != null) {
                    // A phone number wins over an email. substring(3) drops the first three
                    // characters, so +ab1234567 shows as 01234567. An email containing the
                    // phone-login domain is not shown, and the label then keeps its previous text,
                    // as it does when neither value is set.
                    if (currentUser != null) {
                        // Phone numbers are shown in local form: country code replaced by a leading zero
                        if (currentUser.getPhoneNumber() != null && !currentUser.getPhoneNumber().isEmpty())
                            phoneTv.setText("0".concat(currentUser.getPhoneNumber().substring(3)));
                        else if (currentUser.getEmail() != null && !currentUser.getEmail().isEmpty() && !currentUser.getEmail().contains("@phone-login.example"))
                            phoneTv.setText(currentUser.getEmail());
                    } else {
                        phoneTv.setText("(Not Logged-In)");
                    }
                }

                if (packageTv != null) {
                    packageTv.setText(String.format("Package: %s", AppSettings.getPackageTitle(this)));
                }

                if (expiryTv != null) {
                    try {
                        // The end date is read as a millisecond timestamp and shown as
                        // day-month-year. The default package always shows Unlimited, and any
                        // failure here leaves the label as it was.
                        String formatted = DateUtils.formatDate(new Date(AppSettings.getPackageEndDate(this)), "dd-MM-yyyy");
                        expiryTv.setText(!AppSettings.getPackage(this).equals("default") ? "Expiry: " + formatted : "Expiry: Unlimited");
                    } catch (Exception e) {
                    }
                }

                // The bond count comes back as a double and is truncated to int for display.
                double remains = DbHelper.getInstance2(this).countBonds();

                // A registered user sees the count against Unlimited and an empty bar. Anyone else
                // sees the count against the storage limit: 40 bonds with a limit of 100 shows
                // Space: 40/100 and a bar filled 40 of 100.
                if (RegistrationChecker.getRegistrationStatus(this) == RegistrationChecker.RegistrationStatus.REGISTERED) {
                    if (spaceTv != null)
                        spaceTv.setText(MessageFormat.format("Space: {0}/{1}", (int) remains, "Unlimited"));
                    if (pb != null) {
                        pb.setMax(100);
                        pb.setProgress(0);
                    }
                } else {
                    double total = AppSettings.getBondStorageLimit(this);
                    if (spaceTv != null)
                        spaceTv.setText(MessageFormat.format("Space: {0}/{1}", (int) remains, (int) total));
                    if (pb != null) {
                        pb.setMax((int) total);
                        pb.setProgress((int) remains);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles two request codes: 1 from the in-app update flow and 2 from the scan category
     * picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // An accepted update keeps downloading in the background. This snackbar only informs
            // and is dismissed by its OK action; the install listener later offers the restart.
            if (resultCode == RESULT_OK) {
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "Updating in background...", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            } else if (resultCode == RESULT_CANCELED) {
                // The user cancelled the update flow
            } else if (resultCode == 1) {
                // Result code 1 from the update flow is the library's in-app update failure code,
                // so the user is pointed to the store instead.
                Toast.makeText(this, "Please update from play store.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // Forwards the picker's category to ScanToAdd in scanner mode, using 100 when the
            // extra is absent.
            startActivity(new Intent(this, ScanToAdd.class)
                    .putExtra("isScanner", true)
                    .putExtra("category", data.getIntExtra("category", 100))
            );
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An open drawer is only closed; otherwise, or if finding or closing the drawer
            // throws, Back goes on as usual.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before either branch, so the agreement dialog appears over the drawer
        // layout and initMainScreen can find its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (AppSettings.isToSAccepted(this)) {
            initMainScreen();
        } else {
            DialogHelper.showRichDialog(this, "Pakbond", R.string.agreement, "Accept", "Decline", onAgreeClickListener, onDeclineClickListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates. Drawer icon clicks are handled by the toggle, which is bound to the
        // toolbar.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unless guest login is enabled remotely, a signed-out user is sent to the login selector,
        // which is told to return to MainActivity, and this activity finishes. The header refresh
        // below still runs, because finish does not return from this method.
        if (!RemoteLoginPrefs.isRemoteLoginMethodEnabled(this, "guest")) {
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                startActivity(new Intent(this, LoginSelectorActivity.class).putExtra("next", "MainActivity"));
                finish();
            }
        }
        updateNavHeader();
        // Re-registers the listener dropped in onStop. This happens only once checkForAppUpdate
        // has created the manager.
        if (updateManager != null) updateManager.registerListener(installStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Removing the listener on stop keeps update snackbars from being built while the
            // activity is not visible.
            if (updateManager != null) updateManager.unregisterListener(installStateListener);
        } catch (Exception ignore) {
        }
    }
}
