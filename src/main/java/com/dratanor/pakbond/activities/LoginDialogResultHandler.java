package com.dratanor.pakbond.activities;

import app.account.sync.AccountStatusTask;

/**
 * Hands the account status of the entered email (LoginDialog.checkEmailProvider) to the sign-in
 * step.
 */
class LoginDialogResultHandler implements AccountStatusTask.Listener {

    final LoginDialog activity;

    LoginDialogResultHandler(LoginDialog activity) {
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
        activity.onSignInCheck(response);
    }
}
