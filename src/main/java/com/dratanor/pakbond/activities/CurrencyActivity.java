/*
 * Shows currency exchange rates fetched by ForexRateScraper in a RecyclerView. onCreate inflates
 * the binding and then calls init, which sets up the toolbar, creates the rate list shared with
 * the CurrencyAdapter, and starts the fetch. That order matters, because the scraper's listener
 * writes into the list and adapter that setupRecyclerView creates. The listener toggles a progress
 * layout and then either shows an empty state or fills the list under a last-updated label. An
 * info menu action opens a dialog crediting the source site, with a button that opens that site in
 * a browser.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.currency.ui.CurrencyAdapter;
import app.ui.binding.CurrencyBinding;
import app.payment.CurrencyRate;
import app.forex.ForexRateScraper;
import app.draws.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class CurrencyActivity extends AppCompatActivity {

    private CurrencyBinding binding;
    /**
     * The same list instance is handed to the adapter, so rows appear only by adding to this list
     * and calling notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private ArrayList<CurrencyRate> rates;
    private CurrencyAdapter adapter;

    private void init() {
        setupToolbar();
        setupRecyclerView();
        loadRates();
    }

    private void setupRecyclerView() {
        rates = new ArrayList<>();
        adapter = new CurrencyAdapter(this, rates);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Each call builds a new scraper with its own listener; the listener only reaches the screen
     * through the binding, rates and adapter fields.
     */
    private void loadRates() {
        ForexRateScraper scraper = new ForexRateScraper();
        scraper.setListener(new ForexRateScraper.Listener() {
            @Override
            public void onLoading() {
                binding.progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRatesLoaded(List<CurrencyRate> data, String lastUpdated) {
                binding.progressLayout.setVisibility(View.GONE);
                // A null result hides the content and shows the empty-list view; the progress
                // layout is hidden first in both branches.
                if (data == null) {
                    binding.content.setVisibility(View.GONE);
                    binding.emptyList.setVisibility(View.VISIBLE);
                }
                else {
                    // Strips the fixed prefix from the scraper's text, so "as per Open Market as
                    // on X" is shown as "Last Updated: X".
                    lastUpdated = lastUpdated.replace("as per Open Market as on ","");
                    String date = "Last Updated: " + lastUpdated;
                    binding.lastUpdated.setText(date);
                    // Appends rather than replaces; loadRates runs once per onCreate, right after
                    // setupRecyclerView, so the list starts empty.
                    rates.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        scraper.fetchRates();
    }

    private void setupToolbar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Pakbond - Currency Rates");
            }
        }
        catch (Exception e) {
            // A toolbar failure is reported to Crashlytics instead of stopping the screen from
            // opening.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = CurrencyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // If inflation fails, the error is swallowed and the screen runs without the menu
            // items.
            getMenuInflater().inflate(R.menu.currency_rates, menu);
        }
        catch (Exception ignored) { }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The first button, labelled with the site name, opens the site; the second button gets a null
     * listener.
     */
    public void onInfoClick(MenuItem item) {
        try {
            DialogHelper.showTwoButtonDialog(this,
                    "Special Thanks",
                    "These currency rates are provided by a 3rd party website Forex.pk. To get latest information about forex and gold prices please visit this great website.",
                    "Forex.pk",
                    "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // If no app can open the link, the exception is ignored and
                                // nothing is shown to the user.
                                Intent i_site = new Intent(Intent.ACTION_VIEW, Uri.parse("https://forex.pk/?referer=pakbond"));
                                startActivity(i_site);
                            }
                            catch (Exception ignored) {}
                        }
                    }, null);
        }
        catch (Exception ignored) {}
    }
}
