// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Maps SDK).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * These need no Maps SDK initialization first, unlike Google's factory.
 */
public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
