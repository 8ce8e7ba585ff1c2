/*
 * Shows the text from LogFileReader.readLog once TedPermission grants the storage write
 * permission, or "Permission Denied" if it is refused.
 */
package com.dratanor.pakbond.activities;

import android.Manifest;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import app.ui.binding.LogViewerBinding;
import app.draws.LogFileReader;

import java.util.ArrayList;

public class LogViewer extends AppCompatActivity {
    private LogViewerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LogViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        TedPermission builder = new TedPermission(this);
        builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The listener is attached before check so that the result of the permission request
        // reaches one of its two callbacks. Both callbacks fill the same log view.
        builder.setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                binding.log.setText("Permission Denied");
            }

            @Override
            public void onPermissionGranted() {
                binding.log.setText(LogFileReader.readLog());
            }
        });
        builder.check();
    }
}
