/*
 * Lets the user pick a point on a map and returns its latitude and longitude to the caller.
 * onCreate reads the city extra and asks for fine location permission; a grant loads the map and a
 * denial finishes. onMapReady geocodes the city, falls back to fixed coordinates, then tries to
 * centre on the device's last known location, checking location settings once when none is
 * available. Taps move a single marker, and onConfirmLocationClick returns its position only when
 * it differs from the city position. cityLatLng, googleMap and cityMarker are shared by all these
 * steps.
 */
package com.dratanor.pakbond.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dratanor.pakbond.R;

import app.draws.DialogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private String cityName;
    /**
     * Set in onMapReady from geocoding or the fallback. It serves as the "nothing chosen" position
     * for both updateMarker and onConfirmLocationClick.
     */
    private LatLng cityLatLng;

    private GoogleMap googleMap;
    /**
     * The one selection marker. It is null before any point is chosen and after the city position
     * is selected.
     */
    private Marker cityMarker;

    private LocationSettingsRequest locationSettingsRequest;
    private SettingsClient settingsClient;
    /**
     * True only between a successful settings check and the next last-location result, so a second
     * miss does not start another settings check.
     */
    private boolean retryAfterSettings;

    /**
     * The map is requested only after the grant, which is what lets onMapReady enable the
     * my-location layer.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionDenied(ArrayList<String> arrayList) {
            finish();
        }

        @Override
        public void onPermissionGranted() {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            if (mapFragment != null) {
                mapFragment.getMapAsync(MapsActivity.this);
            }
        }
    };

    private void requestLocationPermission() {
        TedPermission builder = new TedPermission(this);
        builder.setPermissionListener(permissionListener);
        builder.setRationaleMessage("Please allow Pakbond to access your location in order to use this option.");
        builder.setPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        builder.check();
    }

    GoogleMap.OnMyLocationButtonClickListener myLocationButtonListener = new GoogleMap.OnMyLocationButtonClickListener() {
        @Override
        public boolean onMyLocationButtonClick() {
            moveToCurrentLocation();
            // Returning false lets the map also run its own default centring on the device
            // location.
            return false;
        }
    };

    GoogleMap.OnMyLocationChangeListener myLocationListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // Follows every location change until a map tap removes this listener.
            moveToCurrentLocation();
        }
    };

    /**
     * Reads the fused provider's last known location. With none, it shows the city view and starts
     * a settings check, unless this call is itself the retry after one. For example: no location,
     * settings OK, retry still without location ends at the city view with no further check.
     */
    private void moveToCurrentLocation() {
        try {
            LocationServices.getFusedLocationProviderClient(this)
                    .getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            // The flag is read and cleared before branching, so only the first
                            // lookup after a settings check counts as the retry.
                            boolean retried = retryAfterSettings;
                            retryAfterSettings = false;
                            if (task.isSuccessful() && task.getResult() != null) {
                                LatLng currLocation = new LatLng(task.getResult().getLatitude(), task.getResult().getLongitude());
                                updateMarker(currLocation);
                            } else {
                                updateMarker(cityLatLng);
                                if (!retried) {
                                    checkLocationSettings();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Selecting the city position itself clears the marker; any other point gets the marker and a closer zoom
    private void updateMarker(LatLng latLng) {
        int zoom;
        // Compares the coordinates exactly and needs googleMap and cityLatLng from onMapReady.
        // Zoom 14 frames the city and 17 frames a chosen spot.
        if (latLng.latitude == cityLatLng.latitude && latLng.longitude == cityLatLng.longitude) {
            // clear removes every marker, so the reference is dropped and the next chosen point
            // adds a fresh one.
            googleMap.clear();
            cityMarker = null;
            zoom = 14;
        } else {
            if (cityMarker == null) {
                cityMarker = googleMap.addMarker(new MarkerOptions().position(latLng).draggable(false).title("Your Shop or Pickup Location"));
            } else {
                cityMarker.setPosition(latLng);
            }
            cityMarker.showInfoWindow();
            zoom = 17;
        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    private void openLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 516 is handled in onActivityResult.
        startActivityForResult(settingsIntent, 516);
    }

    /**
     * Asks for high-accuracy location settings. When they can be fixed in place, the system dialog
     * opens with request code 214; when they are already met, the location lookup is retried once.
     */
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder requestBuilder = new LocationSettingsRequest.Builder();
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        requestBuilder.addLocationRequest(request);
        requestBuilder.setAlwaysShow(true);
        locationSettingsRequest = requestBuilder.build();
        settingsClient = LocationServices.getSettingsClient(this);
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Marks the next lookup as the retry, so a second missing location stops
                        // at the city view.
                        retryAfterSettings = true;
                        moveToCurrentLocation();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A resolvable failure opens the system dialog. An unfixable one is only
                        // logged, and the map stays where it is.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // The result arrives in onActivityResult with request code 214
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(MapsActivity.this, 214);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.e("GPS", "Unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Log.e("GPS", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        }
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.e("GPS", "checkLocationSettings -> onCanceled");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 214) {
            // Result of the settings dialog: OK retries the location, while cancel returns to the
            // city view.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    moveToCurrentLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    Log.e("GPS", "User denied to access location");
                    updateMarker(cityLatLng);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 516) {
            // Returning from system settings reopens them for as long as the GPS provider stays
            // off.
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                openLocationSettings();
            }
        }
    }

    public void onConfirmLocationClick(View view) {
        // Only a marker away from the city position is accepted; otherwise the user is asked to
        // tap the map. The result carries lat and lng as doubles with RESULT_OK.
        if (cityMarker == null) {
            DialogHelper.showInfoDialog(this, "Select Location", "Please touch anywhere on the map to select your location.");
            return;
        }
        LatLng selectedLatLng = cityMarker.getPosition();

        if (selectedLatLng.latitude == cityLatLng.latitude && selectedLatLng.longitude == cityLatLng.longitude) {
            DialogHelper.showInfoDialog(this, "Select Location", "Please touch anywhere on the map to select your location.");
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("lat", selectedLatLng.latitude);
            returnIntent.putExtra("lng", selectedLatLng.longitude);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        cityName = getIntent().getStringExtra("city");

        // Map loading waits on the outcome of this permission request.
        requestLocationPermission();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Geocoder coder = new Geocoder(this);
        Address location = null;

        try {
            // Asks for a single result inside the box from latitude 25, longitude 50 to latitude
            // 40, longitude 80. An IOException or an empty list leaves location null.
            List<Address> addressList = coder.getFromLocationName(cityName, 1,
                    25.00, 50.00, 40.00, 80.00);
            if (addressList != null && addressList.size() > 0) {
                location = addressList.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (location != null) {
            cityLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            // Fixed coordinates used whenever geocoding gives nothing.
            cityLatLng = new LatLng(24.875425, 67.041078);
        }

        this.googleMap = googleMap;
        // The camera starts on the city without a zoom change; the later location or city update
        // sets the zoom.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(cityLatLng));
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Allowed here because the map is requested only after the permission grant.
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setOnMyLocationButtonClickListener(myLocationButtonListener);
        this.googleMap.setOnMyLocationChangeListener(myLocationListener);

        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                updateMarker(latLng);
                // Removing the listener stops later location changes from moving the marker away
                // from the user's tap.
                MapsActivity.this.googleMap.setOnMyLocationChangeListener(null);
            }
        });

        // First attempt to show the device location; without one it falls back to the city view.
        moveToCurrentLocation();
    }
}
