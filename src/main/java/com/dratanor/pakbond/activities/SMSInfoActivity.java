/*
 * Shows a static screen about SMS alerts, which SMSAlertsActivity opens from its moreInfo handler.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

public class SMSInfoActivity extends AppCompatActivity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_info);
    }
}
