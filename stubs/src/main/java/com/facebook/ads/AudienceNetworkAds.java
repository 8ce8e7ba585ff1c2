// Stand-in for Facebook Audience Network (com.facebook.ads.AudienceNetworkAds): no ad service is
// reached; no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
