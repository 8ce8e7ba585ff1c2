// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn, play-services-auth).
// The device's Google account is the one put in <standin.dir>/google/account.json
// ({"id","email","name"}); with no such file there is no account and sign-in is cancelled.
// Its ID token is an unsigned JWT {"sub","email","name"} that the Firebase Auth stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

public final class GoogleSignIn {

    /** Status code of a sign-in the user cancelled (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext());
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        JSONObject account = null;
        try {
            if (data != null && data.getStringExtra("googleSignInAccount") != null) {
                account = new JSONObject(data.getStringExtra("googleSignInAccount"));
            }
        } catch (Exception ignored) {
        }
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(toAccount(account));
    }

    /** The account in <standin.dir>/google/account.json, or null. */
    static JSONObject deviceAccount() {
        File file = new File(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir") + "/pakbond-standin"), "google/account.json");
        try {
            return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static GoogleSignInAccount toAccount(JSONObject account) {
        String id = account.optString("id");
        String email = account.optString("email", null);
        String name = account.optString("name", null);
        JSONObject claims = new JSONObject();
        try {
            claims.put("sub", id);
            claims.put("email", email);
            claims.put("name", name);
        } catch (Exception ignored) {
        }
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        String idToken = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
        // the served GoogleSignInAccount is built through its own factory
        return GoogleSignInAccount.zaa(id, idToken, email, name, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, id, new HashSet<>());
    }
}
