/*
 * Converts app preferences to and from the sync format. buildSettingItems reads six boolean flags
 * from the default SharedPreferences and the locker name from AppSettings, stores every value as a
 * string, and tags each with a type code. restoreSettings takes a JSONArray of objects keyed "n",
 * "v" and "t", the same keys SettingItem is serialized with. It writes each entry back through one
 * editor according to its type.
 */
package com.dratanor.pakbond.json.Sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dratanor.pakbond.application.AppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings {
    private Context context;

    public Settings(Context context) {
        this.context = context;
    }

    // types: 1 = string, 2 = integer, 3 = boolean
    public ArrayList<SettingItem> buildSettingItems() {
        ArrayList<SettingItem> items = new ArrayList<>();
        // A missing flag defaults to false, so the result always holds seven items, even on a
        // fresh install.
        SharedPreferences data=PreferenceManager.getDefaultSharedPreferences(context);

        // String.valueOf(boolean) yields "true" or "false", which Boolean.valueOf parses back in
        // restoreSettings.
        items.add(new SettingItem("drawUpdateEmail",String.valueOf(data.getBoolean(
                "drawUpdateEmail", false)),3));
        items.add(new SettingItem("prizeWinEmail",String.valueOf(data.getBoolean(
                "prizeWinEmail", false)),3));
        items.add(new SettingItem("prizeExpireEmail",String.valueOf(data.getBoolean(
                "prizeExpireEmail", false)),3));
        items.add(new SettingItem("drawUpdateSMS",String.valueOf(data.getBoolean(
                "drawUpdateSMS", false)),3));
        items.add(new SettingItem("prizeWinSMS",String.valueOf(data.getBoolean(
                "prizeWinSMS", false)),3));
        items.add(new SettingItem("prizeExpireSMS",String.valueOf(data.getBoolean(
                "prizeExpireSMS", false)),3));
        // The locker name comes from AppSettings rather than the default preferences, which
        // matches where restoreSettings writes it back.
        items.add(new SettingItem("lockerName",AppSettings.getLockerName(context),1));
        return items;
    }

    /**
     * Nothing but the locker name is written until the loop ends, so one bad entry stops every other
     * entry from being saved.
     * A missing key or a non-numeric type 2 value throws and is swallowed.
     */
    public void restoreSettings(JSONArray items){
        try {
            SharedPreferences data=PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor=data.edit();
            // An empty array writes nothing to the editor but still reaches the save calls.
            for(int i=0;i<items.length();i++){
                JSONObject item=items.getJSONObject(i);
                String name=item.getString("n");
                String value=item.getString("v");
                int type=item.getInt("t");
                // A type code other than 1, 2 or 3 is skipped without error.
                switch (type){
                    case 3:
                        // Boolean.valueOf ignores case and returns false for anything but "true",
                        // so an odd value stores false instead of throwing.
                        editor.putBoolean(name,Boolean.valueOf(value));
                        break;
                    case 1:
                        // The locker name is AppSettings' own; the flags stay in the default file.
                        if(name.equals("lockerName")) AppSettings.setLockerName(context,value);
                        else editor.putString(name,value);
                        break;
                    case 2:
                        // Integer.valueOf("42") stores 42; a value such as "4.2" throws
                        // NumberFormatException, which the outer catch swallows.
                        editor.putInt(name,Integer.valueOf(value));
                        break;
                }
            }
            editor.apply();editor.commit();
        }catch (Exception ignored){}
    }
}
