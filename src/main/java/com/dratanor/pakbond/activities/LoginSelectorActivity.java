/*
 * Runs the sign-in screen. Remote config decides which provider controls show. A Google, Facebook,
 * email or phone sign-in then yields a Firebase credential or a signed-in user, and on success the
 * user's ID token goes to LoginSyncTask before the screen closes. Google and Facebook attempts
 * share the fields email, pendingCredential and providerId, and first look up which Firebase
 * sign-in methods the email already has. If the current provider is not among them, the user signs
 * in with a listed provider and the saved credential is linked to that account. pendingFlow steers
 * routeAfterSignIn, and resetLoginState clears the shared state after success, cancellation or
 * errors.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.RemoteLoginPrefs;
import com.dratanor.pakbond.application.AppSettings;

import app.account.sync.LoginListener;
import app.account.sync.LoginSyncTask;
import app.draws.AccountApi;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.ui.binding.LoginSelectorBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginSelectorActivity extends AppCompatActivity
{

    // 0: normal sign-in, 1: open the email dialog after sign-in, 2: link the pending credential after sign-in
    int pendingFlow = 0;
    private LoginSelectorBinding binding;
    /**
     * Email of the account being signed in, taken from the Google account, the Facebook profile or
     * the login dialog result.
     */
    String email;
    /**
     * Set to email when the user is sent to another provider to resolve an existing account; a
     * later sign-in returning a different email gets a mismatch dialog. Null disables the check.
     */
    String expectedEmail;
    /**
     * Firebase provider ID of the current Google or Facebook attempt; onEmailLookupResult checks
     * whether the email's existing sign-in methods contain it.
     */
    String providerId;
    FirebaseAuth firebaseAuth;
    GoogleSignInClient googleSignInClient;
    /**
     * Firebase credential from the current Google or Facebook attempt, used for sign-in or saved
     * for linking.
     */
    AuthCredential pendingCredential;
    /**
     * Credential saved before switching to another provider, because that provider's sign-in
     * overwrites pendingCredential; linkCredentialToUser attaches it to the signed-in user.
     */
    AuthCredential linkingCredential;
    GoogleSignInOptions signInOptions;
    /**
     * Receives Facebook login results; onActivityResult forwards every activity result to it.
     */
    CallbackManager facebookCallbackManager;

    /**
     * Completion handler for retryPendingSignIn; success continues along pendingFlow, failure
     * shows an error and resets state.
     */
    private void onCredentialSignIn(Task<AuthResult> firebaseAuthResult) {
        if (firebaseAuthResult.isSuccessful())
        {
            routeAfterSignIn();
        }
        else
            showLoginError("Unable to sign-in", "signInWithCredential failed", firebaseAuthResult.getException());
    }

    /**
     * The five login_method flags are copied into RemoteLoginPrefs only when fetchAndActivate
     * succeeded; on failure or an exception the flags stored earlier are used. Each branch ends in
     * updateProviderButtons, which also creates the sign-in clients.
     */
    private void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        try
        {
            if (task.isSuccessful())
            {
                RemoteLoginPrefs.setLoginMethodEnabled(this, "google", remoteConfig.getBoolean("login_method_google"));
                RemoteLoginPrefs.setLoginMethodEnabled(this, "facebook", remoteConfig.getBoolean("login_method_facebook"));
                RemoteLoginPrefs.setLoginMethodEnabled(this, "email", remoteConfig.getBoolean("login_method_email"));
                RemoteLoginPrefs.setLoginMethodEnabled(this, "phone", remoteConfig.getBoolean("login_method_phone"));
                RemoteLoginPrefs.setLoginMethodEnabled(this, "guest", remoteConfig.getBoolean("login_method_guest"));
                updateProviderButtons(); // UI में दिखाने के लिए
            }
            else
                updateProviderButtons();
        }
        catch (Exception e)
        {
            updateProviderButtons();
        }
    }
    /**
     * Links linkingCredential to the current Firebase user, and onAccountLinked handles the
     * result. With no signed-in user it returns without linking or touching the spinner.
     */
    private void linkCredentialToUser() {

            Task<AuthResult> authResultTask;

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if ( user != null)
            {
                binding.progress.setVisibility(View.VISIBLE);
                authResultTask = user.linkWithCredential(linkingCredential);
            }
            else
            {
                return;
            }
            authResultTask.addOnCompleteListener(this::onAccountLinked);

    }
    /**
     * Handles the provider chosen in the method selector. email and pendingCredential are saved as
     * expectedEmail and linkingCredential before that provider starts, because its sign-in
     * replaces them. IDs other than the three cases start nothing.
     */
    private void onProviderSelected(String providerId) {

            expectedEmail = email;
            linkingCredential = pendingCredential;
            switch (providerId)
            {
                case EmailAuthProvider.PROVIDER_ID:
                    Email(binding.emailButton);
                    break;
                case FacebookAuthProvider.PROVIDER_ID:
                    Facebook(binding.facebookButton);
                    break;
                case GoogleAuthProvider.PROVIDER_ID:
                    Google(binding.googleButton);
                    break;
            }

    }
    /**
     * Requests an ID token and the email from Google sign-in, both read later in
     * firebaseAuthWithGoogle. Runs at the end of each updateProviderButtons call, so the Google
     * and Facebook handlers depend on that having happened first.
     */
    private void setupSignInClients()
    {
        firebaseAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions.Builder gsob = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsob.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        gsob.requestEmail();
        signInOptions = gsob.build();
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        facebookCallbackManager = CallbackManager.Factory.create();
    }
    /**
     * Shared step once Google or Facebook has produced an email and a credential. A differing
     * expected email rejects the attempt, and dismissing the dialog resets state. With pendingFlow
     * 0 the email's sign-in methods are looked up first; otherwise the user is completing a
     * resolution, so the credential is signed in directly.
     */
    private void proceedAfterEmailCheck() {
        if(expectedEmail != null && !expectedEmail.equals(email))
        {
            DialogHelper.showOkDialog(this, "Email Address Mismatch", "We were expecting \"" + expectedEmail + "\" but found \"" + email + "\" instead. Please login again.", this::onEmailMismatchDismissed);
            return;
        }
        if(pendingFlow == 0)
            startEmailCheck();
        else
            retryPendingSignIn();
    }
    /**
     * Hides the spinner and shows each provider control only when its stored flag is enabled.
     */
    private void updateProviderButtons() {
        binding.progress.setVisibility(View.GONE);

        if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(this, "google"))
            binding.googleButton.setVisibility(View.VISIBLE);
        else
            binding.googleButton.setVisibility(View.GONE);

        if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(this, "facebook"))
            binding.facebookButton.setVisibility(View.VISIBLE);
        else
            binding.facebookButton.setVisibility(View.GONE);

        if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(this, "email"))
            binding.emailButton.setVisibility(View.VISIBLE);
        else
            binding.emailButton.setVisibility(View.GONE);

        if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(this, "phone"))
            binding.phoneButton.setVisibility(View.VISIBLE);
        else
            binding.phoneButton.setVisibility(View.GONE);

        if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(this, "guest"))
            binding.guestText.setVisibility(View.VISIBLE);
        else
            binding.guestText.setVisibility(View.GONE);
        setupSignInClients();
    }
    /**
     * Called when the email already has sign-in methods but not the current provider. pendingFlow
     * 2 makes routeAfterSignIn link the saved credential once the user signs in with a listed
     * provider. Request code 2 returns the choice to onActivityResult.
     */
    private void showLoginMethodSelector(final List<String> providersWithEmail) {

        pendingFlow = 2;
        expectedEmail = email;
        linkingCredential = pendingCredential;
            ArrayList<String> providerList = new ArrayList<>(providersWithEmail);
            startActivityForResult(new Intent(this, LoginMethodSelectorDialog.class)
                    .putExtra("email", email).putStringArrayListExtra("providers", providerList), 2);
    }
    /**
     * Result goes to onOtherProvidersResult, which also requires a non-null user before routing
     * on.
     */
    private void signInWithPendingCredential() {
        binding.progress.setVisibility(View.VISIBLE);
        firebaseAuth.signInWithCredential(pendingCredential).addOnCompleteListener(this::onOtherProvidersResult);
    }
    /**
     * Default finishes the login: it logs the user, clears state, then runs the account check. 1
     * reopens the login dialog prefilled with the email, whose closing reason 3 later links the
     * saved credential. 2 links the saved credential directly.
     */
    private void routeAfterSignIn() {

            switch (pendingFlow)
            {
                default:
                    logUserInfo();
                    resetLoginState();
                    checkLocalAccount();
                    break;
                case 1:
                    Email(binding.emailButton);
                    break;
                case 2:
                    linkCredentialToUser();
                    break;
            }
    }
    private void logUserInfo() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            AppUtils.logDebug("UID: " + user.getUid());
            AppUtils.logDebug("Name: " + user.getDisplayName());
            AppUtils.logDebug("Email: " + user.getEmail());
        } else {
            AppUtils.logDebug("User is null");
        }
    }
    /**
     * Failures are reported to Crashlytics instead of propagating out of onCreate.
     */
    private void setActionBarTitle() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Pakbond Sign-In");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A null exception shows a generic dialog whose dismissal finishes the activity. Otherwise the
     * log message and exception go to Crashlytics, and a dialog shows the title joined with the
     * exception message. State is reset in both cases.
     */
    private void showLoginError(String title, String logMessage, Exception exception) {

        if (exception == null)
        {
            DialogHelper.showOkDialog(this, "Unknown Error", "An unknown error occurred, please try again later.", this::onErrorDismissed);
        }
        else
        {
            if(logMessage != null)
                FirebaseCrashlytics.getInstance().log(logMessage);
            FirebaseCrashlytics.getInstance().recordException(exception);
            DialogHelper.showInfoDialog(this, "ERROR", title + " because " + exception.getMessage());
        }
        resetLoginState();
    }

    /**
     * Used when pendingFlow is nonzero: skips the email lookup and goes straight to
     * onCredentialSignIn.
     */
    private void retryPendingSignIn() {
        firebaseAuth.signInWithCredential(pendingCredential).addOnCompleteListener(this::onCredentialSignIn);
    }
    /**
     * The spinner stays visible until updateProviderButtons hides it on any completion path.
     */
    private void fetchRemoteConfig() {
        // Show loading spinner
        binding.progress.setVisibility(View.VISIBLE);

        try {
            // 1. Get remote config instance
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            // 2. Set config settings
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(900) // seconds (15 min)
                    .build();
            // The Tasks returned by the settings and defaults calls are not waited on;
            // fetchAndActivate is started straight after them.
            remoteConfig.setConfigSettingsAsync(configSettings);

            // 3. Set default values (XML file)
            remoteConfig.setDefaultsAsync(R.xml.remote_login_methods);

            // 4. Fetch and activate async
            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> onRemoteConfigFetched(remoteConfig, task));
        }catch (Exception e)
        {
            // A setup exception falls back to the stored flags, so the buttons and sign-in clients
            // are still prepared.
            updateProviderButtons();
        }

    }

    /**
     * Same email check as proceedAfterEmailCheck, but here state is reset at once as well as when
     * the dialog is dismissed. Otherwise Firebase is asked which sign-in methods exist for email,
     * and onEmailLookupResult decides what follows.
     */
    private void startEmailCheck() {
        if(expectedEmail != null && !expectedEmail.equals(email))
        {
            DialogHelper.showOkDialog(this, "Email Address Mismatch", "We were expecting \"" + expectedEmail + "\" but found \"" + email + "\" instead. Please login again.", this::onEmailMismatchCancel);
            resetLoginState();
            return;
        }

        binding.progress.setVisibility(View.VISIBLE);
        firebaseAuth.fetchSignInMethodsForEmail(email).addOnCompleteListener(this::onEmailLookupResult);
    }


    /**
     * Clears the spinner and every per-attempt field and returns pendingFlow to 0, so the next
     * attempt starts with no expected email or saved credential.
     */
    private void resetLoginState() {

            binding.progress.setVisibility(View.GONE);
            email = null;
            expectedEmail = null;
            providerId = null;
            pendingCredential = null;
            linkingCredential = null;
            pendingFlow = 0;

    }
    /**
     * Starts MainActivity only when the launching intent's next extra equals MainActivity; any
     * other or missing value just finishes this activity.
     */
    private void closeAndGoToMain() {
        AppUtils.logDebug("closeAndGoToMainActivity");

        Intent intent = null;
        String nextActivity = getIntent().getStringExtra("next");
        if(nextActivity != null)
        {
            switch (nextActivity)
            {
                case "MainActivity":
                    intent = new Intent(this, MainActivity.class);
                    break;
            }
        }

        if (intent != null)
            startActivity(intent);
        finish();
    }
    /**
     * Final step of a sign-in. getIdToken(false) returns the cached ID token unless it needs
     * refreshing, and that token goes to LoginSyncTask. On sync success the FCM token is sent and
     * the screen closes; on failure app settings are reset and the result's title and message are
     * shown.
     */
    private void checkLocalAccount() {
        final FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser == null)
        {
            DialogHelper.showInfoDialog(this,  "ERROR (CWLAC)", "Unable to sign-in at this time. Please try again or contact Pakbond customer care.");
            return;
        }

        binding.progress.setVisibility(View.VISIBLE);
            firebaseUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>()
            {
                @Override
                public void onComplete(Task<GetTokenResult> getTokenResult)
                {
                    if (getTokenResult.isSuccessful() && getTokenResult.getResult() != null)
                    {
                        new LoginSyncTask(LoginSelectorActivity.this, getTokenResult.getResult().getToken(), true, new LoginListener() {
                            @Override
                            public void onStart() {}

                            @Override
                            public void onResult(LoginSyncTask.Result result) {
                                binding.progress.setVisibility(View.GONE);

                                if (result.success)
                                {
                                    AccountApi.sendFcmToken();
                                    closeAndGoToMain();
                                }
                                else
                                {
                                    AppSettings.resetSettings(LoginSelectorActivity.this);
                                    DialogHelper.showInfoDialog(LoginSelectorActivity.this, result.title, result.message);
                                }
                            }
                        }).execute();
                    }
                    else
                    {
                        binding.progress.setVisibility(View.GONE);
                        showLoginError("Unable to login at this time", "Getting user id token failed in continueWithLocalAccountCheck", getTokenResult.getException());
                    }
                }
            });

    }


    /**
     * Opens LoginDialog in task 1 mode with request code 3, prefilled with the known email when
     * non-empty; the dialog's closingReason drives onActivityResult.
     */
    public void Email(View view)
    {
        Intent intent = new Intent(this, LoginDialog.class);
        intent.putExtra("task", 1);
        if(email != null && !email.isEmpty())
            intent.putExtra("predefinedValue", email);
        startActivityForResult(intent, 3);
    }

    /**
     * Ends any earlier Facebook session, then requests email and public_profile. The result
     * reaches the callback through facebookCallbackManager, which onActivityResult feeds.
     */
    public void Facebook(View view)
    {
        LoginManager.getInstance().logOut();
        providerId = FacebookAuthProvider.PROVIDER_ID;
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                resetLoginState();
            }

            @Override
            public void onError(FacebookException error) {
                showLoginError("Unable to login with facebook", "Facebook login failed", error);
            }

            @Override
            public void onSuccess(LoginResult result) {
                signInWithFacebookToken(result.getAccessToken());
            }
        });
    }

    /**
     * Asks the Graph API for the profile's name and email for this token; onFacebookProfileResult
     * continues with both.
     */
    private void signInWithFacebookToken(AccessToken token) {
        binding.progress.setVisibility(View.VISIBLE);
            GraphRequest request =  GraphRequest.newMeRequest(token, (object, response) -> onFacebookProfileResult(token, object, response));
            Bundle parameters = new Bundle();
            parameters.putString("fields", "name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }

    /**
     * Signs out of Google, then tries silent sign-in; when that yields no account,
     * onGoogleSignInAttempt falls back to the interactive sign-in intent.
     */
    public void Google(View view)
    {
        providerId = GoogleAuthProvider.PROVIDER_ID;
            googleSignInClient.signOut();
            binding.progress.setVisibility(View.VISIBLE);
            googleSignInClient.silentSignIn().addOnCompleteListener(this::onGoogleSignInAttempt);
    }

    /**
     * Skips authentication and leaves the screen through closeAndGoToMain.
     */
    public void Guest(View view)
    {
        closeAndGoToMain();
    }

    /**
     * Opens LoginDialog in task 2 mode, sharing request code 3 and its result handling with the
     * email dialog.
     */
    public void Phone(View view)
    {
        Intent intent = new Intent(this, LoginDialog.class);
        intent.putExtra("task", 2);
        startActivityForResult(intent, 3);
    }

    /**
     * Request code 3 is LoginDialog, 2 the method selector and 1 the interactive Google sign-in; a
     * result that is not OK resets state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 3:
                if (resultCode == RESULT_OK && data != null)
                {
                    // Closing reason 1 is routed as a finished sign-in, 3 links the saved
                    // credential, and 2 carries an email and provider list for the selector with
                    // pendingFlow 1. 0 and other values do nothing.
                    switch (data.getIntExtra("closingReason", 0))
                    {
                        default:
                            break;
                        case 2:
                            pendingFlow = 1;
                            ArrayList<String> providers = data.getStringArrayListExtra("providers");
                            email = data.getStringExtra("email");
                            startActivityForResult(new Intent(this, LoginMethodSelectorDialog.class).putExtra("email", email).putStringArrayListExtra("providers", providers), 2);
                            break;
                        case 1:
                            pendingFlow = 0;
                            routeAfterSignIn();
                            break;
                        case 3:
                            pendingFlow = 0;
                            linkCredentialToUser();
                            break;

                    }
                }
                else
                {
                    resetLoginState();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null)
                {
                    // This local variable shadows the providerId field, which keeps the provider
                    // of the attempt in progress.
                    String providerId = data.getStringExtra("selectedProvider");
                    if (providerId != null)
                        onProviderSelected(providerId);
                }
                else
                {
                    resetLoginState();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK)
                    handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
                else
                    resetLoginState();
                break;
        }
        // Called for every request code so the Facebook SDK can pick out its own login result.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remote config runs last because its completion builds the sign-in clients that the
        // provider controls need.
        binding = LoginSelectorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setActionBarTitle();
        fetchRemoteConfig();
    }

    /**
     * The ID token is present because setupSignInClients requested it; the account email is stored
     * for the shared email check.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct)
    {
        pendingCredential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        email = acct.getEmail();
        proceedAfterEmailCheck();
    }
    /**
     * Unwraps the interactive sign-in result. An ApiException, any other failure, or a null
     * account resets state and shows a coded error.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> accountTask)
    {
        GoogleSignInAccount account;

        try
        {
            account = accountTask.getResult(ApiException.class);

            if (account != null)
                firebaseAuthWithGoogle(account);
            else
            {
                resetLoginState();
                DialogHelper.showInfoDialog(this, "ERROR (Code: HSIRAIN)", "Unable to sign-in at this time. Please try again or contact Pakbond customer care.");
            }
        }
        catch (Exception e)
        {
            resetLoginState();
            DialogHelper.showInfoDialog(this, "ERROR (Code: HSIRE)", "Unable to sign-in at this time. Please try again or contact Pakbond customer care.\n\n" + e.getMessage());
        }
    }
    /**
     * Silent sign-in succeeds only for an account already granted to the app; otherwise the
     * interactive intent opens with request code 1.
     */
    private void onGoogleSignInAttempt(Task<GoogleSignInAccount> task)
    {
        binding.progress.setVisibility(View.GONE);

        if (task.isSuccessful() && task.getResult() != null)
            firebaseAuthWithGoogle(task.getResult());
        else
        startActivityForResult(googleSignInClient.getSignInIntent(), 1);
    }
    /**
     * Dismissing the mismatch dialog from startEmailCheck resets state a second time.
     */
    private void onEmailMismatchCancel(DialogInterface dialog, int which) {
        resetLoginState();
    }

    /**
     * No existing methods means the email is new, so the pending credential signs in. Existing
     * methods that include providerId also sign in. Otherwise the user must pick a listed method:
     * for example, a Facebook attempt for an email registered only with Google opens the selector
     * listing the Google provider.
     */
    private void onEmailLookupResult(Task<SignInMethodQueryResult> task) {
        binding.progress.setVisibility(View.GONE);

        if (task.isSuccessful() && task.getResult() != null)
        {
            if(task.getResult().getSignInMethods() != null && task.getResult().getSignInMethods().size() > 0)
            {
                if(task.getResult().getSignInMethods().contains(providerId))
                {
                    signInWithPendingCredential();
                }
                else
                {
                    showLoginMethodSelector(task.getResult().getSignInMethods());
                }
            }
            else
            {
                signInWithPendingCredential();
            }
        }
        else
        {
            showLoginError("Unable to verify your email address", "error in checkEmailExistence", task.getException());
        }
    }
    /**
     * A non-empty profile email is required because every later step keys on it. Without one the
     * attempt is refused and state reset. Exceptions from reading the JSON go to showLoginError.
     */
    private void onFacebookProfileResult(AccessToken token, JSONObject object, GraphResponse response) {
        binding.progress.setVisibility(View.GONE);
        try
        {
            if (!object.isNull("email") && !object.getString("email").isEmpty())
            {
                email = object.getString("email");
                pendingCredential = FacebookAuthProvider.getCredential(token.getToken());
                proceedAfterEmailCheck();
            }
            else
            {
                DialogHelper.showInfoDialog(this, "No Email Address Found", getString(R.string.facebook_profile_with_no_email));
                resetLoginState();
            }
        }
        catch (Exception e) {
            showLoginError("Unable to login with Facebook", "Caught error in getFacebookEmailAddressAndCheckExistence", e);
        }
    }
    /**
     * resetLoginState sets pendingFlow to 0 before routeAfterSignIn, so a successful link always
     * ends on the default path: logging, another reset and the account check.
     */
    private void onAccountLinked(Task<AuthResult> task) {
        binding.progress.setVisibility(View.GONE);
        if (task.isSuccessful())
        {
            AppUtils.logDebug("Account Linked");
            resetLoginState();
            routeAfterSignIn();
        }
        else
        {
            showLoginError("Unable to login ", "error while linking credential", task.getException());
        }
    }
    private void onEmailMismatchDismissed(DialogInterface dialog, int which) {
        resetLoginState();
    }

    /**
     * Completion handler for the first sign-in with the pending credential; the current
     * pendingFlow decides the next step.
     */
    private void onOtherProvidersResult(Task<AuthResult> task) {
        binding.progress.setVisibility(View.GONE);
        if (task.isSuccessful() && task.getResult() != null && task.getResult().getUser() != null)
            routeAfterSignIn();
        else
            showLoginError("Unable to sign-in", "error in onOtherProvidersWithSameEmailNotExists", task.getException());
    }
    /**
     * Finishes the screen when the unknown-error dialog from showLoginError is dismissed.
     */
    private void onErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }
}
