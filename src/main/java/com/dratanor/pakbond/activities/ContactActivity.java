/*
 * Lets a user compose a support message and hands it to WhatsApp through a wa.me link. Send checks
 * the length of the text field, then appends a short reference code built from the Firebase
 * sign-in state and the registration status. It also appends any name, email and phone number on
 * the signed-in account, URL-encodes the whole message and starts an ACTION_VIEW intent. onCreate
 * must run first, because Send reads the view binding that onCreate creates.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.ui.binding.ContactBinding;
import app.draws.RegistrationChecker;

public class ContactActivity extends AppCompatActivity {

    private ContactBinding binding;

    /**
     * Clears any earlier error first, so a valid resend does not keep showing the old message; the
     * length bounds are inclusive, so 50 or 1000 characters pass while 49 or 1001 only set the
     * error and send nothing.
     */
    public void Send(View view) {
        binding.descriptionsLayout.setError(null);
        if (binding.message.getText() != null
                && binding.message.getText().length() >= 50
                && binding.message.getText().length() <= 1000) {

            try {
                // For example, a signed-in user whose status is REGISTERED gets "REF: AR91P", and
                // a guest who is not registered gets "REF: AG91F".
                String message = binding.message.getText() + "\n----------\nREF: ";
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                // Reference code describing the sender's account and registration state
                message += "A";
                message += (firebaseUser != null) ? "R" : "G";
                message += "91";
                message += (RegistrationChecker.getRegistrationStatus(this) == RegistrationChecker.RegistrationStatus.REGISTERED) ? "P" : "F";

                // Stays null for guests, so only the code is appended; for a signed-in user it
                // starts empty and gains each non-empty field on its own line, so an account with
                // none of them adds just a newline.
                String detail = null;
                if (firebaseUser != null) {
                    detail = "";
                    if (firebaseUser.getDisplayName() != null && !firebaseUser.getDisplayName().isEmpty()) {
                        detail = detail + firebaseUser.getDisplayName() + "\n";
                    }
                    if (firebaseUser.getEmail() != null && !firebaseUser.getEmail().isEmpty()) {
                        detail = detail + firebaseUser.getEmail() + "\n";
                    }
                    if (firebaseUser.getPhoneNumber() != null && !firebaseUser.getPhoneNumber().isEmpty()) {
                        detail = detail + firebaseUser.getPhoneNumber() + "\n";
                    }
                }

                message = message + ((detail != null) ? ("\n" + detail) : "");

                // Uri.encode escapes the newlines, spaces and separator, so the whole message
                // travels as the single text query parameter.
                Uri uri = Uri.parse("https://wa.me/920000000000?text=" + Uri.encode(message));

                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(sendIntent);

                // Runs only if startActivity did not throw; when no app can open the link, the
                // catch shows the toast and the typed text is kept.
                binding.message.setText("");
            } catch (Exception e) {
                Toast.makeText(this, "Pakbond can not open WhatsApp", Toast.LENGTH_LONG).show();
            }

        } else {
            binding.descriptionsLayout.setError("Must be minimum 50 or maximum 1000 characters long.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ContactBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives with this id and is treated like the back
        // button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
