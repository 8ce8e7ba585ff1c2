/*
 * Lets a signed-in Firebase user link and unlink email/password, phone, Google and Facebook
 * sign-in methods and change the password, and rebuilds its cards from the user's provider list
 * after every reload. A button click records the wanted action in the static linkMode.
 * continueLinking then either sends combined email-and-phone cases to a linker dialog or makes the
 * user reauthenticate with an already linked method, and onAuthSucceeded dispatches on linkMode to
 * the matching link, unlink or password flow. Helper screens report back through onActivityResult
 * under request codes 1 to 7, and Firebase tasks finish in completion listeners that hide the
 * progress bar and usually call refreshUser. A phone login is backed by an email/password
 * credential whose address is the international number plus protectedDomainsSuffix; that address
 * is tracked separately and never shown.
 */
package layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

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
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.EmailPhoneLinkerDialog;
import com.dratanor.pakbond.activities.LoginDialog;
import com.dratanor.pakbond.activities.LoginMethodSelectorDialog;
import com.dratanor.pakbond.activities.OTPVerificationActivity;
import com.dratanor.pakbond.activities.PasswordChangeActivity;
import com.dratanor.pakbond.activities.PasswordInputDialog;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.application.RemoteLoginPrefs;

import app.account.sync.ServerFlagTask;
import app.ui.binding.AccountLinkBinding;
import app.draws.AppUtils;
import app.draws.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Holds the view binding, the current Firebase user and the per-provider addresses read during the
 * last refresh. All Firebase work is asynchronous, so each step is started by one method and
 * finished by a completion listener.
 */
public class AccountLinkFragment extends Fragment {

    /**
     * Bound in onViewCreated; every UI update and setProgressVisible go through it, so none of the
     * methods here may run before that point.
     */
    private AccountLinkBinding binding;
    /**
     * Captured in the constructor and replaced from FirebaseAuth after each successful reload, so
     * provider checks see the list as of the last refresh.
     */
    private FirebaseUser currentUser;
    /**
     * reauthPending is set by the reauth starters and cleared by the link starters and the auth
     * result handlers. authSucceeded becomes true after one successful reauthentication and is
     * cleared only by onAuthFailed, so later actions in this instance go straight to
     * onAuthSucceeded.
     */
    private boolean reauthPending = false, authSucceeded = false;
    /**
     * Filled by refreshLinkedAccounts from the provider data, after all are reset to null on each
     * successful refresh. linkedPhone keeps the international form; passwordAccountEmail holds the
     * generated address behind a phone login, while linkedEmail holds only a real address.
     */
    private String linkedEmail, googleEmail, facebookEmail, linkedPhone, passwordAccountEmail;
    /**
     * Created in initAuthClients; onActivityResult forwards every result to it so the Facebook
     * login callback can fire.
     */
    private CallbackManager facebookCallbackManager;
    private GoogleSignInClient googleSignInClient;

    /**
     * Static, so one value is shared by all instances. Set in the request-5 branch when the
     * entered username is a phone number, and read when the OTP screen returns as request 6, where
     * it becomes the password of the phone-backed credential.
     */
    private static String pendingPassword;
    /**
     * The action waiting for authentication, one of the constants below, or 0 when nothing is
     * pending. Static like pendingPassword, so the value is shared across instances.
     */
    private static int linkMode = 0;

    /**
     * Values for linkMode that onAuthSucceeded dispatches on: 1 to 4 start a link flow, 5 to 8
     * unlink a provider and 9 opens the password change screen.
     */
    final static private int linkEmailButton = 1;
    final static private int linkPhoneButton = 2;
    final static private int linkGoogleButton = 3;
    final static private int linkFacebookButton = 4;
    final static private int unlinkEmailButton = 5;
    final static private int unlinkPhoneButton = 6;
    final static private int unlinkGoogleButton = 7;
    final static private int unlinkFacebookButton = 8;
    final static private int changePassButton = 9;

    final static private String someOtherProviders = " / ";
    /**
     * Ending of the generated email behind a phone login; addresses with it go to
     * passwordAccountEmail and are skipped when listing sign-in methods for reauthentication.
     */
    final static private String protectedDomainsSuffix = "@phone-login.example";

    /**
     * Kept as fields so that refreshLinkedAccounts reattaches the same listener instances when a
     * button switches between Link and Unlink.
     */
    private final View.OnClickListener linkClickListener = this::onLinkButtonClick;
    private final View.OnClickListener unlinkClickListener = this::onUnlinkButtonClick;
    private final View.OnClickListener changePasswordClickListener = this::onChangePasswordClick;

    /**
     * Reads the current user when the fragment object is built; onViewCreated checks the session
     * again before any auth client is set up.
     */
    public AccountLinkFragment() {
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Completion handler for a Facebook reauthentication: success resumes the pending action
     * through onAuthSucceeded, and failure clears both auth flags and tells the user.
     */
    private void handleReauthResult(@NonNull com.google.android.gms.tasks.Task<?> task) {
        hideProgress();
        if (task.isSuccessful()) {
            onAuthSucceeded();
        } else {
            onAuthFailed();
        }
    }

    /**
     * Reports a failed step. Without an exception the cause is unknown, so the dialog's OK closes
     * the host activity; with one, the optional log line and the exception go to Crashlytics and
     * the user sees the message followed by " because " and the exception text.
     */
    private void showError(@NonNull String message, String logMsg, Exception e) {
        if (e == null) {
            DialogHelper.showOkDialog(getContext(), "Unknown Error", "An unknown error occurred, please try again later.",
                    this::finishOnError);
        } else {
            if (logMsg != null) FirebaseCrashlytics.getInstance().log(logMsg);
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showInfoDialog(getActivity(), "ERROR", message + " because " + e.getMessage());
        }
    }

    /**
     * Runs the Facebook login for both reauthentication and linking; which one happens is decided
     * later in handleFacebookProfile from reauthPending. The login result reaches the registered
     * callback only through facebookCallbackManager, fed in onActivityResult.
     */
    private void startFacebookLogin() {
        showProgress();
        // Clearing any existing Facebook session first means this attempt obtains a fresh token.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {
                hideProgress();
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                hideProgress();
                showError("Unable to login with facebook", "Facebook login failed", error);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login only yields a token; the profile email still has to be
                // fetched before anything is linked or reauthenticated.
                hideProgress();
                handleFacebookToken(loginResult.getAccessToken());
            }

        });
    }

    /**
     * The email link button leaves linkMode at 0 while its confirmation dialog is open; the mode
     * is set only here, when the user confirms the address.
     */
    private void onEmailConfirmed(DialogInterface dialog, int which) {
        linkMode = linkEmailButton;
        continueLinking();
    }

    /**
     * Signs out, then tries a silent sign-in; if that yields no account, onGoogleSignInResult
     * opens the interactive picker as request 1.
     */
    private void startGoogleLogin() {
        googleSignInClient.signOut();
        showProgress();
        googleSignInClient.silentSignIn().addOnCompleteListener(this::onGoogleSignInResult);
    }

    /**
     * Unlinks one provider after reauthentication, refusing when the account would be left without
     * a way to sign in. There are three routes because a phone login is paired with a password
     * credential on a generated email.
     */
    private void unlinkProvider(String providerId, String title) {
        // Counts providers other than the root Firebase entry. The second refusal case is an
        // account with only a phone and the generated password email: providers [phone, password]
        // with passwordAccountEmail set give a count of 2, and unlinking the phone would leave
        // only the hidden email.
        int providersCount = countLinkedProviders();
        // prevent unlinking only sign-in provider
        if (providersCount == 1 || (providersCount == 2 && providerId.equals(PhoneAuthProvider.PROVIDER_ID) &&
                hasProvider(EmailAuthProvider.PROVIDER_ID) && hasProvider(PhoneAuthProvider.PROVIDER_ID) &&
                passwordAccountEmail != null)) {
            DialogHelper.showInfoDialog(getContext(), "Unable to unlink", title + " is your only way to login into your " +
                    "Pakbond account. We can not unlink this account. You can either delete this Pakbond " +
                    "account permanently or add other sign-in method if you really want to unlink your " +
                    title + ".");
        } else {
            showProgress();
            // Removing a real email while a phone is linked keeps the password credential and only
            // replaces its address with the generated one built from linkedPhone, e.g.
            // +923001234567 followed by the suffix.
            if (providerId.equals(EmailAuthProvider.PROVIDER_ID) && hasProvider(PhoneAuthProvider.PROVIDER_ID)) {
                String phoneEmail = linkedPhone + protectedDomainsSuffix;
                currentUser.updateEmail(phoneEmail).addOnCompleteListener(this::onEmailUnlinked);
            } else if (providerId.equals(PhoneAuthProvider.PROVIDER_ID) && passwordAccountEmail != null) {
                // With a generated email present, the phone is unlinked first and
                // onPhoneUnlinkResult then unlinks the password provider, so both halves of the
                // phone login go together.
                currentUser.unlink(PhoneAuthProvider.PROVIDER_ID).
                        addOnCompleteListener(task -> onPhoneUnlinkResult(title, providerId, task));
            } else {
                // Any other provider, including a real email when no phone is linked, is unlinked
                // directly.
                currentUser.unlink(providerId).addOnCompleteListener(task -> onProviderUnlinked(title, providerId, task));
            }
        }
    }

    /**
     * Finishes the Facebook link; success reloads the user so the Facebook card switches to
     * Unlink.
     */
    private void onFacebookLinked(String accountEmail, @NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
        hideProgress();
        if (task.isSuccessful()) {
            refreshUser();
            DialogHelper.showInfoDialog(getContext(), "Account Linked",
                    "Your Facebook account has been successfully linked" +
                            " with your Pakbond account now you can also login into your Pakbond account using your Facebook account.");
        } else {
            showError("Unable to link your Facebook account with your Pakbond account",
                    "error linkWithCredential " + accountEmail, task.getException());
        }
    }

    private boolean validateEmailInput() {
        String email = binding.emailEditText.getText().toString();
        String accountEmail = getAccountEmail();
        if (!AppUtils.isValidEmail(email)) {
            Snackbar.make(binding.emailEditText, "Invalid Email Address", BaseTransientBottomBar.LENGTH_SHORT).show();
            binding.emailEditText.setText("");
            return false;
        } else if (accountEmail != null && !email.toLowerCase().equals(accountEmail.toLowerCase())) {
            // Dismissing the mismatch dialog puts the expected account address back into the
            // field.
            DialogHelper.showOkDialog(getContext(), "Email Address Mismatch",
                    "We were expecting \"" + accountEmail + "\" but found \"" + email +
                            "\" instead. Email address should be same.", (dialog, which) ->
                            restoreEmail(accountEmail, dialog, which));
            return false;
        }
        return true;
    }

    /**
     * Only checks the phone field's format; unlike the email check it leaves the text in place on
     * failure.
     */
    private boolean validatePhoneInput() {
        String phone = binding.phoneEditText.getText().toString();
        if (!AppUtils.isValidPhone(phone)) {
            Snackbar.make(binding.phoneEditText, "Invalid Mobile Number", BaseTransientBottomBar.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Clears the field after the address turned out to be on another account, so the user can type
     * a different one.
     */
    private void clearEmailOnDismiss(DialogInterface dialog, int which) {
        binding.emailEditText.setText("");
    }

    private void clearEmailOnError(DialogInterface dialog, int which) {
        binding.emailEditText.setText("");
    }

    /**
     * Finishes linking a real email/password credential. Success reloads the user and sends a
     * verification mail if the address is not yet verified; failure clears the field through
     * clearEmailOnError.
     */
    private void onEmailLinked(@NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
        hideProgress();
        if (task.isSuccessful()) {
            refreshUser();
            if (!currentUser.isEmailVerified()) {
                currentUser.sendEmailVerification();
            }
            DialogHelper.showInfoDialog(getContext(), "Email Address Linked", "Email address has been successfully " +
                    "linked with your Pakbond account. You can now login into your Pakbond account " +
                    "with your email address and password.");
        } else {
            DialogHelper.showOkDialog(getContext(), "Unknown Error", "We are unable to link your account " +
                    "at this time. Please try again later or contact Pakbond support team.",
                    (dialog, which) -> clearEmailOnError(dialog, which));
        }
    }

    /**
     * Reached after the password link for a phone failed and the phone provider was unlinked; the
     * unlink result is not checked and the user is reloaded either way.
     */
    private void onPhoneLinkFailed(@NonNull com.google.android.gms.tasks.Task<AuthResult> linkWithEmailTask) {
        hideProgress();
        refreshUser();
        DialogHelper.showInfoDialog(getContext(), "Phone Not Linked", "Unable to link your phone number. Please try again later.");
    }

    /**
     * Negative button of the email confirmation: drops any pending mode and the typed address.
     */
    private void onChangeEmailCancel(DialogInterface dialog, int which) {
        linkMode = 0;
        binding.emailEditText.setText("");
    }

    /**
     * onUnlinkButtonClick has already set linkMode, so confirming only continues into
     * reauthentication or straight into the unlink.
     */
    private void onUnlinkConfirmed(DialogInterface dialog, int which) {
        continueLinking();
    }

    /**
     * Entered twice in the password flow: with null it opens PasswordChangeActivity as request 7,
     * and when that screen returns a new password onActivityResult calls back here to apply it in
     * Firebase.
     */
    private void changePassword(String newPassword) {
        if (newPassword == null) {
            startActivityForResult(new Intent(getActivity(), PasswordChangeActivity.class), 7);
        } else {
            // The user is read from FirebaseAuth again, and a null result stops with a message
            // asking for a new login.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) {
                DialogHelper.showInfoDialog(getContext(), "Password Not Changed",
                        "Unable to change your password, try again after re-login.");
            } else {
                showProgress();
                user.updatePassword(newPassword).addOnCompleteListener(this::onPasswordChanged);
            }
        }
    }

    /**
     * Used when the account lists no usable sign-in method; OK closes the host activity.
     */
    private void finishOnInvalidAccount(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Counts every provider entry except the root Firebase one, so here the generated phone email
     * counts as a provider, unlike in continueLinking.
     */
    private int countLinkedProviders() {
        int providersCount = 0;
        for (UserInfo userInfo : currentUser.getProviderData()) {
            if (!userInfo.getProviderId().equals(FirebaseAuthProvider.PROVIDER_ID)) {
                providersCount++;
            }
        }
        return providersCount;
    }

    private void showProgress() {
        setProgressVisible(true);
    }

    /**
     * Rebuilds every card from the reloaded provider list. Fields and views are first reset to the
     * unlinked state, then each provider found switches its card to Unlink; a failed reload
     * instead removes all click listeners so no action runs on stale data.
     */
    private void refreshLinkedAccounts(@NonNull com.google.android.gms.tasks.Task<Void> reloadTask) {
        hideProgress();
        if (reloadTask.isSuccessful()) {
            // Takes the user object again after the reload so later provider checks use the fresh
            // list.
            currentUser = FirebaseAuth.getInstance().getCurrentUser();

            linkedEmail = null;
            passwordAccountEmail = null;
            googleEmail = null;
            facebookEmail = null;
            linkedPhone = null;

            binding.emailEditText.setEnabled(true);
            binding.phoneEditText.setEnabled(true);
            binding.emailEditText.setText("");
            binding.phoneEditText.setText("");
            binding.googleEmailEditText.setText("");
            binding.facebookEmailEditText.setText("");

            binding.linkEmailButton.setText("Link");
            binding.linkPhoneButton.setText("Link");
            binding.linkGoogleButton.setText("Link");
            binding.linkFacebookButton.setText("Link");

            // Every button starts with the link listener; the loop below replaces it with the
            // unlink listener for each provider found.
            binding.linkEmailButton.setOnClickListener(linkClickListener);
            binding.linkPhoneButton.setOnClickListener(linkClickListener);
            binding.linkGoogleButton.setOnClickListener(linkClickListener);
            binding.linkFacebookButton.setOnClickListener(linkClickListener);
            binding.changePasswordText.setOnClickListener(null);

            // a password can be changed only when a phone or password sign-in exists
            boolean linked = false;
            // Provider ids not handled below, such as the root Firebase entry, are ignored.
            for (UserInfo userInfo : currentUser.getProviderData()) {
                switch (userInfo.getProviderId()) {
                    case PhoneAuthProvider.PROVIDER_ID:
                        if (userInfo.getPhoneNumber() != null) {
                            linked = true;
                            linkedPhone = userInfo.getPhoneNumber();
                            // Turns the international number into local form by dropping the first
                            // three characters and adding a leading zero, e.g. +923001234567
                            // becomes 03001234567.
                            String formattedPhone = "0" + userInfo.getPhoneNumber().substring(3);
                            binding.phoneEditText.setText(formattedPhone);
                            binding.phoneEditText.setEnabled(false);
                            binding.linkPhoneButton.setText("Unlink");
                            binding.linkPhoneButton.setOnClickListener(unlinkClickListener);
                        }
                        break;
                    case EmailAuthProvider.PROVIDER_ID:
                        if (userInfo.getEmail() != null) {
                            linked = true;
                            // The generated email of a phone login is neither shown nor offered
                            // for unlinking; it is only remembered in passwordAccountEmail, though
                            // it still sets linked.
                            if (userInfo.getEmail().toLowerCase().endsWith(protectedDomainsSuffix)) {
                                passwordAccountEmail = userInfo.getEmail();
                            } else {
                                linkedEmail = userInfo.getEmail();
                                binding.emailEditText.setText(userInfo.getEmail());
                                binding.emailEditText.setEnabled(false);
                                binding.linkEmailButton.setText("Unlink");
                                binding.linkEmailButton.setOnClickListener(unlinkClickListener);
                            }
                        }
                        break;
                    // Google and Facebook entries only fill their email fields and switch to
                    // Unlink; they never set linked, so on their own they do not show the password
                    // card.
                    case FacebookAuthProvider.PROVIDER_ID:
                        if (userInfo.getEmail() != null) {
                            facebookEmail = userInfo.getEmail();
                            binding.facebookEmailEditText.setText(userInfo.getEmail());
                            binding.linkFacebookButton.setText("Unlink");
                            binding.linkFacebookButton.setOnClickListener(unlinkClickListener);
                        }
                        break;
                    case GoogleAuthProvider.PROVIDER_ID:
                        if (userInfo.getEmail() != null) {
                            googleEmail = userInfo.getEmail();
                            binding.googleEmailEditText.setText(userInfo.getEmail());
                            binding.linkGoogleButton.setText("Unlink");
                            binding.linkGoogleButton.setOnClickListener(unlinkClickListener);
                        }
                        break;
                }
            }

            // Each card's visibility follows the remote login-method setting, independent of
            // whether that method is linked.
            if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(getActivity(), "google")) {
                binding.googleCard.setVisibility(View.VISIBLE);
            } else {
                binding.googleCard.setVisibility(View.GONE);
            }

            if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(getActivity(), "facebook")) {
                binding.facebookCard.setVisibility(View.VISIBLE);
            } else {
                binding.facebookCard.setVisibility(View.GONE);
            }

            if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(getActivity(), "email")) {
                binding.emailCard.setVisibility(View.VISIBLE);
            } else {
                binding.emailCard.setVisibility(View.GONE);
            }

            if (RemoteLoginPrefs.isRemoteLoginMethodEnabled(getActivity(), "phone")) {
                binding.phoneCard.setVisibility(View.VISIBLE);
            } else {
                binding.phoneCard.setVisibility(View.GONE);
            }

            // linked is true only when a phone or password entry was found, so only those accounts
            // can open the password change.
            if (linked) {
                binding.passwordCard.setVisibility(View.VISIBLE);
                binding.changePasswordText.setOnClickListener(changePasswordClickListener);
            } else {
                binding.changePasswordText.setOnClickListener(null);
                binding.passwordCard.setVisibility(View.GONE);
            }
        } else {
            // The reload failed: every action stays disabled until a later refresh succeeds.
            binding.linkGoogleButton.setOnClickListener(null);
            binding.linkFacebookButton.setOnClickListener(null);
            binding.linkPhoneButton.setOnClickListener(null);
            binding.linkEmailButton.setOnClickListener(null);
            binding.changePasswordText.setOnClickListener(null);
            AppUtils.showToast(getContext(), "Refresh Error");
        }
    }

    private void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * Chooses the address other providers must match: a real linked email first, then the Google
     * one, then the Facebook one; null when none is linked.
     */
    private String getAccountEmail() {
        if (linkedEmail != null) {
            return linkedEmail;
        } else if (googleEmail != null) {
            return googleEmail;
        } else return facebookEmail;
    }

    /**
     * Used by showError's unknown-error dialog to close the host activity.
     */
    private void finishOnError(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // Override methods
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = AccountLinkBinding.bind(view);
        // Without a signed-in user the local settings are reset and the activity closes; returning
        // here also skips initAuthClients, so no client or refresh is set up.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                AppSettings.resetSettings(getContext());
                Toast.makeText(getContext(), "Please login again", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
            return;
        }
        // Creates the Google and Facebook clients and starts the first refresh that fills the
        // cards.
        initAuthClients();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 Google picker, 2 method selector, 3 reauthentication login, 4
        // email/phone linker, 5 password input, 6 OTP verification, 7 password change.
        switch (requestCode) {
            // The password change screen returns the new password under "newpassword", which
            // changePassword then applies.
            case 7:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String newPassword = data.getStringExtra("newpassword");
                    if (newPassword != null) {
                        changePassword(newPassword);
                    }
                }
                break;
            // Interactive Google sign-in result; handleGoogleSignInTask unwraps it and passes the
            // account to handleGoogleAccount, the same handler used after a silent sign-in.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    handleGoogleSignInTask(
                            GoogleSignIn.getSignedInAccountFromIntent(data));
                } else {
                    // Google Sign In failed, update UI appropriately
                    AppUtils.showToast(getContext(), "Google sign in failed.");
                }
                break;
            // OTP verification for a phone link returned. The local number becomes the generated
            // address, e.g. 03001234567 turns into +923001234567 followed by
            // protectedDomainsSuffix, and is linked with the password parked in pendingPassword.
            case 6:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String phone = data.getStringExtra("phone");
                    if (phone != null) {
                        String accountEmail = "+92" + phone.substring(1) + protectedDomainsSuffix;
                        linkEmailCredential(accountEmail, pendingPassword);
                    }
                }
                break;
            // Result of a LoginDialog reauthentication for a password or phone login.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    onAuthSucceeded();
                } else {
                    onAuthFailed();
                }
                break;
            // The email/phone linker does its own linking; on success only the user is reloaded.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    refreshUser();
                }
                break;
            // Password input returns the username it was given plus the password. A valid phone
            // means the phone link, which first needs OTP verification, so the password is parked
            // in the static pendingPassword; a valid email goes straight to the existing-account
            // check.
            case 5:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String phoneOrEmail = data.getStringExtra("username");
                    String password = data.getStringExtra("password");
                    if (phoneOrEmail != null && password != null) {
                        if (AppUtils.isValidPhone(phoneOrEmail)) {
                            AccountLinkFragment.pendingPassword = password;
                            startActivityForResult(new Intent(getActivity(), OTPVerificationActivity.class)
                                    .putExtra("phone", phoneOrEmail).putExtra("isLinking", true),
                                    6);
                        } else if (AppUtils.isValidEmail(phoneOrEmail)) {
                            signInWithEmailForLink(phoneOrEmail, password);
                        } else {
                            Snackbar.make(binding.getRoot(), "Invalid Username", BaseTransientBottomBar.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            // The method selector returns the provider the user picked for reauthentication.
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String providerId = data.getStringExtra("selectedProvider");
                    if (providerId != null) {
                        startProviderReauth(providerId);
                    }
                }
                break;
        }
        // Runs for every request code so the Facebook SDK can pick out its own login result and
        // fire the callback registered in startFacebookLogin.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout that AccountLinkBinding binds in onViewCreated.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }
    // Override methods end

    private void onEmailUnlinked(@NonNull com.google.android.gms.tasks.Task<Void> unlinkEmailTask) {
        // Completes an email unlink that was done by changing the address to the phone's generated
        // email.
        hideProgress();
        if (unlinkEmailTask.isSuccessful()) {
            refreshUser();
            DialogHelper.showInfoDialog(getContext(), "Account Unlinked",
                    "Your email address has been successfully unlinked with your Pakbond account.");
        } else {
            showError("We are unable to unlink your email address from this Pakbond account",
                    "error in unlinkProvider", unlinkEmailTask.getException());
        }
    }

    /**
     * True when any provider entry of currentUser has this id; it reads the list as of the last
     * refresh.
     */
    private boolean hasProvider(String providerId) {
        for (UserInfo userInfo : currentUser.getProviderData()) {
            if (userInfo.getProviderId().equals(providerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the outcome of the Firebase password update; the cards are not reloaded because the
     * linked methods did not change.
     */
    private void onPasswordChanged(@NonNull com.google.android.gms.tasks.Task<Void> passwordChangeTask) {
        hideProgress();
        if (passwordChangeTask.isSuccessful()) {
            Snackbar.make(binding.getRoot(), "Password Changed Successfully.",
                    BaseTransientBottomBar.LENGTH_SHORT).show();
        } else {
            DialogHelper.showInfoDialog(getContext(), "Password Not Changed", "Unable to change your password, " +
                    "please try again later or contact Pakbond support team.");
        }
    }

    /**
     * First step of unlinking a phone login: once the phone provider is gone, the password
     * provider holding the generated email is unlinked too, and progress stays visible until
     * onPasswordUnlinked.
     */
    private void onPhoneUnlinkResult(String title, String providerId,
                                     @NonNull com.google.android.gms.tasks.Task<AuthResult> unlinkTask) {
        if (unlinkTask.isSuccessful()) {
            currentUser.unlink(EmailAuthProvider.PROVIDER_ID)
                    .addOnCompleteListener(task -> onPasswordUnlinked(title, providerId, task));
        } else {
            hideProgress();
            showError("We are unable to unlink your " + title +
                            " from this Pakbond account", "error in unlink provider: " + providerId,
                    unlinkTask.getException());
        }
    }

    /**
     * Graph callback with the fields requested in handleFacebookToken. A profile without email
     * cannot be linked; an email differing from the account email, compared exactly with case
     * included, is rejected; otherwise the token becomes a credential that reauthenticates or,
     * when linking, goes to the existing-account check. Any exception, including a null profile,
     * goes to showError.
     */
    private void handleFacebookProfile(AccessToken token, JSONObject object, GraphResponse response) {
        hideProgress();
        try {
            if (object.isNull("email") || object.getString("email").isEmpty()) {
                DialogHelper.showInfoDialog(getContext(), "No Email Address Found",
                        getString(R.string.facebook_profile_with_no_email));
            } else {
                String accountEmail = object.getString("email");
                if (getAccountEmail() != null && !accountEmail.equals(getAccountEmail())) {
                    DialogHelper.showInfoDialog(getContext(), "Email Address Mismatch",
                            "We were expecting \"" + getAccountEmail() + "\" but found \"" +
                                    accountEmail + "\" instead. Please use the Facebook account" +
                                    " with same email address as already linked in your Pakbond account.");
                } else if (reauthPending) {
                    showProgress();
                    AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
                    currentUser.reauthenticate(credential).addOnCompleteListener(this::handleReauthResult);
                } else {
                    AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
                    fetchFacebookEmailMethods(accountEmail, credential);
                }
            }
        } catch (Exception e) {
            showError("Unable to login with Facebook", "Caught error in handleFacebookSignInAccount", e);
        }
    }

    /**
     * Completes a plain unlink; the user is reloaded whether or not the unlink succeeded, so the
     * cards show the real state.
     */
    private void onProviderUnlinked(String title, String providerId, @NonNull com.google.android.gms.tasks.Task<AuthResult> unlinkTask) {
        hideProgress();
        refreshUser();
        if (unlinkTask.isSuccessful()) {
            DialogHelper.showInfoDialog(getContext(), "Account Unlinked", "Your " + title +
                    " has been successfully unlinked with your Pakbond account.");
        } else {
            showError("We are unable to unlink your " + title +
                            " from this Pakbond account", "error in unlink provider: " + providerId,
                    unlinkTask.getException());
        }
    }

    /**
     * Completion handler for a Google reauthentication, with the same outcomes as
     * handleReauthResult.
     */
    private void onGoogleReauth(@NonNull com.google.android.gms.tasks.Task<?> task) {
        hideProgress();
        if (task.isSuccessful()) {
            onAuthSucceeded();
        } else {
            onAuthFailed();
        }
    }

    /**
     * Completes the password link made for a phone login. On failure progress stays visible
     * because the phone provider is then unlinked and onPhoneLinkFailed finishes the flow.
     */
    private void onPhoneLinked(@NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
        if (task.isSuccessful()) {
            hideProgress();
            refreshUser();
            DialogHelper.showInfoDialog(getContext(), "Phone Linked", "You phone number has been linked successfully.");
        } else {
            currentUser.unlink(PhoneAuthProvider.PROVIDER_ID).addOnCompleteListener(this::onPhoneLinkFailed);
        }
    }

    /**
     * Puts the expected account address back after a mismatch dialog.
     */
    private void restoreEmail(String email, DialogInterface dialog, int which) {
        binding.emailEditText.setText(email);
    }

    /**
     * Links the email and password only when the lookup succeeded and lists no password sign-in
     * method, since one would mean another account uses the address; a failed or empty lookup
     * shows an error instead.
     */
    private void checkEmailForLink(String email, String password, @NonNull com.google.android.gms.tasks.Task<SignInMethodQueryResult> task) {
        if (task.isSuccessful() && task.getResult() != null && task.getResult().getSignInMethods() != null) {
            if (task.getResult().getSignInMethods().contains(EmailAuthProvider.PROVIDER_ID)) {
                hideProgress();
                DialogHelper.showOkDialog(getContext(), "Account Already Exists",
                        "There is another Pakbond account in our records which is already linked" +
                                " with this email address.", (dialog, which) -> clearEmailOnDismiss(dialog, which));
            } else {
                AuthCredential emailCredential = EmailAuthProvider.getCredential(email, password);
                currentUser.linkWithCredential(emailCredential).addOnCompleteListener(this::onEmailLinked);
            }
        } else {
            hideProgress();
            DialogHelper.showInfoDialog(getContext(), "Unknown Error", "We are unable to link your email address " +
                    "at this time. Please try again later or contact Pakbond support team.");
        }
    }

    /**
     * Runs after authentication for an email link when no phone is linked; the entered address
     * goes to the password screen, which returns as request 5.
     */
    private void startEmailLinkFlow() {
        if (validateEmailInput()) {
            String email = binding.emailEditText.getText().toString();
            startActivityForResult(new Intent(getActivity(), PasswordInputDialog.class).putExtra("username", email),
                    5);
        }
    }

    /**
     * Looks up the sign-in methods of the address so checkEmailForLink can reject one already used
     * by another account.
     */
    private void signInWithEmailForLink(String email, String password) {
        showProgress();
        FirebaseAuth.getInstance().fetchSignInMethodsForEmail(email).addOnCompleteListener(task -> checkEmailForLink(email, password, task));
    }

    /**
     * Links the Facebook credential only when its email has no Facebook sign-in method on record,
     * which would mean another account owns it.
     */
    private void onFacebookEmailChecked(AuthCredential credential, String accountEmail,
                                        @NonNull com.google.android.gms.tasks.Task<SignInMethodQueryResult> task) {
        hideProgress();
        if (task.isSuccessful() && task.getResult() != null && task.getResult().getSignInMethods() != null) {
            if (task.getResult().getSignInMethods().contains(FacebookAuthProvider.PROVIDER_ID)) {
                DialogHelper.showInfoDialog(getActivity(), "Account Already Exists",
                        "There is another Pakbond account in our records which is already linked" +
                                " with this Facebook account.");
            } else {
                showProgress();
                currentUser.linkWithCredential(credential).addOnCompleteListener(task1 -> onFacebookLinked(accountEmail, task1));
            }
        } else {
            showError("Unable to link your Facebook account", "error in fetchSignInMethodsForEmail: " + accountEmail, task.getException());
        }
    }

    /**
     * Clears reauthPending so handleFacebookProfile links the token instead of reauthenticating
     * with it.
     */
    private void startFacebookLinkFlow() {
        reauthPending = false;
        startFacebookLogin();
    }

    private void fetchFacebookEmailMethods(String accountEmail, AuthCredential credential) {
        // Finally no errors, now we need to check if the Facebook account's email address has already been used
        // with any other account, or not, we do it via fetching the list of methods associated with the
        // Facebook account's email address.
        showProgress();
        FirebaseAuth.getInstance().fetchSignInMethodsForEmail(accountEmail).addOnCompleteListener(task -> onFacebookEmailChecked(credential, accountEmail, task));
    }

    /**
     * The same check for a Google account: only an email without a Google sign-in method on record
     * is linked, using the account's ID token.
     */
    private void onGoogleEmailChecked(GoogleSignInAccount account, @NonNull com.google.android.gms.tasks.Task<SignInMethodQueryResult> task) {
        hideProgress();
        if (task.isSuccessful() && task.getResult() != null && task.getResult().getSignInMethods() != null) {
            if (task.getResult().getSignInMethods().contains(GoogleAuthProvider.PROVIDER_ID)) {
                DialogHelper.showInfoDialog(getActivity(), "Account Already Exists",
                        "There is another Pakbond account in our records which is already" +
                                " linked with this google account.");
            } else {
                showProgress();
                currentUser.linkWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                        .addOnCompleteListener(task1 -> onGoogleLinked(account, task1));
            }
        } else {
            showError("Unable to link your google account", "error in fetchSignInMethodsForEmail: " + account.getEmail(), task.getException());
        }
    }

    /**
     * Clears reauthPending so handleGoogleAccount links the account instead of reauthenticating
     * with it.
     */
    private void startGoogleLinkFlow() {
        reauthPending = false;
        startGoogleLogin();
    }

    private void checkGoogleEmail(GoogleSignInAccount account) {
        showProgress();
        FirebaseAuth.getInstance().fetchSignInMethodsForEmail(account.getEmail()).addOnCompleteListener(task -> onGoogleEmailChecked(account, task));
    }

    /**
     * Links a password credential on the phone-backed generated address; the result goes to
     * onPhoneLinked.
     */
    private void linkEmailCredential(String email, String password) {
        showProgress();
        AuthCredential authCredential = EmailAuthProvider.getCredential(email, password);
        currentUser.linkWithCredential(authCredential).addOnCompleteListener(this::onPhoneLinked);
    }

    /**
     * Starts a phone link after authentication. The local number is put into international form,
     * e.g. 03001234567 becomes +923001234567, and ServerFlagTask is run with it; a free number
     * then goes to the password screen.
     */
    private void startPhoneLinkFlow() {
        if (validatePhoneInput()) {
            String phone = "+92" + binding.phoneEditText.getText().toString().substring(1);
            new ServerFlagTask(phone, new ServerFlagTask.Listener() {
                private void clearPhoneOnDismiss(DialogInterface dialog, int which) {
                    binding.phoneEditText.setText("");
                }

                @Override
                public void onStart() {
                    showProgress();
                }

                @Override
                public void onResult(@NonNull ServerFlagTask.Result result) {
                    hideProgress();
                    if (result.success) {
                        // A true data flag is treated as the number already belonging to another
                        // account.
                        if (result.data) {
                            DialogHelper.showOkDialog(getContext(), "Account Already Exists",
                                    "There is another Pakbond account in our records which is already linked" +
                                            " with this phone number.", (dialog, which) -> clearPhoneOnDismiss(dialog, which));
                        } else {
                            // For a free number, ask for the password. The result returns as
                            // request 5 with the number's local form as the username.
                            startActivityForResult(new Intent(getActivity(), PasswordInputDialog.class)
                                    .putExtra("username", "0" + phone.substring(3)), 5);
                        }
                    } else {
                        DialogHelper.showInfoDialog(getActivity(), result.title, result.message);
                    }
                }
            }).execute();
        }
    }

    /**
     * Link button handler. It records the wanted action in linkMode and calls continueLinking at
     * the end; the email case instead waits for its confirmation dialog, and invalid input clears
     * the field and leaves linkMode at 0.
     */
    private void onLinkButtonClick(View v) {
        linkMode = 0;
        if (v.getId() == R.id.button_link_google) {
            linkMode = linkGoogleButton;
        } else if (v.getId() == R.id.button_link_facebook) {
            linkMode = linkFacebookButton;
        } else if (v.getId() == R.id.button_link_email) {
            if (AppUtils.isValidEmail(binding.emailEditText.getText().toString())) {
                DialogHelper.showTwoButtonDialog(getContext(), binding.emailEditText.getText().toString(),
                        "Please do not use email address which does not belongs to you other wise you could loss your account permanently.",
                        "Email Address is Correct", "Change Email Address",
                        this::onEmailConfirmed, this::onChangeEmailCancel);
            } else {
                linkMode = 0;
                binding.emailEditText.setText("");
                Snackbar.make(binding.getRoot(), "Invalid Email Address", BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.button_link_phone) {
            if (AppUtils.isValidPhone(binding.phoneEditText.getText().toString())) {
                linkMode = linkPhoneButton;
            } else {
                linkMode = 0;
                binding.phoneEditText.setText("");
                Snackbar.make(binding.getRoot(), "Invalid Mobile Number", BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.button_change_password) {
            linkMode = changePassButton;
        }

        if (linkMode != 0) {
            continueLinking();
        }
    }

    /**
     * Clears both auth flags so the next action starts authentication again.
     */
    private void onAuthFailed() {
        reauthPending = false;
        authSucceeded = false;
        DialogHelper.showInfoDialog(getContext(), "Authentication Failed",
                "Account authentication has been failed. Please try again or contact Pakbond customer support.");
    }

    /**
     * Resumes the action stored in linkMode once the user has proved they own the account. Setting
     * authSucceeded lets continueLinking skip reauthentication for later actions; linkMode 0 or
     * any other unknown value does nothing.
     */
    private void onAuthSucceeded() {
        reauthPending = false;
        authSucceeded = true;
        switch (linkMode) {
            case linkPhoneButton:
                startPhoneLinkFlow();
                break;
            case linkEmailButton:
                startEmailLinkFlow();
                break;
            case linkGoogleButton:
                startGoogleLinkFlow();
                break;
            case linkFacebookButton:
                startFacebookLinkFlow();
                break;
            case unlinkEmailButton:
                unlinkProvider(EmailAuthProvider.PROVIDER_ID, "Email address");
                break;
            case unlinkPhoneButton:
                unlinkProvider(PhoneAuthProvider.PROVIDER_ID, "Phone number");
                break;
            case unlinkGoogleButton:
                unlinkProvider(GoogleAuthProvider.PROVIDER_ID, "Google account");
                break;
            case unlinkFacebookButton:
                unlinkProvider(FacebookAuthProvider.PROVIDER_ID, "Facebook account");
                break;
            case changePassButton:
                changePassword(null);
                break;
        }
    }

    /**
     * Unlink button handler: maps the button to an unlink mode and a title for the messages, then
     * asks for confirmation; only the Yes button continues.
     */
    private void onUnlinkButtonClick(View v) {
        linkMode = 0;
        String title = null;
        if (v.getId() == R.id.button_link_google) {
            linkMode = unlinkGoogleButton;
            title = "Google account";
        } else if (v.getId() == R.id.button_link_facebook) {
            linkMode = unlinkFacebookButton;
            title = "Facebook account";
        } else if (v.getId() == R.id.button_link_email) {
            linkMode = unlinkEmailButton;
            title = "Email address";
        } else if (v.getId() == R.id.button_link_phone) {
            linkMode = unlinkPhoneButton;
            title = "Phone number";
        }
        if (linkMode != 0) {
            String unlinkMsg = "Are you sure you want to unlink your " + title + " with this Pakbond " +
                    "account? after unlink, you won't be able to login into this Pakbond account " +
                    "using your " + title + ".";
            DialogHelper.showTwoButtonDialog(getContext(), "Unlink " + title, unlinkMsg, "Yes, Unlink",
                    "No, Cancel", this::onUnlinkConfirmed, null);
        }
    }

    /**
     * When the silent sign-in gives no account, the interactive picker opens and its result
     * returns as request 1.
     */
    private void onGoogleSignInResult(@NonNull com.google.android.gms.tasks.Task<GoogleSignInAccount> resultTask) {
        hideProgress();
        if (resultTask.isSuccessful() && resultTask.getResult() != null) {
            handleGoogleAccount(resultTask.getResult());
        } else {
            startActivityForResult(googleSignInClient.getSignInIntent(), 1);
        }
    }

    /**
     * Requests only the name and email fields of the Graph "me" profile, asynchronously; progress
     * stays visible until handleFacebookProfile runs.
     */
    private void handleFacebookToken(final AccessToken token) {
        showProgress();
        GraphRequest request = GraphRequest.newMeRequest(token, (object, response) ->
                handleFacebookProfile(token, object, response));
        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Central step after a button press. Email-plus-phone combinations go to
     * EmailPhoneLinkerDialog as request 4, which handles them itself; everything else needs
     * authentication, which is skipped once authSucceeded is true.
     */
    private void continueLinking() {
        // Linking a real email while a phone is linked, or a phone while a real email is linked,
        // goes to the combined linker; the phone is passed in international form.
        if (linkMode == linkEmailButton && this.linkedPhone != null) {
            if (validateEmailInput()) {
                Intent intent = new Intent(getActivity(), EmailPhoneLinkerDialog.class);
                intent.putExtra("email", binding.emailEditText.getText().toString());
                intent.putExtra("phone", linkedPhone);
                intent.putExtra("isEmailLinkingAndPhoneExists", true);
                startActivityForResult(intent, 4);
            }
        } else if (linkMode == linkPhoneButton && this.linkedEmail != null) {
            if (validatePhoneInput()) {
                Intent intent = new Intent(getActivity(), EmailPhoneLinkerDialog.class);
                intent.putExtra("email", this.linkedEmail);
                intent.putExtra("phone", "+92" + binding.phoneEditText.getText().
                        toString().substring(1));
                intent.putExtra("isEmailLinkingAndPhoneExists", false);
                startActivityForResult(intent, 4);
            }
        } else {
            // Without a successful reauthentication yet, the user must sign in again with a linked
            // method: a single method is used directly, several are offered in
            // LoginMethodSelectorDialog, and none means the account cannot be used here.
            if (authSucceeded) {
                onAuthSucceeded();
            } else {
                // first we check how many sign-in providers are linked,
                // it will also help us to show if there is any other sign-in provider linked
                // currently on this Pakbond account
                ArrayList<String> providers = new ArrayList<>();
                for (UserInfo userInfo : currentUser.getProviderData()) {
                    // skip the root Firebase entry, which is not a sign-in method
                    if (userInfo.getProviderId().equals(FirebaseAuthProvider.PROVIDER_ID)) {
                        continue;
                    }
                    // skip the generated email that backs a phone login
                    if (userInfo.getProviderId().equals(EmailAuthProvider.PROVIDER_ID) &&
                            userInfo.getEmail() != null && userInfo.getEmail().endsWith(protectedDomainsSuffix)) {
                        continue;
                    }
                    providers.add(userInfo.getProviderId());
                }
                if (providers.size() == 1) {
                    startProviderReauth(providers.get(0));
                } else if (providers.size() > 1) {
                    // Builds the label for the selector, using the same preference order as
                    // getAccountEmail.
                    String accountEmail = null;
                    if (this.linkedEmail != null) {
                        accountEmail = linkedEmail;
                    } else if (googleEmail != null) {
                        accountEmail = googleEmail;
                    } else if (facebookEmail != null) {
                        accountEmail = facebookEmail;
                    }
                    if (linkedPhone != null) {
                        if (!providers.contains(PhoneAuthProvider.PROVIDER_ID)) {
                            providers.add(PhoneAuthProvider.PROVIDER_ID);
                        }
                        if (accountEmail == null) {
                            accountEmail = "0" + linkedPhone.substring(3);
                        } else {
                            accountEmail += someOtherProviders + "0" + linkedPhone.substring(3);
                        }
                    }
                    // The selector always gets a string, empty when no address was found.
                    if (accountEmail == null) accountEmail = "";
                    startActivityForResult(new Intent(getContext(), LoginMethodSelectorDialog.class)
                            .putExtra("email", accountEmail)
                            .putStringArrayListExtra("providers", providers)
                            .putExtra("openFor", 2), 2);
                } else {
                    DialogHelper.showOkDialog(getContext(), "Invalid Account", "Please sing-in again.",
                            (dialog, which) -> finishOnInvalidAccount(dialog, which));
                }
            }
        }
    }

    /**
     * Password change click: linkMode is set so that, after authentication, onAuthSucceeded opens
     * the change screen.
     */
    private void onChangePasswordClick(View v) {
        linkMode = changePassButton;
        continueLinking();
    }

    /**
     * Common handler for a Google account from silent or interactive sign-in, mirroring
     * handleFacebookProfile: a missing or different email stops the flow, reauthPending selects
     * reauthentication, and otherwise the existing-account check runs before linking.
     */
    private void handleGoogleAccount(@NonNull GoogleSignInAccount account) {
        if (account.getEmail() != null) {
            if (getAccountEmail() != null && !account.getEmail().equals(getAccountEmail())) {
                DialogHelper.showInfoDialog(getContext(), "Email Address Mismatch",
                        "We were expecting \"" + getAccountEmail() + "\" but found \"" + account.getEmail() +
                                "\" instead.  Please use the Google account" +
                                " with same email address as already linked in your Pakbond account.");
            } else if (reauthPending) {
                showProgress();
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                currentUser.reauthenticate(credential).addOnCompleteListener(this::onGoogleReauth);
            } else {
                checkGoogleEmail(account);
            }
        } else {
            DialogHelper.showInfoDialog(getActivity(), "No Email Address Found", "Looks like your google account does not have an email address.");
        }
    }

    private void handleGoogleSignInTask(@NonNull com.google.android.gms.tasks.Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws the ApiException of a failed sign-in, which the catch below reports
            // together with its message.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                handleGoogleAccount(account);
            } else {
                DialogHelper.showInfoDialog(getActivity(), "ERROR (Code: HSIRAIN)", "Unable to link Google account at this time. Please try again" +
                        " or contact Pakbond customer care.");
            }
        } catch (Exception e) {
            // ApiException, some exception from handleGoogleAccount or some unknown exception
            DialogHelper.showInfoDialog(getActivity(), "ERROR (Code: HSIRE)", "Unable to link Google account at this time. Please try again" +
                    " or contact Pakbond customer care.\n\n" + e.getMessage());
        }
    }

    /**
     * Marks the next sign-in as a reauthentication and starts the one for the chosen provider; an
     * unknown id starts nothing but still leaves reauthPending set.
     */
    private void startProviderReauth(String providerId) {
        reauthPending = true;
        switch (providerId) {
            case FacebookAuthProvider.PROVIDER_ID:
                reauthWithFacebook();
                break;
            case GoogleAuthProvider.PROVIDER_ID:
                reauthWithGoogle();
                break;
            case EmailAuthProvider.PROVIDER_ID:
                reauthWithPassword();
                break;
            case PhoneAuthProvider.PROVIDER_ID:
                reauthWithPhone();
                break;
        }
    }

    /**
     * Runs only with an attached activity, since the Google client is built from it.
     */
    private void initAuthClients() {
        if (getActivity() != null) {
            // configure googleSignInOptions
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID." +
                            "apps.googleusercontent.com")
                    .requestEmail().build();

            // initialize google-sign-in api & google sign-in client & callback manager
            googleSignInClient = GoogleSignIn.getClient(getActivity(), googleSignInOptions);
            // Must exist before any Facebook login, because onActivityResult forwards every result
            // to it.
            facebookCallbackManager = CallbackManager.Factory.create();

            refreshUser();
        }
    }

    /**
     * Password reauthentication through LoginDialog with task 3, prefilled with the linked email;
     * the result returns as request 3.
     */
    private void reauthWithPassword() {
        reauthPending = true;
        startActivityForResult(new Intent(getActivity(), LoginDialog.class)
                .putExtra("email", linkedEmail).putExtra("task",
                        3), 3);
    }

    private void reauthWithFacebook() {
        reauthPending = true;
        startFacebookLogin();
    }

    private void reauthWithGoogle() {
        reauthPending = true;
        startGoogleLogin();
    }

    private void onGoogleLinked(GoogleSignInAccount account, @NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
        hideProgress();
        if (task.isSuccessful()) {
            refreshUser();
            DialogHelper.showInfoDialog(getContext(), "Account Linked",
                    "Your Google account has been successfully linked" +
                            " with your Pakbond account now you can also login into your Pakbond account using your google account.");
        } else {
            showError("Unable to link your Google account with Pakbond account",
                    "error linkWithCredential " + account.getEmail(), task.getException());
        }
    }


    /**
     * Phone reauthentication through LoginDialog, returning as request 3. Without a generated
     * password email it passes the local number with task 4; otherwise it passes the generated
     * address with task 5.
     */
    private void reauthWithPhone() {
        if (passwordAccountEmail == null) {
            startActivityForResult(new Intent(getActivity(), LoginDialog.class)
                            .putExtra("phone", "0" + this.linkedPhone.substring(3))
                            .putExtra("task", 4),
                    3);
        } else {
            startActivityForResult(new Intent(getActivity(), LoginDialog.class)
                            .putExtra("phoneEmail", this.passwordAccountEmail)
                            .putExtra("task", 5),
                    3);
        }
    }

    /**
     * Last step of unlinking a phone login; the user is reloaded in both outcomes.
     */
    private void onPasswordUnlinked(String title, String providerId, @NonNull com.google.android.gms.tasks.Task<AuthResult> task) {
        hideProgress();
        refreshUser();
        if (task.isSuccessful()) {
            DialogHelper.showInfoDialog(getContext(), "Account Unlinked", "Your " + title +
                    " has been successfully unlinked with your Pakbond account.");
        } else {
            showError("We are unable to unlink your " + title +
                            " from this Pakbond account", "error in unlink provider: " + providerId,
                    task.getException());
        }
    }

    /**
     * Reloads the signed-in user from Firebase and rebuilds the cards in refreshLinkedAccounts,
     * with progress shown until then.
     */
    private void refreshUser() {
        showProgress();
        FirebaseAuth.getInstance().getCurrentUser().reload().addOnCompleteListener(this::refreshLinkedAccounts);
    }

    /**
     * One switch for the shared progress bar; show and hide calls are not counted, so any hide
     * ends the indicator even while another task is still running.
     */
    private void setProgressVisible(boolean visible) {
        binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
