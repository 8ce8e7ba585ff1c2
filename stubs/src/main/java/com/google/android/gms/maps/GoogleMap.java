// Stand-in for com.google.android.gms.maps.GoogleMap (Maps SDK): no map is drawn; the map keeps its
// markers, camera, type and listeners, and a tap on its view reaches the click listener as the
// point under the finger (Web Mercator around the camera target).
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private int mapType = 1;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    /**
     * Moves at once with no animation, unlike the real map, which animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag; the real map draws the location layer and throws SecurityException
        // without location permission.
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** A tap at (x, y) pixels on the map's view. */
    void onTap(View view, float x, float y) {
        if (mapClickListener == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        double world = 256 * Math.pow(2, zoom);
        float density = view.getResources().getDisplayMetrics().density;
        double sin = Math.sin(Math.toRadians(target.latitude));
        double wx = (target.longitude + 180) / 360 * world + (x - view.getWidth() / 2f) / density;
        double wy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + (y - view.getHeight() / 2f) / density;
        double n = Math.PI - 2 * Math.PI * wy / world;
        mapClickListener.onMapClick(new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / world * 360 - 180));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
