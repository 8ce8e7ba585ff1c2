/*
 * Runs a single-field dialog that walks the user through email login, email or phone sign-up,
 * password reset and re-authentication, depending on the int "task" extra. The `step` field picks
 * the prompt that updateUi draws and what Button does with the typed value. Button checks the
 * input, stores it in the shared fields (email, phone, password, phoneEmail), shows the loading
 * state and starts a FirebaseAuth call or an AccountStatusTask. Each completion handler hides
 * loading, then either moves `step` on and redraws, or sets a result intent carrying a
 * "closingReason" and finishes. Phone codes are checked in OTPVerificationActivity under request
 * code 1, whose answer arrives in onActivityResult.
 */
package com.dratanor.pakbond.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.account.sync.AccountStatusTask;
import app.account.sync.AccountStatusTask.AccountStatus;
import app.ui.binding.LoginDialogBinding;
import app.draws.AppUtils;
import app.draws.DialogHelper;

import java.util.ArrayList;

public class LoginDialog extends AppCompatActivity {

    /**
     * Flow code from the "task" extra: 1 email login, 2 phone login, 3 to 5 re-authentication. It
     * stays 0 when the extra is missing, and then no branch in readIntentExtras sets a step.
     */
    private int task;
    /**
     * Read only for task 1. When present, readIntentExtras submits it automatically. Handlers then
     * link credentials instead of returning providers, and a successful login returns
     * closingReason 3 instead of 1.
     */
    private String predefinedValue;
    /**
     * Current screen, 1 to 8. updateUi, Button, startPhoneVerification and onActivityResult all
     * branch on it, so it must be set before updateUi is called.
     */
    private int step;
    private LoginDialogBinding binding;
    /**
     * Button label saved by showLoading so hideLoading can put it back after "Please Wait..".
     */
    private String savedButtonText;
    private String phoneEmail;
    private String phone;
    private String email;
    private String password;

    /**
     * Result of sendPasswordResetEmail. On success, dismissing the OK dialog closes the activity.
     * On failure, showError leaves the screen open so the user can retry.
     */
    private void handlePasswordResetResult(Task task) {
        if (task.isSuccessful()) {
            DialogHelper.showOkDialog(LoginDialog.this, "Link Sent", getString(R.string.login_dialog_forgot_password_link_sent_en_ur),
                    (dialog, which) -> onResetLinkDismissed(dialog, which));
        } else {
            showError("Unable to send password reset link to your email address", "Password reset link sending failed to " + email, task.getException());
        }
    }

    private void onUnknownErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * On success with a user, a verified email returns closingReason 1 with the email. An
     * unverified one goes to sendEmailVerification, whose dialog ends the activity when dismissed.
     */
    private void handleCreateAccountResult(Task task) {
        hideLoading();
        if (task.isSuccessful() && task.getResult() != null && ((AuthResult) task.getResult()).getUser() != null) {
            if (((AuthResult) task.getResult()).getUser().isEmailVerified()) {
                AppUtils.logDebug("Email is already verified.");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("email", email);
                returnIntent.putExtra("closingReason", 1);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                sendEmailVerification();
            }
        } else {
            showError("Unable to create new account", "Creating new account with " + email, task.getException());
        }
    }

    private void setup() {
        readIntentExtras();
    }

    /**
     * Result of updateEmail on `user`. That user was captured before the call, so its verified
     * flag is the one checked. Failure only shows a dialog and stays on the current step.
     */
    private void handleLinkResult(final FirebaseUser user, Task task) {
        hideLoading();
        if (task.isSuccessful()) {
            if (user.isEmailVerified()) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra("email", email);
                returnIntent.putExtra("closingReason", 1);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                sendEmailVerification();
            }
        } else {
            DialogHelper.showInfoDialog(LoginDialog.this, "Email Not Linked", "Unable to link your email address.");
        }
    }

    /**
     * Decides the next move from the email lookup started by checkEmailProvider. A disabled
     * account gets a dialog. An account without a password either returns its providers or links
     * the email. An account with a password goes to step 3. An unknown account falls back to
     * fetchSignInMethodsForEmail, and loading stays shown until handleProviderLookupResult hides
     * it.
     */
    private void handleSignInCheckResult(AccountStatus status) {
        if (status.isSuccessful()) {
            if (status.isExists()) {
                if (status.isDisabled()) {
                    hideLoading();
                    DialogHelper.showInfoDialog(LoginDialog.this, "Account Disabled", "Your account is disabled. Please contact Prizely support team.");
                } else if (!status.hasPassword()) {
                    if (predefinedValue == null) {
                        hideLoading();
                        AppUtils.logDebug("email exists but can not login with password, user must login with existing provider");
                        Intent returnIntent = new Intent();
                        // Drops "password" from the list before returning it, so the caller gets
                        // only the other sign-in providers. This changes the list held by
                        // `status`.
                        status.getProviders().remove("password");
                        returnIntent.putStringArrayListExtra("providers", status.getProviders());
                        returnIntent.putExtra("closingReason", 2);
                        // The field still holds the address that Button step 1 copied into
                        // `email`.
                        returnIntent.putExtra("email", binding.value.getText().toString());

                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        AppUtils.logDebug("email exists but can not login with password, user must login with existing provider and because predefined value is given means user is already logged in with provider. Continue link credential");
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                        hideLoading();
                        // With a phone-backed current user, the email is attached through
                        // updateEmail without a password. Otherwise step 5 asks for a password to
                        // link an email credential.
                        if (user != null && user.getPhoneNumber() != null) {
                            linkEmailCredential();
                        } else {
                            // Step 5 makes Button call linkCredentialWithPassword with the
                            // password typed next.
                            step = 5;
                            updateUi();
                        }
                    }

                } else {     //login with credentials
                    hideLoading();
                    AppUtils.logDebug("email exists and can also login with password");
                    step = 3;
                    updateUi();
                }
            } else {    //look up the sign-in methods of the email
                // The status lookup found no account, so the auth server's own list of sign-in
                // methods decides between sign-up and linking.
                FirebaseAuth.getInstance().fetchSignInMethodsForEmail(email).addOnCompleteListener(task -> {
                    handleProviderLookupResult(task);
                });
            }
        } else {
            hideLoading();
            DialogHelper.showInfoDialog(LoginDialog.this, status.getTitle(), status.getMessage());
        }
    }

    /**
     * Handles the account-status answer for a phone number. An existing account with an email
     * moves to the password step using that email. Because `task` is 2 here, Button step 3 then
     * falls through to signInWithEmailPassword. A missing account moves to step 2, where the set
     * `phone` sends Button to startPhoneVerification.
     */
    private void handleSignUpCheckResult(AccountStatus status) {
        hideLoading();
        if (status.isSuccessful()) {
            if (status.isExists()) {
                if (status.isDisabled()) {
                    DialogHelper.showInfoDialog(LoginDialog.this, "Account Disabled", "Your account is disabled. Please contact to Prizely support team.");
                } else if (status.getEmail() != null && !status.getEmail().isEmpty()) {
                    //account exists , go to login but user must login with app password
                    email = status.getEmail();
                    step = 3;  //change to login with password
                    updateUi();
                } else {
                    // An existing, enabled account with a null or empty email cannot be signed
                    // into by password, so it ends here.
                    DialogHelper.showInfoDialog(LoginDialog.this, "Invalid Account", "There is a problem with your account. Please contact Prizely support team.");
                }
            } else {    //continue signup up with phone and email.
                AppUtils.logDebug("continue signup up with phone number ");
                step = 2;  //change to signup with phone.
                updateUi();
            }
        } else {  //request to the data server failed
            DialogHelper.showInfoDialog(LoginDialog.this, "Request Failed", "Your request to Prizely data server has been failed. Please try again.");
        }
    }

    /**
     * Step 5 action: links an email/password credential built from the stored `email` and the new
     * password to the current user. The user is captured for handleAccountLinkResult.
     */
    private void linkCredentialWithPassword() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            showLoading();
            user.linkWithCredential(EmailAuthProvider.getCredential(email, password)).addOnCompleteListener(task -> {
                handleAccountLinkResult(user, task);
            });
        } else {
            DialogHelper.showInfoDialog(LoginDialog.this, "Email Not Linked", "Unable to link your email address.");
        }
    }

    /**
     * Step 3 action for tasks 1 and 2, using the `email` stored by step 1 or by
     * handleSignUpCheckResult.
     */
    private void signInWithEmailPassword() {
        showLoading();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
            handleLoginResult(task);
        });
    }

    /**
     * Task 3 and 5 action. With no signed-in user there is nothing to re-authenticate, so the
     * dialog just closes without setting a result.
     */
    private void reauthenticateWithEmailPassword(String email, String password) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            finish();
        } else {
            showLoading();
            user.reauthenticate(
                    EmailAuthProvider.getCredential(email, password)
            ).addOnCompleteListener(task -> {
                handleReauthPasswordResult(email, password, task);
            });
        }
    }

    /**
     * Converts the local number before the status lookup. For example, "03451234567" becomes
     * "+923451234567". The password is handed to the handler because reauthenticateWithProvider
     * later needs it together with the email from the looked-up status.
     */
    private void reauthenticateWithPhone(String phone, String password) {
        showLoading();

        new AccountStatusTask("+92" + phone.substring(1),
                new LoginDialogKeyedHandler(LoginDialog.this, password)).execute();
    }

    /**
     * A phone account's credential is the derived phoneEmail plus the password, so task 5 reuses
     * the email path.
     */
    private void reauthenticateWithLinkedEmail(String email, String password) {
        reauthenticateWithEmailPassword(email, password);
    }

    /**
     * Both branches end in a dialog whose dismissal finishes the activity. A null or already
     * verified user gets the error dialog instead of a new link.
     */
    private void sendEmailVerification() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.isEmailVerified()) {     //user is already verified. or null user
            DialogHelper.showOkDialog(LoginDialog.this, "Email Verification", "Can not send email verification link please try again.",
                    (dialog, which) -> onEmailVerifyErrorDismissed(dialog, which));
        } else {
            showLoading();
            user.sendEmailVerification().addOnCompleteListener(task -> {
                handleEmailVerificationSent(task);
            });
        }
    }

    /**
     * No showLoading here, so handlePasswordResetResult does not call hideLoading.
     */
    private void sendPasswordResetEmail() {
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(task -> {
            handlePasswordResetResult(task);
        });
    }

    /**
     * Without an exception, an unknown-error dialog closes the activity when dismissed. With one,
     * the optional log line and the exception go to Crashlytics, and the message is shown as
     * "<message> because <exception text>" while the activity stays open.
     */
    private void showError(String message, String developerLogMessage, Exception ex) {
        if (ex == null) {
            DialogHelper.showConfirmDialog(LoginDialog.this, "Unknown Error", "An unknown error occurred, please try again later.",
                    (dialog, which) -> onUnknownErrorDismissed(dialog, which));
        } else {
            if (developerLogMessage != null) {
                FirebaseCrashlytics.getInstance().log(developerLogMessage);
            }
            FirebaseCrashlytics.getInstance().recordException(ex);
            DialogHelper.showInfoDialog(LoginDialog.this, "ERROR", message + " because " + ex.getMessage());
        }
    }

    private void createAccountWithEmail() {
        showLoading();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                email, password
        ).addOnCompleteListener(task -> {
            handleCreateAccountResult(task);
        });
    }

    /**
     * Step 7 is the forgot-password path, so only the phone is sent. The sign-up path also passes
     * addPhoneEmail and the chosen password. Both use request code 1, which onActivityResult
     * checks.
     */
    private void startPhoneVerification() {
        if (step == 7) {
            startActivityForResult(new Intent(LoginDialog.this, OTPVerificationActivity.class).putExtra("phone", phone), 1);
        } else {
            startActivityForResult(new Intent(LoginDialog.this, OTPVerificationActivity.class)
                    .putExtra("phone", phone)
                    .putExtra("addPhoneEmail", true)
                    .putExtra("password", password), 1);
        }
    }


    /**
     * Attaches `email` to the current user through updateEmail, with no password. It is used when
     * that user already has a phone number.
     */
    private void linkEmailCredential() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            showLoading();
            user.updateEmail(email).addOnCompleteListener(task -> {
                handleLinkResult(user, task);
            });
        } else {
            DialogHelper.showInfoDialog(LoginDialog.this, "Email Not Linked", "Unable to link your email address.");
        }
    }

    /**
     * Each case resets the label, value, error, hint, input type and enabled state, so no field
     * keeps text from the previous step. Some cases leave the button text or the account line
     * unchanged, and they keep whatever an earlier step set.
     */
    private void updateUi() {
        switch (step) {
            case 1:
                binding.header.setText(getString(R.string.login_dialog_enter_email_address_en));
                binding.headerUr.setText(getString(R.string.login_dialog_enter_email_address_ur));
                binding.label.setText("Email");
                binding.value.setText("");
                binding.error.setText("");
                binding.account.setText("");
                binding.forgotPassword.setVisibility(View.GONE);
                binding.value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                binding.value.setHint("example@email.com");
                binding.value.setEnabled(true);
                break;
            case 2:
                binding.header.setText(getString(R.string.login_dialog_enter_new_password_en));
                binding.headerUr.setText(getString(R.string.login_dialog_enter_new_password_ur));
                binding.label.setText("New Password");
                binding.value.setText("");
                binding.error.setText("");
                binding.forgotPassword.setVisibility(View.GONE);
                binding.value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                binding.value.setHint("Enter New Password");
                binding.value.setEnabled(true);
                binding.button.setText("Create Account");
                break;
            case 3:
                binding.header.setText(getString(R.string.login_dialog_enter_password_en));
                binding.headerUr.setText(getString(R.string.login_dialog_enter_password_ur));
                binding.label.setText("Password");
                binding.value.setText("");
                binding.error.setText("");
                // The account line shows which identity the password is for. Task 5 turns
                // phoneEmail back into a local number: "+923451234567@phone-login.example" gives
                // substring(3, suffix index) = "3451234567", then "0" is prefixed, giving
                // "03451234567".
                if (task == 3)
                    binding.account.setText(email);
                else if (task == 4) {
                    binding.account.setText(phone);
                } else if (task == 5) {
                    binding.account.setText("0" + phoneEmail.substring(3, phoneEmail.lastIndexOf("@phone-login.example")));
                }
                binding.forgotPassword.setVisibility(View.VISIBLE);
                binding.value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                binding.value.setHint("Enter Password");
                binding.value.setEnabled(true);
                binding.button.setText("Login");
                break;
            case 4:
                binding.header.setText(getString(R.string.login_dialog_email_forgot_password_en));
                binding.headerUr.setText(getString(R.string.login_dialog_email_forgot_password_ur));
                binding.label.setText("Email");
                // Steps 4 and 7 prefill the known address or number and disable editing, so the
                // reset goes to the account already in use.
                binding.value.setText(email);
                binding.error.setText("");
                binding.forgotPassword.setVisibility(View.GONE);
                binding.value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                binding.value.setHint("Enter Your Email Address");
                binding.value.setEnabled(false);
                binding.button.setText("Send Password Reset Link");
                break;
            case 5:
                binding.header.setText(getString(R.string.login_dialog_enter_new_password_en));
                binding.headerUr.setText(getString(R.string.login_dialog_enter_new_password_ur));
                binding.label.setText("New Password");
                binding.value.setText("");
                binding.error.setText("");
                binding.forgotPassword.setVisibility(View.GONE);
                binding.value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                binding.value.setHint("Enter New Password");
                binding.value.setEnabled(true);
                binding.button.setText("Link Account");
                break;
            case 6:
                binding.header.setText(getString(R.string.login_dialog_enter_phone_number_en));
                binding.headerUr.setText(getString(R.string.login_dialog_enter_phone_number_ur));
                binding.label.setText("Phone");
                binding.value.setText("");
                binding.error.setText("");
                binding.forgotPassword.setVisibility(View.GONE);
                binding.value.setInputType(InputType.TYPE_CLASS_NUMBER);
                binding.value.setHint("Example 03451234567");
                binding.value.setEnabled(true);
                break;
            case 7:
                binding.header.setText(getString(R.string.login_dialog_phone_forgot_password_en));
                binding.headerUr.setText(getString(R.string.login_dialog_phone_forgot_password_ur));
                binding.label.setText("Phone");
                binding.value.setText(phone);
                binding.error.setText("");
                binding.forgotPassword.setVisibility(View.GONE);
                binding.value.setInputType(InputType.TYPE_CLASS_NUMBER);
                binding.value.setHint("Enter Your Phone Number");
                binding.value.setEnabled(false);
                binding.button.setText("Send SMS Code");
                break;
            case 8:
                binding.header.setText(getString(R.string.login_dialog_enter_new_password_en));
                binding.headerUr.setText(getString(R.string.login_dialog_enter_new_password_ur));
                binding.label.setText("New Password");
                binding.value.setText("");
                binding.error.setText("");
                binding.forgotPassword.setVisibility(View.GONE);
                // Shows the phone after phone verification, or falls back to the email.
                binding.account.setText(phone == null ? email : phone);
                binding.value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                binding.value.setHint("Enter New Password");
                binding.value.setEnabled(true);
                binding.button.setText("Change Password");
                break;
        }
    }

    /**
     * Starts the account-status lookup for the email typed in step 1. Loading stays on until a
     * result handler hides it.
     */
    private void checkEmailProvider() {
        showLoading();

        new AccountStatusTask(email, new LoginDialogResultHandler(LoginDialog.this)).execute();
    }

    /**
     * Step 8 action, reached after the OTP check in the forgot-password flow. It sets the new
     * password on the current user.
     */
    private void changePassword() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            showLoading();
            user.updatePassword(password).addOnCompleteListener(task -> {
                handlePasswordChangeResult(task);
            });
        } else {
            DialogHelper.showOkDialog(LoginDialog.this, "Password Not Changed", "Unable to change your password at this time, please try again later or contact customer support.",
                    (dialog, which) -> onPasswordErrorDismissed(dialog, which));
        }
    }

    /**
     * Builds phoneEmail from the same converted number, for example "03451234567" gives
     * "+923451234567@phone-login.example", then looks up the status of "+923451234567".
     */
    private void checkPhoneAccount() {
        phoneEmail = "+92" + phone.substring(1) + "@phone-login.example";
        showLoading();

        //check the account status of the phone number
        new AccountStatusTask("+92" + phone.substring(1), new LoginDialogStateHandler(LoginDialog.this)).execute();
    }

    /**
     * hideLoading restores whatever text was saved here. Each showLoading should therefore be
     * matched by one hideLoading before the next showLoading, or "Please Wait.." becomes the saved
     * label.
     */
    private void showLoading() {
        binding.value.setEnabled(false);
        binding.button.setEnabled(false);
        savedButtonText = binding.button.getText().toString();
        binding.button.setText("Please Wait..");
    }

    private void hideLoading() {
        binding.value.setEnabled(true);
        binding.button.setEnabled(true);
        binding.button.setText(savedButtonText);
    }

    /**
     * Maps `task` to its first step and reads only the extras that flow needs.
     */
    private void readIntentExtras() {
        task = getIntent().getIntExtra("task", 0);

        //1 -> login with email, optionally with a predefined value
        //2 -> login with phone
        //3 -> re-authenticate with email
        //4 -> re-authenticate with phone
        //5 -> re-authenticate with phone email
        if (task == 1) {
            step = 1;
            predefinedValue = getIntent().getStringExtra("predefinedValue");
        } else if (task == 2) {    //login with phone
            step = 6;
        } else if (task == 3) {    //re-authenticate with email
            step = 3;
            email = getIntent().getStringExtra("email");
        } else if (task == 4) {    //re-authenticate with phone
            step = 3;
            phone = getIntent().getStringExtra("phone");
        } else if (task == 5) {    //re-authenticate with phone email
            step = 3;
            phoneEmail = getIntent().getStringExtra("phoneEmail");
        }

        // The prompt must be drawn before the predefined value is filled in, because updateUi
        // clears the field.
        updateUi();

        if (predefinedValue != null) {
            binding.value.setText(predefinedValue);
            binding.value.setEnabled(false);
            // The simulated click runs Button step 1 on the predefined text. It is checked as an
            // email and starts the lookup with no user input.
            binding.button.performClick();
        }
    }

    /**
     * Success returns closingReason 1 without an email. Failure goes through showError, which also
     * logs `phone`.
     */
    private void handlePasswordChangeResult(Task task) {
        hideLoading();
        if (task.isSuccessful()) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("closingReason", 1);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            showError("Unable to change your password", "password change failed with phone " + phone, task.getException());
        }
    }

    private void onPasswordErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Result of linkWithCredential. A verified email returns closingReason 1. An unverified one
     * triggers the verification link and ends the activity when that dialog is dismissed.
     */
    private void handleAccountLinkResult(final FirebaseUser user, Task task) {
        hideLoading();
        if (task.isSuccessful()) {
            if (user.isEmailVerified()) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("email", email);
                returnIntent.putExtra("closingReason", 1);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                sendEmailVerification();
            }
        } else {
            showError("Unable to link your account", "Account linking failed", task.getException());
        }
    }

    /**
     * Verification is demanded only when `phone` is null, that is, on the email flows. A phone
     * sign-in reached through handleSignUpCheckResult finishes even with an unverified email.
     */
    private void handleLoginResult(Task task) {
        hideLoading();
        if (task.isSuccessful() && task.getResult() != null && ((AuthResult) task.getResult()).getUser() != null) {
            if (!((AuthResult) task.getResult()).getUser().isEmailVerified() && phone == null) {
                AppUtils.logDebug("Email is not verified.");
                sendEmailVerification();
            } else {
                AppUtils.logDebug("Email is already verified.");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("email", email);
                // closingReason 3 tells the caller that the login came from a predefined value
                // rather than a typed one.
                if (predefinedValue == null) {
                    returnIntent.putExtra("closingReason", 1);
                } else {
                    returnIntent.putExtra("closingReason", 3);
                }
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        } else {
            showError("Unable to login", "login failed with email: " + email, task.getException());
        }
    }

    /**
     * Same decisions as handleSignInCheckResult, but driven by fetchSignInMethodsForEmail. A
     * non-empty method list means the account exists. An empty list means sign-up at step 2. A
     * failed or null result shows a request-failed dialog.
     */
    private void handleProviderLookupResult(Task task) {
        if (task.isSuccessful() && task.getResult() != null && ((SignInMethodQueryResult) task.getResult()).getSignInMethods() != null) {
            if (((SignInMethodQueryResult) task.getResult()).getSignInMethods().size() > 0) {
                if (predefinedValue == null) {
                    hideLoading();
                    AppUtils.logDebug("email exists but can not login with password, user must login with existing provider");
                    Intent returnIntent = new Intent();
                    // Copied into an ArrayList because putStringArrayListExtra requires that type.
                    // Removing "password" does not touch the query result's own list.
                    ArrayList<String> temp = new ArrayList<>(((SignInMethodQueryResult) task.getResult()).getSignInMethods());
                    temp.remove("password");
                    returnIntent.putStringArrayListExtra("providers", temp);
                    returnIntent.putExtra("closingReason", 2);
                    returnIntent.putExtra("email", binding.value.getText().toString());

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    AppUtils.logDebug("email exists but can not login with password, user must login with existing provider and because predefined value is given means user is already logged in with provider. Continue link credential");
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    hideLoading();
                    if (user != null && user.getPhoneNumber() != null) {
                        linkEmailCredential();
                    } else {
                        step = 5;
                        updateUi();
                    }
                }
            } else {
                hideLoading();
                AppUtils.logDebug("email does not exists, proceed sign-up");
                step = 2;
                updateUi();
            }
        } else {
            hideLoading();
            DialogHelper.showInfoDialog(LoginDialog.this, "Request Failed", "Your request to the authentication server has failed.");
        }
    }

    private void onResetLinkDismissed(DialogInterface dialog, int which) {
        finish();
    }

    private void onVerificationDismissed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Task 4 completion. RESULT_OK is set with no extras. On failure the log names the email from
     * the status.
     */
    private void handleReauthProviderResult(AccountStatus status, String password, Task task) {
        hideLoading();
        if (task.isSuccessful()) {
            setResult(RESULT_OK);
            finish();
        } else {
            showError("Unable to verify your account credentials at this time. Please check back later.", "Re-Authenticating with " + status.getEmail(), task.getException());
        }
    }

    /**
     * Task 3 and 5 completion, the same as handleReauthProviderResult but logging the email passed
     * in.
     */
    private void handleReauthPasswordResult(final String email, final String password, Task task) {
        hideLoading();
        if (task.isSuccessful()) {
            setResult(RESULT_OK);
            finish();
        } else {
            showError("Unable to verify your account credentials at this time. Please check back later.", "Re-Authenticating with " + email, task.getException());
        }
    }

    /**
     * Re-authenticates with the email from the status lookup and the typed password. A failed
     * lookup shows the status's own title and message. A missing user closes the dialog.
     */
    private void reauthenticateWithProvider(String password, final AccountStatus status) {
        if (status.isSuccessful()) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            if (user == null) {
                hideLoading();
                finish();
            } else {
                user.reauthenticate(EmailAuthProvider.getCredential(status.getEmail(), password)).addOnCompleteListener(task -> {
                    handleReauthProviderResult(status, password, task);
                });
            }
        } else {
            hideLoading();
            DialogHelper.showInfoDialog(LoginDialog.this, status.getTitle(), status.getMessage());
        }
    }

    /**
     * Ends the verification request. On success, dismissing the OK dialog finishes the activity
     * without setting a result.
     */
    private void handleEmailVerificationSent(Task task) {
        hideLoading();
        if (task.isSuccessful()) {
            DialogHelper.showOkDialog(LoginDialog.this, "Email Verification Required", getString(R.string.login_dialog_email_not_verified_en_ur),
                    (dialog, which) -> onVerificationDismissed(dialog, which));
        } else {
            showError("Unable to send email verification link", "error in sendEmailVerificationLink", task.getException());
        }
    }

    private void onEmailVerifyErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Single action button. Each case validates the field with AppUtils, copies the value into the
     * matching shared field, clears the error and starts that step's async action. Invalid input
     * only sets the error text and leaves `step` unchanged.
     */
    public void Button(View view) {
        switch (step) {
            case 1:
                if (AppUtils.isValidEmail(binding.value.getText().toString())) {
                    email = binding.value.getText().toString();
                    binding.error.setText("");
                    checkEmailProvider();
                } else {
                    binding.error.setText("Invalid Email Address");
                }
                break;
            case 2:
                if (AppUtils.isValidPassword(binding.value.getText().toString())) {
                    password = binding.value.getText().toString();
                    binding.error.setText("");
                    if (phone == null) {
                        createAccountWithEmail();
                    } else {
                        startPhoneVerification();
                    }
                } else {
                    binding.error.setText("Invalid Password");
                }
                break;
            case 3:
                if (AppUtils.isValidPassword(binding.value.getText().toString())) {
                    password = binding.value.getText().toString();
                    binding.error.setText("");
                    // Tasks 3 to 5 re-authenticate. Any other task, including 1 and 2, signs in
                    // with the stored email.
                    if (task == 3) {
                        reauthenticateWithEmailPassword(email, password);
                    } else if (task == 4) {
                        reauthenticateWithPhone(phone, password);
                    } else if (task == 5) {
                        reauthenticateWithLinkedEmail(phoneEmail, password);
                    } else {
                        signInWithEmailPassword();
                    }
                } else {
                    binding.error.setText("Invalid Password");
                }
                break;
            case 4:
                if (AppUtils.isValidEmail(binding.value.getText().toString())) {
                    email = binding.value.getText().toString();
                    binding.error.setText("");
                    sendPasswordResetEmail();
                } else {
                    binding.error.setText("Invalid Email Address");
                }
                break;
            case 5:
                if (AppUtils.isValidPassword(binding.value.getText().toString())) {
                    password = binding.value.getText().toString();
                    binding.error.setText("");
                    linkCredentialWithPassword();
                } else {
                    binding.error.setText("Invalid Password");
                }
                break;
            case 6:
                if (AppUtils.isValidPhone(binding.value.getText().toString())) {
                    phone = binding.value.getText().toString();
                    binding.error.setText("");
                    checkPhoneAccount();
                } else {
                    binding.error.setText("Invalid phone number");
                }
                break;
            case 7:
                if (AppUtils.isValidPhone(binding.value.getText().toString())) {
                    phone = binding.value.getText().toString();
                    binding.error.setText("");
                    startPhoneVerification();
                } else {
                    binding.error.setText("Invalid Phone Number");
                }
                break;
            case 8:
                if (AppUtils.isValidPassword(binding.value.getText().toString())) {
                    password = binding.value.getText().toString();
                    binding.error.setText("");
                    changePassword();
                } else {
                    binding.error.setText("Invalid Password");
                }
                break;
        }
    }

    public void Close(View v) {
        finish();
    }

    /**
     * Email flows (tasks 1 and 3) go to the email reset at step 4. Phone flows go to the SMS reset
     * at step 7. For task 5 the phone is rebuilt from phoneEmail, for example
     * "+923451234567@phone-login.example" gives "03451234567".
     */
    public void forgotPassword(View v) {
        if (task == 1 || task == 3) {
            step = 4;
        } else if (task == 2 || task == 4 || task == 5) {
            if (task == 5) {
                phone = "0" + phoneEmail.substring(3, phoneEmail.indexOf("@phone-login.example"));
            }
            step = 7;
        }
        updateUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK && data != null) {
                // The verification screen returns a PhoneAuthCredential as "pac". If it is null,
                // the dialog stays open on its current step.
                PhoneAuthCredential pac = data.getParcelableExtra("pac");
                if (pac != null) {
                    // After the forgot-password SMS check, step 8 asks for the new password. On
                    // the sign-up path, verification completes the flow with closingReason 1.
                    if (step == 7) {
                        step = 8;
                        updateUi();
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("closingReason", 1);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                } else {
                    AppUtils.logDebug("phoneAuthCredential is null.");
                }
            } else {
                AppUtils.logDebug("Phone number verification failed.");

                // A cancelled or failed verification closes the dialog without setting a result.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setup, because readIntentExtras and updateUi write to its
        // views.
        binding = LoginDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Transparent window background so the layout shows as a floating dialog.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setup();
    }

    /**
     * Public entry point for the email status result, passed on to handleSignInCheckResult.
     */
    public void onSignInCheck(AccountStatus status) {
        handleSignInCheckResult(status);
    }

    public void onSignUpCheck(AccountStatus status) {
        handleSignUpCheckResult(status);
    }

    /**
     * Public entry point for the task 4 status result, together with the password captured when
     * the lookup started.
     */
    public void onReauthCheck(String password, AccountStatus status) {
        reauthenticateWithProvider(password, status);
    }
}
