/*
 * Screen that collects an 11-character mobile account number for one of two automatic payment
 * methods and hands it back to the caller as an activity result. onCreate inflates the binding
 * before populateFromIntent runs, because that method writes method-specific titles into the bound
 * views. submit then copies the method, amount and reason read from the launching Intent, plus the
 * typed number, into the result Intent.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

import app.ui.binding.AutoPaymentBinding;
import app.draws.DialogHelper;

public class AutoPaymentActivity extends AppCompatActivity {

    private String paymentMethod;
    private double preDefinedAmount;
    private String paymentReason;

    private AutoPaymentBinding binding;

    /**
     * A missing method shows a dialog whose OK button closes the screen. Otherwise the titles are
     * set only for the two known method strings, and any other string keeps the layout's own
     * titles.
     */
    private void populateFromIntent() {

        paymentMethod = getIntent().getStringExtra("method");
        // With no extra, the default of 0.0 applies, so a missing amount is handled the same as an
        // explicit zero below.
        preDefinedAmount = getIntent().getDoubleExtra("preDefinedAmount",0.0);
        paymentReason = getIntent().getStringExtra("paymentReason");


        if (paymentMethod == null) {
            DialogHelper.showOkDialog(AutoPaymentActivity.this, "Method Not Selected", "Please go back and select payment method.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        } else {
            if (paymentMethod.equals("EASYPAISA_MOBILE_ACCOUNT_AUTO")){
                binding.titleEn.setText(getString(R.string.payment_auto_easypaisa_en));
                binding.titleUr.setText(getString(R.string.payment_auto_easypaisa_ur));
            }else if(paymentMethod.equals("JAZZCASH_MOBILE_ACCOUNT_AUTO")){
                binding.titleEn.setText(getString(R.string.payment_auto_jazzcash_en));
                binding.titleUr.setText(getString(R.string.payment_auto_jazzcash_ur));
            }

            // A zero amount, including the 0.0 default, also closes the screen once the dialog is
            // acknowledged.
            if (preDefinedAmount == 0){
                DialogHelper.showOkDialog(AutoPaymentActivity.this, "Invalid Amount", "Amount can not be zero.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = AutoPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        populateFromIntent();
    }

    /**
     * Accepts the input only when its text is exactly 11 characters; the empty check is already
     * covered by the length test. The characters themselves are not checked here.
     */
    public void submit(View view) {
        if (binding.accountNumberInput.getText()!= null &&
                !binding.accountNumberInput.getText().toString().isEmpty() &&
                binding.accountNumberInput.getText().toString().length() == 11){

            //make results
            Intent intent = new Intent();
            intent.putExtra("method",paymentMethod);
            intent.putExtra("preDefinedAmount",preDefinedAmount);
            intent.putExtra("paymentReason",paymentReason);
            intent.putExtra("senderAccountNumber",binding.accountNumberInput.getText().toString());
            // RESULT_OK with this Intent delivers the data to the activity that started this one
            // for a result; an invalid number leaves the screen open.
            setResult(RESULT_OK,intent);
            finish();


        }else{
            DialogHelper.showInfoDialog(AutoPaymentActivity.this, "Invalid Mobile Account Number", "Mobile account number should be 11 digits.");
        }
    }
}
