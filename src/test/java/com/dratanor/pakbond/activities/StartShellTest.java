package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.contains;
import static com.dratanor.pakbond.Host.next;
import static com.dratanor.pakbond.Host.nextName;
import static com.dratanor.pakbond.Host.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.app.AlarmManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.DbHelper;
import standin.server.Admin;
import standin.server.StandIns;
import standin.server.Store;

/** App start, terms and main screen, PIN lock, store links and prompts. */
@RunWith(RobolectricTestRunner.class)
public class StartShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    /**
     * Returns the intent the launched screen started next, or null if it started none.
     */
    private Intent start() {
        new Host().launchFromLauncher();
        return next();
    }

    @Test
    public void updatedInstallMigratesThenRoutesByPinAndSignIn() throws Exception {
        // an install updated from an old version, with its legacy tables and map caches
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 5000;
        // Together with the update time above and the legacy table and cache file below, this
        // builds the state the migration must clean up.
        app.getSharedPreferences("settings", 0).edit().putBoolean("migratedTo41", true).commit();
        DbHelper.getInstance2(app).getWritableDatabase().execSQL("create table Table_DrawNumbers (n int)");
        File zoom = new File(app.getFilesDir(), "ZoomTables.data");
        assertTrue(zoom.createNewFile());

        // A single launch runs the migration, the file copy and the routing, and the checks below
        // read their effects.
        Intent next = start();
        // ApplicationLoader made the sync service's notification channel
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("PakbondSyncService"));
        // With no user signed in, the splash routes to the selector and tells it to continue to
        // MainActivity.
        assertEquals(".activities.LoginSelectorActivity", next.getComponent().getShortClassName());
        assertEquals("MainActivity", next.getStringExtra("next"));
        assertEquals(91, AppSettings.getMigrationVersion(app));
        // The migration deletes the cache file and drops the legacy table, so sqlite_master no
        // longer lists it.
        assertFalse(zoom.exists());
        try (Cursor c = DbHelper.getInstance2(app).getReadableDatabase().rawQuery(
                "select name from sqlite_master where name = 'Table_DrawNumbers'", null)) {
            assertEquals(0, c.getCount());
        }
        // the bundled draw files are in place
        assertTrue(new File(app.getFilesDir(), "draws/schedule.txt").isFile());
        assertTrue(new File(app.getFilesDir(), "draws/40000").list().length > 0);

        // Creating a user also signs it in, so the next start goes straight to MainActivity.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("start" + System.nanoTime() + "@mail.example", "secret12");
        assertEquals(".activities.MainActivity", start().getComponent().getShortClassName());

        AppSettings.setPinCode(app, "1234");
        // With a PIN set, the started screen still carries MainActivity as its next target.
        assertEquals("MainActivity", start().getStringExtra("next"));
        FirebaseAuth.getInstance().signOut();
        Intent gate = start();
        // Signed out with a PIN set, the splash starts the lock screen first.
        assertEquals(".activities.LockActivity", gate.getComponent().getShortClassName());

        // the gate lets the right PIN through to the screen it names
        Activity lock = new Host().launch(LockActivity.class, gate);
        // A wrong PIN starts nothing and keeps the lock open.
        Host.type(lock.findViewById(R.id.pincode), "9999");
        assertNull(next());
        assertFalse(lock.isFinishing());
        // The right PIN starts the selector and closes the lock.
        Host.type(lock.findViewById(R.id.pincode), "1234");
        assertEquals(".activities.LoginSelectorActivity", nextName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void errorScreenMakesAnOnlineBackupAndExits() throws Exception {
        // the draws folder can't be made: the copy fails
        assertTrue(new File(app.getFilesDir(), "draws").createNewFile());
        Host host = new Host();
        // The splash stays up showing the error instead of routing on, so next() is null.
        Activity splash = host.launchFromLauncher();
        List<String> texts = Host.texts(splash.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Update Failed") && contains(texts, "Unable to copy important draw files."));
        assertNull(next());

        splash.findViewById(R.id.button_backup).performClick();
        // The backup runs asynchronously, and settle lets its result dialog appear.
        host.settle();
        List<String> result = Host.dialogTexts();
        assertTrue(result.toString(), result.contains("Backup Created"));
        // The greedy pattern keeps the last quoted run of digits in the dialog texts. For example,
        // a text ending in "42" gives 42, which names the .pbf file on the server.
        String number = result.toString().replaceAll(".*\"([0-9]+)\".*", "$1");
        assertTrue(number, Store.file("backup/public/" + number + ".pbf").isFile());

        // The current security manager is kept so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // This manager allows everything but exit, turning System.exit(0) into a SecurityException
        // whose message holds the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            splash.findViewById(R.id.button_exit).performClick();
            // Reached only if the exit button returned without calling System.exit.
            fail("the app did not exit");
        } catch (IllegalStateException e) {
            // the onClick reflection wraps what System.exit threw
            Throwable cause = e;
            // Walks to the innermost cause, since the exit exception may be wrapped more than
            // once.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void termsThenTheMainScreenSetsUpItsWorkAlarmsAndConfig() throws Exception {
        Host.installProviders();
        // Remote config values the main screen is expected to copy into its slider settings.
        Admin.setRemoteConfig("enable2", "true");
        Admin.setRemoteConfig("draw_number2", "97");
        try {
            Host host = new Host();
            MainActivity declined = host.launch(MainActivity.class, new Intent(app, MainActivity.class));
            press(AlertDialog.BUTTON_NEGATIVE);
            // Declining the terms finishes the screen and leaves the terms unaccepted.
            assertTrue(declined.isFinishing());
            assertFalse(AppSettings.isToSAccepted(app));

            MainActivity main = host.launch(MainActivity.class, new Intent(app, MainActivity.class));
            press(AlertDialog.BUTTON_POSITIVE);
            assertTrue(AppSettings.isToSAccepted(app));
            View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
            // A guest header: not signed in, free package, unlimited expiry and a space count of 0
            // out of 1,000.
            assertEquals("[Guest, (Not Logged-In), Package: Free, Expiry: Unlimited, Space: 0/1,000]", Host.texts(header).toString());

            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DrawUpdateWork").get();
            // Exactly one DrawUpdateWork unique work is enqueued, waiting to run.
            assertEquals(1, work.size());
            assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
            Set<String> tasks = new HashSet<>();
            // Collects the task extra of every scheduled alarm's pending intent. The set must hold
            // exactly the two named tasks.
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                tasks.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("task"));
            }
            assertEquals(new HashSet<>(Arrays.asList("fcm_update", "sync_data")), tasks);
            assertTrue(AppSettings.RemoteConfigSlider.isSliderEnabled2(app));
            assertEquals("97", AppSettings.RemoteConfigSlider.getSliderDrawNumber2(app));
            // Two opens are counted: the declined launch and the accepted one.
            assertEquals(2, AppSettings.AppOpenCounter.getTotalAppOpensCount(app));
            assertEquals(1, AppSettings.getMainScreenRatingDialogCounts(app));
        } finally {
            StandIns.reset();
        }
    }

    @Test
    public void everyDrawerItemOpensItsScreen() throws Exception {
        Host host = new Host();
        MainActivity main = host.mainScreenTermsAcceptedEarlier();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // One entry per menu item, in menu order. The three web links are checked as view intents
        // without a component.
        String[] expected = {".activities.CategorySelectorActivity", ".activities.DrawUpdateActivity",
                ".activities.BondShareActivity", ".activities.BackupAndRestore", ".activities.LockManagerActivity",
                ".activities.PaymentStatusActivity", ".activities.ServiceStatusActivity", ".activities.PakbondLiteActivity",
                "https://app.example", "https://facebook.com/ExamplePage", "https://www.facebook.com/groups/examplegroup/",
                ".activities.ContactActivity", ".activities.AboutActivity"};
        assertEquals(expected.length, menu.size());
        List<Activity> screens = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Opens the drawer without animation so that each item is selected from an open
            // drawer.
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            // Idles the main looper so that the click's intent has started before next() reads it.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = next();
            if (next.getComponent() == null) {
                // Compares the expected view action and link with the actual action and expected
                // link, so a mismatch shows both sides.
                assertEquals(expected[i], Intent.ACTION_VIEW + " " + next.getData(), next.getAction() + " " + expected[i]);
                continue;
            }
            assertEquals(expected[i], next.getComponent().getShortClassName());
            // Builds each started screen and runs it through setup, so the loop below can check
            // that it stays open and shows text.
            screens.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
        host.settle();
        for (Activity screen : screens) {
            assertFalse(screen.toString(), screen.isFinishing());
            assertFalse(screen.toString(), Host.texts(screen.getWindow().getDecorView()).isEmpty());
        }
        // Back with the drawer open closes only the drawer
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void pinIsSetChangedAndRemovedFromTheDrawer() throws Exception {
        Host host = new Host();
        MainActivity main = host.mainScreenTermsAcceptedEarlier();
        // Selects the lock item through the listener directly, without opening the drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_lock));
        Activity manager = host.followNext();
        View pin = manager.findViewById(R.id.pin);
        // With no PIN stored, the remove button is hidden.
        assertEquals(View.GONE, manager.findViewById(R.id.btn_negative).getVisibility());

        Host.type(pin, "12");
        click(manager, R.id.btn_positive);
        // Two digits fail the exactly-4 rule and only set the field error.
        assertEquals("Must be exactly 4 digits.", ((TextInputLayout) manager.findViewById(R.id.pin_layout)).getError());
        Host.type(pin, "4321");
        click(manager, R.id.btn_positive);
        // Confirms the new PIN, after which a second dialog repeats it to remember.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("4321", AppSettings.getPinCode(app));
        assertTrue(contains(Host.dialogTexts(), "Please remember your pin code: 4321"));
        press(AlertDialog.BUTTON_POSITIVE);
        // With a PIN stored, the positive button turns into Change PIN.
        assertEquals("CHANGE PIN", ((TextView) manager.findViewById(R.id.btn_positive)).getText().toString());

        Host.type(pin, "5555");
        click(manager, R.id.btn_positive);
        // Changing the PIN goes through the same two dialogs as setting it.
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("5555", AppSettings.getPinCode(app));

        // removing it takes the current PIN
        Host.type(pin, "4321");
        click(manager, R.id.btn_negative);
        // Removal checks the typed PIN against the stored one, and the old 4321 no longer matches
        // 5555.
        assertTrue(Host.dialogTexts().contains("Invalid PIN"));
        press(AlertDialog.BUTTON_POSITIVE);
        Host.type(pin, "5555");
        click(manager, R.id.btn_negative);
        press(AlertDialog.BUTTON_POSITIVE);
        // After removal the stored PIN reads -1 and the remove button hides again.
        assertEquals("-1", AppSettings.getPinCode(app));
        assertEquals(View.GONE, manager.findViewById(R.id.btn_negative).getVisibility());
    }

    @Test
    public void reviewIsAskedEveryEighthLaunchAndLiteOpensFromItsStoreOrItself() throws Exception {
        // Seven prior counts plus this launch make eight, at which the rating prompt is shown and
        // the counter goes back to 0.
        AppSettings.incrementMainScreenRatingDialogCounts(app, 7);
        new Host().mainScreenTermsAcceptedEarlier();
        assertEquals(0, AppSettings.getMainScreenRatingDialogCounts(app));
        // The next launch starts counting again at 1.
        new Host().mainScreenTermsAcceptedEarlier();
        assertEquals(1, AppSettings.getMainScreenRatingDialogCounts(app));
        assertTrue(Host.texts(new Host().launch(AboutActivity.class, new Intent()).getWindow().getDecorView()).contains("Version 1.0"));

        Activity lite = new Host().launch(PakbondLiteActivity.class, new Intent());
        // The same Download button is clicked twice, before and after the companion app is
        // installed.
        View download = Host.withText(lite.getWindow().getDecorView(), "Download");
        download.performClick();
        // Without the companion app installed, the button opens its store page.
        assertEquals("market://details?id=com.example.prizebondlite", next().getData().toString());

        ComponentName companion = new ComponentName("com.example.prizebondlite", "com.example.prizebondlite.Main");
        // Registers a launcher activity for the companion package so the button finds it
        // installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(companion);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(companion, filter);
        download.performClick();
        // Once the companion is installed, the button starts its launcher activity instead of the
        // store.
        assertEquals(companion, next().getComponent());
    }
}
