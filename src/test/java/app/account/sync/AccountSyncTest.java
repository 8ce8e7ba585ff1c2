/*
 * Robolectric tests of account sync, package registration and account lookups, run against the
 * servers started once by StandIns.start(). Before each test the user is signed out and the local
 * database is dropped through Host.forgetDatabase. A new account with a unique email is then
 * created, and the sync calls use its ID token. Local bonds are read through DbHelper and the
 * server's copy through Store, so each step can compare both sides after a LoginSyncTask run.
 */
package app.account.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.application.AppSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.database.DbHelper;
import app.draws.AccountApi;
import app.draws.DateUtils;
import app.draws.RegistrationChecker;
import com.dratanor.pakbond.json.Sync.Bond;
import standin.server.Admin;
import standin.server.StandIns;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private String email;
    private String token;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void freshInstallAndAccount() throws Exception {
        FirebaseAuth.getInstance().signOut();
        Host.forgetDatabase();
        // System.nanoTime gives each test a new address, so accounts from earlier tests don't
        // collide.
        email = "s" + System.nanoTime() + "@example.com";
        FirebaseUser user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").getResult().getUser();
        token = user.getIdToken(false).getResult().getToken();
    }

    private LoginSyncTask.Result sync(boolean force) {
        // Runs the task's background work on the test thread and returns its Result; force is true
        // for the sign-in sync, and the last argument is null.
        return new LoginSyncTask(app, token, force, null).doInBackground();
    }

    private void addBond(int number) throws Exception {
        // Adds one category-200 bond to the Default locker; org.json's lenient parser accepts the
        // single quotes and unquoted keys.
        DbHelper.getInstance2(app).importBonds(new JSONArray("[{lockerName:'Default',category:200,number:" + number + "}]"), false, false);
    }

    private List<Integer> localBonds() {
        List<Integer> numbers = new ArrayList<>();
        for (Bond bond : DbHelper.getInstance2(app).getBonds()) {
            numbers.add(bond.number);
        }
        return numbers;
    }

    /** The bonds the server keeps for this user. */
    private List<Integer> serverBonds() {
        List<Integer> numbers = new ArrayList<>();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The server keeps each user's data in a JSON file named after the Firebase uid, whose
        // bonds array holds objects with a number field.
        for (JsonElement bond : Store.readObject("api/users/" + uid + ".json").getAsJsonArray("bonds")) {
            numbers.add(bond.getAsJsonObject().get("number").getAsInt());
        }
        return numbers;
    }

    @Test
    public void syncSignatureDecidesMergeReplaceUploadOrNothing() throws Exception {
        // sign-in (forced): the local bond is merged with the server's and uploaded under a new signature
        addBond(111111);
        assertTrue(sync(true).success);
        // The forced sync sets a positive signature, and later steps place other uploads before or
        // after it with offsets such as 1000 and 2000.
        long signed = AppSettings.getSyncSignature(app);
        assertTrue(signed > 0);
        assertEquals(List.of(111111), serverBonds());

        // another install uploaded later: the server's data replaces the local data
        AccountApi.uploadData(token, "{\"ss\":" + (signed + 1000) + ",\"bonds\":[{\"l\":\"Default\",\"c\":200,\"n\":222222}],"
                + "\"lockers\":[{\"name\":\"Default\"}],\"claimItems\":[],\"settings\":[]}");
        // This bond is only local and older than the upload, so the replace below drops it and
        // leaves just 222222.
        addBond(333333);
        assertTrue(sync(false).success);
        assertEquals(List.of(222222), localBonds());
        assertEquals(signed + 1000, AppSettings.getSyncSignature(app));

        // equal signatures: nothing moves
        addBond(444444);
        assertTrue(sync(false).success);
        // After the replace the two signatures are equal, so 444444 stays local only and the
        // server keeps its single bond.
        assertEquals(List.of(222222), serverBonds());
        assertEquals(List.of(222222, 444444), localBonds());

        // local newer: uploaded, the local signature kept
        AppSettings.setSyncSignature(app, signed + 2000);
        assertTrue(sync(false).success);
        assertEquals(List.of(222222, 444444), serverBonds());
        assertEquals(signed + 2000, AppSettings.getSyncSignature(app));

        // a change while signed in goes up with a new signature (LoginInfoUploadTask)
        addBond(555555);
        AppSettings.updateSyncSignature(app);
        // The upload runs in the background, so the test polls until the server holds at least
        // three bonds before comparing the list.
        Host.await(() -> serverBonds().size() >= 3);
        assertEquals(List.of(222222, 444444, 555555), serverBonds());

        // a token the server doesn't know: its answer, nothing changed
        long uploaded = AppSettings.getSyncSignature(app);
        token = "x.e30.";
        LoginSyncTask.Result expired = sync(true);
        assertFalse(expired.success);
        assertEquals("Session Expired", expired.title);
        assertEquals(uploaded, AppSettings.getSyncSignature(app));
    }

    @Test
    public void packageDatesFromTheServerDecideRegistration() throws Exception {
        assertTrue(sync(true).success);
        // A new account has no package, which shows as an end date of -1 and the UNREGISTERED
        // status.
        assertEquals(-1, AppSettings.getPackageEndDate(app));
        assertEquals(RegistrationChecker.RegistrationStatus.UNREGISTERED, RegistrationChecker.getRegistrationStatus(app));

        Admin.definePackage(JsonParser.parseString("{name:'silver',title:'Silver',subPackageTitle:'-',price:500,years:0,months:6,days:0,"
                + "details:'-',subPackageDetails:'-',services:[{name:'bond_storage_limit',value:'5000'},{name:'other',value:'x'}]}").getAsJsonObject());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The server sends dates with a T separator; the asserts expect the same instants as epoch
        // milliseconds, which DateUtils parses from the space-separated form.
        Admin.setUserPackage(uid, "silver", 500, "2020-01-01T00:00:00", "2020-07-01T00:00:00");
        assertTrue(sync(false).success);
        assertEquals(DateUtils.parseDate("2020-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime(), AppSettings.getPackageStartDate(app));
        assertEquals(DateUtils.parseDate("2020-07-01 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime(), AppSettings.getPackageEndDate(app));
        // The package's bond_storage_limit service value of 5000 becomes the local bond storage
        // limit.
        assertEquals(5000, AppSettings.getBondStorageLimit(app));
        // Both dates are set but the end date has passed, so the status is EXPIRED rather than
        // UNREGISTERED.
        assertEquals(RegistrationChecker.RegistrationStatus.EXPIRED, RegistrationChecker.getRegistrationStatus(app));

        Admin.setUserPackage(uid, "silver", 500, "2024-01-01T00:00:00", "2099-07-01T00:00:00");
        assertTrue(sync(false).success);
        assertEquals(RegistrationChecker.RegistrationStatus.REGISTERED, RegistrationChecker.getRegistrationStatus(app));
    }

    @Test
    public void accountStatusAndPhoneFlagAnswers() throws Exception {
        AccountStatusTask.AccountStatus known = new AccountStatusTask(email, null).doInBackground();
        assertTrue(known.isSuccessful());
        assertTrue(known.isExists());
        assertTrue(known.hasPassword());
        assertFalse(known.isDisabled());
        assertEquals(email, known.getEmail());

        // Prefixing the known email gives an address with no account: the lookup still succeeds
        // but reports no account, no providers and no password.
        AccountStatusTask.AccountStatus unknown = new AccountStatusTask("n" + email, null).doInBackground();
        assertTrue(unknown.isSuccessful());
        assertFalse(unknown.isExists());
        assertNull(unknown.getProviders());
        assertFalse(unknown.hasPassword());

        // The country code replaces the first character of the generated number.
        String phone = "+92" + Host.newPhone().substring(1);
        assertFalse(new ServerFlagTask(phone, null).doInBackground().data);
        // Linking the phone to the account and disabling it makes the phone flag true, and a
        // status lookup by that phone then reports the disabled account under its email.
        Host.setAccount(email, "phoneNumber", phone);
        Host.setAccount(email, "disabled", true);
        ServerFlagTask.Result taken = new ServerFlagTask(phone, null).doInBackground();
        assertTrue(taken.success);
        assertTrue(taken.data);
        AccountStatusTask.AccountStatus disabled = new AccountStatusTask(phone, null).doInBackground();
        assertTrue(disabled.isDisabled());
        assertEquals(email, disabled.getEmail());
    }
}
