/*
 * Checks a taxpayer's filing status from a CNIC or NTN number typed by the user. verify validates
 * the length, clears the previous result and calls checkStatus, which starts an NtnVerifier
 * request. Its callback hides the progress bar, then either fills the result panel from the
 * returned JSON or shows a not-found state or an error dialog. Unregistered users get an
 * interstitial ad loaded at start and shown when a result or not-found state appears. The default
 * text colours are captured at start so each new check can undo the green or red colouring of the
 * last result.
 */
package com.dratanor.pakbond.activities;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.ui.binding.NtnBinding;
import ntn.verify.NtnVerifier;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.draws.RegistrationChecker;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class NTNActivity extends AppCompatActivity {
    private NtnBinding binding;
    /**
     * Captured in initViews before any colouring, and restored in verify.
     */
    private ColorStateList defaultTextColors;
    /**
     * Null for registered users or when ad creation failed, so each use is null-checked.
     */
    private InterstitialAd interstitialAd;

    private void initViews() {
        loadInterstitialAd();
        setupActionBar();
        defaultTextColors = binding.status.getTextColors();
    }

    /**
     * The request starts here and its result arrives in the callback. The progress bar that verify
     * made visible is hidden first, whatever the outcome.
     */
    private void checkStatus() {
        if (binding.ntn.getText() != null) {
            new NtnVerifier(binding.ntn.getText().toString(), new NtnVerifier.Callback() {

                @Override
                public void onResult(NtnVerifier.Action action, NtnVerifier.VerifyResult result) {
                    binding.progress.setVisibility(View.GONE);
                    if (result.success) {
                        showResult(result.data);
                    } else {
                        // A failed result is dispatched on its message. "rne" shows the panel with
                        // not-found values and a red non-filer result. "else" shows a fixed error
                        // dialog. Any other message shows the verifier's own title and message.
                        switch (result.message) {
                            case "rne":
                                showInterstitialAd();
                                binding.resultPanel.setVisibility(View.VISIBLE);
                                binding.result.setText(R.string.on_non_filer);
                                binding.registrationNo.setText(R.string.not_found);
                                binding.name.setText(R.string.not_found);
                                binding.business.setText(R.string.not_found);
                                binding.status.setText(R.string.not_found);
                                binding.result.setTextColor(androidx.core.content.ContextCompat.getColor(NTNActivity.this, R.color.red));
                                break;
                            case "else":
                                DialogHelper.showInfoDialog(NTNActivity.this, "Unknown Response (Code: ELS-3)",
                                        "Please take screenshot of this error and send to Pakbond support WhatsApp number: 0300-0000000.");
                                break;
                            default:
                                DialogHelper.showInfoDialog(NTNActivity.this, result.title, result.message);
                                break;
                        }
                    }
                }
            });
        } else {
            // Reached only when the text is null, a case verify already filters out.
            binding.progress.setVisibility(View.GONE);
            DialogHelper.showInfoDialog(this, "Invalid CNIC", "Please enter valid CNIC or NTN number.");
        }
    }

    /**
     * The data is read as a JSONObject with four string fields. All four are read before anything
     * is shown, so a missing field makes getString throw into the catch while the panel is still
     * hidden.
     */
    private void showResult(Object data) {
        showInterstitialAd();
        JSONObject json = (JSONObject) data;
        try {
            String registration = json.getString("registrationNo");
            String name = json.getString("name");
            String businessName = json.getString("businessName");
            String status = json.getString("filingStatus");

            binding.registrationNo.setText(registration);
            binding.name.setText(name);
            binding.business.setText(businessName);
            binding.status.setText(status);
            binding.resultPanel.setVisibility(View.VISIBLE);

            // The input is cleared once a result is shown, ready for the next number.
            binding.ntn.setText("");

            // Only a status equal to "active", ignoring case, counts as a filer. For example,
            // "Active" gives green text and "Inactive" gives red.
            if (status.toLowerCase().equals("active")) {
                binding.result.setText(R.string.on_filer);
                binding.result.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color_success));
                binding.status.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color_success));
            } else {
                binding.result.setText(R.string.on_non_filer);
                binding.result.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.red));
                binding.status.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.red));
            }
        } catch (Exception ex) {
            DialogHelper.showInfoDialog(NTNActivity.this, "Invalid Response",
                    "Looks like there is some temporary error with our service. Please retry again within a few minutes. If you keep seeing this error, please contact Pakbond costumer service officer.");
        }
    }

    /**
     * Ads load only for users who are not registered. Any exception is swallowed, so an ad failure
     * never stops the screen from opening.
     */
    private void loadInterstitialAd() {
        try {
            if (RegistrationChecker.getRegistrationStatus(this) != RegistrationChecker.RegistrationStatus.REGISTERED) {
                interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
                interstitialAd.loadAd();
            }
        } catch (Exception ignored) {

        }
    }

    private void setupActionBar() {
        try {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Pakbond - NTN Status Check");
            }
        }catch (Exception ex) {
            // Failures are recorded in Crashlytics instead of stopping the activity.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void showInterstitialAd() {
        try {
            // The ad is shown only if it has already loaded, and is skipped rather than waited for
            // otherwise. Each time it is shown, an event is logged.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
                AppUtils.logEvent(this, "INTERSTITIAL_AD_SHOWED");
            }
        } catch (Exception ignored) {
        }
    }

    private boolean validateInput() {
        // Accepts 8 to 13 characters and checks nothing else. For example, a 7-character entry
        // sets the field error and returns false, while a 13-character entry clears the error.
        if (binding.ntn.getText() == null || binding.ntn.getText().length() < 8 || binding.ntn.getText().length() > 13) {
            binding.ntnLayout.setError("Must be minimum 8 or maximum 13 digits. Do not enter dashes.");
            return false;
        } else {
            binding.ntnLayout.setError(null);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NtnBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is destroyed along with the activity so its resources are released.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Button handler that hides the keyboard first. On valid input it resets the result fields and
     * colours before starting a new check, so a stale result never shows beside the progress bar.
     */
    public void verify(View view) {
        AppUtils.hideKeyboard(this, binding.verifyButton);
        if (validateInput()) {
            if (binding.ntn.getText() != null) {
                binding.progress.setVisibility(View.VISIBLE);
                binding.resultPanel.setVisibility(View.GONE);
                binding.registrationNo.setText("");
                binding.name.setText("");
                binding.business.setText("");
                binding.status.setText("");
                binding.result.setText("");
                binding.status.setTextColor(defaultTextColors);
                binding.result.setTextColor(defaultTextColors);
                checkStatus();
            }
        }
    }
}
