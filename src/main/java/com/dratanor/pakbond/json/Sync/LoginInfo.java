/*
 * Gathers a snapshot of local state for a login sync. Bonds, claimed items and lockers come from
 * the shared DbHelper instance, settings come from Settings, and the value passed as ss is stored
 * alongside them.
 */
package com.dratanor.pakbond.json.Sync;

import android.content.Context;

import app.database.DbHelper;

import java.util.ArrayList;

public class LoginInfo {
    // field name is serialized as-is
    public long ss;
    public ArrayList<Bond> bonds;
    public ArrayList<ClaimListItem> claimItems;
    public ArrayList<LockerListItem> lockers;
    public ArrayList<SettingItem> settings;

    public LoginInfo(Context context, long ss) {
        DbHelper helper = DbHelper.getInstance2(context);
        this.ss = ss;
        bonds = helper.getBonds();
        claimItems = helper.getClaimedList();
        lockers = helper.getLockerList();
        // Settings reads the default SharedPreferences and AppSettings, so these values are fixed
        // at construction time.
        settings = new Settings(context).buildSettingItems();
    }
}
