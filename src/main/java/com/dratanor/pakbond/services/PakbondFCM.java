/*
 * Receives Firebase Cloud Messaging callbacks and turns messages into local notifications or
 * background work. onMessageReceived reads tag, title and body from the data payload. It falls
 * back to the notification payload for title and body, and to "general" when the tag is missing,
 * then branches on the tag. Update tags start a DelayedTask. Most other tags build an Intent that
 * goes through LockActivity with a "next" extra when AppUtils reports a stored value, or straight
 * to the target activity otherwise, then show it through NotificationHelper with a code from
 * notificationType.
 */
package com.dratanor.pakbond.services;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dratanor.pakbond.activities.LockActivity;
import com.dratanor.pakbond.activities.OfferSearchActivity;
import com.dratanor.pakbond.activities.OffersActivity;
import com.dratanor.pakbond.activities.PaymentStatusActivity;
import com.dratanor.pakbond.activities.SMSAlertsActivity;
import com.dratanor.pakbond.activities.SplashScreen;
import com.dratanor.pakbond.application.DelayedTask;

import app.draws.AppUtils;
import app.draws.NotificationHelper;
import app.fcm.FcmTokenUpdater;

public class PakbondFCM extends FirebaseMessagingService {
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppUtils.logDebug("onMessageReceived");
        // getData() holds the custom key-value payload, and any key absent there comes back as
        // null.
        String type = remoteMessage.getData().get("tag");
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        // Data values take priority. The notification block only fills whichever of title or body
        // the data left null, and getNotification() is null for data-only messages.
        if (title == null && remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
        }
        if (body == null && remoteMessage.getNotification() != null) {
            body = remoteMessage.getNotification().getBody();
        }
        // The default lets a message with no tag reach the general branch and get notificationType
        // code 1.
        if (type == null) {
            type = "general";
        }
        switch (type) {
            // The three update tags only create a DelayedTask named after the tag. No notification
            // is shown here, and title and body go unused.
            case "draw_update":
                new DelayedTask(this, "draw_update");
                break;
            case "schedule_update":
                new DelayedTask(this, "schedule_update");
                break;
            case "app_update":
                new DelayedTask(this, "app_update");
                break;
            case "offer_approved":
            case "offer_disapproved":
                // Title, body and offerId must all be present, or the message is dropped without a
                // notification. Passing type keeps distinct codes for the two tags sharing this
                // branch: 5 for approved and 6 for disapproved.
                if (title != null && body != null && remoteMessage.getData().get("offerId") != null) {
                    Intent intent;
                    // With a stored value, LockActivity opens first and "next" names the screen to
                    // continue to. offerId is put on both paths.
                    if (AppUtils.hasStoredValue(this)) {
                        intent = new Intent(this, LockActivity.class);
                        intent.putExtra("offerId", String.valueOf(remoteMessage.getData().get("offerId")));
                        intent.putExtra("next", "OffersActivity");
                    } else {
                        intent = new Intent(this, OffersActivity.class);
                        intent.putExtra("offerId", String.valueOf(remoteMessage.getData().get("offerId")));
                    }
                    NotificationHelper.showNotification(this, intent, notificationType(type), title, body);
                }
                break;
            // Unlike the approval branch, this one neither needs nor passes an offerId.
            case "offer_deleted":
                if (title != null && body != null) {
                    Intent intent;
                    if (AppUtils.hasStoredValue(this)) {
                        intent = new Intent(this, LockActivity.class);
                        intent.putExtra("next", "OffersActivity");
                    } else {
                        intent = new Intent(this, OffersActivity.class);
                    }
                    NotificationHelper.showNotification(this, intent, notificationType(type), title, body);
                }
                break;
            case "offers_available":
                if (title != null && body != null) {
                    Intent intent;
                    if (AppUtils.hasStoredValue(this)) {
                        intent = new Intent(this, LockActivity.class);
                        intent.putExtra("next", "OfferSearchActivity");
                        // coming_from_notification is set to true on both the LockActivity path
                        // and the direct path.
                        intent.putExtra("coming_from_notification",  true);
                    } else {
                        intent = new Intent(this, OfferSearchActivity.class);
                        intent.putExtra("coming_from_notification",  true);
                    }
                    NotificationHelper.showNotification(this, intent, notificationType(type), title, body);
                }
                break;
            case "package_update":
                // Title, body and tag travel with the listener, and a notification appears only
                // after the token fetch and the login sync both succeed. Any exception while
                // starting the token fetch is logged and dropped.
                try {
                    OnSuccessListener<GetTokenResult> listener = new PackageUpdateTokenListener(this, title, body, type);
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // With no signed-in user this tag does nothing at all.
                    if (user != null) {
                        // getIdToken(false) does not force a token refresh. Only success is
                        // listened for.
                        user.getIdToken(false).addOnSuccessListener(listener);
                    }
                } catch (Exception e) {
                    AppUtils.logDebug(e.getMessage());
                }
                break;
            // Both subscription tags share this branch but keep their own codes, 10 and 11.
            case "SMS_SUBSCRIPTION_ACTIVATED":
            case "SMS_SUBSCRIPTION_UPDATED":
                if (title != null && body != null) {
                    Intent intent;
                    if (AppUtils.hasStoredValue(this)) {
                        intent = new Intent(this, LockActivity.class);
                        intent.putExtra("next", "SMSAlertsActivity");
                        intent.putExtra("coming_from_notification",  true);
                    } else {
                        intent = new Intent(this, SMSAlertsActivity.class);
                        intent.putExtra("coming_from_notification",  true);
                    }
                    NotificationHelper.showNotification(this, intent, notificationType(type), title, body);
                }
                break;
            case "payment_declined":
                if (title != null && body != null) {
                    Intent intent;
                    if (AppUtils.hasStoredValue(this)) {
                        intent = new Intent(this, LockActivity.class);
                        intent.putExtra("next", "PaymentStatusActivity");
                        intent.putExtra("coming_from_notification",  true);
                        // String.valueOf turns a missing paymentId into the text "null". This
                        // extra is put only on the LockActivity path.
                        intent.putExtra("paymentId", String.valueOf(remoteMessage.getData().get("paymentId")));
                    } else {
                        intent = new Intent(this, PaymentStatusActivity.class);
                        intent.putExtra("coming_from_notification",  true);
                    }
                    NotificationHelper.showNotification(this, intent, notificationType(type), title, body);
                }
                break;
            case "general":
            // Any unrecognised tag also lands here and is shown like a general message, with
            // notificationType returning 1.
            default:
                if (title != null && body != null) {
                    Intent intent;
                    if (AppUtils.hasStoredValue(this)) {
                        intent = new Intent(this, LockActivity.class);
                        intent.putExtra("next", "SplashScreen");
                    } else {
                        intent = new Intent(this, SplashScreen.class);
                    }
                    NotificationHelper.showNotification(this, intent, notificationType(type), title, body);
                }
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onNewToken(final String token) {
        // token is the new messaging registration token. It is sent through FcmTokenUpdater
        // together with the signed-in user's Firebase ID token; with no signed-in user it is not
        // sent from here.
        super.onNewToken(token);
        try {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                    @Override
                    public void onSuccess(GetTokenResult getTokenResult) {
                        FcmTokenUpdater updater = new FcmTokenUpdater(getTokenResult.getToken(), token);
                        updater.execute();
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions raised while requesting the ID token are reported to Crashlytics instead
            // of propagating.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }

    /**
     * Maps a tag to the integer code passed to NotificationHelper. "general" and any unlisted tag
     * give 1, and the listed tags give 2 to 12 in order; for example, "offers_available" gives 8.
     * A switch on a null String throws NullPointerException, so the tag must be non-null.
     * onMessageReceived ensures this by defaulting the tag to "general".
     */
    final int notificationType(final String tag) {
        int val = 1;
        switch (tag) {
            case "general":
                break;
            case "draw_update":
                val = 2;
                break;
            case "schedule_update":
                val = 3;
                break;
            case "app_update":
                val = 4;
                break;
            case "offer_approved":
                val = 5;
                break;
            case "offer_disapproved":
                val = 6;
                break;
            case "offer_deleted":
                val = 7;
                break;
            case "offers_available":
                val = 8;
                break;
            case "package_update":
                val = 9;
                break;
            case "SMS_SUBSCRIPTION_ACTIVATED":
                val = 10;
                break;
            case "SMS_SUBSCRIPTION_UPDATED":
                val = 11;
                break;
            case "payment_declined":
                val = 12;
                break;
        }
        return val;
    }
}
