/*
 * Shows a dialog whose title is the "x" query parameter of the launching intent's data URI and
 * whose message is "y".
 */
package com.dratanor.pakbond.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.TestBinding;
import app.draws.DialogHelper;

public class TestActivity extends AppCompatActivity {

    private TestBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().setTitle("TEST");
        Uri data = getIntent().getData();
        String x = ".";
        String y = ".";
        // Without a data URI both stay "."; with one, a missing parameter comes back as null.
        if (data != null) {
            x = data.getQueryParameter("x");
            y = data.getQueryParameter("y");
        }
        DialogHelper.showInfoDialog(TestActivity.this, x, y);
    }

    public void test(View view) {
    }
}
