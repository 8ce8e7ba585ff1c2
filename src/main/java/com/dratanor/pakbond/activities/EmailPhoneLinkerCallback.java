package com.dratanor.pakbond.activities;

import app.account.sync.AccountStatusTask;

/**
 * Hands the account status of the email to be linked back to EmailPhoneLinkerDialog.
 */
class EmailPhoneLinkerCallback implements AccountStatusTask.Listener {

    final EmailPhoneLinkerDialog activity;

    EmailPhoneLinkerCallback(EmailPhoneLinkerDialog activity) {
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
        activity.onEmailCheckResult(response);
    }
}
