/*
 * Applies a rename entered in the rename dialog. validateLocker checks the name and renames the
 * stored locker. On success, if the renamed locker is the current one, the stored current name is
 * updated to match. The list is then reloaded and the sync signature updated.
 */
package com.dratanor.pakbond.activities;

import com.dratanor.pakbond.application.AppSettings;

import com.afollestad.materialdialogs.MaterialDialog;

class RenameInputListener implements MaterialDialog.InputCallback {

    final RenameClickListener clickListener;

    RenameInputListener(RenameClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        String name = input.toString();
        boolean success = clickListener.listener.activity.
                validateLocker(false, clickListener.locker.getName(), name);
        if (success) {
            // Without this step the stored current name would still hold the old name, which no
            // longer names any locker after the rename.
            if (clickListener.locker.isCurrent()) {
                AppSettings.setLockerName(clickListener.listener.activity, name);
            }
            clickListener.listener.activity.refreshLockers();
            AppSettings.updateSyncSignature(clickListener.listener.activity);
        }
    }
}
