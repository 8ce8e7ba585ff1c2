/*
 * Lists the signed-in user's payment history fetched from the server and opens a detail screen for
 * a tapped entry. onCreate sets up the action bar and the recycler, then calls loadPaymentHistory.
 * loadPaymentHistory checks connectivity and sign-in before sending a GET_PAYMENT_HISTORY request
 * through PaymentService. The callback parses the returned JSON array into PaymentAccount objects
 * inside the payments list the adapter was built on, which is why setupRecycler must run before
 * loading. On failure the screen either shows the empty placeholder or shows a dialog whose OK
 * closes it.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ui.binding.PaymentStatusBinding;
import app.draws.NetworkUtils;
import app.draws.DialogHelper;
import app.payments.PaymentAdapter;
import app.payment.account.PaymentAccount;
import payment.PaymentService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentStatusActivity extends AppCompatActivity {

    private PaymentStatusBinding binding;
    private PaymentAdapter adapter; // to display payments
    /**
     * This is the same list object handed to the adapter; it is cleared and refilled in place
     * rather than replaced, so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<PaymentAccount> payments; // payments source

    /**
     * Set up the recycler view for payments.
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);

        payments = new ArrayList<>();
        adapter = new PaymentAdapter(this, payments, itemClickListener);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * This callback is called when user clicks on a payment item.
     */
    private final PaymentAdapter.PaymentListener itemClickListener = new PaymentAdapter.PaymentListener() {
        @Override
        public void onPaymentSelected(int position) {
            // The position indexes the shared payments list, and the entry is passed under the
            // "payment" key that PaymentViewerActivity reads.
            startActivity(new Intent(PaymentStatusActivity.this, PaymentViewerActivity.class)
                    .putExtra("payment", (Parcelable) payments.get(position)));
        }
    };

    /**
     * Load payments from server and list in recycler view.
     */
    private void loadPaymentHistory() {
        // Connectivity is checked before sign-in, so an offline guest sees only the connection
        // dialog; either failure returns before any request is sent.
        if (!ensureInternet())
            return;
        if (!ensureSignedIn())
            return;

        // The list and spinner are shown before the request, and the callback hides the spinner on
        // every response, whether it succeeded or not.
        showList();
        binding.progressBar.setVisibility(View.VISIBLE);

        // send server request to load payments
        PaymentService.performRequest(PaymentService.Action.GET_PAYMENT_HISTORY,
                null, new PaymentService.Callback() {
                    @Override
                    public void onResult(PaymentService.Action action, PaymentService.PaymentResponse response) {
                        binding.progressBar.setVisibility(View.GONE);
                        if (response.getSuccess()) {
                            try {
                                // Clearing first means a repeated load replaces the rows rather
                                // than appending to them.
                                payments.clear();
                                // On success the data is expected to be a JSON array; any other
                                // type throws and is handled by the catch below.
                                JSONArray paymentsArray = (JSONArray) response.getData();
                                for (int i = 0; i < paymentsArray.length(); i++) {
                                    JSONObject payment = paymentsArray.getJSONObject(i);
                                    PaymentAccount paymentObject = new PaymentAccount();
                                    // Server fields are stored under differently named setters:
                                    // uid goes to title, method to account type, accountNumber to
                                    // label, createdTime to description, lastUpdatedTime to extra,
                                    // reason to subscription type, comments to currency and status
                                    // to fee. PaymentViewerActivity reads them back through the
                                    // matching getters.
                                    paymentObject.setId(payment.getInt("id"));
                                    paymentObject.setTitle(payment.getString("uid"));
                                    paymentObject.setAccountType(payment.getString("method"));
                                    paymentObject.setLabel(payment.getString("accountNumber"));
                                    paymentObject.setAmount(payment.getDouble("amount"));
                                    paymentObject.setDescription(payment.getString("createdTime"));
                                    paymentObject.setExtra(payment.getString("lastUpdatedTime"));
                                    paymentObject.setSubscriptionType(payment.getString("reason"));
                                    paymentObject.setCurrency(payment.getString("comments"));
                                    // The status integer is what PaymentViewerActivity switches on
                                    // through getFee (-1, 0 or 1).
                                    paymentObject.setFee(payment.getInt("status"));
                                    // add payment to list
                                    payments.add(paymentObject);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception exp) {
                                // A missing key or wrong type in any single item aborts the whole
                                // parse; the list is hidden and the dialog's OK closes the screen.
                                showEmptyState();
                                // show error message
                                DialogHelper.showOkDialog(PaymentStatusActivity.this,
                                        "Internal Error",
                                        "An unexpected error occurred. Please contact Pakbond support team.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                            }
                        } else {
                            showEmptyState();
                            // The exact message "Record not found." is treated as an empty
                            // history: only the placeholder is shown, with no dialog, and the
                            // screen stays open.
                            if (!response.getMessage().equals("Record not found.")) {
                                DialogHelper.showOkDialog(PaymentStatusActivity.this, response.getTitle(), response.getMessage(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    /**
     * Shows empty list placeholder and hides recycler view.
     */
    private void showEmptyState() {
        binding.recyclerView.setVisibility(View.GONE);
        binding.emptyList.setVisibility(View.VISIBLE);
    }

    /**
     * Shows recycler view and hides empty list placeholder.
     */
    private void showList() {
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.emptyList.setVisibility(View.GONE);
    }

    /**
     * Set up activity action bar.
     */
    private void setupActionBar() {
        try {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Payment Status");
            }
        } catch (Exception exp) {
            // Errors while setting up the action bar are only reported to Crashlytics, so the
            // screen still opens.
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
    }

    /**
     * Check if user is signed in and ask user to sign in if not signed in.
     *
     * @return false if not signed in, true otherwise.
     */
    private boolean ensureSignedIn() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            // The OK button opens LoginSelectorActivity with action "create" and closes this
            // screen.
            DialogHelper.showOkDialog(PaymentStatusActivity.this, "Account Required",
                    "You are using Pakbond as guest, please sign-in or create new account for FREE." +
                            "\n\n" +
                            "\u0622\u067e \u0628\u063a\u06cc\u0631 \u0627\u06a9\u0627\u0624\u0646\u0679 \u0628\u0646\u0627\u0626\u06d2 \u067e\u0627\u06a9 \u0628\u0627\u0646\u0688 \u0627\u0633\u062a\u0639\u0645\u0627\u0644 \u06a9\u0631 \u0631\u06c1\u06d2 \u06c1\u06cc\u06ba\u06d4 \u0627\u06af\u0631 \u0622\u067e \u0646\u06d2 \u0627\u0628\u06be\u06cc \u062a\u06a9 \u067e\u0627\u06a9 \u0628\u0627\u0646\u0688 \u067e\u0631 \u0627\u06a9\u0627\u0624\u0646\u0679 \u0646\u06c1\u06cc\u06ba \u0628\u0646\u0627\u06cc\u0627 \u062a\u0648 \u0627\u0628\u06be\u06cc \u0628\u0644\u06a9\u0644 \u0645\u0641\u062a \u067e\u0627\u06a9 \u0628\u0627\u0646\u0688 \u067e\u0631 \u0627\u067e\u0646\u0627 \u0627\u06a9\u0627\u0624\u0646\u0679 \u0628\u0646\u0627\u0626\u06cc\u06ba\u06d4",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // open create account activity
                            startActivity(new Intent(PaymentStatusActivity.this, LoginSelectorActivity.class)
                                    .putExtra("action", "create"));
                            finish();
                        }
                    });

            // Returning false stops loadPaymentHistory before the request; from here, the dialog
            // handles navigation.
            return false;
        }

        return true;
    }

    /**
     * Check if internet is available.
     *
     * @return true if available, false otherwise.
     */
    private boolean ensureInternet() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            DialogHelper.showOkDialog(this, "Internet Unavailable",
                    "You are not connected with internet. Please check your internet connection and try again.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            // The dialog's OK finishes the activity, and loadPaymentHistory returns immediately.
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  inflate payment status layout
        binding = PaymentStatusBinding.inflate(getLayoutInflater());
        // The order below matters: the load callback writes into the list and adapter that
        // setupRecycler creates.
        setContentView(binding.getRoot());

        // setup app bar
        setupActionBar();
        // setup recycler view
        setupRecycler();
        // show payment history
        loadPaymentHistory();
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
