/*
 * Handles the ID token result for DealerShopActivity's load: with a usable token it starts a
 * SellerTypeTask whose result goes to ShopDataResultListener; otherwise it reports
 * AUTH_TOKEN_ERROR.
 */
package com.dratanor.pakbond.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

import app.remote.SellerTypeTask;

class ShopDataListener implements OnCompleteListener<GetTokenResult> {

    final DealerShopActivity activity;
    /**
     * Carried here so that ShopDataResultListener can read it through owner.
     */
    final boolean showSavedMessage;

    ShopDataListener(final DealerShopActivity activity, final boolean showSavedMessage) {
        this.activity = activity;
        this.showSavedMessage = showSavedMessage;
    }

    @Override
    public void onComplete(final Task<GetTokenResult> task) {
        if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
            new SellerTypeTask(
                    task.getResult().getToken(),
                    new ShopDataResultListener(this)
            ).execute();
        } else {
            activity.showError(DealerShopActivity.ShopError.AUTH_TOKEN_ERROR);
        }
    }
}
