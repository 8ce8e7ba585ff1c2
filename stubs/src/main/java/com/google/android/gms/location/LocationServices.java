// Stand-in for com.google.android.gms.location.LocationServices (fused location): both clients work
// from the device's LocationManager (under Robolectric, what a test sets on ShadowLocationManager).
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
