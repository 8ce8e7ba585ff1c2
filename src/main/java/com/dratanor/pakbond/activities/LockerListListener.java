/*
 * Connects LockerAdapter row actions to MyLockersActivity. A row tap builds a bottom sheet for
 * that locker with rename and delete entries. Each entry gets a listener that keeps the activity,
 * the locker and the sheet. The load action makes that locker current by storing its name in
 * settings, then reloads the list and updates the sync signature.
 */
package com.dratanor.pakbond.activities;

import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.locker.ui.Locker;
import app.locker.ui.LockerAdapter;

class LockerListListener implements LockerAdapter.OnLockerActionListener {

    final MyLockersActivity activity;

    LockerListListener(MyLockersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLockerClick(int position) {
        // The position indexes the activity's lockers list. refreshLockers refills that same list
        // in place, so adapter positions and this list stay aligned.
        Locker locker = activity.lockers.get(position);
        BottomSheetDialog bottomSheet = new BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.locker_manager_bottom_sheet);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);

        // Each view lookup is null-checked, so a layout without one of these ids leaves out that
        // part of the sheet instead of crashing.
        TextView title = (TextView) bottomSheet.findViewById(R.id.tv_locker_name);
        if (title != null) {
            title.setText(locker.getName());
        }
        TextView rename = (TextView) bottomSheet.findViewById(R.id.tv_rename);
        TextView delete = (TextView) bottomSheet.findViewById(R.id.tv_delete);

        if (rename != null) {
            rename.setOnClickListener(new RenameClickListener(this, locker, bottomSheet));
        }
        if (delete != null) {
            delete.setOnClickListener(new DeleteClickListener(this, locker, bottomSheet));
        }

        bottomSheet.show();
    }

    @Override
    public void onLoadClick(int position) {
        Locker locker = activity.lockers.get(position);
        // The stored name is what marks a locker as loaded. The list is reloaded afterwards so the
        // rows are rebuilt from fresh data.
        AppSettings.setLockerName(activity, locker.getName());
        activity.refreshLockers();
        AppSettings.updateSyncSignature(activity);
    }
}
