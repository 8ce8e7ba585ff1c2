/*
 * Holds a package_update message's service, title, body and tag until a Firebase ID token arrives.
 * It then starts a LoginSyncTask with that token and passes itself to a
 * PackageUpdateResultListener, which reads these fields when the sync ends.
 */
package com.dratanor.pakbond.services;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.GetTokenResult;

import app.account.sync.LoginSyncTask;

class PackageUpdateTokenListener implements OnSuccessListener<GetTokenResult>
{
    final PakbondFCM fcm;
    final String title;
    final String body;
    final String tag;

    PackageUpdateTokenListener(final PakbondFCM fcm, final String title, final String body, final String tag) {
        this.fcm = fcm;
        this.title = title;
        this.body = body;
        this.tag = tag;
    }

    @Override
    public void onSuccess(GetTokenResult getTokenResult) {
        // This only runs when the token fetch succeeds; PakbondFCM adds no failure listener, so a
        // failed fetch starts no sync.
        final LoginSyncTask syncTask = new LoginSyncTask(fcm, getTokenResult.getToken(), Boolean.FALSE, new PackageUpdateResultListener(this));
        syncTask.execute();
    }
}
