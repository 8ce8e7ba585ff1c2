/*
 * Connects the bond check to CheckerActivity. When loading starts, it hides the result list, plays
 * the check animation for the bond's category and empties the shown results. When loading ends, it
 * passes the results to the activity. If the user is not registered and the interstitial ad is
 * still loading, it first hands the results to a ResultDelayThread.
 */
package com.dratanor.pakbond.activities;

import android.view.View;

import app.drawcount.OfferLoader;
import app.draws.RegistrationChecker;
import app.payment.PaymentSelection;

import java.util.ArrayList;

class CheckCallback implements OfferLoader.LoadListener
{
    final CheckerActivity activity;

    CheckCallback(CheckerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {
        activity.recyclerView.setVisibility(View.GONE);

        activity.checkAnimation.setAlpha(1f);
        activity.checkAnimation.setSpeed(1f);
        activity.checkAnimation.setAnimation("animations/rs" + activity.category + "_check.json");
        activity.checkAnimation.setVisibility(View.VISIBLE);
        activity.checkAnimation.playAnimation();

        // Cleared here because showResults only appends, so a rerun after a refresh would
        // otherwise stack new results onto the old ones.
        activity.shownResults.clear();
    }

    @Override
    public void onLoaded(int returnCode, int alert, ArrayList<PaymentSelection> results)
    {
        if (RegistrationChecker.getRegistrationStatus(activity) == RegistrationChecker.RegistrationStatus.REGISTERED
                || activity.interstitialAd == null
                || activity.interstitialAd.isAdLoaded())
        {
            activity.showResults(results);
            return;
        }

        // The interstitial ad is still loading, so hold the results back for a while
        new ResultDelayThread(this, results).start();
    }
}
