/*
 * Applies a stored seller location to DealerLocationActivity once the load task reports back. On
 * success it selects the stored city, sets selectedLatLng and the picked button look, and hides
 * progress. After a reload that follows a save, it also shows "Saved". Every branch ends by
 * attaching the activity's city listener.
 */
package com.dratanor.pakbond.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import app.remote.SellerLocationTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import org.json.JSONObject;

class LocationResultCallback implements SellerLocationTask.Listener {

    final LocationLoadListener loadListener;

    LocationResultCallback(LocationLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onResult(SellerLocationTask.Action action, SellerLocationTask.Result result) {
        if (result.success) {
            try {
                // Expects result.data to be a JSONObject with city, lat and lng. A wrong type, a
                // missing key or a spinner without an adapter throws here and ends in the catch
                // below.
                JSONObject json = (JSONObject) result.data;
                // The position comes from the adapter built by loadCities, and false means the
                // selection is set without animation.
                loadListener.activity.citySpinner.setSelection(
                        ((ArrayAdapter<String>) loadListener.activity.citySpinner.getAdapter())
                                .getPosition(json.getString("city")),
                        false);
                loadListener.activity.selectedLatLng =
                        new LatLng(json.getDouble("lat"), json.getDouble("lng"));
                loadListener.activity.locationButton.setText("Location Picked");
                loadListener.activity.locationButton.setTextColor(Color.WHITE);
                loadListener.activity.locationButton.setBackground(
                        ContextCompat.getDrawable(
                                loadListener.activity,
                                R.drawable.rounded_corner_button
                        )
                );
                loadListener.activity.progressLayout.setVisibility(View.GONE);

                if (loadListener.showSaved) {
                    Snackbar.make(
                            loadListener.activity.findViewById(android.R.id.content),
                            "Saved",
                            Snackbar.LENGTH_LONG
                    ).show();
                }
            } catch (Exception e) {
                // The exception goes to Crashlytics, and showErrorSnackbar also hides the progress
                // layout.
                FirebaseCrashlytics.getInstance().recordException(e);
                loadListener.activity.showErrorSnackbar(
                        DealerLocationActivity.ErrorKind.UNEXPECTED_ERROR
                );
            }
        } else {
            loadListener.activity.progressLayout.setVisibility(View.GONE);
            // A "Record not found." title is not reported, so a user with no stored location just
            // sees an empty form.
            if (!result.title.equals("Record not found.")) {
                loadListener.activity.showErrorSnackbar(
                        DealerLocationActivity.ErrorKind.TASK_RESULT_UNSUCCESSFUL);
            }
        }
        // This is attached here, after the city is set, in success and failure alike. From then
        // on, a city change by the user clears the picked point.
        loadListener.activity.citySpinner.setOnItemSelectedListener(
                loadListener.activity.citySelectionListener
        );
    }
}
