/*
 * Handles the Rename entry of a locker's bottom sheet. It opens an input dialog prefilled with the
 * locker's current name and limited to 3 to 20 characters. The entry goes to RenameInputListener,
 * which reads this object's fields. The sheet is cancelled right after the dialog is shown.
 */
package com.dratanor.pakbond.activities;

import android.text.InputType;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import app.locker.ui.Locker;

class RenameClickListener implements View.OnClickListener {

    final LockerListListener listener;

    final Locker locker;

    final BottomSheetDialog sheet;

    RenameClickListener(LockerListListener listener, Locker locker, BottomSheetDialog sheet) {
        this.listener = listener;
        this.locker = locker;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(listener.activity);
        dialogBuilder.title("Rename Locker");
        dialogBuilder.content("Please enter locker name.");
        dialogBuilder.inputType(InputType.TYPE_CLASS_TEXT);
        dialogBuilder.inputRange(3, 20);
        dialogBuilder.positiveText("RENAME");
        dialogBuilder.negativeText("CANCEL");
        dialogBuilder.cancelable(true);
        // The current name is passed as the prefill, and RenameInputListener later uses it as the
        // old name.
        dialogBuilder.input("Locker name...", locker.getName(), new RenameInputListener(this));
        dialogBuilder.show();
        // Cancelling after show lets the rename dialog replace the sheet on screen.
        sheet.cancel();
    }
}
