/*
 * Manages a paid SMS alert subscription. On creation it fetches the current subscription and fills
 * in the phone, start, end and status fields. Buying first checks for internet, a signed-in
 * account and a phone number, then shows a payment method picker. Most methods pass through
 * PaymentMethodActivity (request 1) and then PaymentConfirmationActivity (request 2), while the
 * auto method opens AutoPaymentActivity directly as request 2. A request 2 result becomes
 * PaymentDetails that confirmPayment sends to PaymentService; the outcome either reloads the
 * subscription or leads to the payment status screen.
 */
package com.dratanor.pakbond.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import payment.PaymentService;
import app.ui.binding.SmsAlertsBinding;
import app.draws.DialogHelper;
import app.draws.NetworkUtils;

import org.json.JSONObject;

public class SMSAlertsActivity extends AppCompatActivity {

    /**
     * Created in onCreate; every method here reaches its views through this binding.
     */
    private SmsAlertsBinding binding;



    /**
     * When offline it only sets the status text and sends no request, so the overlay stays hidden
     * and the OK button is left as it was.
     */
    private void loadSubscription(){


        if (NetworkUtils.isNetworkAvailable(this)) {

            binding.progressLayout.setVisibility(View.VISIBLE);
            binding.okButton.setEnabled(false);
        } else {


            binding.statusText.setText("Internet Problem");
            return;
        }


        // Looking up the subscription needs no payment details, so null is passed.
        PaymentService.performRequest(PaymentService.Action.GET_SMS_SUBSCRIPTION, null, new PaymentService.Callback() {
            @Override
            public void onResult(PaymentService.Action action, PaymentService.PaymentResponse response) {

                // This runs for every outcome, so the overlay is cleared and the button re-enabled
                // before any text or dialog is shown.
                binding.progressLayout.setVisibility(View.GONE);
                binding.okButton.setEnabled(true);

                if (response.getSuccess()) {

                    try {
                        JSONObject object = (JSONObject) response.getData();

                        // local format: leading 0 and a dash after the fourth digit
                        String phone = object.getString("phone");
                        // substring(3) drops the first three characters before the "0" is added.
                        // For example, "ABC1234567890" becomes "01234567890" here and
                        // "0123-4567890" on the next step.
                        phone = "0" + phone.substring(3);


                        phone = phone.substring(0, 4) + "-" + phone.substring(4);



                        // The fields are set one at a time, so if a later key is missing, the
                        // earlier fields keep their new values and the rest keep their old ones.
                        // Every exception in this block is ignored.
                        binding.phoneText.setText(phone);
                        binding.startText.setText(object.getString("startDate"));
                        binding.endText.setText(object.getString("endDate"));
                        binding.statusText.setText(object.getString("status"));
                    }catch (Exception e) {}

                } else {



                    // Only this exact message counts as having no subscription; any other failure
                    // is shown to the user in a dialog.
                    if(response.getMessage().equals("Record not found.")) {

                        binding.phoneText.setText(" - ");
                        binding.startText.setText(" - ");
                        binding.endText.setText(" - ");
                        binding.statusText.setText("Not Active");

                    } else {

                        DialogHelper.showInfoDialog(SMSAlertsActivity.this, response.getTitle(), response.getMessage());

                    }


                }

            }
        });



    }

    /**
     * Shows the overlay and disables OK while the confirmation request runs. The details must
     * carry a method, because the branch below compares it with the auto method string.
     */
    private void confirmPayment(@NonNull PaymentService.PaymentDetails details){

        binding.progressLayout.setVisibility(View.VISIBLE);
        binding.okButton.setEnabled(false);

        PaymentService.performRequest(PaymentService.Action.PAYMENT_CONFIRMATION_REQUEST, details, new PaymentService.Callback() {
            @Override
            public void onResult(PaymentService.Action action, PaymentService.PaymentResponse response) {

                binding.progressLayout.setVisibility(View.GONE);
                binding.okButton.setEnabled(true);

                // For the auto method, the dialog's OK button decides the next step: success
                // reloads the subscription on this screen, and failure opens PaymentStatusActivity
                // and closes this one.
                if (details.getMethod().equals("EASYPAISA_MOBILE_ACCOUNT_AUTO")) {

                    DialogHelper.showOkDialog(SMSAlertsActivity.this, response.getTitle(), response.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            if (response.getSuccess()) {
                                loadSubscription();
                            } else {
                                startActivity(new Intent(SMSAlertsActivity.this, PaymentStatusActivity.class));
                                finish();
                            }

                        }
                    });

                } else {

                    if (response.getSuccess()) {

                        // For other methods, success offers two buttons: the first opens the
                        // payment status screen and the second only closes. Both finish this
                        // activity. Failure shows the server's message with an Urdu note and a
                        // support contact appended.
                        DialogHelper.showTwoButtonDialog(SMSAlertsActivity.this,
                                "Payment Confirmation Sent",
                                SMSAlertsActivity.this.getString(R.string.payment_confirmation_success),
                                "Payment Status",
                                "Okay, Close",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startActivity(new Intent(SMSAlertsActivity.this, PaymentStatusActivity.class));
                                        finish();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        finish();
                                    }
                                });

                    } else

                        DialogHelper.showInfoDialog(SMSAlertsActivity.this, response.getTitle(), response.getMessage() + "\n\nہمارے سسٹم میں کسی پرابلم کی وجہ سے آپ کی درخواست پر عمل درامد نہیں ہو سکا۔ برائے مہربانی دوبارا کوشش کریں یا پاک بانڈ کسٹومر سپورٹ کے نمائندہ سے رابطہ کریں۔\n0300-1234567");

                }

            }
        });


    }

    /**
     * An exception while setting up the action bar is reported to Crashlytics and does not stop
     * onCreate.
     */
    private void setupActionBar() {

        try {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("SMS Alerts");

            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }



    /**
     * Returns true only for a signed-in user whose account has a phone number. Each refusal hides
     * the overlay and shows a dialog whose OK button opens the screen that resolves the problem.
     */
    private boolean validateAccount(){


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user == null) {

            binding.progressLayout.setVisibility(View.GONE);

            DialogHelper.showOkDialog(SMSAlertsActivity.this, "Account Required", "You are using Pakbond as guest, please sign-in or create new account for FREE.\n\n" +
                    "آپ بغیر اکاؤنٹ بنائے پاک بانڈ استعمال کر رہے ہیں۔ اگر آپ نے ابھی تک پاک بانڈ پر اکاؤنٹ نہیں بنایا تو ابھی بلکل مفت پاک بانڈ پر اپنا اکاؤنٹ بنائیں۔", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(SMSAlertsActivity.this, LoginSelectorActivity.class).putExtra("action", "create"));
                }
            });

            return false;

        } else if (user.getPhoneNumber() == null) {

            binding.progressLayout.setVisibility(View.GONE);

            DialogHelper.showOkDialog(SMSAlertsActivity.this, "Mobile Number Required", "You haven't added your mobile number in your account yet. To receive SMS alerts, please add your mobile number in your account for free.\n\n" +
                    "آپ نے ابھی تک اپنے اکاؤنٹ میں اپنا موبائل نمبر سیو نہیں کیا ہے۔ اپنے اکاؤنٹ میں اپنا موبائل نمر بلکل مفت سیو کریں۔ اس ہی موبائل نمبر پر آپ کو ایس-ایم-ایس موصول ہونگے۔", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ProfileActivity reads the "add_phone" action and opens its Login tab.
                    startActivity(new Intent(SMSAlertsActivity.this, ProfileActivity.class).putExtra("action", "add_phone"));
                }
            });

            return false;
        }

        return true;
    }

    /**
     * Shows its own dialog when offline, so the caller only needs to stop.
     */
    private boolean checkInternet(){

        if (NetworkUtils.isNetworkAvailable(this))
            return true;

        DialogHelper.showInfoDialog(this, "Internet Unavailable", "You are not connected with internet. Please check your internet connection and try again.");
        return false;
    }

    /**
     * The overlay stays visible while the checks run. On a failed check it is hidden either here
     * or inside validateAccount, and it is hidden here before the picker opens.
     */
    public void buy(View v){

        binding.progressLayout.setVisibility(View.VISIBLE);

        if (!checkInternet()) {
            binding.progressLayout.setVisibility(View.GONE);
            return;
        }

        if (!validateAccount())
            return;

        binding.progressLayout.setVisibility(View.GONE);

        // The amount of 30 and the reason SMS_ALERT_SUBSCRIPTION are fixed for this screen and
        // travel with the intent through the payment screens.
        PaymentsActivity.showPaymentMethodPicker(this, new PaymentsActivity.PaymentMethodCallback() {
            @Override
            public void onMethodSelected(String method) {


                if (method.equals("EASYPAISA_MOBILE_ACCOUNT_AUTO")) {

                    Intent intent = new Intent(SMSAlertsActivity.this, AutoPaymentActivity.class);
                    intent.putExtra("method", "EASYPAISA_MOBILE_ACCOUNT_AUTO");
                    intent.putExtra("paymentReason", "SMS_ALERT_SUBSCRIPTION");
                    intent.putExtra("preDefinedAmount", 30d);
                    // Request code 2 sends this result straight to confirmPayment, skipping the
                    // confirmation form.
                    startActivityForResult(intent, 2);

                } else

                    startActivityForResult(new Intent(SMSAlertsActivity.this, PaymentMethodActivity.class)
                            .putExtra("method", method)
                            .putExtra("preDefinedAmount", 30d)
                            .putExtra("paymentReason", "SMS_ALERT_SUBSCRIPTION"), 1);
            }
        });

    }

    public void moreInfo(View v){

        startActivity(new Intent(SMSAlertsActivity.this, SMSInfoActivity.class));

    }



    /**
     * Request 1 forwards the chosen method, amount and reason to the confirmation form. Request 2
     * turns the form's result into a payment confirmation. Results other than RESULT_OK are
     * ignored for both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {


            if (resultCode == Activity.RESULT_OK) {


                String paymentMethod = null;
                double preDefinedAmount = 0;
                String paymentReason = null;

                if (data != null) {

                    paymentMethod = data.getStringExtra("method");
                    preDefinedAmount = data.getDoubleExtra("preDefinedAmount", 0);
                    paymentReason = data.getStringExtra("paymentReason");

                }


                Intent intent = new Intent(SMSAlertsActivity.this, PaymentConfirmationActivity.class);

                // Extras are copied only when present, and the amount only when above zero, so the
                // next screen sees these values as absent rather than as null or 0.
                if (paymentMethod != null)
                    intent.putExtra("method", paymentMethod);

                if (paymentReason != null)
                    intent.putExtra("paymentReason", paymentReason);

                if (preDefinedAmount > 0)
                    intent.putExtra("preDefinedAmount", preDefinedAmount);

                // Uses the same request code 2 as the auto path, so both routes end in the branch
                // below.
                startActivityForResult(intent, 2);




            }

        } else if (requestCode == 2){


            if (resultCode == Activity.RESULT_OK) {


                if (data != null){

                    String paymentMethod = data.getStringExtra("method");
                    double preDefinedAmount = data.getDoubleExtra("preDefinedAmount", 0);
                    String paymentReason = data.getStringExtra("paymentReason");
                    String senderAccountNumber = data.getStringExtra("senderAccountNumber");

                    // The constructor takes the method, amount, sender account number and reason,
                    // in that order.
                    PaymentService.PaymentDetails details = new PaymentService.PaymentDetails(paymentMethod, preDefinedAmount, senderAccountNumber, paymentReason);

                    confirmPayment(details);


                } else {


                    DialogHelper.showInfoDialog(SMSAlertsActivity.this, "Unexpected Result", "Unexpected results. Please submit confirmation form again.");



                }




            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setContentView and loadSubscription, because both use it.
        binding = SmsAlertsBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());


        setupActionBar();


        loadSubscription();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
