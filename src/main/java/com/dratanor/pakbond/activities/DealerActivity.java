/*
 * Sets up the seller home screen from the activity_dealer layout. It turns on the up arrow and
 * title, gives the RecyclerView a vertical LinearLayoutManager, and builds four LabelValue
 * entries, each pairing a drawable name with a label. Up navigation is routed to the back button.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

import app.pairs.LabelValue;

import java.util.ArrayList;

public class DealerActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    private ArrayList<LabelValue> menuItems;

    /**
     * Must run after setContentView, because findViewById returns null until the layout is set.
     */
    private void init() {
        setupToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        menuItems = new ArrayList<>();
        // The first argument names a drawable resource, the second is the visible label, and every
        // entry passes false as the third argument.
        menuItems.add(new LabelValue("ic_sale", "Create Offers", false));
        menuItems.add(new LabelValue("ic_price_label", "Daily Rates", false));
        menuItems.add(new LabelValue("ic_google_maps", "Set Location", false));
        menuItems.add(new LabelValue("ic_shop", "Shop Settings", false));
    }

    private void setupToolbar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Pakbond Seller");
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception during item handling falls back to the default superclass handling.
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }

            return super.onOptionsItemSelected(item);
        }
        catch (Exception e) {
            return super.onOptionsItemSelected(item);
        }
    }
}
