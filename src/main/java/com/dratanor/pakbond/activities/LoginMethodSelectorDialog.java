/*
 * Lets the user pick a sign-in provider for the email passed in, showing only the options listed
 * in the "providers" extra. The "openFor" extra selects the header text, and phone is offered only
 * when openFor is not 1. The first radio selection sets the result and finishes at once. The
 * chosen provider string goes back as "selectedProvider" together with the email.
 */
package com.dratanor.pakbond.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

import app.ui.binding.LoginMethodDialogBinding;

import java.util.ArrayList;

public class LoginMethodSelectorDialog extends AppCompatActivity {


    private LoginMethodDialogBinding binding;
    String email;
    ArrayList<String> providers;

    private void setup() {
        email = getIntent().getStringExtra("email");
        // Defaults to 1, the account-already-exists header. Value 2 shows the re-authentication
        // header, and any other value keeps the layout's header text.
        int openFor = getIntent().getIntExtra("openFor", 1);
        providers = getIntent().getStringArrayListExtra("providers");

        binding.email.setText(email);
        if (openFor == 1) {
            binding.header.setText(getString(R.string.login_method_selector_dialog_already_exists_en));
            binding.headerUr.setText(getString(R.string.login_method_selector_dialog_already_exists_ur));
        } else if (openFor == 2) {
            binding.header.setText(getString(R.string.login_method_selector_dialog_re_authentication_en));
            binding.headerUr.setText(getString(R.string.login_method_selector_dialog_re_authentication_ur));
        }
        // Only radios whose provider string appears in the list are made visible here. A missing
        // "providers" extra leaves `providers` null.
        if (providers.contains("password")) {
            binding.emailRadio.setVisibility(View.VISIBLE);
        }
        if (providers.contains("google.com")) {
            binding.googleRadio.setVisibility(View.VISIBLE);
        }
        if (providers.contains("facebook.com")) {
            binding.facebookRadio.setVisibility(View.VISIBLE);
        }
        if ((openFor != 1) && providers.contains("phone")) {
            binding.phoneRadio.setVisibility(View.VISIBLE);
        }
        binding.providers.setOnCheckedChangeListener(
                (group, checkedId) -> onProviderSelected(group,checkedId)
        );
    }

    /**
     * Maps the checked radio id back to the provider string the caller uses. Any other id returns
     * RESULT_CANCELED. Either way the dialog closes.
     */
    private void onProviderSelected(RadioGroup group, int checkedId) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("email", email);
        if (checkedId == R.id.radio_email) {
            returnIntent.putExtra("selectedProvider", "password");
            setResult(Activity.RESULT_OK, returnIntent);
        } else if (checkedId == R.id.radio_google) {
            returnIntent.putExtra("selectedProvider", "google.com");
            setResult(Activity.RESULT_OK, returnIntent);
        } else if (checkedId == R.id.radio_facebook) {
            returnIntent.putExtra("selectedProvider", "facebook.com");
            setResult(Activity.RESULT_OK, returnIntent);
        } else if (checkedId == R.id.radio_phone) {
            returnIntent.putExtra("selectedProvider", "phone");
            setResult(Activity.RESULT_OK, returnIntent);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Closes without setting a result, so the caller receives Activity.RESULT_CANCELED.
     */
    public void Close(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginMethodDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Transparent window background so the layout shows as a floating dialog.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setup();
    }
}
