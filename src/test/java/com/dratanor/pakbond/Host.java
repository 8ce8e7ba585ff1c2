package com.dratanor.pakbond;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.dratanor.pakbond.activities.MainActivity;
import com.dratanor.pakbond.activities.SplashScreen;
import com.dratanor.pakbond.application.AppSettings;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.database.DbHelper;
import standin.server.Store;

/**
 * Android's part for tests and the start: starts activities the way the system does (for a result
 * too, handing results back), lets the main looper and the app's background work run until the
 * app is idle, and follows each activity that the app starts. For tests it also does what a user
 * does (clicks, types, answers dialogs), what a new process or install starts without, and the
 * user's side of the sign-in stand-in (SMS codes, accounts).
 */
public class Host {
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Creates, starts and resumes an activity from an intent, as the system does. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        settle();
        return controller.get();
    }

    /** Launches the activity that an intent names. */
    public Activity launch(Intent intent) throws ClassNotFoundException {
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Starts the app as its launcher icon does. */
    public Activity launchFromLauncher() {
        return launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Runs the main looper (and its delayed messages a little ahead) until it and the background
     * pool (AsyncTasks, stand-in clients) have had nothing to run for 150 ms and for a second of
     * the looper's time.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        int quietRounds = 0;
        long deadline = quietSince + 30_000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !main.isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            main.idleFor(Duration.ofMillis(100));
            if (busy) {
                quietSince = System.currentTimeMillis();
                quietRounds = 0;
            } else if (++quietRounds >= 10 && System.currentTimeMillis() - quietSince > 150) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity the app asked for (taken off the list), or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The short class name of the next activity the app asked for, or null. */
    public static String nextName() {
        Intent next = next();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    /** Starts the next activity the app asked for, if any, and returns it. */
    public Activity followNext() throws ClassNotFoundException {
        Intent next = next();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return launch(next);
    }

    /** Starts the activity that caller asked for with startActivityForResult. */
    public Activity open(Activity caller) throws ClassNotFoundException {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started from " + caller.getClass().getSimpleName(), next);
        shadowOf(caller).getNextStartedActivity(); // the same start, in the list of all starts
        return launch(next.intent);
    }

    /** Hands a finished activity's result back to the one that started it. */
    public static void back(Activity caller, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The launcher, "Continue as guest" and the terms accepted: the main screen with its tiles and drawer. */
    public MainActivity startAsGuest() throws ClassNotFoundException {
        launchFromLauncher();
        followNext().findViewById(R.id.login_guest).performClick();
        MainActivity main = (MainActivity) followNext();
        press(AlertDialog.BUTTON_POSITIVE); // the terms
        return main;
    }

    /** The main screen opened directly, its terms dialog accepted. */
    public MainActivity mainScreen() {
        MainActivity main = launch(MainActivity.class, new Intent());
        press(AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    /** The main screen of an install whose user accepted the terms at an earlier start. */
    public MainActivity mainScreenTermsAcceptedEarlier() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setToSAccepted(app, true);
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** Picks an item of the main screen's drawer and follows the activity it starts. */
    public Activity drawer(Activity main, int item) throws ClassNotFoundException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return followNext();
    }

    /** Clicks a tile (or any view) and follows the activity it starts. */
    public Activity tile(Activity from, int id) throws ClassNotFoundException {
        from.findViewById(id).performClick();
        return followNext();
    }

    /** The texts a screen shows: every visible TextView (buttons included), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts an activity's window shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static boolean contains(List<String> texts, String part) {
        for (String text : texts) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The text of the TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of this type under view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible TextView (or Button) under root that shows this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the first text field under a view (an OtpTextView's digits, a form field). */
    public static void type(View view, String text) {
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
            return;
        }
        ViewGroup group = (ViewGroup) view;
        type(group.getChildAt(0), text);
    }

    /** Clicks the view with this id, then lets the app settle. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Clicks the button that shows this text, then lets the app settle. */
    public static void click(Activity activity, String label) {
        withText(activity.getWindow().getDecorView(), label).performClick();
        settle();
    }

    /** Types into LoginDialog's one field and presses its button. */
    public static void enter(Activity dialog, String value) {
        type(dialog.findViewById(R.id.value), value);
        click(dialog, R.id.button);
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the dialog showing now (once the main looper has shown what it was asked to). */
    public static List<String> dialogTexts() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = dialog();
        assertNotNull("no dialog", dialog);
        return texts(dialog.getWindow().getDecorView());
    }

    /** Presses a button of the showing dialog, then lets the app settle. */
    public static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        settle();
    }

    /** Types into the showing dialog's input (if any) and presses its positive button; returns the dialog's texts. */
    public static String answer(String input) {
        List<String> texts = dialogTexts();
        if (input != null) {
            find(dialog().getWindow().getDecorView(), EditText.class).setText(input);
        }
        press(AlertDialog.BUTTON_POSITIVE);
        return texts.toString();
    }

    /**
     * Drops the process-wide singletons that an earlier test's app left in this JVM (its database,
     * WorkManager, Picasso), as a new process of the app starts without them.
     */
    public static void freshProcess() {
        forgetDatabase();
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /** Closes and drops the process-wide DbHelper, so that the next one opens this test's database. */
    public static void forgetDatabase() {
        DbHelper db = ReflectionHelpers.getStaticField(DbHelper.class, "instance");
        if (db != null) {
            db.close();
        }
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
    }

    /**
     * Creates the manifest's content providers (WorkManager's InitializationProvider, Picasso's),
     * as Android does when it starts the app's process; Robolectric leaves them out.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
        }
    }

    /** Forgets this install's sign-in, database and settings, as a fresh install has none. */
    public static void newInstall(Context app) {
        FirebaseAuth.getInstance().signOut();
        forgetDatabase();
        app.deleteDatabase("Pakbond.db");
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** A number no other test uses, in the app's local form 03xxxxxxxxx. */
    public static String newPhone() {
        String digits = String.valueOf(System.nanoTime() % 1_000_000_000L);
        return "03" + "000000000".substring(digits.length()) + digits;
    }

    /** The code in the last SMS that the sign-in stand-in sent to this number. */
    public static String smsCode(String phone) throws Exception {
        return new String(Files.readAllBytes(Store.file("auth/sms/" + phone + ".txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Has the sign-in stand-in send a code to this number, and makes the credential of that code. */
    public static PhoneAuthCredential phoneCredential(String phone) throws Exception {
        String[] id = new String[1];
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance()).setPhoneNumber(phone)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }
                }).build());
        shadowOf(Looper.getMainLooper()).idle();
        return PhoneAuthProvider.getCredential(id[0], smsCode(phone));
    }

    /** Signs a new user in with a phone number, as the phone sign-in does; returns the number (+92...). */
    public static String signInByPhone() throws Exception {
        String phone = "+92" + newPhone().substring(1);
        FirebaseAuth.getInstance().signInWithCredential(phoneCredential(phone));
        return phone;
    }

    /** The sign-in stand-in's accounts. */
    public static JSONArray accounts() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Store.file("auth/accounts.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Sets a field of the sign-in stand-in's account with this email. */
    public static void setAccount(String email, String field, Object value) throws Exception {
        JSONArray accounts = accounts();
        for (int i = 0; i < accounts.length(); i++) {
            if (email.equals(accounts.getJSONObject(i).optString("email"))) {
                accounts.getJSONObject(i).put(field, value);
            }
        }
        put("auth/accounts.json", accounts.toString());
    }

    /** Writes a stand-in file (under standin.dir). */
    public static void put(String rel, String json) {
        Store.writeBytes(rel, json.getBytes(StandardCharsets.UTF_8));
    }

    /** No Google or Facebook account on the device, as the sign-in stand-in starts. */
    public static void forgetGoogleAndFacebookAccounts() {
        Store.file("google/account.json").delete();
        Store.file("facebook/account.json").delete();
    }
}
