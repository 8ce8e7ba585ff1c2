package com.dratanor.pakbond.activities;

import app.account.sync.AccountStatusTask;

/**
 * Hands the account status of the entered phone number (LoginDialog.checkPhoneAccount) to the
 * sign-up step.
 */
class LoginDialogStateHandler implements AccountStatusTask.Listener {

    final LoginDialog activity;

    LoginDialogStateHandler(LoginDialog activity) {
        this.activity = activity;
    }

    /**
     * Nothing to do here: the caller shows its loading state before it starts the task.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResult(AccountStatusTask.AccountStatus response) {
        activity.onSignUpCheck(response);
    }
}
