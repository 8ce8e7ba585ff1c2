/*
 * Performs the deletion once the user confirms, reaching the activity and the locker through the
 * DeleteClickListener that created it. On success the locker list is reloaded and the sync
 * signature updated. On failure an error dialog is shown and nothing else changes.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;

import com.dratanor.pakbond.application.AppSettings;

import app.draws.DialogHelper;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Deletion is keyed on the locker's name, and the boolean result chooses between the two
        // branches below.
        boolean success = clickListener.listener.activity.lockerManager.
                deleteLocker(clickListener.locker.getName());
        if (success) {
            clickListener.listener.activity.refreshLockers();
            AppSettings.updateSyncSignature(clickListener.listener.activity);
        } else {
            DialogHelper.showInfoDialog(clickListener.listener.activity, "ERROR",
                    "Locker not deleted, please try again later.");
        }
    }
}
