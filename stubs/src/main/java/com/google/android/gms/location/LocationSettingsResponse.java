// Stand-in for com.google.android.gms.location.LocationSettingsResponse: the settings allow locating.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
