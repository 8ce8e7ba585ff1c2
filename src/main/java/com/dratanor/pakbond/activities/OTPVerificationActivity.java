/*
 * Verifies a phone number with a Firebase SMS code and returns the resulting phone credential to
 * the calling screen. onCreate reads the number and the mode flags from the intent, then starts
 * verifyPhoneNumber, whose callbacks store the verification id and resend token and start a
 * two-minute resend countdown. A fully typed code becomes a credential, which either signs in or
 * is linked to the current user. In the "addPhoneEmail" mode, a successful sign-in is also linked
 * to an email/password login built from the number. Success sets RESULT_OK with the credential
 * under "pac", and most hard failures close the screen from a dialog.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.draws.AppUtils;
import app.draws.DialogHelper;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OTPVerificationActivity extends AppCompatActivity {

    /**
     * When true, a typed code is linked to the already signed-in user instead of being used to
     * sign in.
     */
    private boolean isLinking = false;
    /**
     * When true, a successful phone sign-in is followed by linking an email/password credential
     * that uses password.
     */
    private boolean addingPhoneEmail = false;
    private String password = null;

    /**
     * verificationId stays null until onCodeSent runs. onOTPComplete rejects input while it is
     * null, and onVerificationFailed uses it to tell a wrong code apart from a failure to send.
     */
    private String verificationId, phoneNumber;
    /**
     * Null until the first onCodeSent, so the "SMS sent" toast appears only for resends and not
     * for the first send.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;

    private OtpTextView otpView;
    private TextView resendText;
    private RelativeLayout loadingOverlay;
    /**
     * Kept unbuilt so a resend reuses the same number, timeout, activity and callbacks.
     */
    PhoneAuthOptions.Builder optionsBuilder;

    /**
     * Counts down 120 seconds, one tick per second, which matches the 120-second timeout given to
     * verifyPhoneNumber.
     */
    private final CountDownTimer resendTimer = new CountDownTimer(1000 * 120, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // Example: 95000 ms left gives 95 seconds, then 1 minute and 35 seconds, shown as
            // "01:35".
            int seconds = (int) (millisUntilFinished / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            String timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            resendText.setText(timeText);
        }

        @Override
        public void onFinish() {
            // onResendClick compares the label with this exact text, so both must change together.
            resendText.setText("Resend SMS Code");
        }
    };

    private void closeOnDismiss(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Runs when the user delete finishes, whether or not it succeeded. The task argument is not
     * read.
     */
    private void onAccountCreateFailed(Task task) {
        loadingOverlay.setVisibility(View.GONE);
        DialogHelper.showOkDialog(this,
                "Account Not Created",
                "Unable to create your account due to an error in our system. Please try again or use different sign-in option.",
                (dialog, which) -> closeOnDismiss(dialog, which));
    }

    /**
     * Handles the linking of the derived email credential after a successful phone sign-in. On
     * success it returns the phone credential. On failure the error dialog appears only after the
     * delete call on the current user completes.
     */
    private void onLinkCredentialResult(PhoneAuthCredential credential, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            loadingOverlay.setVisibility(View.GONE);
            otpView.showSuccess();
            setResult(RESULT_OK, new Intent().putExtra("pac", credential));
            finish();
        } else {
            // Deletes the user that was just signed in with the phone credential before the error
            // dialog appears.
            FirebaseAuth.getInstance().getCurrentUser().delete().addOnCompleteListener(tk -> onAccountCreateFailed(tk));
        }
    }

    /**
     * Handles the result of linking the phone to an existing user. The overlay is hidden first on
     * every branch, and success returns the phone number as well as the credential.
     */
    private void onLinkPhoneResult(PhoneAuthCredential credential, Task<AuthResult> task) {
        loadingOverlay.setVisibility(View.GONE);
        if (task.isSuccessful()) {
            otpView.showSuccess();
            setResult(RESULT_OK, new Intent()
                    .putExtra("pac", credential)
                    .putExtra("phone", phoneNumber));
            finish();
        } else if (task.getException() != null) {
            // Only this error code counts as a wrong code. The screen stays open with the field
            // cleared for another try, while every other exception falls to the dialog that closes
            // it.
            if (task.getException() instanceof FirebaseAuthException && ((FirebaseAuthException) task.getException()).getErrorCode().equals("ERROR_INVALID_VERIFICATION_CODE")) {
                otpView.setOTP("");
                AppUtils.showToast(this,"Wrong SMS Code");
                otpView.showError();
            } else {
                // The number is logged before the exception is recorded, so the crash report
                // carries it.
                FirebaseCrashlytics.getInstance().log("Phone number used for verification: " + phoneNumber);
                FirebaseCrashlytics.getInstance().recordException(task.getException());
                otpView.setOTP("");
                // Pressing the button closes the screen without any setResult call on this path.
                DialogHelper.showConfirmDialog(this,
                        "Authentication Error",
                        "We are unable to verify your phone number at this time please try again later or contact Pakbond customer support.\n" + task.getException().getMessage(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }
        } else {
            // A failed task with no exception shows an info dialog that leaves the screen open.
            otpView.setOTP("");
            DialogHelper.showInfoDialog(this,
                    "Unknown Error",
                    "We are unable to verify your phone number at this time due to an unknown error please try again later or contact Pakbond customer support.");
        }
    }

    private void onSignInResult(PhoneAuthCredential credential, Task<AuthResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            // The email link runs only in addPhoneEmail mode with a signed-in user. The overlay
            // stays visible until onLinkCredentialResult handles the outcome.
            if (addingPhoneEmail && FirebaseAuth.getInstance().getCurrentUser() != null) {
                // Attach an email/password login derived from the phone number
                AuthCredential emailCredential = EmailAuthProvider.getCredential("+92" + phoneNumber.substring(1) + "@phone-login.example", password);
                // The address drops the number's first character and prefixes +92. For example,
                // 03001234567 becomes +923001234567 before the fixed suffix.
                FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(emailCredential).addOnCompleteListener(tk -> onLinkCredentialResult(credential, tk));
            } else {
                loadingOverlay.setVisibility(View.GONE);
                otpView.showSuccess();
                setResult(RESULT_OK, new Intent().putExtra("pac", credential));
                finish();
            }
        } else {
            // Error handling matches onLinkPhoneResult: a wrong code keeps the screen open, and
            // other exceptions end in a closing dialog.
            loadingOverlay.setVisibility(View.GONE);
            if (task.getException() != null) {
                if (task.getException() instanceof FirebaseAuthException && ((FirebaseAuthException) task.getException()).getErrorCode().equals("ERROR_INVALID_VERIFICATION_CODE")) {
                    otpView.setOTP("");
                    AppUtils.showToast(this,"Wrong SMS Code");
                    otpView.showError();
                } else {
                    FirebaseCrashlytics.getInstance().log("Phone number used for verification: " + phoneNumber);
                    FirebaseCrashlytics.getInstance().recordException(task.getException());
                    otpView.setOTP("");
                    DialogHelper.showConfirmDialog(this,
                            "Authentication Error",
                            "We are unable to verify your phone number at this time please try again later or contact Pakbond customer support.\n" + task.getException().getMessage(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
            } else {
                otpView.setOTP("");
                DialogHelper.showInfoDialog(this,
                        "Unknown Error",
                        "We are unable to verify your phone number at this time due to an unknown error please try again later or contact Pakbond customer support.");
            }
        }
    }

    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ex){
            //Ignore
        }
    }

    /**
     * The overlay is shown before the async call, and each result handler hides it on its own
     * path.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        loadingOverlay.setVisibility(View.VISIBLE);
        if (isLinking) {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null) {
                currentUser.linkWithCredential(credential).addOnCompleteListener(tk -> onLinkPhoneResult(credential, tk));
            } else {
                // Linking needs a signed-in user. Without one, the screen closes with no result
                // set.
                AppUtils.showToast(this,"Invalid User");
                finish();
            }
        } else {
            FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(tk -> onSignInResult(credential, tk));
        }
    }

    /**
     * These callbacks serve both the first send and every resend, because the same builder carries
     * them.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // Firebase calls this on instant verification or automatic code retrieval. The
            // credential is returned at once, without the sign-in or linking that a typed code
            // goes through.
            loadingOverlay.setVisibility(View.GONE);
            setResult(RESULT_OK, new Intent().putExtra("pac", credential));
            finish();
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            loadingOverlay.setVisibility(View.GONE);
            // An invalid code after a code was sent keeps the screen open. Every other failure
            // ends with RESULT_CANCELED.
            if (e instanceof FirebaseAuthInvalidCredentialsException && verificationId != null) {
                otpView.setOTP("");
                DialogHelper.showInfoDialog(OTPVerificationActivity.this,
                        "Invalid SMS Code",
                        "You have entered an incorrect code. Please re-check and try again.");
            } else {
                AppUtils.logDebug(e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                DialogHelper.showOkDialog(OTPVerificationActivity.this,
                        "Number Verification Failed",
                        "Pakbond can not verify your phone number at this time. Please try again later.",
                        (dialog, which) -> cancelAndFinish(dialog,which));
            }
        }

        @Override
        public void onCodeSent(String verId, PhoneAuthProvider.ForceResendingToken token) {
            // Starting the countdown hides the "Resend SMS Code" label until it finishes, which
            // blocks resends.
            resendTimer.start();
            if (resendToken != null) {
                Toast.makeText(OTPVerificationActivity.this, "SMS sent", Toast.LENGTH_SHORT).show();
            }
            // Storing the id lets onOTPComplete build credentials from then on.
            verificationId = verId;
            resendToken = token;
            loadingOverlay.setVisibility(View.GONE);
        }

        // Sets RESULT_CANCELED explicitly before closing.
        private void cancelAndFinish(DialogInterface dialog, int which) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);

        // "phone" is expected with one leading character that is dropped wherever the number is
        // shown or sent.
        phoneNumber = getIntent().getStringExtra("phone");
        isLinking = getIntent().getBooleanExtra("isLinking", false);
        addingPhoneEmail = getIntent().getBooleanExtra("addPhoneEmail", false);
        password = getIntent().getStringExtra("password");

        TextView phoneView = findViewById(R.id.tv_phone);
        loadingOverlay = findViewById(R.id.pb);
        resendText = findViewById(R.id.tv_resend);

        setupActionBar();
        // Without a number, no verification starts and the screen closes at once.
        if (phoneNumber == null) {
            AppUtils.showToast(this,"Phone number not found.");
            finish();
        } else {
            // The overlay stays up until onCodeSent, onVerificationCompleted or
            // onVerificationFailed hides it.
            loadingOverlay.setVisibility(View.VISIBLE);
            phoneView.setText("(+92) " + phoneNumber.substring(1));

            otpView = findViewById(R.id.otp_view);
            otpView.setOtpListener(new OTPListener() {
                @Override
                public void onOTPComplete(String otp) {
                    // A code typed before any SMS was sent is marked as an error and cleared.
                    if (verificationId != null) {
                        signInWithCredential(PhoneAuthProvider.getCredential(verificationId, otp));
                    } else {
                        otpView.showError();
                        otpView.setOTP("");
                    }
                }

                @Override
                public void onInteractionListener() {

                }
            });

            // The number is sent as +92 followed by everything after its first character.
            // setActivity ties verification to this activity.
            PhoneAuthOptions.Builder builder = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                    .setPhoneNumber("+92" + phoneNumber.substring(1))
                    .setTimeout(120L, TimeUnit.SECONDS)
                    .setActivity(this)
                    .setCallbacks(verificationCallbacks);

            optionsBuilder = builder;

            PhoneAuthProvider.verifyPhoneNumber(builder.build());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Up navigation behaves like the back button.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            }
        } catch (Exception ex){
            //Ignore
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing into the label after the activity is
        // destroyed.
        resendTimer.cancel();
        super.onDestroy();
    }

    /**
     * Acts only when the countdown has finished. Setting "Sending..." makes further taps do
     * nothing until onCodeSent restarts the timer.
     */
    public void onResendClick(View view) {
        if (resendText.getText().equals("Resend SMS Code")) {
            resendText.setText("Sending...");
            otpView.setOTP("");
            PhoneAuthOptions.Builder builder = optionsBuilder;
            // Sets the token from the latest onCodeSent on the shared builder, so later resends
            // carry it too.
            builder.setForceResendingToken(resendToken);
            PhoneAuthProvider.verifyPhoneNumber(builder.build());
        }
    }
}
