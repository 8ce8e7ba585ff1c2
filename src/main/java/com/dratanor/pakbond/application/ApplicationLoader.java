/*
 * An Application subclass that runs once at each process start. It installs MultiDex, publishes
 * the application context in a static field, then creates the sync notification channel, starts
 * the Audience Network SDK and enables Crashlytics collection. Each of those three steps has its
 * own try, so a failure in one does not skip the others.
 */
package com.dratanor.pakbond.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ApplicationLoader extends Application {
    public static volatile Context applicationContext;
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // This must run in attachBaseContext, before onCreate, so that classes in secondary
            // dex files can load on devices without native multidex support.
            MultiDex.install(this);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The field is volatile so other threads see the value once it is set. It stays null until
        // this line runs.
        applicationContext = getApplicationContext();
        try {
            createSyncNotificationChannel();
        } catch (Exception ignore) {
        }
        try {
            initAudienceNetwork();
        } catch (Exception ignore) {
        }
        try {
            enableCrashlytics();
        } catch (Exception ignore) {
        }
        
    }

    private void createSyncNotificationChannel() {
        // NotificationChannel exists only from API 26, so older devices skip this step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "Pakbond Sync Service";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("PakbondSyncService", name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
    
    private void initAudienceNetwork() {
        AudienceNetworkAds.initialize(this);
    }
    
    private void enableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
