/*
 * Lets a signed-in user choose a city and a map point and store them as their seller location.
 * onCreate binds the views, then checks the network and sign-in. Only after both pass does it fill
 * the city spinner from a bundled JSON asset and load the stored location through an ID token and
 * a SellerLocationTask, whose result LocationResultCallback writes straight into this activity's
 * package-private fields. Picking a point opens MapsActivity with request code 1, and
 * onActivityResult stores the returned coordinates in selectedLatLng. onSave sends the city and
 * coordinates with an UPDATE action, then either finishes with RESULT_OK or reloads the stored
 * values, and the progress layout stays visible while a token or remote call is pending.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.draws.DialogHelper;
import app.draws.NetworkUtils;
import app.listing.Place;
import app.remote.SellerLocationTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DealerLocationActivity extends AppCompatActivity {

    /**
     * These views and selectedLatLng are package-private because LocationResultCallback reads and
     * writes them directly after a load.
     */
    Spinner citySpinner;
    Button locationButton;
    RelativeLayout progressLayout;

    /**
     * Null means no point has been picked for the current city, and onSave refuses to send while
     * it is null. It is set by onActivityResult or a successful load, and cleared by a city change
     * or just before the map opens.
     */
    LatLng selectedLatLng;

    /**
     * Any new city selection drops the picked point, since coordinates chosen for one city no
     * longer match another, and puts the button back in its unpicked look. Only
     * LocationResultCallback attaches this listener, and only after the stored values are applied,
     * so the load's own setSelection does not clear the point it just loaded.
     */
    AdapterView.OnItemSelectedListener citySelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            selectedLatLng = null;
            locationButton.setText("Select Location");
            locationButton.setTextColor(ContextCompat.getColor(DealerLocationActivity.this, R.color.pakbondGreen));
            locationButton.setBackground(ContextCompat.getDrawable(DealerLocationActivity.this, R.drawable.rounded_corner_button_negetive));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Runs only after the network and sign-in checks pass. loadCities must come before
     * loadDealerLocation because the load result looks up the stored city in the spinner adapter
     * that loadCities installs.
     */
    private void setupScreen() {
        setupActionBar();
        loadCities();
        loadDealerLocation(false);
    }

    /**
     * showSaved is true only when reloading after a save, and adds a "Saved" snackbar. Nothing is
     * loaded, and the progress layout stays as it was, when getCurrentUser() is null.
     */
    private void loadDealerLocation(boolean showSaved) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            progressLayout.setVisibility(View.VISIBLE);
            // getIdToken(false) reuses the cached Firebase token unless it has expired, and
            // LocationLoadListener carries the load on once the token task completes.
            FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).addOnCompleteListener(new LocationLoadListener(this, showSaved));
        }
    }

    private void checkInternet() {
        // Progress shows during the check. With no network the only way out is the dialog's
        // button, which closes the activity.
        progressLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            checkLogin();
        } else {
            progressLayout.setVisibility(View.GONE);
            DialogHelper.showOkDialog(this,
                    "Internet Unavailable",
                    "You are not connected with internet. Please check your internet connection and try again.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DealerLocationActivity.this.finish();
                        }
                    });
        }
    }

    private void checkLogin() {
        // Hides the progress layout that checkInternet showed before either branch runs. A guest
        // is sent to LoginSelectorActivity and this activity finishes, so setupScreen runs only
        // for a signed-in user.
        progressLayout.setVisibility(View.GONE);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            DialogHelper.showOkDialog(this,
                    "Login Required",
                    "You are using Pakbond as guest, please sign-in or create new account for free.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(DealerLocationActivity.this, LoginSelectorActivity.class));
                            finish();
                        }
                    });
        } else {
            setupScreen();
        }
    }

    /**
     * Index 0 of the spinner is always the "Select City" placeholder, followed by the asset's
     * entries in order. For a file holding ["A","B"] the list is Select City, A, B, and "B" sits
     * at position 2. onSave and onSelectLocationClick reject the placeholder by its text.
     */
    private void loadCities() {
        try {
            List<CharSequence> cities = new ArrayList<>();
            cities.add("Select City");
            JSONArray citiesArray = new JSONArray(readCitiesJson());
            for (int i = 0; i < citiesArray.length(); i++) {
                cities.add(citiesArray.getString(i));
            }
            ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(spinnerAdapter);
        } catch (Exception exception) {
            // A read or parse failure leaves the spinner without an adapter, shows a dialog and
            // reports the exception to Crashlytics.
            DialogHelper.showInfoDialog(this,
                    "Error",
                    "Unable to load cities. "
                            + "Please report the error to Pakbond support team.");
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Reads the whole asset with a single read into a buffer sized by available(), then decodes
     * the bytes as UTF-8.
     */
    private String readCitiesJson() throws IOException {
        InputStream is = getAssets().open("data/cities.json");
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }

    private void bindViews() {
        citySpinner = findViewById(R.id.spinner_city);
        locationButton = findViewById(R.id.button_location);
        Button saveButton = findViewById(R.id.button_submit);
        progressLayout = findViewById(R.id.pb);
    }

    /**
     * Any exception while configuring the action bar is caught and dropped, so it cannot stop the
     * rest of setupScreen.
     */
    private void setupActionBar() {
        try {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Seller Location");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks which explanation the error snackbar's Details action shows.
     */
    enum ErrorKind {
        AUTH_TOKEN_ERROR, TASK_RESULT_UNSUCCESSFUL, UNEXPECTED_ERROR,
    }

    final void showErrorSnackbar(ErrorKind kind) {
        // Hides the progress layout first, so every failure path can end the pending state with
        // this one call. The three kinds differ only in the dialog text behind the Details action.
        progressLayout.setVisibility(View.GONE);
        View container = findViewById(android.R.id.content);
        switch (kind) {
            case AUTH_TOKEN_ERROR:
                Snackbar snackbar = Snackbar.make(container, "ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(DealerLocationActivity.this,
                                "Error Details",
                                "Pakbond is unable to get authentication tokens from server in order to perform secure communication with Pakbond authentication server. This is a temporary error, please check your internet connection or try sign-out and sign-in again.");
                    }
                });
                snackbar.show();
                break;
            case TASK_RESULT_UNSUCCESSFUL:
                // The snackbar variable declared in the first case is reassigned here because all
                // cases of a switch share one scope.
                snackbar = Snackbar.make(container, "ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(DealerLocationActivity.this,
                                "Error Details",
                                "Pakbond didn't received success signal from Pakbond data server. You can try again or contact our customer support team for help about this error.");
                    }
                });
                snackbar.show();
                break;
            case UNEXPECTED_ERROR:
                snackbar = Snackbar.make(container, "ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(DealerLocationActivity.this,
                                "Error Details",
                                "This is an unexpected error, error details has already been sent to Pakbond developer team. You can try again or contact Pakbond support team for further help.");
                    }
                });
                snackbar.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in onSelectLocationClick. A
        // cancelled pick leaves selectedLatLng null, because that method cleared it before opening
        // the map.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A missing lat or lng extra defaults to 0.
            selectedLatLng = new LatLng(
                    data.getDoubleExtra("lat", 0),
                    data.getDoubleExtra("lng", 0)
            );

            // Switches the button to its picked look, the same state LocationResultCallback sets
            // after a load.
            locationButton.setText("Location Picked");
            locationButton.setTextColor(Color.WHITE);
            locationButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_location);
        bindViews();
        // All further setup depends on checkInternet and then checkLogin succeeding.
        checkInternet();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The up arrow enabled in setupActionBar behaves like the back button.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            return super.onOptionsItemSelected(item);
        }
    }

    public void onSave(View view) {
        // Checks run locally before any token is requested: a guest gets a dialog, and a missing
        // point or the placeholder city stops the save.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            DialogHelper.showInfoDialog(DealerLocationActivity.this,
                    "Not Signed-In",
                    "You are using Pakbond as guest, please sign-in or create new account for free.");
        } else {
            if (selectedLatLng == null ||
                    citySpinner.getSelectedItem().toString().isEmpty() ||
                    citySpinner.getSelectedItem().toString().equals("Select City")) {
                DialogHelper.showInfoDialog(this, "Location Not Selected",
                        "Please select city and location to save the changes.");
            } else {
                // Progress stays visible until the token result or the update result arrives.
                progressLayout.setVisibility(View.VISIBLE);
                FirebaseAuth.getInstance().getCurrentUser().getIdToken(false)
                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(Task<GetTokenResult> task) {
                                // A failed token task, a null result and a null token all count as
                                // an authentication error, and nothing is sent.
                                if (!task.isSuccessful() ||
                                        task.getResult() == null ||
                                        task.getResult().getToken() == null) {
                                    showErrorSnackbar(ErrorKind.AUTH_TOKEN_ERROR);
                                    return;
                                }
                                // The city text and coordinates are read when the token arrives,
                                // not at the moment Save was pressed.
                                Place place = new Place(citySpinner.getSelectedItem().toString(),
                                        selectedLatLng.latitude,
                                        selectedLatLng.longitude);
                                // UPDATE sends this place with the token, and the listener decides
                                // what happens next from result.success.
                                SellerLocationTask locationTask = new SellerLocationTask(
                                        task.getResult().getToken(),
                                        place,
                                        SellerLocationTask.Action.UPDATE,
                                        new SellerLocationTask.Listener() {
                                            @Override
                                            public void onResult(SellerLocationTask.Action action,
                                                                 SellerLocationTask.Result result) {
                                                if (result.success) {
                                                    // check return parameter
                                                    String returnStr = getIntent().getStringExtra("return_to");
                                                    // Only a caller that put return_to as
                                                    // "offers_activity" in the intent gets RESULT_OK and
                                                    // an immediate close. Any other caller keeps the
                                                    // screen open.
                                                    if (returnStr != null &&
                                                            returnStr.equals("offers_activity")) {
                                                        progressLayout.setVisibility(View.GONE);
                                                        setResult(RESULT_OK);
                                                        finish();
                                                        return;
                                                    }
                                                    // Reloads the stored values with showSaved set. This
                                                    // call is skipped when the branch above has
                                                    // already called finish().
                                                    loadDealerLocation(true);
                                                } else {
                                                    showErrorSnackbar(
                                                            ErrorKind.TASK_RESULT_UNSUCCESSFUL);
                                                }
                                            }
                                        });
                                // The update starts only here, once the token is in hand.
                                locationTask.execute();
                            }
                        });
            }
        }
    }

    public void onSelectLocationClick(View view) {
        // Refuses to open the map until a real city is chosen.
        if (citySpinner.getSelectedItem() == null ||
                citySpinner.getSelectedItem().toString().equals("Select City")) {
            DialogHelper.showInfoDialog(this, "City Not Selected",
                    "Please select a city from the list.");
        } else {
            // Resetting the point and the button before launching means a cancelled map pick
            // leaves the screen in the unpicked state.
            selectedLatLng = null;
            locationButton.setText("Select Location");
            locationButton.setTextColor(ContextCompat.getColor(this, R.color.pakbondGreen));
            locationButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_negetive));
            // The city name goes to MapsActivity as the "city" extra, and request code 1 routes
            // the answer back to onActivityResult.
            startActivityForResult(
                    new Intent(this, MapsActivity.class)
                            .putExtra("city", citySpinner.getSelectedItem().toString()),
                    1
            );
        }
    }
}
