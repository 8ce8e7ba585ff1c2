/*
 * Covers the SMS alert subscription and payment screens under Robolectric for phone-signed-in
 * users, guests and email-only users. Flows start from a push message handled by PakbondFCM, from
 * direct launches or from the drawer, and the payment method picker is driven by row index.
 * Submitted payments are checked on screen and in the api/payments.json array read through Store.
 * Admin sets subscription and payment statuses on the server side. StandIns starts once and is not
 * reset between these tests, so stored payments are matched by the signed-in user's uid.
 */
package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.find;
import static com.dratanor.pakbond.Host.next;
import static com.dratanor.pakbond.Host.press;
import static com.dratanor.pakbond.Host.signInByPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.services.PakbondFCM;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payment.PaymentService;
import standin.server.Admin;
import standin.server.StandIns;
import standin.server.Store;

/** SMS alerts and payments, with a user signed in by phone through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    static String texts(Activity a) {
        // Joins every text with '|', so a run such as "a|b|" checks neighbouring fields in order.
        return String.join("|", Host.texts(a));
    }

    static String dialogText() {
        return String.join("|", Host.dialogTexts());
    }

    /** Picks row `row` of the payment method picker the way a tap on it does. */
    static void pickMethod(int row) {
        ListView list = find(Host.dialog().getWindow().getDecorView(), ListView.class);
        // The row view is built straight from the adapter rather than taken from the list's
        // laid-out children.
        list.getAdapter().getView(row, null, list).performClick();
    }

    @Test
    public void smsAlertsFromItsNotificationBuyManuallyThenPaymentStatusShowsItPending() throws Exception {
        signInByPhone();
        Bundle push = new Bundle();
        push.putString("tag", "SMS_SUBSCRIPTION_ACTIVATED");
        push.putString("title", "SMS Alerts");
        push.putString("body", "Your SMS alerts are active.");
        // The push is handed directly to the messaging service, which posts a notification whose
        // content intent is used as the entry point.
        Robolectric.setupService(PakbondFCM.class).onMessageReceived(new RemoteMessage(push));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        // A notification's PendingIntent can hold a back stack; the last intent is the screen a
        // tap shows.
        Intent tapped = stack[stack.length - 1];

        Host host = new Host();
        Activity sms = host.launch(SMSAlertsActivity.class, tapped);
        // No package is set for this user yet.
        assertTrue(texts(sms), texts(sms).contains("Not Active"));

        sms.findViewById(R.id.ok).performClick();
        pickMethod(1);
        Activity method = host.followNext();
        // The manual method screen shows the receiving account and the Rs.30.0 fee.
        assertTrue(texts(method), texts(method).contains("03001234567") && texts(method).contains("Rs.30.0"));
        method.findViewById(R.id.ok).performClick();
        Host.back(sms, method);

        Activity confirm = host.followNext();
        // Returning from the method screen opens the confirmation with the fee prefilled as 30.0.
        assertEquals("30.0", ((EditText) confirm.findViewById(R.id.amount_paid)).getText().toString());
        ((EditText) confirm.findViewById(R.id.account_number)).setText("03009998877");
        confirm.findViewById(R.id.submit).performClick();
        Host.back(sms, confirm);
        assertTrue(dialogText(), dialogText().contains("Payment Confirmation Sent"));
        press(AlertDialog.BUTTON_POSITIVE);
        Activity status = host.followNext();
        assertTrue(String.valueOf(status), status instanceof PaymentStatusActivity);
        RecyclerView list = status.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out by hand makes the single row a child, so its view button can be
        // found and tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewById(R.id.view).performClick();
        Activity viewer = host.followNext();
        // The new payment is pending, with its manual method label, the payer's account and the
        // amount.
        assertTrue(texts(viewer), texts(viewer).contains("Waiting For Approval") && texts(viewer).contains("EasyPaisa (Manual)"));
        assertTrue(texts(viewer), texts(viewer).contains("03009998877") && texts(viewer).contains("Rs. 30.0"));
    }

    @Test
    public void smsAlertsShowTheSubscriptionAndTakeAnAutoPayment() throws Exception {
        String phone = signInByPhone();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Admin.setSmsPackage(uid, phone, "2025-01-01", "2025-02-01", "Active");
        Host host = new Host();
        Activity sms = host.launch(SMSAlertsActivity.class, new Intent());
        // Local form: "0", characters 3 to 5 of the +92 number, a hyphen, then the rest.
        // +92XXXYYYYYYY shows as 0XXX-YYYYYYY.
        String local = "0" + phone.substring(3, 6) + "-" + phone.substring(6);
        // Number, start, end and status come first, in that order.
        assertTrue(texts(sms), texts(sms).startsWith(local + "|2025-01-01|2025-02-01|Active|"));

        // bank: its account shown; going back sends nothing
        sms.findViewById(R.id.ok).performClick();
        pickMethod(2);
        Activity bank = host.followNext();
        assertTrue(texts(bank), texts(bank).contains("01234567890"));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.receiver_bank_name).getVisibility());
        bank.finish();
        Host.back(sms, bank);
        // Finishing the bank screen without submitting returns nothing, so no further screen
        // opens.
        assertTrue(host.followNext() == null);

        sms.findViewById(R.id.ok).performClick();
        pickMethod(0);
        Activity auto = host.followNext();
        assertTrue(auto instanceof AutoPaymentActivity);
        assertTrue(texts(auto), texts(auto).contains(auto.getString(R.string.payment_auto_easypaisa_en)));
        EditText account = auto.findViewById(R.id.account_number);
        account.setText("0300123456");
        auto.findViewById(R.id.submit).performClick();
        // Ten digits fail the 11-digit check; the 11-digit number that follows is accepted.
        assertTrue(dialogText(), dialogText().contains("Mobile account number should be 11 digits."));
        press(AlertDialog.BUTTON_POSITIVE);
        account.setText("03001234567");
        auto.findViewById(R.id.submit).performClick();
        Host.back(sms, auto);
        assertTrue(dialogText(), dialogText().startsWith("Payment Submitted"));
        press(AlertDialog.BUTTON_POSITIVE);
        host.settle();
        assertTrue(host.followNext() == null);

        JsonObject paid = null;
        // Payments from other tests in the class remain, so the last entry with this uid is taken.
        for (JsonElement p : Store.readArray("api/payments.json")) {
            if (uid.equals(p.getAsJsonObject().get("uid").getAsString())) {
                paid = p.getAsJsonObject();
            }
        }
        assertEquals("EASYPAISA_MOBILE_ACCOUNT_AUTO", paid.get("method").getAsString());
        assertEquals(30.0, paid.get("amount").getAsDouble(), 0);
        assertEquals("03001234567", paid.get("accountNumber").getAsString());
        assertEquals("SMS_ALERT_SUBSCRIPTION", paid.get("reason").getAsString());
        assertEquals(0, paid.get("status").getAsInt());
    }

    @Test
    public void smsAlertsSendGuestsToSignInAndUsersWithoutAPhoneToTheirProfile() throws Exception {
        Host host = new Host();
        Activity sms = host.launch(SMSAlertsActivity.class, new Intent());
        assertTrue(dialogText(), dialogText().startsWith("Not Signed-In"));
        press(AlertDialog.BUTTON_POSITIVE);
        click(sms, "More Info");
        assertTrue(host.followNext() instanceof SMSInfoActivity);
        sms.findViewById(R.id.ok).performClick();
        // Subscribing as a guest sends the user to sign-in with action "create".
        assertTrue(dialogText(), dialogText().startsWith("Account Required"));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = next();
        assertEquals(LoginSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("create", next.getStringExtra("action"));

        // Email account, no phone: the status shows Not Active, and subscribing points to the
        // profile with action add_phone.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("sms" + System.nanoTime() + "@example.com", "secret123");
        sms = host.launch(SMSAlertsActivity.class, new Intent());
        assertTrue(texts(sms), texts(sms).contains("Not Active"));
        sms.findViewById(R.id.ok).performClick();
        assertTrue(dialogText(), dialogText().startsWith("Mobile Number Required"));
        press(AlertDialog.BUTTON_POSITIVE);
        next = next();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("add_phone", next.getStringExtra("action"));
    }

    @Test
    public void paymentStatusFromTheDrawerShowsEachPaymentAsTheServerRatedIt() throws Exception {
        signInByPhone();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Three manual payments of 100, 200 and 300 for this user.
        for (int amount = 100; amount <= 300; amount += 100) {
            PaymentService.performRequest(PaymentService.Action.PAYMENT_CONFIRMATION_REQUEST,
                    new PaymentService.PaymentDetails("JAZZCASH_MOBILE_ACCOUNT", amount, "03001112233", "PACKAGE"), null);
        }
        Host.settle();
        for (JsonElement e : Store.readArray("api/payments.json")) {
            JsonObject p = e.getAsJsonObject();
            // 100 stays unrated; 200 is approved and 300 declined, each with a comment.
            if (uid.equals(p.get("uid").getAsString()) && p.get("amount").getAsDouble() > 100) {
                Admin.setPaymentStatus(p.get("id").getAsInt(), p.get("amount").getAsDouble() == 200 ? 1 : -1,
                        p.get("amount").getAsDouble() == 200 ? "Received" : "No such transfer");
            }
        }
        Host host = new Host();
        Activity status = host.drawer(host.mainScreen(), R.id.nav_payments);
        RecyclerView list = status.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // 3000 tall gives room for all three rows as children.
        list.layout(0, 0, 1000, 3000);
        assertEquals(3, list.getChildCount());
        String[] expected = {"Waiting For Approval", "Payment Approved", "Payment Declined"};
        int[] colours = {R.color.payment_pending, R.color.payment_success, R.color.payment_declined};
        String[] comments = {"", "Received", "No such transfer"};
        // Row i pairs with amount (i + 1) × 100 and a label, card colour and comment; i = 1 is Rs.
        // 200.0, Payment Approved, Received.
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(status.getColor(colours[i]), ((CardView) row.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
            row.findViewById(R.id.view).performClick();
            Activity viewer = host.followNext();
            String shown = texts(viewer);
            assertTrue(shown, shown.startsWith(expected[i]) && shown.contains("|JazzCash (Manual)|03001112233|")
                    && shown.contains("|Rs. " + (i + 1) + "00.0"));
            assertEquals(comments[i], ((TextView) viewer.findViewById(R.id.comments)).getText().toString());
        }
    }

    @Test
    public void paymentsWalletAsksGuestsToSignInAndOpensOnTheTabAsked() throws Exception {
        Host host = new Host();
        host.launch(PaymentsActivity.class, new Intent());
        assertTrue(dialogText(), dialogText().startsWith("Not Signed-In"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(host.followNext() instanceof LoginSelectorActivity);

        signInByPhone();
        // The "sent" action opens the wallet on page 1.
        Activity wallet = host.launch(PaymentsActivity.class, new Intent().putExtra("action", "sent"));
        assertEquals(1, ((ViewPager) wallet.findViewById(R.id.viewpager)).getCurrentItem());
        wallet.findViewById(R.id.button_transfer).performClick();
        // Transfer answers Coming Soon.
        assertTrue(dialogText(), dialogText().startsWith("Coming Soon"));
    }
}
