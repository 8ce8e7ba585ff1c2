/*
 * Shows the receiver details for one payment method passed in by the caller and, on confirmation,
 * returns that method with its amount and reason as the activity result. onCreate inflates the
 * binding, makes the window background transparent, then calls initialize. initialize reads the
 * intent extras and fills the views only when a method key arrived; with no key, a dialog closes
 * the screen. confirm echoes the same three extras back with RESULT_OK, so a caller starts this
 * screen for a result and reads "method", "preDefinedAmount" and "paymentReason" from the returned
 * intent.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratanor.pakbond.R;

import app.ui.binding.PaymentMethodBinding;
import app.draws.DialogHelper;

public class PaymentMethodActivity extends AppCompatActivity {

    private PaymentMethodBinding binding;

    // variables
    private String paymentMethod;
    /**
     * Taken from the "preDefinedAmount" extra, which defaults to 0.00 when absent; any value not
     * above zero hides the amount row.
     */
    private double preDefinedAmount;
    private String paymentReason;

    /**
     * Perform initial setup.
     */
    private void initialize() {
        // read intent extras
        readIntentExtras();
        // bind views with data
        if (paymentMethod != null) {
            // Skipped when the method is null, because bindPaymentDetails calls equals and switch
            // on it, and both would throw; the dialog shown by readIntentExtras covers that case
            // instead.
            bindPaymentDetails();
        }
    }

    /**
     * Read data from activity intent extras.
     */
    private void readIntentExtras() {
        paymentMethod = getIntent().getStringExtra("method");
        preDefinedAmount = getIntent().getDoubleExtra("preDefinedAmount", 0.00);
        paymentReason = getIntent().getStringExtra("paymentReason");

        // The dialog does not block: onCreate returns and the screen stays until OK is tapped, and
        // only then does finish run.
        if (paymentMethod == null) {
            DialogHelper.showOkDialog(this, "Method Not Selected", "Please go back and select payment method.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Bind the views with data.
     */
    private void bindPaymentDetails() {
        // show bank details or mobile account details
        if (paymentMethod.equals("BANK_ACCOUNT_STANDARD_CHARTERED")) { // bank account
            // Only the exact bank key shows the bank-name row; every other key, including one the
            // switch below does not list, falls into the mobile-account branch.
            binding.receiverBankNameLabel.setVisibility(View.VISIBLE);
            binding.receiverBankName.setVisibility(View.VISIBLE);
            binding.receiverAccountNumber.setText("01234567890");
        } else { // mobile account
            binding.receiverBankNameLabel.setVisibility(View.GONE);
            binding.receiverBankName.setVisibility(View.GONE);
            binding.receiverAccountNumber.setText("03001234567");
        }

        // set method logo
        switch (paymentMethod) {
            // A key that matches no case leaves the logo view untouched.
            case "BANK_ACCOUNT_STANDARD_CHARTERED":
                binding.logo.setImageDrawable(ContextCompat.getDrawable(PaymentMethodActivity.this, R.drawable.bank));
                break;
            case "EASYPAISA_MOBILE_ACCOUNT":
            case "EASYPAISA_MOBILE_ACCOUNT_AUTO":
                binding.logo.setImageDrawable(ContextCompat.getDrawable(PaymentMethodActivity.this, R.drawable.easypaisa));
                break;
            case "JAZZCASH_MOBILE_ACCOUNT":
                binding.logo.setImageDrawable(ContextCompat.getDrawable(PaymentMethodActivity.this, R.drawable.jazzcash));
                break;
        }

        // show predefined amount
        if (preDefinedAmount > 0f) {
            // The double is joined to the prefix without formatting, so an amount of 1500 shows as
            // "Rs.1500.0".
            binding.amount.setText("Rs." + preDefinedAmount);
            binding.amountLabel.setVisibility(View.VISIBLE);
            binding.amount.setVisibility(View.VISIBLE);
        } else {
            binding.amountLabel.setVisibility(View.GONE);
            binding.amount.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms current method and send information back to the activity caller.
     *
     * @param view the view that triggered this click handler.
     */
    public void confirm(View view) {
        // send method, pre-defined amount and reason back to the caller
        Intent intent = new Intent();
        intent.putExtra("method", paymentMethod);
        intent.putExtra("preDefinedAmount", preDefinedAmount);
        intent.putExtra("paymentReason", paymentReason);
        // The values go back exactly as they were received, so the caller gets its own amount and
        // reason back along with the confirmed method.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PaymentMethodBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // make this activity transparent
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Must run after setContentView, because bindPaymentDetails writes into the bound views.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar up arrow behaves like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
