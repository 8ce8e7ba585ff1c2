/*
 * Lists the prize claims saved in the local database and lets the user add or remove them. Adding
 * takes three steps. First, ClaimedBondInputActivity returns a category and number (request 1).
 * Next, an OfferLoader looks up that bond's prize draws while a progress dialog shows. Finally,
 * DrawSelector returns the chosen draws (request 2), which claimBonds stores. Removing goes
 * through a confirmation dialog tagged with the row position. After each change, the list is
 * reloaded from the database, the empty view is updated, and the sync signature is updated only if
 * the database call succeeded.
 */
package com.dratanor.pakbond.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import com.afollestad.materialdialogs.MaterialDialog;
import app.drawcount.OfferLoader;
import app.database.DbHelper;
import app.draws.DialogHelper;
import app.payment.BondTicket;
import app.payment.PaymentSelection;
import app.claims.ClaimedAdapter;
import app.claims.ClaimedBond;

import java.util.ArrayList;

public class ClaimedBondsActivity extends AppCompatActivity
{

    /**
     * Visible only while the adapter has no rows.
     */
    private TextView emptyView;
    RecyclerView recyclerView;
    private DbHelper claimStore;
    /**
     * The same list object is given to the adapter. refreshClaims refills it in place instead of
     * replacing it.
     */
    private ArrayList<ClaimedBond> claims;
    private ClaimedAdapter claimsAdapter;
    /**
     * Created on first use and reused for later lookups.
     */
    private ProgressDialog loadingDialog;
    MaterialDialog.SingleButtonCallback disclaimListener = new MaterialDialog.SingleButtonCallback()
    {
        @Override
        public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which)
        {
            // The row position comes from the tag that onDeleteClick passes to showChoiceDialog.
            int index = (Integer) dialog.getTag();
            // The claim is read before refreshClaims reloads the list, so the snackbar can still
            // show its number and draw afterwards.
            ClaimedBond claim = claims.get(index);
            // The returned success flag chooses between the confirmation snackbar and the error
            // snackbar, and gates the sync signature update.
            boolean firstAttempt = claimStore.deleteClaimed(claim.getId());

            refreshClaims();
            emptyView.setVisibility(claimsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

            if (firstAttempt)
            {
                AppSettings.updateSyncSignature(ClaimedBondsActivity.this);
                Snackbar.make(recyclerView, claim.getPaddedNumber() + " disclaimed in draw " + claim.getDrawNumber() + ".", Snackbar.LENGTH_SHORT).show();
            } else
                Snackbar.make(recyclerView, "ERROR: " + claim.getPaddedNumber() + " not disclaimed.", Snackbar.LENGTH_LONG).show();
        }
    };
    ClaimedAdapter.ClaimedListener claimClickListener = new ClaimedAdapter.ClaimedListener()
    {
        @Override
        public void onDeleteClick(final int position)
        {
            DialogHelper.SimpleDialogs.showChoiceDialog(ClaimedBondsActivity.this,
                    "Remove?", "Are you sure you want to disclaim this prize?", disclaimListener, null, position);
        }

        @Override
        public void onItemClick(int position)
        {

        }
    };
    private OfferLoader.LoadListener drawsListener = new OfferLoader.LoadListener()
    {
        @Override
        public void onStart()
        {
            showProgress();
        }

        @Override
        public void onLoaded(int returnCode, int alert, ArrayList<PaymentSelection> results)
        {
            // The progress dialog is closed before any outcome is handled, including the error for
            // null results.
            dismissProgress();
            if (results == null)
            {
                DialogHelper.showMessage(ClaimedBondsActivity.this, "Unable to validate prize for this bond number. Error Code: CBA-OCL");
                return;
            }

            if (results.size() > 0)
            {
                // Only the first match is used. Its series, number and draw details go to
                // DrawSelector, marked as coming from the claims screen.
                PaymentSelection paymentSelection = results.get(0);

                Intent intent = new Intent(ClaimedBondsActivity.this, DrawSelector.class);
                Bundle bundle = new Bundle();
                bundle.putInt("category", paymentSelection.getBond().getSeries());
                bundle.putInt("number", paymentSelection.getBond().getNumber());
                bundle.putBoolean("isComingFromQuickCheck", false);
                bundle.putBoolean("isComingFromClaimedManager", true);
                bundle.putParcelableArrayList("drawList", paymentSelection.getDetails());
                intent.putExtra("bundle", bundle);
                // Request code 2 sends the chosen draws back through onActivityResult.
                startActivityForResult(intent, 2);
            } else
                DialogHelper.showMessage(ClaimedBondsActivity.this, "No prize found associated with this bond number.");

        }
    };

    private void initialize()
    {
        emptyView = findViewById(R.id.emptyList);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        claimStore = DbHelper.getInstance2(this);
        claims = claimStore.getClaimedBonds();
        claimsAdapter = new ClaimedAdapter(claims);
        claimsAdapter.setListener(claimClickListener);
        recyclerView.setAdapter(claimsAdapter);

        emptyView.setVisibility(claimsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    private void dismissProgress()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Reloads from claimStore into the list the adapter already holds, then notifies the adapter.
     */
    private void refreshClaims()
    {
        claims.clear();
        claims.addAll(claimStore.getClaimedBonds());
        claimsAdapter.notifyDataSetChanged();
    }

    private void showProgress()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Getting Draws...");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);
        }

        // Not cancelable, so the back key does not close it. dismissProgress does.
        loadingDialog.show();
    }

    public void addNew(View view)
    {
        startActivityForResult(new Intent(this, ClaimedBondInputActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                String lockerName = AppSettings.getLockerName(this);
                // Both extras default to -1 if missing, and those values go straight into the
                // BondTicket.
                int category = data.getIntExtra("category", -1);
                int number = data.getIntExtra("number", -1);

                // The lookup runs for one BondTicket built from the saved locker name, the number
                // and the category. Its results arrive in drawsListener.
                new OfferLoader(this, new BondTicket(lockerName, number, category), drawsListener);
            }
        } else if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle bundle = data.getBundleExtra("bundle");
                int category = bundle.getInt("category", -1);
                int number = bundle.getInt("number");
                // The draw numbers chosen in DrawSelector. claimBonds marks this bond as claimed
                // in each of them.
                ArrayList<Integer> selectedDraws = bundle.getIntegerArrayList("selectedDrawNumbers");
                boolean firstAttempt = claimStore.claimBonds(category, number, selectedDraws);
                refreshClaims();
                emptyView.setVisibility(claimsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                if (firstAttempt)
                {
                    AppSettings.updateSyncSignature(this);
                    Snackbar.make(recyclerView, BondTicket.formatNumber(number) + " marked as claimed.", Snackbar.LENGTH_SHORT).show();
                } else
                    Snackbar.make(recyclerView, "ERROR: " + number + " not marked claimed.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claimed_bonds);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        initialize();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes any still-showing progress dialog so it does not outlive the activity's window.
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
