package com.dratanor.pakbond.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import app.database.DbHelper;
import standin.server.Store;

/** Test side of the sign-in screens: starts activities for a result and hands results back, as Android does. */
final class Flow {
    private Flow() {
    }

    /** Runs the main looper until it and the background pool (AsyncTasks, stand-in clients) are idle. */
    static void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30_000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !main.isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            main.idleFor(Duration.ofMillis(100));
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 150) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that caller asked for with startActivityForResult. */
    static Activity open(Activity caller) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started from " + caller.getClass().getSimpleName(), next);
        shadowOf(caller).getNextStartedActivity(); // the same start, in the list of all starts
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
        return launch(type, next.intent);
    }

    /** Hands a finished activity's result back to the one that started it. */
    static void back(Activity caller, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types into LoginDialog's one field and presses its button. */
    static void enter(Activity dialog, String value) {
        ((EditText) dialog.findViewById(R.id.value)).setText(value);
        dialog.findViewById(R.id.button).performClick();
        idle();
    }

    /** The texts of the dialog showing now, then closes it with its first button. */
    static String answerDialog() {
        Dialog dialog = Host.dialog();
        assertNotNull("no dialog", dialog);
        String text = Host.texts(dialog.getWindow().getDecorView()).toString();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        return text;
    }

    static String smsCode(String phone) throws Exception {
        return new String(Files.readAllBytes(Store.file("auth/sms/" + phone + ".txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    static void put(String rel, String json) throws Exception {
        File file = Store.file(rel);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A number no other test uses, in the app's local form 03xxxxxxxxx. */
    static String newPhone() {
        String digits = String.valueOf(System.nanoTime() % 1_000_000_000L);
        return "03" + "000000000".substring(digits.length()) + digits;
    }

    /** Forgets this install's sign-in, database and settings, as a fresh install has none. */
    static void newInstall(Context app) throws Exception {
        FirebaseAuth.getInstance().signOut();
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DbHelper) instance.get(null)).close();
            instance.set(null, null);
        }
        app.deleteDatabase("Pakbond.db");
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
