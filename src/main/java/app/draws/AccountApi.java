/*
 * Sends account requests to the server and pushes Firebase tokens to it. Five methods build a list
 * of key/value pairs, post it to a fixed path through WebRequest.sendHttpRequestSimple, return the
 * resulting string unparsed and let IOException reach the caller. syncUserToken first fetches the
 * signed-in user's ID token asynchronously and hands it to LoginInfoUploadTask. sendFcmToken
 * fetches the ID token and the device push token and hands both to FcmTokenUpdater. When no user
 * is signed in, both return without doing anything.
 */
package app.draws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dratanor.pakbond.application.AppSettings;

import app.account.sync.LoginInfoUploadTask;
import app.fcm.FcmTokenUpdater;

import java.io.IOException;
import java.util.ArrayList;

public class AccountApi
{
    /**
     * Posts the token under the key "token" and returns whatever string WebRequest yields; callers
     * read success or failure from that text.
     */
    public static String deleteAccount(String token) throws IOException
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("token", token));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/account/delete", "application/json", params);
    }

    /**
     * One value goes under one key whether it is an email address or a phone number; no format
     * check is done here.
     */
    public static String recoverAccount(String emailOrPhone) throws IOException
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("phoneOrEmail", emailOrPhone));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/gabeop", "application/json", params);
    }

    /**
     * The number is sent as given under the key "phone", with no formatting or validation.
     */
    public static String checkPhoneNumber(String phoneNumber) throws IOException
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("phone", phoneNumber));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/ipne", "application/json", params);
    }

    public static String loginWithToken(String token) throws IOException
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("token", token));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/login", "application/json", params);
    }

    /**
     * getIdToken(false) may return the cached token rather than forcing a refresh. The listener
     * runs later, so this method returns before anything is uploaded.
     */
    public static void syncUserToken(final Context context, boolean triggeredByUser)
    {
        com.google.firebase.auth.FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null)
        {
            currentUser.getIdToken(false).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.GetTokenResult>()
            {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.GetTokenResult> task)
                {
                    // Upload only when isSuccessful() holds and both the result and its getToken() value are
                    // non-null. Otherwise fall through to the exception check.
                    if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null)
                    {
                        // THREAD_POOL_EXECUTOR lets this upload run in parallel with other
                        // AsyncTasks instead of queuing behind them on the default serial
                        // executor.
                        new LoginInfoUploadTask(context, task.getResult().getToken()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else if (task.getException() != null)
                    {
                        // Only this exception type clears the stored settings; any other failure
                        // leaves them as they are and nothing is retried.
                        if (task.getException() instanceof FirebaseAuthInvalidUserException)
                        {
                            //User has been disabled from firebase
                            AppSettings.resetSettings(context);
                        }
                    }
                }
            });
        }
    }

    /**
     * Chains two asynchronous lookups, the user's ID token and then the device push token, and
     * sends both together. Only success listeners are attached, so if either lookup fails nothing
     * is sent and nothing is reported. The try block covers just the synchronous setup; exceptions
     * thrown later inside the callbacks do not reach this catch.
     */
    public static void sendFcmToken()
    {
        try
        {
            com.google.firebase.auth.FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

            if (currentUser != null)
            {
                currentUser.getIdToken(false).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.auth.GetTokenResult>()
                {
                    @Override
                    public void onSuccess(com.google.firebase.auth.GetTokenResult getTokenResult)
                    {
                        //id token
                        final com.google.firebase.auth.GetTokenResult tokenResult = getTokenResult;
                        // get device token
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.InstanceIdResult>()
                        {
                            @Override
                            public void onSuccess(com.google.firebase.iid.InstanceIdResult instanceIdResult)
                            {
                                //Device push notification token
                                final String fcmToken = instanceIdResult.getToken();
                                AppUtils.logDebug("FCM Token: " + fcmToken);

                                new FcmTokenUpdater(tokenResult.getToken(), fcmToken).execute();
                            }
                        });
                    }
                });
            }
        }
        catch (Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends the token and the data string as two separate fields; data goes out as given, so any
     * encoding is up to the caller.
     */
    public static String uploadData(String token, String data) throws IOException
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("token", token));
        params.add(new Pair<>("data", data));
        return WebRequest.sendHttpRequestSimple("POST", "/api/public/upload", "application/json", params);
    }
}
