// Stand-in for com.google.android.gms.location.FusedLocationProviderClient: the last location is the
// newest last-known location of the device's enabled providers, or null when there is none.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastLocation(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    @SuppressLint("MissingPermission")
    static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Unlike the fused provider, which keeps its own fix, this stub returns the newest
        // getTime() among enabled LocationManager providers; on a tie the first one found stays.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
