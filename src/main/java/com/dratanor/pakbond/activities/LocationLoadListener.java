/*
 * Receives the ID token for a stored-location load. With a usable token it starts a
 * SellerLocationTask whose result goes to LocationResultCallback, otherwise it shows the
 * authentication error. It keeps the activity and the showSaved flag so that callback can reach
 * both.
 */
package com.dratanor.pakbond.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

import app.remote.SellerLocationTask;

class LocationLoadListener implements OnCompleteListener<GetTokenResult> {

    /**
     * Passed through unchanged, and only LocationResultCallback reads it to decide on the "Saved"
     * snackbar.
     */
    final boolean showSaved;
    final DealerLocationActivity activity;

    LocationLoadListener(DealerLocationActivity activity, boolean showSaved) {
        this.activity = activity;
        this.showSaved = showSaved;
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        if (!task.isSuccessful() ||
                task.getResult() == null ||
                task.getResult().getToken() == null) {
            activity.showErrorSnackbar(DealerLocationActivity.ErrorKind.AUTH_TOKEN_ERROR);
            return;
        }

        SellerLocationTask loacationTask = new SellerLocationTask(
                task.getResult().getToken(),
                new LocationResultCallback(this)
        );
        loacationTask.execute();
    }
}
