package com.dratanor.pakbond.activities;

import android.text.InputType;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import i.a.a.f;
import app.locker.ui.Locker;

/**
 * The Rename action in a locker's bottom sheet.
 */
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
        f.d dialogBuilder = new f.d(listener.activity);
        dialogBuilder.L("Rename Locker");
        dialogBuilder.i("Please enter locker name.");
        dialogBuilder.q(InputType.TYPE_CLASS_TEXT);
        dialogBuilder.o(3, 20);
        dialogBuilder.H("RENAME");
        dialogBuilder.y("CANCEL");
        dialogBuilder.e(true);
        // Prefills the current name. RenameInputListener then checks the entered text and saves
        // it.
        dialogBuilder.m("Locker name...", locker.getName(), new RenameInputListener(this));
        dialogBuilder.I();
        // The sheet is closed as soon as the dialog opens, whether or not the rename later
        // succeeds.
        sheet.cancel();
    }
}
