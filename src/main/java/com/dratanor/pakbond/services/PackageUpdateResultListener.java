/*
 * Finishes the package_update path started in PakbondFCM. It runs after the login sync that
 * PackageUpdateTokenListener starts, and it shows the held notification only if the sync
 * succeeded. When AppUtils reports a stored value, the notification opens LockActivity and asks it
 * to continue to SplashScreen; otherwise it opens SplashScreen directly.
 */
package com.dratanor.pakbond.services;

import android.content.Intent;

import com.dratanor.pakbond.activities.LockActivity;
import com.dratanor.pakbond.activities.SplashScreen;

import app.account.sync.LoginListener;
import app.account.sync.LoginSyncTask;
import app.draws.AppUtils;
import app.draws.NotificationHelper;

class PackageUpdateResultListener implements LoginListener {
    final PackageUpdateTokenListener tokenListener;

    PackageUpdateResultListener(final PackageUpdateTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(final LoginSyncTask.Result result) {
        // Title or body is null when the message carried neither data nor notification text for
        // it, and then no notification is shown. The tag held here is always "package_update", so
        // notificationType gives 9.
        if (result.success && tokenListener.title != null && tokenListener.body != null) {
            Intent intent;
            if (AppUtils.hasStoredValue(tokenListener.fcm)) {
                intent = new Intent(tokenListener.fcm, LockActivity.class);
                intent.putExtra("next", "SplashScreen");
            } else {
                intent = new Intent(tokenListener.fcm, SplashScreen.class);
            }
            NotificationHelper.showNotification(tokenListener.fcm, intent, tokenListener.fcm.notificationType
                    (tokenListener.tag), tokenListener.title, tokenListener.body);
        }
    }
}
