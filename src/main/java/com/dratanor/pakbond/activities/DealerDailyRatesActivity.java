/*
 * Lets a signed-in seller load, edit and save a table of daily rates. Both loading and saving
 * first ask Firebase for an ID token and pass it to a network task. The table is a set of
 * TableRows, each tagged with an integer category, whose EditText cells are tagged with a column
 * number from 1 to 4. fillRates writes the fetched values into the matching cells, while onSave
 * reads the cells back into Gauge objects, serializes them with Gson and sends them with
 * RateSaveTask. One progress layout acts as the spinner during each token and network wait, is
 * hidden in every callback, and anchors every Snackbar.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dratanor.pakbond.R;

import app.listing.Gauge;
import app.remote.RateSaveTask;
import app.remote.RatesFetchTask;
import app.draws.AppUtils;
import app.draws.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerDailyRatesActivity extends AppCompatActivity {

    /**
     * Also serves as the anchor view for every Snackbar, so it must be looked up before fetchRates
     * or onSave runs.
     */
    private RelativeLayout progressLayout;

    private void init() {
        // Must come first, because fetchRates for a guest makes a Snackbar on progressLayout
        // straight away.
        initProgressView();
        setupToolbar();
        fetchRates();
    }

    private void fetchRates() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // A guest gets only the message; the spinner is never shown and the table keeps whatever
        // the layout defines.
        if (firebaseUser == null) {
            Snackbar.make(progressLayout, "Not Signed-In", Snackbar.LENGTH_LONG).show();
        }
        else {
            progressLayout.setVisibility(View.VISIBLE);

            // Passing false lets Firebase return its cached token unless it has expired, instead
            // of forcing a refresh.
            firebaseUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<GetTokenResult> task) {
                    // Only a successful task with a non-null token goes on to the fetch; every
                    // other outcome hides the spinner and shows "Loading Error".
                    if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
                        String token = task.getResult().getToken();
                        new RatesFetchTask(token, new RatesFetchTask.RatesListener() {
                            @Override
                            public void onResult(RatesFetchTask.RatesResult result) {
                                progressLayout.setVisibility(View.GONE);
                                if (result.success) {
                                    fillRates(result.rates);
                                } else {
                                    // "Record not found." is the one failure that stays silent;
                                    // the spinner hides and the table is left as laid out.
                                    if (!result.message.equals("Record not found.")) {
                                        Snackbar.make(progressLayout, "Loading Failed", Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }).execute();
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        Snackbar.make(progressLayout, "Loading Error", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Reads Category and four doubles from each object; a missing key or wrong type throws, and
     * the outer catch then stops the loop, so earlier entries keep their filled values and later
     * ones are skipped.
     */
    private void fillRates(JSONArray rates) {
        try {
            for (int i = 0; i < rates.length(); i++) {
                JSONObject jsonObject = rates.getJSONObject(i);

                int Category = jsonObject.getInt("Category");
                double SrBuy = jsonObject.getDouble("SrBuy");
                double SrSell = jsonObject.getDouble("SrSell");
                double MixBuy = jsonObject.getDouble("MixBuy");
                double MixSell = jsonObject.getDouble("MixSell");

                // Every row is scanned for each entry, so rows without a tag are skipped and all
                // rows sharing a tag are filled; for example, {"Category":2,"SrBuy":150.5,...}
                // sets the column-1 cell in the row tagged "2" to "150.5".
                TableLayout table = (TableLayout) findViewById(R.id.table);

                for (int j = 0; j < table.getChildCount(); j++) {
                    View v  = table.getChildAt(j);
                    if (v instanceof TableRow) {
                        TableRow row = (TableRow) v;
                        if(row.getTag() != null && Integer.parseInt(row.getTag().toString()) == Category) {
                            for (int k = 0; k < row.getChildCount(); k++) {
                                // Only tagged children are cast to EditText, so untagged views
                                // such as labels can sit in the same row; a tag that is not an
                                // integer throws and ends the whole fill.
                                if(row.getChildAt(k).getTag() != null) {
                                    EditText editText = (EditText) row.getChildAt(k);
                                    int col = Integer.parseInt(editText.getTag().toString());
                                    // Tags outside 1 to 4 are left untouched; String.valueOf on a
                                    // double always shows a decimal point, so 150 appears as
                                    // "150.0".
                                    switch (col) {
                                        case 1:
                                            editText.setText(String.valueOf(SrBuy));
                                            break;
                                        case 2:
                                            editText.setText(String.valueOf(SrSell));
                                            break;
                                        case 3:
                                            editText.setText(String.valueOf(MixBuy));
                                            break;
                                        case 4:
                                            editText.setText(String.valueOf(MixSell));
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are logged and sent to Crashlytics but are not shown to the user.
            AppUtils.logDebug(e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void initProgressView() {
        progressLayout = (RelativeLayout) findViewById(R.id.pb);
    }

    private void setupToolbar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Daily Rates");
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_daily_rates);
        init();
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
        }
        catch (Exception e) {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A guest gets an info dialog and no request; a signed-in user gets the spinner while the
     * token is fetched.
     */
    public void onSave(View view) {
        try {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser == null) {
                DialogHelper.showInfoDialog(this, "Not Signed-In", "You are using Pakbond as guest, please sign-in or create new account for free.");
            }
            else {
                progressLayout.setVisibility(View.VISIBLE);

                firebaseUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {

                            // The table is read inside the token callback, so the save uses the
                            // cell contents at the moment the token arrives.
                            List<Gauge> gauges = new ArrayList<>();

                            TableLayout table = (TableLayout) findViewById(R.id.table);
                            for (int j = 0; j < table.getChildCount(); j++) {
                                View v  = table.getChildAt(j);
                                if (v instanceof TableRow) {
                                    TableRow row = (TableRow) v;
                                    if(row.getTag() != null) {
                                        // One Gauge is added for each tagged row, in table order,
                                        // even when all its cells are blank.
                                        int Category = Integer.parseInt(row.getTag().toString());
                                        Gauge gauge = new Gauge(Category);
                                        for (int k = 0; k < row.getChildCount(); k++) {
                                            if(row.getChildAt(k).getTag() != null) {
                                                EditText editText = (EditText) row.getChildAt(k);
                                                int col = Integer.parseInt(editText.getTag().toString());
                                                double value = 0;
                                                // A blank cell is saved as 0; text that does not
                                                // parse, such as "12a", hides the spinner and
                                                // returns from onComplete, so nothing at all is
                                                // sent, not even the rows already read.
                                                if (!editText.getText().toString().isEmpty()) {
                                                    try {
                                                        value = Double.parseDouble(editText.getText().toString());
                                                    } catch (NumberFormatException nfe) {
                                                        progressLayout.setVisibility(View.GONE);
                                                        Snackbar.make(progressLayout, "ERROR", Snackbar.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                }
                                                // Uses the same column tags that fillRates writes
                                                // SrBuy, SrSell, MixBuy and MixSell into; any other
                                                // tag leaves the Gauge field unset.
                                                switch (col) {
                                                    case 1:
                                                        gauge.setAverage(value);
                                                        break;
                                                    case 2:
                                                        gauge.setMedian(value);
                                                        break;
                                                    case 3:
                                                        gauge.setMinimum(value);
                                                        break;
                                                    case 4:
                                                        gauge.setMaximum(value);
                                                        break;
                                                }
                                            }
                                        }
                                        gauges.add(gauge);
                                    }
                                }
                            }

                            // Becomes a JSON array with one object per tagged row, which
                            // RateSaveTask sends along with the token.
                            String ratesList = new Gson().toJson(gauges);

                            new RateSaveTask(task.getResult().getToken(), ratesList, new RateSaveTask.RateSaveListener() {
                                @Override
                                public void onResult(RateSaveTask.RateSaveResult result) {
                                    progressLayout.setVisibility(View.GONE);
                                    // The result's success flag alone decides between "Saved" and
                                    // "Failed".
                                    Snackbar.make(progressLayout, result.success ? "Saved" : "Failed", Snackbar.LENGTH_LONG).show();
                                }
                            }).execute();
                        }
                        else {
                            progressLayout.setVisibility(View.GONE);
                            Snackbar.make(progressLayout, "Failed", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
        catch (Exception e) {

            // Only catches failures thrown before the listener is registered; the callbacks run
            // later, so exceptions inside them do not reach this block.
            progressLayout.setVisibility(View.GONE);
            Snackbar.make(progressLayout, "ERROR", Snackbar.LENGTH_LONG).show();
        }
    }
}
