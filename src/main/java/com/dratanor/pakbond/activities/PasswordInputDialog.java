/*
 * Asks for the password of a username given by the caller and shows it over a transparent window
 * background, so only the layout's own content is drawn. When the password passes
 * AppUtils.isValidPassword, the username and password go back with RESULT_OK; Close returns
 * RESULT_CANCELED.
 */
package com.dratanor.pakbond.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.PasswordInputDialogBinding;
import app.draws.AppUtils;

public class PasswordInputDialog extends AppCompatActivity {

    private PasswordInputDialogBinding binding;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PasswordInputDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        loadUsername();
    }

    private void loadUsername() {
        // The username extra is kept so it can be returned with the password; a missing extra
        // shows as empty and is returned as null.
        username = getIntent().getStringExtra("username");
        binding.username.setText(username);
    }

    /**
     * Submit button click event which validates password and passes it back as the result.
     * @param v button view.
     */
    public void Button(View v) {
        // The previous error is cleared first so the message reflects only the current attempt.
        binding.errorView.setText("");
        String p = binding.password.getText().toString();
        if (AppUtils.isValidPassword(p)) {
            Intent i = new Intent();
            i.putExtra("username",username);
            i.putExtra("password",p);
            setResult(Activity.RESULT_OK,i);
            finish();
        } else {
            binding.errorView.setText("Invalid Password");
        }
    }

    /**
     * Close button click handler.
     * @param v close button.
     */
    public void Close(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
