// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth): silent
// sign-in gives the device account (see GoogleSignIn) only after an earlier sign-in that was not
// signed out; otherwise the sign-in screen (SignInHubActivity stand-in) is needed.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    /**
     * Unlike Google's client, which asks Play services, this succeeds only while the id the
     * sign-in screen saved equals the account file's id.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        JSONObject account = GoogleSignIn.deviceAccount();
        String signedIn = context.getSharedPreferences("com.google.android.gms.signin.standin", Context.MODE_PRIVATE).getString("signedIn", null);
        if (account == null || !account.optString("id").equals(signedIn)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(GoogleSignIn.toAccount(account));
    }

    public Task<Void> signOut() {
        context.getSharedPreferences("com.google.android.gms.signin.standin", Context.MODE_PRIVATE).edit().remove("signedIn").apply();
        return Tasks.forResult(null);
    }
}
