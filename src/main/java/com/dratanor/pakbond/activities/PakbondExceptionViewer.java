/*
 * Displays the string from the intent extra pe in the EditText with id tb; a missing extra leaves
 * the field empty.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

public class PakbondExceptionViewer extends AppCompatActivity {

    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pakbond_exception_viewer);
        editText = (EditText) findViewById(R.id.tb);
        editText.setText(getIntent().getStringExtra("pe"));
    }
}
