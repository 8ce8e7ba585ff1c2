package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.answer;
import static com.dratanor.pakbond.Host.back;
import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.enter;
import static com.dratanor.pakbond.Host.next;
import static com.dratanor.pakbond.Host.nextName;
import static com.dratanor.pakbond.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratanor.pakbond.Host;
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
    /**
     * JUnit creates a new instance for each test, so each test gets its own Host and no screens
     * carry over.
     */
    private final Host host = new Host();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void noGoogleOrFacebookAccount() {
        Host.forgetGoogleAndFacebookAccounts();
    }

    /**
     * Every selector launch names MainActivity as the screen to go to after sign-in, which is why
     * the tests expect MainActivity next.
     */
    private Activity selector() {
        return host.launch(LoginSelectorActivity.class, new Intent().putExtra("next", "MainActivity"));
    }

    /** The user opens the link of the verification mail. */
    private static void verify(String email) throws Exception {
        Host.setAccount(email, "emailVerified", true);
    }

    @Test
    public void googleSignInCarriesBondsToAnotherInstall() throws Exception {
        // Clears local data and sign-in state to act as a first install.
        Host.newInstall(app);
        String id = "g" + System.nanoTime();
        Host.put("google/account.json", new JSONObject().put("id", id).put("email", id + "@example.com").toString());
        // One locker holding one bond, set as the current locker. These are what the second
        // install must recover.
        DbHelper.getInstance2(app).importLockers(new JSONArray("[{name:'Family'}]"), false);
        DbHelper.getInstance2(app).importBonds(new JSONArray("[{lockerName:'Family',category:100,number:123456}]"), false, false);
        AppSettings.setLockerName(app, "Family");

        Activity selector;
        // Facebook is switched off only around the launch, which shows the selector reads the flag
        // when it is created. The finally block restores the flag for other tests.
        Admin.setRemoteConfig("login_method_facebook", "false");
        try {
            selector = selector();
        } finally {
            Admin.setRemoteConfig("login_method_facebook", "true");
        }
        assertEquals(View.GONE, selector.findViewById(R.id.login_facebook).getVisibility());
        assertEquals(View.VISIBLE, selector.findViewById(R.id.login_guest).getVisibility());
        click(selector, R.id.login_google);
        // open returns the Google screen the click started, and back returns it to the selector,
        // which completes the sign-in.
        back(selector, host.open(selector));
        assertEquals(".activities.MainActivity", nextName());
        assertTrue(selector.isFinishing());

        // another install: no local data, signed out
        Host.newInstall(app);
        // The same Google account on a new install should restore the locker and bond saved
        // before.
        selector = selector();
        click(selector, R.id.login_google);
        back(selector, host.open(selector));
        assertEquals(".activities.MainActivity", nextName());
        assertEquals("Family", AppSettings.getLockerName(app));
        assertEquals(1, DbHelper.getInstance2(app).getBonds().size());
        assertEquals(123456, DbHelper.getInstance2(app).getBonds().get(0).number);
    }

    @Test
    public void emailOfAGoogleAccountSignsInWithGoogleThenLinksAPassword() throws Exception {
        Host.newInstall(app);
        // The email doubles as the Google id, so an email sign-in with it finds an existing Google
        // account.
        String email = "h" + System.nanoTime() + "@example.com";
        Host.put("google/account.json", new JSONObject().put("id", email).put("email", email).toString());
        Activity selector = selector();
        click(selector, R.id.login_google);
        back(selector, host.open(selector));
        // Signs out so the email flow starts with no current user.
        FirebaseAuth.getInstance().signOut();

        selector = selector();
        click(selector, R.id.login_email);
        Activity dialog = host.open(selector);
        enter(dialog, email);
        back(selector, dialog);
        Activity methods = host.open(selector);
        // For an address already tied to Google, only the Google method is offered and the
        // email-password option is hidden.
        assertEquals(View.VISIBLE, methods.findViewById(R.id.radio_google).getVisibility());
        assertEquals(View.GONE, methods.findViewById(R.id.radio_email).getVisibility());
        ((RadioGroup) methods.findViewById(R.id.radio_google).getParent()).check(R.id.radio_google);
        back(selector, methods);
        back(selector, host.open(selector)); // Google's screen
        dialog = host.open(selector); // the email again, now to link a password
        assertEquals("Link Account", text(dialog, R.id.button));
        enter(dialog, "secret1");
        back(selector, dialog);
        assertEquals(".activities.MainActivity", nextName());
        // Firebase lists its own entry alongside each linked provider, so Google plus the new
        // password makes three.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().getProviderData().toString(),
                FirebaseAuth.getInstance().getCurrentUser().getProviderData().size() == 3);
    }

    @Test
    public void emailSignUpNeedsVerificationThenSignsInAndResetsPassword() throws Exception {
        Host.newInstall(app);
        String email = "e" + System.nanoTime() + "@example.com";
        Activity selector = selector();
        click(selector, R.id.login_email);
        Activity dialog = host.open(selector);
        // A value with no address form is rejected in the dialog itself, before any request.
        enter(dialog, "no-email");
        assertEquals("Invalid Email Address", ((TextView) dialog.findViewById(R.id.error)).getText().toString());
        enter(dialog, email);
        // An unknown address switches the button to Create Account.
        assertEquals("Create Account", text(dialog, R.id.button));
        enter(dialog, "secret1");
        // answer(null) reads the dialog on screen. A new account must verify its address before it
        // can sign in.
        assertTrue(answer(null).contains("Email Verification Required"));
        assertTrue(Store.file("auth/mail/" + email + ".txt").isFile());
        back(selector, dialog);
        // No screen starts while the address is unverified.
        assertNull(next());

        verify(email);
        click(selector, R.id.login_email);
        dialog = host.open(selector);
        enter(dialog, email);
        assertEquals("Login", text(dialog, R.id.button));
        click(dialog, R.id.btn_forgot_password);
        assertEquals("Send Password Reset Link", text(dialog, R.id.button));
        // The verification mail file is deleted first, so the isFile check below passes only if
        // the reset link was sent.
        Store.file("auth/mail/" + email + ".txt").delete();
        click(dialog, R.id.button);
        assertTrue(answer(null).contains("Link Sent"));
        assertTrue(Store.file("auth/mail/" + email + ".txt").isFile());
        back(selector, dialog);

        click(selector, R.id.login_email);
        dialog = host.open(selector);
        enter(dialog, email);
        enter(dialog, "secret1");
        back(selector, dialog);
        assertEquals(".activities.MainActivity", nextName());
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void phoneSignUpBySmsCodeThenSignInWithPasswordOrResetIt() throws Exception {
        Host.newInstall(app);
        // newPhone gives a local number with a leading 0. intl swaps that 0 for the +92 prefix the
        // auth server stores.
        String phone = Host.newPhone();
        String intl = "+92" + phone.substring(1);

        Activity selector = selector();
        click(selector, R.id.login_phone);
        Activity dialog = host.open(selector);
        enter(dialog, phone);
        assertEquals("Create Account", text(dialog, R.id.button));
        enter(dialog, "secret1");
        Activity otp = host.open(dialog);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP("000000".equals(Host.smsCode(intl)) ? "111111" : "000000");
        Host.settle();
        assertTrue(!otp.isFinishing());
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP(Host.smsCode(intl));
        Host.settle();
        // back unwinds the OTP screen into the dialog, then the dialog into the selector.
        back(dialog, otp);
        back(selector, dialog);
        assertEquals(".activities.MainActivity", nextName());
        assertEquals(intl, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // the account's internal sign-in address shows neither on the home card nor in Service status
        MainActivity main = host.mainScreenTermsAcceptedEarlier();
        assertFalse(Host.contains(Host.texts(main), "@phone-login.example"));
        assertFalse(Host.contains(Host.texts(host.drawer(main, R.id.nav_service_status)), "@phone-login.example"));

        // later: the phone number and that password sign in; a wrong one does not
        FirebaseAuth.getInstance().signOut();
        // The selector from before is reused after signing out.
        click(selector, R.id.login_phone);
        dialog = host.open(selector);
        enter(dialog, phone);
        assertEquals("Login", text(dialog, R.id.button));
        enter(dialog, "wrong12");
        // A wrong password leaves the dialog open with the Unable to login message.
        assertTrue(answer(null).contains("Unable to login"));
        // forgotten: an SMS code, then a new password
        click(dialog, R.id.btn_forgot_password);
        assertEquals("Send SMS Code", text(dialog, R.id.button));
        click(dialog, R.id.button);
        otp = host.open(dialog);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP(Host.smsCode(intl));
        Host.settle();
        back(dialog, otp);
        assertEquals("Change Password", text(dialog, R.id.button));
        enter(dialog, "secret2");
        back(selector, dialog);
        assertEquals(".activities.MainActivity", nextName());
        FirebaseAuth.getInstance().signOut();
        // The new password works on the internal address directly, which shows the reset changed
        // the account's password.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(intl + "@phone-login.example", "secret2").isSuccessful());
    }
}
