/*
 * Offers two user prompts: an in-app rating request through the Play review library and a
 * plain-text share sheet. The review path runs in two stages: the review info is requested
 * asynchronously, and only its completion callback launches the flow and logs an analytics event.
 * Errors from either review stage go to Crashlytics, while share errors are dropped.
 */
package app.draws;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AppPromoHelper {
    /**
     * Does nothing below API 21, and an unsuccessful review-info task is ignored without logging;
     * an Activity is required because launchReviewFlow takes one to show the flow over.
     */
    public static void requestAppReview(final Activity context) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                final ReviewManager reviewManager = ReviewManagerFactory.create(context);
                reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        try {
                            reviewManager.launchReviewFlow(context, task.getResult());
                            AppUtils.logEvent(context, "GOOGLE_PLAY_API_RATING_DIALOG_TRIGGERED");
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public static void shareApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "PrizeCheck - Prize Bond App");
            intent.putExtra(Intent.EXTRA_TEXT, "Scan and check your prize bonds with PrizeCheck android app https://prizecheck.example/app");
            if (context != null) {
                context.startActivity(Intent.createChooser(intent, "Share PrizeCheck"));
            }
        } catch (Exception ignored) {
        }
    }
}
