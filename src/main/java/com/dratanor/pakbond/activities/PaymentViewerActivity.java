/*
 * Shows one payment passed as a Parcelable "payment" extra, in the form PaymentStatusActivity
 * sends it. onCreate reads the extra and either fills the views through populateViews or shows an
 * error dialog whose OK closes the screen. The values come from PaymentAccount getters that
 * PaymentStatusActivity filled from the server's history records, so status arrives through getFee
 * and comments through getCurrency.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratanor.pakbond.R;

import app.ui.binding.PaymentViewerBinding;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.payment.account.PaymentAccount;

public class PaymentViewerActivity extends AppCompatActivity {

    private PaymentViewerBinding binding;

    // payment to view
    private PaymentAccount payment;

    /**
     * Populate all data to views.
     */
    private void populateViews() {
        // payment values
        switch (payment.getFee()) {
            // getFee holds the server status: -1 means declined, 0 pending and 1 approved. Any
            // other value leaves the status image, title and subtitle untouched.
            case -1: // declined
                binding.statusImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cross_circle_red));
                binding.statusTitle.setText("Payment Declined");
                binding.statusSubTitle.setText(getString(R.string.payment_declined));
                binding.statusTitle.setTextColor(ContextCompat.getColor(this, R.color.payment_declined));
                break;
            case 0: // pending
                binding.statusImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_question_mark_circle_yellow));
                binding.statusTitle.setText("Waiting For Approval");
                binding.statusSubTitle.setText(getString(R.string.payment_pending));
                binding.statusTitle.setTextColor(ContextCompat.getColor(this, R.color.payment_pending));
                break;
            case 1: // success
                binding.statusImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_green));
                binding.statusTitle.setText("Payment Approved");
                binding.statusSubTitle.setText(getString(R.string.payment_success));
                binding.statusTitle.setTextColor(ContextCompat.getColor(this, R.color.payment_success));
                break;
        }

        // For example, an id of 42 is shown as "ID#42".
        binding.id.setText("ID#" + payment.getId());
        binding.method.setText(payment.getAccountTypeLabel());
        binding.accountNumber.setText(payment.getLabel());
        // The description holds the record's createdTime value, as set by PaymentStatusActivity.
        binding.time.setText(payment.getDescription());
        // The amount goes through AppUtils.roundTo with 2 before the "Rs. " prefix is added.
        binding.amount.setText("Rs. " + AppUtils.roundTo(payment.getAmount(), 2));
        // getCurrency carries the server's comments field.
        binding.comments.setText(payment.getCurrency());
    }

    /**
     * Close the activity.
     *
     * @param view the view that triggered this click handler.
     */
    public void close(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PaymentViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        payment = getIntent().getParcelableExtra("payment");
        // The extra is null when the caller attached no payment; populateViews is then skipped,
        // because it dereferences the payment.
        if (payment == null) {
            DialogHelper.showOkDialog(this, "ERROR", "Payment is not attached with payment viewer.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else {
            populateViews();
        }
    }

}
