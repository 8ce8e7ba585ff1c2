/*
 * Robolectric tests of background work: the unique WorkManager job "DrawUpdateWork", AlarmManager
 * alarms whose PendingIntents carry a "task" string extra, and push messages handed to PakbondFCM.
 * publishDraw copies a bundled draw text to the server under a new number through Admin.putDraw.
 * fire looks up a scheduled alarm by its task extra, sends its PendingIntent at once and then
 * calls host.settle(). push builds a message bundle, and notification reads a posted notification
 * by id. Tests check their results in files under getFilesDir, in AppSettings, in the Store and in
 * notification content intents.
 */
package com.dratanor.pakbond.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.MainActivity;
import com.dratanor.pakbond.services.PakbondFCM;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.draws.DrawRepository;
import standin.server.Admin;
import standin.server.StandIns;
import standin.server.Store;

/** Background work: the hourly draw update, the delayed alarms, push messages. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Robolectric's application for the running test; the helpers use it for system services and
     * the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once, statically, before any test of the class, so all tests share whatever
     * StandIns.start brings up.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void freshProcess() {
        // Runs before each test, so no test depends on an earlier one's in-process state.
        Host.freshProcess();
    }

    /** Publishes a copy of a bundled Rs.100 draw under a new number. */
    private static void publishDraw(int number) throws Exception {
        // If the system property standin.assets is unset, new File(null, child) resolves the path
        // relative to the working directory, as java.io.File does with a null parent.
        String text = new String(Files.readAllBytes(new File(System.getProperty("standin.assets"), "data/draws/100/100_57_1.txt").toPath()), StandardCharsets.UTF_8);
        // The replace matches only the exact text with one space after the colon; e.g. for 901 it
        // yields "drawNumber": 901, and a file formatted otherwise would keep 57. The 100 and the
        // 1 repeat the 100 and the _1 of the source file name.
        Admin.putDraw(100, number, 1, text.replace("\"drawNumber\": 57", "\"drawNumber\": " + number));
    }

    private ShadowAlarmManager alarms() {
        // The shadow lists the alarms the app has scheduled, so tests can trigger them without
        // waiting for their time.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Android delivers the alarm that carries this task to DelayedTask, as it comes due. */
    private void fire(String task, Host host) throws Exception {
        // The first alarm in the shadow's list whose intent has a matching task is fired, so only
        // one of several alarms with the same task ever runs.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // getStringExtra gives null for an intent without a task extra, and task.equals(null)
            // is false, so such alarms are skipped.
            if (task.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("task"))) {
                // send() delivers the PendingIntent now, whatever its trigger time; settle()
                // follows before returning because the assertions after fire read the task's
                // results directly.
                alarm.operation.send();
                host.settle();
                return;
            }
        }
        // Fails the test when the app scheduled no alarm for this task.
        throw new AssertionError("no alarm for " + task);
    }

    /**
     * The extras come in key/value pairs; an odd count makes extra[i + 1] throw
     * ArrayIndexOutOfBoundsException. "tag" goes in first, so a pair whose key is "tag" would
     * replace it.
     */
    private void push(String tag, String... extra) {
        Bundle data = new Bundle();
        data.putString("tag", tag);
        for (int i = 0; i < extra.length; i += 2) {
            data.putString(extra[i], extra[i + 1]);
        }
        // Each push runs on a fresh PakbondFCM instance that setupService has taken through
        // onCreate.
        Robolectric.setupService(PakbondFCM.class).onMessageReceived(new RemoteMessage(data));
    }

    private Notification notification(int id) {
        // getNotification gives null when nothing is posted under the id, which the check on a
        // notification without a body relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void hourlyWorkFetchesNewDraws() throws Exception {
        // installProviders and copyBundledDraws run before the main screen starts, so the draw
        // update sees the bundled draws on disk.
        Host.installProviders();
        DrawRepository.copyBundledDraws(app);
        try {
            publishDraw(901);
            new Host().mainScreenTermsAcceptedEarlier();
            // get(0) throws IndexOutOfBoundsException when the unique work was never enqueued, so
            // this also checks that opening the main screen schedules it.
            WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DrawUpdateWork").get().get(0);
            // its time comes: Android's JobScheduler has WorkManager start it
            WorkManagerImpl.getInstance(app).startWork(work.getId().toString());
            // A non-zero next-update time is used as the sign that the work has finished.
            Host.await(() -> AppSettings.getNextDrawUpdateTime(app) != 0);
            assertTrue(new File(app.getFilesDir(), "draws/100/901.txt").isFile());
            long next = AppSettings.getNextDrawUpdateTime(app) - System.currentTimeMillis();
            // The next run should be one hour (3,600,000 ms) after the value was stored, and up to
            // 100 s of test time may pass before this line; e.g. stored as now + 3,600,000 and
            // read 2 s later gives 3,598,000.
            assertTrue(String.valueOf(next), next > 3_500_000 && next <= 3_600_000);
        } finally {
            // In finally so that it also runs when an assertion fails.
            StandIns.reset();
        }
    }

    @Test
    public void alarmsAndPushMessagesRunTheirTasks() throws Exception {
        DrawRepository.copyBundledDraws(app);
        // System.nanoTime makes each run create a new account on the server that the whole class
        // shares.
        String email = "bg" + System.nanoTime() + "@mail.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12");
        // The Task from createUserWithEmailAndPassword is not awaited; the current user is read
        // right away.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The title 'Silver' is what AppSettings.getPackageTitle and the drawer header must show
        // once sync_data has run.
        Admin.definePackage(JsonParser.parseString("{name:'silver',title:'Silver',subPackageTitle:'-',price:500,years:0,months:6,days:0,"
                + "details:'-',subPackageDetails:'-',services:[{name:'bond_storage_limit',value:'5000'}]}").getAsJsonObject());
        Admin.setUserPackage(uid, "silver", 500, "2024-01-01T00:00:00", "2099-07-01T00:00:00");
        try {
            Host host = new Host();
            host.mainScreenTermsAcceptedEarlier();
            fire("fcm_update", host);
            // After the fcm_update task, the user's record in the Store must hold the token that
            // FirebaseInstanceId reports.
            assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                    Store.readObject("api/users/" + uid + ".json").get("fcmToken").getAsString());
            fire("sync_data", host);
            assertEquals("Silver", AppSettings.getPackageTitle(app));
            // the drawer's header shows the synced package when the main screen comes back
            host.controllers.get(0).pause().resume();
            View header = ((NavigationView) host.controllers.get(0).get().findViewById(R.id.nav_view)).getHeaderView(0);
            // Host.texts gives the header's texts as a list, whose toString joins them as "[a,
            // b]"; the expiry is shown as day-month-year.
            assertEquals("[" + email + ", Package: Silver, Expiry: 01-07-2099, Space: 0/Unlimited]", Host.texts(header).toString());

            publishDraw(902);
            push("draw_update");
            // fire fails unless an alarm with task draw_update exists at this point, after the
            // push.
            fire("draw_update", host);
            assertTrue(new File(app.getFilesDir(), "draws/100/902.txt").isFile());
            assertTrue(AppSettings.getLastDrawUpdateTime(app) > 0);

            // After schedule_update, the file under getFilesDir must equal these bytes exactly,
            // trailing newline included.
            Store.writeBytes("draws/txt/schedule.txt", "40000,99,15-03-2099\n".getBytes(StandardCharsets.UTF_8));
            push("schedule_update");
            fire("schedule_update", host);
            assertEquals("40000,99,15-03-2099\n", new String(Files.readAllBytes(new File(app.getFilesDir(), "draws/schedule.txt").toPath()), StandardCharsets.UTF_8));

            push("app_update");
            fire("app_update", host);
            Notification update = notification(4);
            assertEquals("New Version Available", update.extras.getString(Notification.EXTRA_TITLE));
            // The content intent holds several intents; the second one must open the market URI
            // for the app's own package.
            assertEquals("market://details?id=com.dratanor.pakbond", shadowOf(update.contentIntent).getSavedIntents()[1].getDataString());

            // a package change is synced first, then told
            push("package_update", "title", "Package updated", "body", "Silver is active");
            // This tag is handled without an alarm: settle() alone has to bring up notification 9.
            host.settle();
            assertEquals(".activities.SplashScreen", shadowOf(notification(9).contentIntent).getSavedIntents()[1].getComponent().getShortClassName());
        } finally {
            StandIns.reset();
        }
    }

    @Test
    public void pushNotificationsOpenTheirScreensThroughThePinGate() throws Exception {
        // Index 0 of the content intent's saved intents is MainActivity and index 1 the screen for
        // the tag, here with the offerId extra carried over.
        push("offer_approved", "title", "Offer approved", "body", "Your offer is live", "offerId", "77");
        Intent[] open = shadowOf(notification(5).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals(".activities.OffersActivity", open[1].getComponent().getShortClassName());
        assertEquals("77", open[1].getStringExtra("offerId"));
        push("payment_declined", "title", "Payment declined", "body", "Please try again");
        assertEquals(".activities.PaymentStatusActivity", shadowOf(notification(12).contentIntent).getSavedIntents()[1].getComponent().getShortClassName());
        // An unknown tag still gets a notification, id 1, which opens SplashScreen.
        push("no_such_tag", "title", "Hello", "body", "News");
        assertEquals(".activities.SplashScreen", shadowOf(notification(1).contentIntent).getSavedIntents()[1].getComponent().getShortClassName());
        // no notification without its text
        push("offer_deleted", "title", "Offer deleted");
        // Without a body no notification is posted under 7.
        assertNull(notification(7));

        // With a PIN set, the second saved intent opens the gate instead of the target; typing the
        // PIN must then start OffersActivity with the new offerId, 78.
        AppSettings.setPinCode(app, "2468");
        push("offer_approved", "title", "Offer approved", "body", "Your offer is live", "offerId", "78");
        Intent gate = shadowOf(notification(5).contentIntent).getSavedIntents()[1];
        Activity lock = new Host().launch(gate);
        Host.type(lock.findViewById(R.id.pincode), "2468");
        Intent next = Host.next();
        assertEquals(".activities.OffersActivity", next.getComponent().getShortClassName());
        assertEquals("78", next.getStringExtra("offerId"));

        // each notification keeps its own intent and extras, and the gate passes the notification flag on
        push("offer_disapproved", "title", "Offer disapproved", "body", "See why", "offerId", "5120");
        push("payment_declined", "title", "Payment declined", "body", "Please try again");
        // On the gate intent, the extra "next" names the target screen.
        assertEquals("PaymentStatusActivity", shadowOf(notification(12).contentIntent).getSavedIntents()[1].getStringExtra("next"));
        // Notification 6 keeps offerId 5120 after notification 12 is posted, so each notification
        // has its own PendingIntent.
        assertEquals("5120", shadowOf(notification(6).contentIntent).getSavedIntents()[1].getStringExtra("offerId"));
        push("offers_available", "title", "New offers", "body", "Rs.750 bonds");
        lock = new Host().launch(shadowOf(notification(8).contentIntent).getSavedIntents()[1]);
        Host.type(lock.findViewById(R.id.pincode), "2468");
        // After the PIN is typed, the gate passes coming_from_notification true to the next
        // screen.
        assertTrue(Host.next().getBooleanExtra("coming_from_notification", false));
    }
}
