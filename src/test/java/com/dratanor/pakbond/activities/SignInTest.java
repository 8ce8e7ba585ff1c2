package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.activities.Flow.answerDialog;
import static com.dratanor.pakbond.activities.Flow.back;
import static com.dratanor.pakbond.activities.Flow.enter;
import static com.dratanor.pakbond.activities.Flow.launch;
import static com.dratanor.pakbond.activities.Flow.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;
import com.google.firebase.auth.FirebaseAuth;

import in.aabhasjindal.otptextview.OtpTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DbHelper;
import standin.server.Admin;
import standin.server.StandIns;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void noGoogleOrFacebookAccount() {
        Store.file("google/account.json").delete();
        Store.file("facebook/account.json").delete();
    }

    private static Activity selector() {
        return launch(LoginSelectorActivity.class, new Intent().putExtra("next", "MainActivity"));
    }

    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private static String button(Activity dialog) {
        return ((TextView) dialog.findViewById(R.id.button)).getText().toString();
    }

    /** The user opens the link of the verification mail. */
    private static void verify(String email) throws Exception {
        JSONArray accounts = new JSONArray(new String(java.nio.file.Files.readAllBytes(Store.file("auth/accounts.json").toPath())));
        for (int i = 0; i < accounts.length(); i++) {
            if (email.equals(accounts.getJSONObject(i).optString("email"))) {
                accounts.getJSONObject(i).put("emailVerified", true);
            }
        }
        Flow.put("auth/accounts.json", accounts.toString());
    }

    @Test
    public void googleSignInCarriesBondsToAnotherInstall() throws Exception {
        Flow.newInstall(app);
        String id = "g" + System.nanoTime();
        Flow.put("google/account.json", new JSONObject().put("id", id).put("email", id + "@example.com").toString());
        DbHelper.getInstance2(app).importLockers(new JSONArray("[{name:'Family'}]"), false);
        DbHelper.getInstance2(app).importBonds(new JSONArray("[{lockerName:'Family',category:100,number:123456}]"), false, false);
        AppSettings.setLockerName(app, "Family");

        Activity selector;
        Admin.setRemoteConfig("login_method_facebook", "false");
        try {
            selector = selector();
        } finally {
            Admin.setRemoteConfig("login_method_facebook", "true");
        }
        assertEquals(View.GONE, selector.findViewById(R.id.login_facebook).getVisibility());
        assertEquals(View.VISIBLE, selector.findViewById(R.id.login_guest).getVisibility());
        Flow.click(selector, R.id.login_google);
        back(selector, open(selector));
        assertEquals(".activities.MainActivity", next(selector));
        assertTrue(selector.isFinishing());

        // another install: no local data, signed out
        Flow.newInstall(app);
        selector = selector();
        Flow.click(selector, R.id.login_google);
        back(selector, open(selector));
        assertEquals(".activities.MainActivity", next(selector));
        assertEquals("Family", AppSettings.getLockerName(app));
        assertEquals(1, DbHelper.getInstance2(app).getBonds().size());
        assertEquals(123456, DbHelper.getInstance2(app).getBonds().get(0).number);
    }

    @Test
    public void emailOfAGoogleAccountSignsInWithGoogleThenLinksAPassword() throws Exception {
        Flow.newInstall(app);
        String email = "h" + System.nanoTime() + "@example.com";
        Flow.put("google/account.json", new JSONObject().put("id", email).put("email", email).toString());
        Activity selector = selector();
        Flow.click(selector, R.id.login_google);
        back(selector, open(selector));
        FirebaseAuth.getInstance().signOut();

        selector = selector();
        Flow.click(selector, R.id.login_email);
        Activity dialog = open(selector);
        enter(dialog, email);
        back(selector, dialog);
        Activity methods = open(selector);
        assertEquals(View.VISIBLE, methods.findViewById(R.id.radio_google).getVisibility());
        assertEquals(View.GONE, methods.findViewById(R.id.radio_email).getVisibility());
        ((RadioGroup) methods.findViewById(R.id.radio_google).getParent()).check(R.id.radio_google);
        back(selector, methods);
        back(selector, open(selector)); // Google's screen
        dialog = open(selector); // the email again, now to link a password
        assertEquals("Link Account", button(dialog));
        enter(dialog, "secret1");
        back(selector, dialog);
        assertEquals(".activities.MainActivity", next(selector));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().getProviderData().toString(),
                FirebaseAuth.getInstance().getCurrentUser().getProviderData().size() == 3);
    }

    @Test
    public void emailSignUpNeedsVerificationThenSignsInAndResetsPassword() throws Exception {
        Flow.newInstall(app);
        String email = "e" + System.nanoTime() + "@example.com";
        Activity selector = selector();
        Flow.click(selector, R.id.login_email);
        Activity dialog = open(selector);
        enter(dialog, "no-email");
        assertEquals("Invalid Email Address", ((TextView) dialog.findViewById(R.id.error)).getText().toString());
        enter(dialog, email);
        assertEquals("Create Account", button(dialog));
        enter(dialog, "secret1");
        assertTrue(answerDialog().contains("Email Verification Required"));
        assertTrue(Store.file("auth/mail/" + email + ".txt").isFile());
        back(selector, dialog);
        assertNull(next(selector));

        verify(email);
        Flow.click(selector, R.id.login_email);
        dialog = open(selector);
        enter(dialog, email);
        assertEquals("Login", button(dialog));
        Flow.click(dialog, R.id.btn_forgot_password);
        assertEquals("Send Password Reset Link", button(dialog));
        Store.file("auth/mail/" + email + ".txt").delete();
        Flow.click(dialog, R.id.button);
        assertTrue(answerDialog().contains("Link Sent"));
        assertTrue(Store.file("auth/mail/" + email + ".txt").isFile());
        back(selector, dialog);

        Flow.click(selector, R.id.login_email);
        dialog = open(selector);
        enter(dialog, email);
        enter(dialog, "secret1");
        back(selector, dialog);
        assertEquals(".activities.MainActivity", next(selector));
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void phoneSignUpBySmsCodeThenSignInWithPasswordOrResetIt() throws Exception {
        Flow.newInstall(app);
        String phone = Flow.newPhone();
        String intl = "+92" + phone.substring(1);

        Activity selector = selector();
        Flow.click(selector, R.id.login_phone);
        Activity dialog = open(selector);
        enter(dialog, phone);
        assertEquals("Create Account", button(dialog));
        enter(dialog, "secret1");
        Activity otp = open(dialog);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP("000000".equals(Flow.smsCode(intl)) ? "111111" : "000000");
        Flow.idle();
        assertTrue(!otp.isFinishing());
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP(Flow.smsCode(intl));
        Flow.idle();
        back(dialog, otp);
        back(selector, dialog);
        assertEquals(".activities.MainActivity", next(selector));
        assertEquals(intl, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());

        // later: the phone number and that password sign in; a wrong one does not
        FirebaseAuth.getInstance().signOut();
        Flow.click(selector, R.id.login_phone);
        dialog = open(selector);
        enter(dialog, phone);
        assertEquals("Login", button(dialog));
        enter(dialog, "wrong12");
        assertTrue(answerDialog().contains("Unable to login"));
        // forgotten: an SMS code, then a new password
        Flow.click(dialog, R.id.btn_forgot_password);
        assertEquals("Send SMS Code", button(dialog));
        Flow.click(dialog, R.id.button);
        otp = open(dialog);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP(Flow.smsCode(intl));
        Flow.idle();
        back(dialog, otp);
        assertEquals("Change Password", button(dialog));
        enter(dialog, "secret2");
        back(selector, dialog);
        assertEquals(".activities.MainActivity", next(selector));
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(intl + "@phone-login.example", "secret2").isSuccessful());
    }
}
