/*
 * Schedules and runs deferred background jobs through AlarmManager. Calling the two-argument
 * constructor sets a one-shot alarm a random number of minutes ahead; when it fires, the alarm
 * broadcasts back to this receiver with the job name in the "task" extra. The system then creates
 * the receiver through the no-argument constructor, and onReceive dispatches on that name. Every
 * job runs only when NetworkUtils reports a connection; otherwise it is dropped and nothing here
 * reschedules it.
 */
package com.dratanor.pakbond.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import list.ListLoader;
import app.account.sync.LocalCountTask;
import app.account.sync.LoginSyncTask;
import app.draws.AccountApi;
import app.draws.AppUtils;
import app.draws.NetworkUtils;
import app.draws.NotificationHelper;

import java.util.concurrent.TimeUnit;

public class DelayedTask extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra or an unknown task name does nothing.
            String task = intent.getStringExtra("task");
            if (task != null) {
                switch (task) {
                    case "draw_update":
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // update draw list
                            new LocalCountTask(context, true, new LocalCountTask.Listener() {
                                @Override
                                public void onStart() {
                                
                                }
                                
                                @Override
                                public void onResult(LocalCountTask.Result result) {
                                    try {
                                        // Only a successful result stamps the last draw update
                                        // time, so after a failure getLastDrawUpdateTime still
                                        // reports the previous success.
                                        if (result.isSuccess()) {
                                            AppSettings.setLastDrawUpdateTime(context);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }).execute();
                        }
                        break;
                    case "schedule_update":
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            new ListLoader(context).execute();
                        }
                        break;
                    case "fcm_update":
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            AccountApi.sendFcmToken();
                        }
                        break;
                    case "app_update":
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            NotificationHelper.showUpdateNotification(context);
                        }
                        break;
                    case "sync_data":
                        try {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                if (user != null) {
                                    // getIdToken(false) returns the cached ID token unless it has
                                    // expired. No failure listener is attached, so a failed token
                                    // fetch silently skips the sync.
                                    user.getIdToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                                        @Override
                                        public void onSuccess(GetTokenResult token) {
                                            new LoginSyncTask(context, token.getToken(), false, null).execute();
                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
        }
    }
    
    /**
     * The system uses this constructor to create the receiver when the alarm fires. It schedules
     * nothing.
     */
    public DelayedTask() {
    
    }
    
    /**
     * Constructing the object only serves to schedule the alarm. A null task reaches task.hashCode
     * and throws NullPointerException, which is reported to Crashlytics, and no alarm is set.
     */
    public DelayedTask(Context context, String task) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent delayedIntent = new Intent(context, DelayedTask.class);
            
            // For example, if randomInt returns 5, the delay is 300000 ms added to the current
            // wall-clock time.
            long delay = TimeUnit.MINUTES.toMillis((AppUtils.randomInt(1, 15)));
            
            long time = System.currentTimeMillis() + delay;
            
            delayedIntent.putExtra("task", task);
            
            // Each task has its own request code, because extras play no part in matching
            // PendingIntents. Scheduling the same task again replaces its pending alarm, and
            // FLAG_UPDATE_CURRENT swaps in the new extra.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, task.hashCode(), delayedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // If no AlarmManager is available, the method returns without scheduling anything or
            // reporting it.
            if (am != null) {
                // RTC_WAKEUP uses wall-clock time and wakes the device. From API 23,
                // setExactAndAllowWhileIdle lets the alarm fire during Doze. From API 19, setExact
                // is needed because plain set became inexact there; below that, set is already
                // exact.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, alarmIntent);
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
