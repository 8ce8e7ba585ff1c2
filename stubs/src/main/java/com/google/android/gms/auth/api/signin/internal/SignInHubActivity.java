// Stand-in for Google's sign-in screen (com.google.android.gms.auth.api.signin.internal.SignInHubActivity,
// play-services-auth): the user "picks" the device account of <standin.dir>/google/account.json and
// the screen returns RESULT_OK with it; with no account it returns RESULT_CANCELED.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir") + "/pakbond-standin"), "google/account.json");
        JSONObject account = null;
        try {
            if (file.exists()) {
                account = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
        }
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            // later silent sign-ins give this account until signOut()
            getSharedPreferences("com.google.android.gms.signin.standin", MODE_PRIVATE).edit()
                    .putString("signedIn", account.optString("id")).apply();
            setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", account.toString()));
        }
        finish();
    }
}
