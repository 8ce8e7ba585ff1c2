/*
 * Asks the signed-in user for their password before linking an email and phone to the current
 * account (task 1) or confirming an unlink (any other task). Button checks the inputs and
 * reauthenticates, and onReauthComplete then chooses the next step. For unlinking, it returns the
 * password to the caller. For linking, it checks whether another account already holds the email,
 * through handleEmailCheck and then updateEmail, or holds the phone, through ServerFlagTask and
 * then OTPVerificationActivity. disableButtons and enableButtons bracket each asynchronous step,
 * and outcomes reach the caller through setResult before finish.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.EmailAuthProvider;

import app.account.sync.AccountStatusTask;
import app.account.sync.ServerFlagTask;
import app.ui.binding.EmailPhoneLinkerDialogBinding;
import app.draws.AppUtils;
import app.draws.DialogHelper;

public class EmailPhoneLinkerDialog extends AppCompatActivity {

	private EmailPhoneLinkerDialogBinding binding;

	/**
	 * formattedPhone is derived from phone in initFromIntent and is what the user sees and what is
	 * sent for OTP.
	 */
	private String email, phone, formattedPhone;
	/**
	 * 1 means link and any other value means unlink; 1 is also the default when the extra is
	 * absent.
	 */
	private int task = 1;
	private FirebaseUser firebaseUser;
	/**
	 * When true, reauthentication uses the phone-based username and linking checks only whether
	 * the email is taken; otherwise only the phone is checked.
	 */
	private boolean emailLinkingAndPhoneExists = false;
	/**
	 * Set by disableButtons and restored by enableButtons, so enableButtons must come after a
	 * disableButtons.
	 */
	private String savedButtonText;

	private void reauthenticate(final String password) {
		this.disableButtons();
		// A phone-based account signs in with the phone plus a fixed domain suffix as its
		// email-style username; otherwise the email itself is used.
		final String username = emailLinkingAndPhoneExists ? phone + "@phone-login.example" : email;
		this.firebaseUser.reauthenticate(EmailAuthProvider.getCredential(username, password)).addOnCompleteListener((result) -> EmailPhoneLinkerDialog.this.onReauthComplete(
				password, result));

	}

	private void initFromIntent() {
		this.email = this.getIntent().getStringExtra("email");
		this.phone = this.getIntent().getStringExtra("phone");
		this.task = this.getIntent().getIntExtra("task", 1);
		// Runs before validation, so the phone extra must be present and at least three characters
		// long; a 13-character phone drops its first three characters and gains a leading 0,
		// giving 11.
		this.formattedPhone = "0" + this.phone.substring(3);
		this.emailLinkingAndPhoneExists = this.getIntent().getBooleanExtra("isEmailLinkingAndPhoneExists", false);
		this.firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		// Bad inputs or no signed-in user show a dialog whose OK closes the activity; the action
		// label is set in every case.
		if (AppUtils.isValidEmail(this.email) && AppUtils.isValidPhone(this.formattedPhone)) {
			if (firebaseUser == null) {
				DialogHelper
						.showOkDialog(this, "Invalid Operation", "You must be logged in to perform this action.", (dialog, which) -> this
								.finishOnInvalidOperation(dialog, which));
			}
			else {
				this.binding.emailInput.setText(this.email);
				this.binding.phoneInput.setText(formattedPhone);
			}
		}
		else {
			DialogHelper
					.showOkDialog(this, "Invalid Parameters", "Email and Phone number are required fields.", (dialog, which) -> this
							.finishOnMissingParams(dialog, which));
		}
		if (task == 1) {
			binding.actionButton.setText("LINK");
		}
		else {
			binding.actionButton.setText("UNLINK");
		}
	}

	/**
	 * Locks the password field and both buttons while a network step runs, and keeps the current
	 * label for enableButtons.
	 */
	private void disableButtons() {
		this.binding.passwordInput.setEnabled(false);
		this.binding.actionButton.setEnabled(false);
		this.binding.closeButton.setEnabled(false);
		savedButtonText = this.binding.actionButton.getText().toString();
		this.binding.actionButton.setText("Please Wait..");
	}

	private void enableButtons() {
		this.binding.passwordInput.setEnabled(true);
		this.binding.closeButton.setEnabled(true);
		this.binding.actionButton.setEnabled(true);
		this.binding.actionButton.setText(savedButtonText);
	}

	private void clearPasswordOnTap(DialogInterface dialog, int which) {
		this.binding.passwordInput.setText("");
	}

	private void finishOnMissingParams(DialogInterface dialog, int which) {
		this.finish();
	}

	private void finishOnInvalidOperation(DialogInterface dialog, int which) {
		this.finish();
	}

	/**
	 * Re-enables the buttons on every path except a free email, where they stay disabled until
	 * onEmailLinked finishes the update.
	 */
	private void handleEmailCheck(final AccountStatusTask.AccountStatus info) {
		if (info.isSuccessful()) { // no error occurring, proceed
			if (info.isExists()) { // account already exists, finish
				this.enableButtons();
				DialogHelper
						.showOkDialog(this, "Account Already Exists", "There is another PrizeCheck account in our records " + "which is already linked with this" + " email address.", (dialog, which) -> this
								.finishOnAccountExists(dialog, which));
			}
			else {
				this.firebaseUser.updateEmail(this.email).addOnCompleteListener((result) -> EmailPhoneLinkerDialog.this.onEmailLinked(result));
			}
		}
		else {
			this.enableButtons();
			DialogHelper.showInfoDialog(this, info.getTitle(), info.getMessage());
		}
	}

	private void clearPasswordOnInvalid(DialogInterface dialog, int which) {
		this.binding.passwordInput.setText("");
	}

	private void clearPasswordOnError(DialogInterface dialog, int which) {
		this.binding.passwordInput.setText("");
	}

	private void finishOnAccountExists(DialogInterface dialog, int which) {
		this.finish();
	}

	private void finishWithLinked(DialogInterface dialog, int which) {
		this.setResult(RESULT_OK);
		this.finish();
	}

	private void clearPasswordOnUnknown(DialogInterface dialog, int which) {
		this.binding.passwordInput.setText("");
	}

	/**
	 * On success, a verification mail is sent to an unverified address, and OK finishes with
	 * RESULT_OK. On failure, the activity stays open and OK clears the password for another try.
	 */
	private void onEmailLinked(final Task result) {
		if (result.isSuccessful()) {
			if (!this.firebaseUser.isEmailVerified()) {
				this.firebaseUser.sendEmailVerification();
			}
			this.enableButtons();
			DialogHelper
					.showOkDialog(this, "Email Address Linked", "Email address has been successfully linked with your" + " PrizeCheck account. You can now login into your PrizeCheck account with" + " your email address" + " and password.", (dialog, which) -> this
							.finishWithLinked(dialog, which));
		}
		else {
			this.enableButtons();
			DialogHelper
					.showOkDialog(this, "Unknown Error", "We are unable to link your account at this time. Please try " + "again " + "later or contact PrizeCheck support team.", (dialog, which) -> this
							.clearPasswordOnUnknown(dialog, which));
		}
	}

	/**
	 * On success, linking moves on to the existence check, with the buttons still disabled.
	 * Unlinking returns the password to the caller under "password".
	 */
	private void onReauthComplete(final String password, final Task result) {
		if (result.isSuccessful()) {
			if (task == 1) {
				if (emailLinkingAndPhoneExists) {
					this.checkEmailExists();
				}
				else {
					this.checkPhoneExists();
				}
			}
			else {
				enableButtons();
				final Intent i = new Intent();
				i.putExtra("password", password);
				setResult(RESULT_OK, i);
				finish();
			}
		}
		else {
			this.enableButtons();
			// A wrong password is told apart from other failures so the user can correct it; both
			// dialogs clear the password on OK.
			if (result.getException() != null && result.getException() instanceof FirebaseAuthInvalidCredentialsException) {
				DialogHelper
						.showOkDialog(this, "Invalid Password", "Your password is not correct. Please check carefully " + "if phone, email and password are correct.", (dialog, which) -> this
								.clearPasswordOnInvalid(dialog, which));
			}
			else {
				DialogHelper
						.showOkDialog(this, "Unknown Error", "We are unable to " + (task == 1 ? "link" : "unlink") + " your " + "account at this time. Please try again later or contact PrizeCheck" + " support team.", (dialog, which) -> this
								.clearPasswordOnError(dialog, which));
			}
		}
	}

	/**
	 * The task's result reaches handleEmailCheck through the public onEmailCheckResult.
	 */
	private void checkEmailExists() {
		new AccountStatusTask(this.email, new EmailPhoneLinkerCallback(this)).execute(new Void[0]);
	}

	/**
	 * A true result.data means the phone already belongs to another account, and OK closes. A
	 * false value starts OTP verification with request code 1, which onActivityResult handles.
	 */
	private void checkPhoneExists() {
		new ServerFlagTask(this.phone, new ServerFlagTask.Listener() {
			@Override
			public void onResult(final ServerFlagTask.Result result) {
				EmailPhoneLinkerDialog.this.enableButtons();
				if (result.success) {
					if (result.data) {
						DialogHelper
								.showOkDialog(EmailPhoneLinkerDialog.this, "Account Already Exists", "There is another PrizeCheck" + " account in our records which is" + " already linked with this phone number.", (dialog, which) -> finishDialog(
										dialog, which));
					}
					else {
						EmailPhoneLinkerDialog.this
								.startActivityForResult(new Intent(EmailPhoneLinkerDialog.this, OTPVerificationActivity.class)
										.putExtra("phone", EmailPhoneLinkerDialog.this.formattedPhone)
										.putExtra("isLinking", true), 1);
					}
				}
				else {
					DialogHelper.showInfoDialog(EmailPhoneLinkerDialog.this, result.title, result.message);
				}
			}

			private void finishDialog(DialogInterface dialog, int which) {
				finish();
			}

			@Override
			public void onStart() {
			}
		}).execute(new Void[0]);
	}

	/**
	 * If the signed-in user or the inputs are missing, it closes without a dialog; otherwise the
	 * password must pass AppUtils.isValidPassword before reauthentication.
	 */
	public void Button(final View view) {
		if (firebaseUser != null && AppUtils.isValidEmail(email) && AppUtils.isValidPhone(formattedPhone)) {
			String password = binding.passwordInput.getText().toString();
			if (!AppUtils.isValidPassword(password)) {
				DialogHelper
						.showOkDialog(this, "Invalid Password", "Password should be at least 6 characters long.", (dialog, which) -> this
								.clearPasswordOnTap(dialog, which));
			}
			else {
				reauthenticate(password);
			}
		}
		else {
			finish();
		}
	}

	/**
	 * Returns RESULT_CANCELED so the caller can tell a closed dialog apart from a completed link.
	 */
	public void Close(final View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void forgotPassword(final View view) {
		DialogHelper
				.showInfoDialog(this, "Forgot Password", "To reset your password, please sign-out and go to login " + "screen.");
	}

	/**
	 * Passes the OTP activity's result code on as this activity's own result, with a toast, and
	 * then closes.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && data != null) {
				AppUtils.showToast(this, "Phone Number Linked");
			}
			else {
				AppUtils.showToast(this,"Phone Number Not Linked");
			}
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding must exist before initFromIntent, which writes into its input fields and
		// button.
		this.binding = EmailPhoneLinkerDialogBinding.inflate(this.getLayoutInflater());
		this.setContentView(this.binding.getRoot());
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.initFromIntent();
	}

	/**
	 * Public entry that forwards an account-status result to handleEmailCheck.
	 */
	public void onEmailCheckResult(final AccountStatusTask.AccountStatus info) {
		this.handleEmailCheck(info);
	}
}
