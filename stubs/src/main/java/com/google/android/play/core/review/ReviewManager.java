// Stand-in for com.google.android.play.core.review.ReviewManager (Play Core in-app review): no app
// store is reached, so a review flow is never available.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(Tasks.forException(new IllegalStateException("In-app review is not available")));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(Tasks.forResult(null));
    }
}
