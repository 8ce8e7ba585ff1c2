/*
 * Handles the Delete entry of a locker's bottom sheet. A locker flagged as current is refused with
 * an info dialog. Any other locker gets a confirmation dialog, and DeleteConfirmListener handles a
 * confirmed answer by reading this object's fields. The sheet is cancelled in both branches.
 */
package com.dratanor.pakbond.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.locker.ui.Locker;
import app.draws.DialogHelper;

class DeleteClickListener implements View.OnClickListener {

    final LockerListListener listener;

    final Locker locker;

    final BottomSheetDialog sheet;

    DeleteClickListener(LockerListListener listener, Locker locker, BottomSheetDialog sheet) {
        this.listener = listener;
        this.locker = locker;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {

        if (locker.isCurrent()) {
            DialogHelper.showInfoDialog(listener.activity, "Current Locker",
                    "You can not delete a locker which is currently active. First load another locker then you can delete this locker.");
        } else {
            DialogHelper.showConfirmDialog(listener.activity, "ATTENTION!",
                    "All the data of this locker will be erased permanently. Do you really want to delete this locker?",
                    new DeleteConfirmListener(this));
        }

        // This runs after either dialog has been shown, so the sheet closes while the info or
        // confirmation dialog stays on screen.
        sheet.cancel();
    }
}
