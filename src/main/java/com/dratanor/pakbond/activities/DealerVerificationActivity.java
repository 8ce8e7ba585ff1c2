/*
 * Presents a dealer verification form. It fills a city spinner from the data/cities.json asset
 * with a "Select City" placeholder first, shows or hides the shop photo section from the radio
 * choice, and opens MapsActivity to pick a location once a real city is selected. The picked
 * coordinates are kept in selectedLocation, and every city change or new pick request clears them,
 * so a stored location always comes from the current city.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.dratanor.pakbond.R;

import androidx.core.content.ContextCompat;

import app.draws.DialogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DealerVerificationActivity extends AppCompatActivity {

    private Button locationButton;
    private LinearLayout shopPhotosLayout;
    private Spinner citySpinner;
    private LatLng selectedLocation;
    /**
     * Every selection event resets the location and restores the button's unpicked text and look,
     * so the user must pick again for the new city.
     */
    private final AdapterView.OnItemSelectedListener cityChangeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            selectedLocation = null;
            locationButton.setText("Select Location");
            locationButton.setTextColor(ContextCompat.getColor(DealerVerificationActivity.this,
                    R.color.pakbondGreen));
            locationButton.setBackground(ContextCompat.getDrawable(DealerVerificationActivity.this,
                    R.drawable.rounded_corner_button_negetive));
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {

        }
    };

    private void setupUi() {
        setupActionBar();
        findViews();
        populateCities();
    }

    /**
     * The placeholder sits at index 0, and onSelectLocationClick recognises it by its text. Any
     * failure while reading or parsing shows an error dialog and leaves the spinner without the
     * adapter or the listener.
     */
    private void populateCities() {
        try {
            List<String> cities = new ArrayList<>();
            cities.add("Select City");
            // The asset is parsed as a JSON array, and each element is read with getString.
            JSONArray jArray = new JSONArray(readCitiesJson());
            for (int i = 0; i < jArray.length(); i++) {
                cities.add(jArray.getString(i));
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    cities);
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(spinnerArrayAdapter);
            citySpinner.setOnItemSelectedListener(cityChangeListener);
        } catch (Exception ignored) {
            DialogHelper.showInfoDialog(this,
                    "Error",
                    "Unable to load cities. Please report the error to Pakbond support team.");
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8.
     */
    private String readCitiesJson() throws IOException {
        InputStream is;
        is = getAssets().open("data/cities.json");
        int size = is.available();
        byte[] buffer = new byte[size];
        //noinspection ResultOfMethodCallIgnored
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }

    private void findViews() {
        TextView textView = (TextView) findViewById(R.id.alert_message);
        shopPhotosLayout = (LinearLayout) findViewById(R.id.linear_layout_shop_photos);
        ImageView imageView = (ImageView) findViewById(R.id.iv_shop_1);
        ImageView imageView1 = (ImageView) findViewById(R.id.iv_shop_2);
        ImageView imageView2 = (ImageView) findViewById(R.id.iv_shop_3);
        citySpinner = (Spinner) findViewById(R.id.spinner_city);
        ImageView imageView3 = (ImageView) findViewById(R.id.iv_photo);
        EditText editText = (EditText) findViewById(R.id.tb_name);
        EditText editText2 = (EditText) findViewById(R.id.tb_phone);
        locationButton = (Button) findViewById(R.id.button_location);
        Button button = (Button) findViewById(R.id.button_submit);
    }

    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Dealer Verification");
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Request code 1 matches the startActivityForResult call in onSelectLocationClick. Missing
     * "lat" or "lng" extras become 0.0. A cancelled result leaves selectedLocation null, because
     * it was cleared before launching.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectedLocation = new LatLng(data.getDoubleExtra("lat", 0.0), data.getDoubleExtra("lng", 0.0));
            locationButton.setText("Location Picked");
            locationButton.setTextColor(Color.WHITE);
            locationButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_verification);
        setupUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (Exception ignored) {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * radio_individual hides the shop photo section and radio_shop shows it.
     */
    public void onRadioButtonClicked(final View view) {
        boolean checked = ((RadioButton) view).isChecked();
        int id = view.getId();
        switch (id) {
            case R.id.radio_individual:
                shopPhotosLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_shop:
                shopPhotosLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Refuses to open the map when the spinner has no item or still shows the placeholder.
     */
    public void onSelectLocationClick(final View view) {
        if (citySpinner.getSelectedItem() == null || citySpinner.getSelectedItem().toString().equals("Select City")) {
            DialogHelper.showInfoDialog(this,
                    "City Not Selected",
                    "Please select a city from the list.");
        } else {
            // Clearing the old pick before launching means a cancelled map leaves no location.
            selectedLocation = null;
            locationButton.setText("Select Location");
            locationButton.setTextColor(ContextCompat.getColor(this,
                    R.color.pakbondGreen));
            locationButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_negetive));
            // The city name goes to MapsActivity as the "city" extra.
            startActivityForResult(new Intent(this, MapsActivity.class)
                    .putExtra("city", citySpinner.getSelectedItem().toString()), 1);
        }
    }
}
