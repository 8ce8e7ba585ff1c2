/*
 * Drives ProfileActivity end to end under Robolectric, with each test signing in through Firebase
 * Auth first, by email and password, by a phone-backed password or by Facebook. Tests then switch
 * tabs with tab(), open each screen or dialog the profile starts with host.open, and return with
 * back. Assertions check the visible texts and the account as user() reloads it, plus records and
 * files in Store. The helpers reauthenticate, changePassword and linkPhone expect the profile to
 * have just started the screen they open, so each must follow the click that starts it.
 */
package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.answer;
import static com.dratanor.pakbond.Host.back;
import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.enter;
import static com.dratanor.pakbond.Host.press;
import static com.dratanor.pakbond.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.aabhasjindal.otptextview.OtpTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.Admin;
import standin.server.StandIns;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked picture
public class ProfileTest {
    /**
     * Application context, used for Host.newInstall, the cache directory that holds the picked
     * picture, and explicit intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for every test, so each test gets its own Host.
     */
    private final Host host = new Host();

    /**
     * Runs once, before any test of the class, so accounts and stored files persist from one test
     * to the next.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * Runs after every test, whether it passed or failed, so an account put under google/ or
     * facebook/ does not carry into a later test's sign-in.
     */
    @After
    public void noGoogleOrFacebookAccount() {
        Host.forgetGoogleAndFacebookAccounts();
    }

    /**
     * Calls reload() so the assertions see the name, photo, phone, email and providers the app
     * just changed. Call it only while signed in: getCurrentUser() is null otherwise, and reload()
     * would throw a NullPointerException.
     */
    private static FirebaseUser user() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.reload();
        return user;
    }

    /**
     * smoothScroll false jumps straight to the page, and settle() lets the page's pending work
     * finish before the assertions. The tests use 1 for Login, 2 for Usage and 3 for Account.
     */
    private static void tab(Activity profile, int index) {
        ((ViewPager) profile.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        Host.settle();
    }

    /** Picks a provider in LoginMethodSelectorDialog, then gives LoginDialog the password. */
    private void reauthenticate(Activity profile, int radio, String password) throws Exception {
        // The first screen opened is the method selector, and only after it closes is the login
        // dialog opened, so the two steps cannot swap order.
        Activity methods = host.open(profile);
        ((RadioGroup) methods.findViewById(R.id.providers)).check(radio);
        back(profile, methods);
        Activity dialog = host.open(profile);
        enter(dialog, password);
        back(profile, dialog);
    }

    /**
     * Both fields get the same value so the retype check passes, and BTN_OK is called directly
     * rather than through a click. This must follow reauthentication, because the screen opens
     * only after it.
     */
    private void changePassword(Activity profile, String password) throws Exception {
        Activity change = host.open(profile);
        ((EditText) change.findViewById(R.id.tb_password)).setText(password);
        ((EditText) change.findViewById(R.id.tb_retype_password)).setText(password);
        ((PasswordChangeActivity) change).BTN_OK(null);
        back(profile, change);
    }

    /** Links a new phone on the Login tab: the account password in EmailPhoneLinkerDialog, then the SMS code. */
    private String linkPhone(Activity profile, String password) throws Exception {
        // newPhone gives the local form: the leading digit is dropped and "+92" put in its place
        // to look up the SMS code, so "03001234567" becomes "+923001234567". The local form is
        // what the method returns.
        String phone = Host.newPhone();
        ((EditText) profile.findViewById(R.id.tb_phone)).setText(phone);
        click(profile, R.id.button_link_phone);
        Activity linker = host.open(profile);
        ((EditText) linker.findViewById(R.id.password)).setText(password);
        click(linker, R.id.button);
        // The code screen is started by the linker, not by the profile, so it is opened from
        // there.
        Activity otp = host.open(linker);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP(Host.smsCode("+92" + phone.substring(1)));
        // Lets the code check finish before the screens close, innermost first: the code screen to
        // the linker, then the linker to the profile.
        Host.settle();
        back(linker, otp);
        back(profile, linker);
        return phone;
    }

    @Test
    public void emailUserNamesAvatarPackagePhoneLinkPasswordAndSignOut() throws Exception {
        Host.newInstall(app);
        // nanoTime makes the address unique, since accounts outlive a single test.
        String email = "p" + System.nanoTime() + "@example.com";
        assertTrue(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").isSuccessful());
        // Gson's lenient parser accepts the single quotes and unquoted names. The package costs
        // 1000 and lasts one year.
        JsonObject pack = JsonParser.parseString("{name:'gold',title:'Gold',subPackageTitle:'Gold 1 year',price:1000,years:1,"
                + "months:0,days:0,details:'-',subPackageDetails:'-',services:[]}").getAsJsonObject();
        Admin.definePackage(pack);
        // The end date 2099-12-31T23:59:59 is shown later as "Expiry: 31-12-2099", day first.
        Admin.setUserPackage(user().getUid(), "gold", 1000, "2030-01-01T00:00:00", "2099-12-31T23:59:59");

        Activity main = host.mainScreen();
        click(main, R.id.card_user);
        // Checks that the card starts ProfileActivity, then launches that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = host.launch(ProfileActivity.class, next);

        // General: name and picture
        ((EditText) profile.findViewById(R.id.tb_name)).setText("Ali Raza");
        click(profile, R.id.dp);
        // The photo click starts a picker for a result, and a 300×200 PNG written to the cache
        // directory is returned as its data.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.settle();
        click(profile, R.id.button_save);
        assertEquals("Ali Raza", user().getDisplayName());
        assertNotNull(user().getPhotoUrl());
        // The picture is stored as a .jpg named by the user's uid, even though a PNG was picked.
        assertTrue(Store.file("firebase/storage/users/profile_pictures/" + user().getUid() + ".jpg").isFile());

        // Usage: the package the profile's sync brought, with its end date
        tab(profile, 2);
        assertEquals("Package: Gold", text(profile, R.id.usage_package));
        assertEquals("Expiry: 31-12-2099", text(profile, R.id.usage_expiry));

        // Login: link a phone with the password and an SMS code
        tab(profile, 1);
        // A password account already shows its email as linked.
        assertEquals("Unlink", text(profile, R.id.button_link_email));
        String phone = linkPhone(profile, "secret1");
        assertEquals("+92" + phone.substring(1), user().getPhoneNumber());
        assertEquals("Unlink", text(profile, R.id.button_link_phone));

        // a new password, after signing in again
        click(profile, R.id.button_change_password);
        // The email radio picks the password provider, so the old password is used.
        reauthenticate(profile, R.id.radio_email, "secret1");
        changePassword(profile, "secret2");
        // Signing in with the new password shows that the change reached the account.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret2").isSuccessful());

        // Account: sign out
        tab(profile, 3);
        click(profile, R.id.button_signout);
        // Signing out leaves no current user and finishes the profile.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void emailUserLinksGoogleAndPhoneUnlinksEmailAndGoogleSignsBackIn() throws Exception {
        Host.newInstall(app);
        String email = "e" + System.nanoTime() + "@example.com";
        // The Google account shares the email address of the password account.
        Host.put("google/account.json", new JSONObject().put("id", "g" + email).put("email", email).toString());
        assertTrue(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").isSuccessful());
        String uid = user().getUid();
        Activity profile = host.launch(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        tab(profile, 1);
        click(profile, R.id.button_link_google);
        Activity dialog = host.open(profile); // the only sign-in method asks again, with no choice first
        enter(dialog, "secret1");
        back(profile, dialog);
        // The second screen is Google's, and closing it completes the link, so the next dialog
        // reports it.
        back(profile, host.open(profile));
        assertTrue(answer(null).contains("Account Linked"));

        String phone = linkPhone(profile, "secret1");

        // the password sign-in moves to the phone-backed address; Google keeps the Gmail address
        click(profile, R.id.button_link_email);
        answer(null); // yes, unlink
        assertTrue(answer(null).contains("Account Unlinked"));
        // After the email is unlinked, the password sign-in uses the phone-derived address, for
        // example "+923001234567@phone-login.example".
        assertEquals("+92" + phone.substring(1) + "@phone-login.example", user().getEmail());
        assertEquals("Link", text(profile, R.id.button_link_email));
        assertEquals(email, text(profile, R.id.tb_google_email));
        // Signing in again through Google must give back the same uid, which shows Google stayed
        // linked to this account.
        FirebaseAuth.getInstance().signOut();
        Activity selector = host.launch(LoginSelectorActivity.class, new Intent());
        click(selector, R.id.login_google);
        back(selector, host.open(selector));
        assertEquals(uid, user().getUid());
    }

    @Test
    public void phoneUserChangesPasswordLinksAndUnlinksEmailThenDeletesAccount() throws Exception {
        Host.newInstall(app);
        String phone = "+92" + Host.newPhone().substring(1);
        String phoneEmail = phone + "@phone-login.example";
        // Writes an account with both phone and password providers, whose email is derived from
        // the phone, then signs in with that email.
        org.json.JSONArray accounts = Host.accounts();
        accounts.put(new JSONObject().put("uid", "ph" + System.nanoTime()).put("phoneNumber", phone).put("email", phoneEmail)
                .put("password", "secret1").put("providers", new org.json.JSONArray().put("phone").put("password")));
        Host.put("auth/accounts.json", accounts.toString());
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(phoneEmail, "secret1").isSuccessful());
        String uid = user().getUid();

        Activity profile = host.launch(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        tab(profile, 1);
        // The phone-derived address is not shown as an email.
        assertEquals("", text(profile, R.id.tb_email));
        // The local form is rebuilt: "+923001234567".substring(3) is "3001234567", and a leading
        // "0" gives "03001234567".
        assertEquals("0" + phone.substring(3), text(profile, R.id.tb_phone));

        // the password of the phone login, after signing in again by phone
        click(profile, R.id.button_change_password);
        // With phone as the sign-in, the password dialog opens with no method choice and shows the
        // local number.
        Activity dialog = host.open(profile);
        assertEquals("0" + phone.substring(3), text(dialog, R.id.account));
        enter(dialog, "secret1");
        back(profile, dialog);
        changePassword(profile, "secret2");

        // an email joins the phone's password sign-in, and leaves it again
        String email = "q" + System.nanoTime() + "@example.com";
        ((EditText) profile.findViewById(R.id.tb_email)).setText(email);
        click(profile, R.id.button_link_email);
        answer(null); // the address is correct
        Activity linker = host.open(profile);
        ((EditText) linker.findViewById(R.id.password)).setText("secret2");
        click(linker, R.id.button);
        // The linker reports the result itself, before it is closed.
        assertTrue(answer(null).contains("Email Address Linked"));
        back(profile, linker);
        assertEquals(email, user().getEmail());
        assertEquals("Unlink", text(profile, R.id.button_link_email));
        click(profile, R.id.button_link_email);
        answer(null); // yes, unlink
        assertTrue(answer(null).contains("Account Unlinked"));
        // Unlinking the typed address puts the phone-derived one back.
        assertEquals(phoneEmail, user().getEmail());
        assertEquals("Link", text(profile, R.id.button_link_email));

        // Account: delete
        tab(profile, 3);
        click(profile, R.id.button_delete);
        press(Dialog.BUTTON_NEGATIVE); // DELETE ACCOUNT
        assertTrue(answer(null).contains("Account Deleted"));
        assertTrue(profile.isFinishing());
        // The stored account record is gone as well as the session.
        assertNull(Store.account(uid));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void facebookUserLinksGoogleAndPhoneThenUnlinks() throws Exception {
        Host.newInstall(app);
        String email = "f" + System.nanoTime() + "@example.com";
        // The name "Sara" becomes the user's display name at the Facebook sign-in.
        Host.put("facebook/account.json", new JSONObject().put("id", "fb" + email).put("email", email).put("name", "Sara").toString());
        Host.put("google/account.json", new JSONObject().put("id", "g" + email).put("email", email).toString());
        Activity selector = host.launch(LoginSelectorActivity.class, new Intent());
        click(selector, R.id.login_facebook);
        assertTrue(selector.isFinishing());
        assertEquals("Sara", user().getDisplayName());

        Activity profile = host.launch(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        tab(profile, 1);
        assertEquals(email, text(profile, R.id.tb_facebook_email));
        click(profile, R.id.button_link_google); // signs in again with Facebook, then opens Google's screen
        back(profile, host.open(profile));
        assertTrue(answer(null).contains("Account Linked"));
        assertEquals(email, text(profile, R.id.tb_google_email));

        // a phone, with a password for phone sign-in
        String phone = Host.newPhone();
        ((EditText) profile.findViewById(R.id.tb_phone)).setText(phone);
        click(profile, R.id.button_link_phone);
        // A user with no password is asked for one before the phone is linked. The dialog shows
        // the number as typed.
        Activity password = host.open(profile);
        assertEquals(phone, text(password, R.id.username));
        ((EditText) password.findViewById(R.id.password)).setText("secret1");
        click(password, R.id.button);
        back(profile, password);
        // Here the code screen is started by the profile after the password dialog closes, unlike
        // in linkPhone.
        Activity otp = host.open(profile);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP(Host.smsCode("+92" + phone.substring(1)));
        Host.settle();
        back(profile, otp);
        assertTrue(answer(null).contains("Phone Linked"));
        // Reads the stored record directly to see the phone-derived email.
        assertEquals("+92" + phone.substring(1) + "@phone-login.example", Store.account(user().getUid()).get("email").getAsString());
        // Google keeps its email and signs back into this same account
        assertEquals(email, text(profile, R.id.tb_google_email));
        String uid = user().getUid();
        FirebaseAuth.getInstance().signOut();
        selector = host.launch(LoginSelectorActivity.class, new Intent());
        click(selector, R.id.login_google);
        back(selector, host.open(selector));
        assertEquals(uid, user().getUid());

        // Each unlink asks for confirmation first, and the second answer returns the result
        // message.
        for (int button : new int[]{R.id.button_link_facebook, R.id.button_link_google}) {
            click(profile, button);
            answer(null); // yes, unlink
            assertTrue(answer(null).contains("Account Unlinked"));
        }
        assertEquals("", text(profile, R.id.tb_facebook_email));
        // The provider count after both links are gone.
        assertEquals(3, user().getProviderData().size());
        // the phone and its password are the last way in
        click(profile, R.id.button_link_phone);
        answer(null);
        assertTrue(answer(null).contains("Unable to unlink"));
    }
}
