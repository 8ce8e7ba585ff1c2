package com.dratanor.pakbond.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.google.firebase.auth.FirebaseAuth;

import in.aabhasjindal.otptextview.OtpTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.database.DbHelper;
import standin.server.StandIns;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Starts the activity that caller asked for with startActivityForResult. */
    static Activity open(Host host, Activity caller) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing started from " + caller.getClass().getSimpleName(), next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
        return host.launch(type, next.intent);
    }

    /** Hands a finished activity's result back to the one that started it, as the system does. */
    static void back(Host host, Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        host.settle();
    }

    static void put(String rel, String json) throws Exception {
        File file = Store.file(rel);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Forgets this install's sign-in, database and settings, as a fresh install has none. */
    static void newInstall(Context app) throws Exception {
        FirebaseAuth.getInstance().signOut();
        java.lang.reflect.Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DbHelper) instance.get(null)).close();
            instance.set(null, null);
        }
        app.deleteDatabase("Pakbond.db");
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void googleSignInCarriesBondsToAnotherInstall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String id = "g" + System.nanoTime();
        newInstall(app);
        put("google/account.json", new JSONObject().put("id", id).put("email", id + "@gmail.example").put("name", "Ali").toString());
        DbHelper.getInstance2(app).importBonds(new JSONArray("[{lockerName:'Default',category:100,number:123456}]"), false, false);

        Host host = new Host();
        Activity selector = host.launch(LoginSelectorActivity.class, new Intent().putExtra("next", "MainActivity"));
        selector.findViewById(R.id.login_google).performClick();
        host.settle();
        back(host, selector, open(host, selector));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent main = shadowOf(selector).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(selector.isFinishing());

        // another install: no local data, signed out
        newInstall(app);
        assertEquals(0, DbHelper.getInstance2(app).getBonds().size());
        selector = host.launch(LoginSelectorActivity.class, new Intent().putExtra("next", "MainActivity"));
        selector.findViewById(R.id.login_google).performClick();
        host.settle();
        back(host, selector, open(host, selector));
        assertEquals(MainActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, DbHelper.getInstance2(app).getBonds().size());
        assertEquals(123456, DbHelper.getInstance2(app).getBonds().get(0).number);
    }

    /** Types into LoginDialog's one field and presses its button. */
    static void enter(Host host, Activity dialog, String value) {
        ((EditText) dialog.findViewById(R.id.value)).setText(value);
        dialog.findViewById(R.id.button).performClick();
        host.settle();
    }

    static String smsCode(String phone) throws Exception {
        return new String(Files.readAllBytes(Store.file("auth/sms/" + phone + ".txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void phoneSignUpBySmsCodeThenSignInWithPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        newInstall(app);
        String digits = String.valueOf(System.nanoTime() % 1_000_000_000L);
        String phone = "03" + "000000000".substring(digits.length()) + digits;
        String intl = "+92" + phone.substring(1);

        Host host = new Host();
        Activity selector = host.launch(LoginSelectorActivity.class, new Intent().putExtra("next", "MainActivity"));
        selector.findViewById(R.id.login_phone).performClick();
        Activity dialog = open(host, selector);
        enter(host, dialog, phone);
        assertEquals("Create Account", ((TextView) dialog.findViewById(R.id.button)).getText().toString());
        enter(host, dialog, "secret1");
        Activity otp = open(host, dialog);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP(smsCode(intl));
        host.settle();
        back(host, dialog, otp);
        back(host, selector, dialog);
        assertEquals(MainActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        assertEquals(intl, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());

        // later: the phone number and that password sign in
        FirebaseAuth.getInstance().signOut();
        selector = host.launch(LoginSelectorActivity.class, new Intent().putExtra("next", "MainActivity"));
        selector.findViewById(R.id.login_phone).performClick();
        dialog = open(host, selector);
        enter(host, dialog, phone);
        assertEquals("Login", ((TextView) dialog.findViewById(R.id.button)).getText().toString());
        enter(host, dialog, "wrong12");
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).toString().contains("Unable to login"));
        Host.dialog().dismiss();
        enter(host, dialog, "secret1");
        back(host, selector, dialog);
        assertEquals(intl, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertEquals(MainActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
    }
}
