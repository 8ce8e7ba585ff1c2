// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core in-app update).
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
