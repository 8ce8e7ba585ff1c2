// Stand-in for TedPermission 1.x (gun0912/tedpermission; only the 3.x rewrite with another API is
// served): the old builder. check() answers at once when all permissions are held; otherwise it
// shows the rationale, asks Android through a headless fragment, and on a denial shows the denied
// message with a way to the app's settings.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];
    private CharSequence rationaleMessage;
    private CharSequence deniedMessage;

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public TedPermission setRationaleMessage(CharSequence message) {
        this.rationaleMessage = message;
        return this;
    }

    public TedPermission setDeniedMessage(CharSequence message) {
        this.deniedMessage = message;
        return this;
    }

    public void check() {
        final ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permission list counts as granted here, unlike TedPermission, which throws when
        // no permissions were set.
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else if (!(context instanceof FragmentActivity)) {
            listener.onPermissionDenied(denied);
        } else if (rationaleMessage != null) {
            new AlertDialog.Builder(context)
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request(denied))
                    .show();
        } else {
            request(denied);
        }
    }

    private void request(ArrayList<String> denied) {
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        Bundle args = new Bundle();
        args.putStringArray("permissions", denied.toArray(new String[0]));
        fragment.setArguments(args);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "ted_permission").commitAllowingStateLoss();
    }

    /** The answer of the request: the permissions still denied. */
    void onPermissionResult(ArrayList<String> denied) {
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else if (deniedMessage != null) {
            new AlertDialog.Builder(context)
                    .setMessage(deniedMessage)
                    .setCancelable(false)
                    .setNegativeButton("Close", (dialog, which) -> listener.onPermissionDenied(denied))
                    .setPositiveButton("Setting", (dialog, which) -> {
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null)));
                        // Reports the denial right after opening the settings screen, unlike
                        // TedPermission, which checks the permissions again on return from
                        // settings.
                        listener.onPermissionDenied(denied);
                    })
                    .show();
        } else {
            listener.onPermissionDenied(denied);
        }
    }

    /** Asks Android for the permissions and hands the answer back. */
    public static class RequestFragment extends Fragment {
        TedPermission owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(requireArguments().getStringArray("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            owner.onPermissionResult(denied);
        }
    }
}
