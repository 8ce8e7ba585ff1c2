// Stand-in for Facebook Login (com.facebook.login.LoginManager): a login succeeds with the Facebook
// account put in <standin.dir>/facebook/account.json and is cancelled when there is none. The
// registered callback is told on the main thread, as after Facebook's own login screen.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LoginAccount;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing here, while Facebook's LoginManager clears the current access token and
     * profile.
     */
    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn();
    }

    /**
     * No Facebook login screen or permission prompt appears, unlike Facebook Login; the requested
     * permissions are ignored and the answer comes only from the account file.
     */
    private void logIn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject account = LoginAccount.read();
            if (callback == null) {
                return;
            }
            if (account == null) {
                callback.onCancel();
                return;
            }
            JSONObject claims = new JSONObject();
            try {
                claims.put("id", account.optString("id"));
                claims.put("email", account.optString("email", null));
                claims.put("name", account.optString("name", null));
            } catch (Exception ignored) {
            }
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            String token = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                    + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        });
    }
}
