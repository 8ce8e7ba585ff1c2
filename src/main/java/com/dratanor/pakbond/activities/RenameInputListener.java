package com.dratanor.pakbond.activities;

import com.dratanor.pakbond.application.AppSettings;

import i.a.a.f;

/**
 * Receives the text typed into the rename dialog and applies it to the chosen locker.
 */
class RenameInputListener implements f.g_2 {

    final RenameClickListener clickListener;

    RenameInputListener(RenameClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void a(f dialog, CharSequence input) {
        String name = input.toString();
        boolean success = clickListener.listener.activity.
                validateLocker(false, clickListener.locker.getName(), name);
        if (success) {
            // If the renamed locker is the active one, its stored name is updated as well, so
            // settings do not keep pointing at the old name.
            if (clickListener.locker.isCurrent()) {
                AppSettings.setLockerName(clickListener.listener.activity, name);
            }
            clickListener.listener.activity.refreshLockers();
            AppSettings.updateSyncSignature(clickListener.listener.activity);
        }
    }
}
