package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.next;
import static com.dratanor.pakbond.Host.press;
import static com.dratanor.pakbond.activities.PaymentJobsTest.dialogText;
import static com.dratanor.pakbond.activities.PaymentJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonPrimitive;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.pritara.PritaRaJoin;

import standin.server.Admin;
import standin.server.StandIns;
import standin.server.Store;

/** NTN check, currency rates, FAQ, contact, service status and the less used screens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void ntnCheckFromItsTileShowsTheFilerRecord() throws Exception {
        // The record is keyed by the 13-digit number typed below. The name, business and status
        // stored here are what the screen must echo back.
        Admin.addNtnRecord("3520111122233", "Ali Khan", "Khan Traders", "Active");
        Host host = new Host();
        Activity ntn = host.tile(host.mainScreen(), R.id.btn_ntn);
        ((EditText) ntn.findViewById(R.id.ntn)).setText("3520111122233");
        // The lookup answers asynchronously, so settle must run before the texts are read, or they
        // would still show the empty form.
        ntn.findViewById(R.id.verify).performClick();
        host.settle();
        String shown = texts(ntn);
        assertTrue(shown, shown.contains("Ali Khan") && shown.contains("Khan Traders") && shown.contains("Active"));
        // An Active record is expected to produce the filer text, the counterpart of the non-filer
        // case tested further down.
        assertTrue(shown, shown.contains(ntn.getString(R.string.on_filer)));
    }

    @Test
    public void serviceStatusFromTheDrawerChecksEachServer() throws Exception {
        Host host = new Host();
        Activity status = host.drawer(host.mainScreen(), R.id.nav_service_status);
        String shown = texts(status);
        // The texts are joined with a bar, so four leading Up entries mean the first four status
        // fields report their servers reachable.
        assertTrue(shown, shown.startsWith("Up|Up|Up|Up|"));
        assertTrue(shown, shown.contains("127.0.0.1") && shown.contains("Guest") && shown.contains("Free"));
    }

    @Test
    public void faqListsTheQuestionsPageByPage() throws Exception {
        StandIns.reset();
        for (int i = 1; i <= 12; i++) {
            Admin.addFaq("Question " + i + "?", "Answer " + i + ".");
        }
        Host host = new Host();
        Activity faq = host.launch(FAQActivity.class, new Intent());
        press(AlertDialog.BUTTON_NEGATIVE); // "don't show again"
        host.settle();
        RecyclerView list = faq.findViewById(R.id.list);
        // The first page holds ten entries, so with twelve stored the adapter starts at 10.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(texts(faq), texts(faq).startsWith("Question 1?|Answer 1."));
        // Scrolling to the last loaded row (index 9) loads the next page, and the remaining two
        // entries bring the count to 12.
        list.scrollToPosition(9);
        host.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        // Scrolling to the new end asks again, but nothing is left, so the count stays 12 and no
        // error row appears.
        list.scrollToPosition(11);
        host.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertFalse(texts(faq), texts(faq).contains("ERROR"));

        // A new launch pages from the start again, so it shows 10 rather than the 12 loaded
        // before.
        Activity again = new Host().launch(FAQActivity.class, new Intent());
        assertEquals(10, ((RecyclerView) again.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void currencyRatesFromTheirTileListTheForexPage() throws Exception {
        // The screen keeps only the part of the heading after "as on" for its Last Updated line.
        // Each row gives a name, a symbol and two rates.
        Admin.setForexRates("as per Open Market as on 01 Jan 2025", new String[][]{
                {"US Dollar", "USD", "280.50", "282.00"}, {"Japanese Yen", "JPY", "1.80", "1.90"}});
        Host host = new Host();
        Activity rates = host.tile(host.mainScreen(), R.id.btn_currency);
        RecyclerView list = rates.findViewById(R.id.recyclerView);
        // Two rows are seeded and two items are expected, so rows are neither padded nor merged.
        assertEquals(2, list.getAdapter().getItemCount());
        String shown = texts(rates);
        assertTrue(shown, shown.startsWith("Last Updated: 01 Jan 2025|US Dollar|USD|280.50|282.00|Japanese Yen|JPY|1.80|1.90"));
        // the flag is the drawable named after the symbol; a currency without one keeps its texts
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.flag)).getDrawable() != null);
        assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.flag)).getDrawable() == null);
    }

    @Test
    public void contactFromTheDrawerSendsTheMessageByWhatsApp() throws Exception {
        Host host = new Host();
        Activity contact = host.drawer(host.mainScreen(), R.id.nav_contact);
        EditText message = contact.findViewById(R.id.message);
        // Nine characters fall below the 50-character minimum, so Send only sets the field error.
        message.setText("Too short");
        click(contact, "Send");
        assertEquals("Must be minimum 50 or maximum 1000 characters long.",
                String.valueOf(((TextInputLayout) contact.findViewById(R.id.descriptions_layout)).getError()));
        // No intent may be started when validation fails.
        assertTrue(next() == null);

        // At 64 characters this passes the 50 to 1000 range.
        String text = "My draw results did not update after the last draw, please help.";
        message.setText(text);
        click(contact, "Send");
        Intent sent = next();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("wa.me", sent.getData().getHost());
        // The sent text is the message, then a dashed separator line, then a reference line.
        assertEquals(text + "\n----------\nREF: AG91F", sent.getData().getQueryParameter("text"));
        // The field is cleared after a successful send.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void ntnCheckTellsNonFilersUnknownNumbersAndShortInputApart() throws Exception {
        // An Inactive record is expected to show as a non-filer, with the status in red.
        Admin.addNtnRecord("4210122233344", "Bilal Ahmed", "Ahmed Stores", "Inactive");
        Host host = new Host();
        NTNActivity ntn = host.launch(NTNActivity.class, new Intent());
        EditText input = ntn.findViewById(R.id.ntn);
        TextView result = ntn.findViewById(R.id.result);
        input.setText("4210122233344");
        ntn.findViewById(R.id.verify).performClick();
        host.settle();
        assertEquals(ntn.getString(R.string.on_non_filer), result.getText().toString());
        assertEquals(ntn.getColor(R.color.red), ((TextView) ntn.findViewById(R.id.status)).getCurrentTextColor());
        assertTrue(texts(ntn), texts(ntn).contains("Bilal Ahmed"));

        // A number with no record also reads as a non-filer, and the name field falls back to the
        // not-found text.
        input.setText("4210199999999");
        ntn.findViewById(R.id.verify).performClick();
        host.settle();
        assertEquals(ntn.getString(R.string.on_non_filer), result.getText().toString());
        assertEquals(ntn.getString(R.string.not_found), ((TextView) ntn.findViewById(R.id.name)).getText().toString());

        // Seven digits fall below the 8-digit minimum. No settle is needed because validation
        // stops before any request, and the previous result text stays.
        input.setText("1234567");
        ntn.findViewById(R.id.verify).performClick();
        assertEquals("Must be minimum 8 or maximum 13 digits. Do not enter dashes.",
                String.valueOf(((TextInputLayout) ntn.findViewById(R.id.ntn_layout)).getError()));
        assertEquals(ntn.getString(R.string.on_non_filer), result.getText().toString());
    }

    @Test
    public void serviceStatusShowsTheDatabaseDownAndTheSignedInAccount() throws Exception {
        // Signs in by phone so the status screen has a registered account to show.
        Host.signInByPhone();
        String phone = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        Admin.setDatabaseValue("connected", new JsonPrimitive(0));
        try {
            Activity status = new Host().launch(ServiceStatusActivity.class, new Intent());
            assertEquals("Down", ((TextView) status.findViewById(R.id.server1)).getText().toString());
            String shown = texts(status);
            // The phone number is shown in local form: the three-character +92 prefix is dropped
            // and a 0 is put in front of the remaining digits.
            assertTrue(shown, shown.contains("|Registered|Free|0" + phone.substring(3) + "|Not available|"));
        } finally {
            Admin.setDatabaseValue("connected", new JsonPrimitive(1));
        }
    }

    @Test
    public void whatsAppGroupJoinFindsTheNearestGroup() throws Exception {
        Admin.addWhatsAppGroup("Lahore bonds", "https://chat.whatsapp.com/lahore", 31.52, 74.35);
        Admin.addWhatsAppGroup("Karachi bonds", "https://chat.whatsapp.com/karachi", 24.86, 67.0);
        PritaRaJoin.LocationHolder here = new PritaRaJoin.LocationHolder();
        // This point is about 0.04 and 0.1 degrees from the second group and several degrees from
        // the first, so the nearest group is the second.
        here.setLocation(new LatLng(24.9, 67.1));
        // The callbacks write into this array because a lambda cannot assign a local variable.
        PritaRaJoin.Result[] got = new PritaRaJoin.Result[2];
        new PritaRaJoin(PritaRaJoin.RequestType.JOIN, (type, result) -> got[0] = result, here);
        // A holder with no location set, so this request is expected to fail with a Link Down
        // result.
        new PritaRaJoin(PritaRaJoin.RequestType.JOIN, (type, result) -> got[1] = result, new PritaRaJoin.LocationHolder());
        // Both requests answer asynchronously, and settle runs them before the results are
        // checked.
        Host.settle();
        assertTrue(got[0].success);
        assertEquals("https://chat.whatsapp.com/karachi", ((JSONObject) got[0].data).getString("link"));
        assertFalse(got[1].success);
        assertEquals("Link Down", got[1].title);
    }

    @Test
    public void logViewerShowsTheLogFileOnceStorageIsAllowed() throws Exception {
        // The viewer reads logs.txt from this folder under external storage.
        File logs = new File(Environment.getExternalStorageDirectory(), "prizecheck/logs");
        logs.mkdirs();
        Files.write(new File(logs, "logs.txt").toPath(), "draw update failed\n".getBytes());
        // Granted before launch because the screen shows the log only once storage is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity viewer = new Host().launch(LogViewer.class, new Intent());
        assertEquals("draw update failed\n", ((EditText) viewer.findViewById(R.id.log)).getText().toString());
    }

    @Test
    public void exceptionTestAndCaptchaScreensShowWhatTheirIntentsCarry() throws Exception {
        Host host = new Host();
        Activity pe = host.launch(PakbondExceptionViewer.class, new Intent().putExtra("pe", "java.lang.IllegalStateException"));
        assertEquals("java.lang.IllegalStateException", ((EditText) pe.findViewById(R.id.tb)).getText().toString());

        // The dialog is expected to show the link's two query values followed by its OK button
        // label.
        host.launch(TestActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("pakbond://test?x=Hello&y=World")));
        assertEquals("Hello|World|OK", dialogText());

        // Registers Picasso's provider under the app's authority so that Picasso can be created
        // and load the captcha image here.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dratanor.pakbond.com.squareup.picasso");
        // A few PNG header bytes at the stored path are enough for the image view to get a
        // drawable.
        Store.writeBytes("api/uploads/captcha.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Activity captcha = host.launch(CaptchaActivity.class, new Intent()
                .putExtra("input", "https://api.prizecheck.example/uploads/captcha.png").putExtra("key", "k1"));
        assertTrue(((ImageView) captcha.findViewById(R.id.image)).getDrawable() != null);
        EditText answer = captcha.findViewById(R.id.captcha);
        // Three characters are rejected as an Invalid Value, and four are accepted.
        answer.setText("ab3");
        click(captcha, "OK");
        assertTrue(dialogText(), dialogText().startsWith("Invalid Value"));
        press(AlertDialog.BUTTON_POSITIVE);
        answer.setText("ab3x");
        click(captcha, "OK");
        // On a valid answer the screen finishes with OK and returns the typed value together with
        // the key it was given.
        assertEquals(Activity.RESULT_OK, shadowOf(captcha).getResultCode());
        assertEquals("ab3x", shadowOf(captcha).getResultIntent().getStringExtra("value"));
        assertEquals("k1", shadowOf(captcha).getResultIntent().getStringExtra("key"));

        // Without an input URL the image cannot load. Confirming the Loading Failed dialog cancels
        // and finishes the screen.
        captcha = host.launch(CaptchaActivity.class, new Intent());
        assertTrue(dialogText(), dialogText().startsWith("Loading Failed"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(captcha).getResultCode());
        assertTrue(captcha.isFinishing());
    }
}
