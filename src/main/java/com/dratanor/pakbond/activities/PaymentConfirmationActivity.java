/*
 * Collects the sender's account number after a payment method has been chosen on the calling
 * screen, and returns it along with the method, amount and reason it was given. The extras are
 * read once in onCreate, and without a method the only option left is to close the screen. A
 * positive predefined amount is shown in the amount field and locks it.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.PaymentConfirmationBinding;
import app.draws.DialogHelper;

public class PaymentConfirmationActivity extends AppCompatActivity {

    private PaymentConfirmationBinding binding;
    private String method;
    private double predefinedAmount;
    private String paymentReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PaymentConfirmationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        readIntentExtras();
    }

    private void readIntentExtras() {
        method = getIntent().getStringExtra("method");
        // A missing amount extra reads as 0, which leaves the amount field editable; with 500.0
        // the field shows 500.0 and is disabled.
        predefinedAmount = getIntent().getDoubleExtra("preDefinedAmount",0);
        paymentReason = getIntent().getStringExtra("paymentReason");
        if (method == null) {
            DialogHelper.showOkDialog(this, "Method Not Selected", "Please go back and select payment method.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            if (predefinedAmount > 0) {
                binding.amountPaidInput.setEnabled(false);
                binding.amountPaidInput.setText(String.valueOf(predefinedAmount));
            }
        }
    }

    public void submit(View view) {
        // Both fields are only checked for being empty. The result carries preDefinedAmount as
        // read from the intent together with the typed account number, and the amount field's text
        // is not included.
        if (binding.accountNumberInput.getText().toString().isEmpty()) {
            DialogHelper.showInfoDialog(this, "Invalid Account Number", "Please enter your account number which you used to send payment.");
        } else if (binding.amountPaidInput.getText().toString().isEmpty()) {
            DialogHelper.showInfoDialog(this, "Invalid Entry", "Please enter the amount you have sent to us.");
        } else {
            //validations ok, submit
            Intent i = new Intent();
            i.putExtra("method", method);
            i.putExtra("preDefinedAmount", predefinedAmount);
            i.putExtra("paymentReason", paymentReason);
            i.putExtra("senderAccountNumber", binding.accountNumberInput.getText().toString());
            setResult(RESULT_OK, i);
            finish();
        }
    }
}
