// Stand-in for com.google.android.gms.location.SettingsClient: the settings pass when an enabled
// location provider has a location; otherwise they fail with SETTINGS_CHANGE_UNAVAILABLE, since no
// settings dialog can fix that here.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        try {
            if (FusedLocationProviderClient.lastLocation(context) != null) {
                return Tasks.forResult(new LocationSettingsResponse());
            }
        } catch (SecurityException ignored) {
        }
        return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
    }
}
