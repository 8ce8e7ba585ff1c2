/*
 * Posts a system notification whose tap opens a given intent with MainActivity beneath it in the
 * back stack. showUpdateNotification uses it to point at the app's store listing. On Android 8.0
 * and later the channel is created on every call before notify; creating a channel that already
 * exists with the same id does no harm. Exceptions are reported to Crashlytics in showNotification
 * and ignored in showUpdateNotification.
 */
package app.draws;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.MainActivity;

public class NotificationHelper {
    public static void showUpdateNotification(Context context) {
        try {
            final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // With the fixed id 4, a later update notice replaces an earlier one instead of
            // stacking.
            showNotification(context, intent, 4,
                    "New Version Available",
                    "New version of Pakbond app is available. Please keep your app up to date.");
        } catch (Exception ex) {
        }
    }

    public static void showNotification(Context context, final Intent intent, int nid, String title, String message) {
        try {
            // The caller's intent is changed in place: CLEAR_TOP is added to its flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // MainActivity sits below the target in the back stack, so pressing Back from the
            // target lands on it. FLAG_ONE_SHOT lets the pending intent fire only once. The request
            // code nid and FLAG_UPDATE_CURRENT keep each notification's own intent and extras.
            PendingIntent pIntent = PendingIntent.getActivities(context, nid,
                    new Intent[]{mainIntent, intent}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // This channel id must match the channel created below, or on Android 8.0 and later
            // the notification is not shown.
            androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context, "PakbondFCMService");
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setSmallIcon(R.drawable.ic_pakbond_notification);
            mBuilder.setContentIntent(pIntent);
            mBuilder.setPriority(-1);
            mBuilder.setDefaults(7);
            mBuilder.setAutoCancel(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (mNotificationManager != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("PakbondFCMService",
                            "Draw & other notifications",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mNotificationManager.createNotificationChannel(channel);
                }

                // nid also serves as the notification id, so posting again with the same nid
                // replaces the visible notification.
                mNotificationManager.notify(nid, mBuilder.build());
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
