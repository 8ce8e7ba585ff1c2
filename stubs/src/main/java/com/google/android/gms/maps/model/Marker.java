// Stand-in for com.google.android.gms.maps.model.Marker (Maps SDK): a marker the map keeps; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private final String title;
    private boolean infoWindowShown;

    /**
     * The options' draggable flag is not kept, unlike Google's Marker.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
