/*
 * Stores an on/off flag for each login method in the shared settings file, under the key
 * remote_login_methods_is_<method>_enable. A method that has never been stored reads as enabled.
 */
package com.dratanor.pakbond.application;

import android.content.Context;

public class RemoteLoginPrefs {
    public static boolean isRemoteLoginMethodEnabled(Context context, String method) {
        return AppSettings.getBoolean2(context, "remote_login_methods_is_" + method + "_enable", true);
    }
    
    public static void setLoginMethodEnabled(Context context, String method, boolean isEnable) {
        AppSettings.saveBoolean(context, "remote_login_methods_is_" + method + "_enable", isEnable);
    }
}
