// Stand-in for com.facebook.ads.InterstitialAd (Audience Network): no ad ever loads, so nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return () -> new InterstitialLoadAdConfig() {
        };
    }

    /**
     * Fetches nothing, unlike Audience Network, so isAdLoaded stays false and show shows nothing.
     */
    public void loadAd() {
    }

    public void loadAd(InterstitialLoadAdConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialLoadAdConfig build();
    }
}
