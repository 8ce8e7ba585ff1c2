package com.dratanor.pakbond.services;

import android.app.IntentService;
import android.content.Intent;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class AppUpdateIntentService extends IntentService {

    /**
     * The name is used for the service's worker thread.
     */
    public AppUpdateIntentService() {
        super("AppUpdateIntentService");
    }

    private void handleAppUpdate() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.dratanor.pakbond.services.action.AppUpdate".equals(action)) {
                handleAppUpdate();
            }
        }
    }
}
