package com.dratanor.pakbond.activities;

import app.account.sync.AccountStatusTask;

/**
 * Hands the account status of the phone number to the re-authentication step, together with the
 * password that was typed (LoginDialog.reauthenticateWithPhone).
 */
class LoginDialogKeyedHandler implements AccountStatusTask.Listener {

    final LoginDialog activity;
    final String password;

    LoginDialogKeyedHandler(LoginDialog activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    /**
     * Nothing to do here: the caller shows its loading state before it starts the task.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResult(AccountStatusTask.AccountStatus response) {
        activity.onReauthCheck(password, response);
    }
}
