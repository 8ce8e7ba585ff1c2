/*
 * Lets the user pick a date and returns it to the caller as a Date extra named date with
 * RESULT_OK.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

import java.util.Calendar;

public class IssueDateCalculator extends AppCompatActivity
{
    private DatePicker datePicker;

    public void BTN_OK(View view)
    {
        Calendar calendar=Calendar.getInstance();
        // Hour and minute are set to 0, but seconds and milliseconds keep the current time's
        // values. Month passes straight through because DatePicker and Calendar both count months
        // from 0.
        calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth(),0,0);
        Intent intent=new Intent();
        intent.putExtra("date",calendar.getTime());
        this.setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_issue_date_calculator);
        datePicker=findViewById(R.id.datePicker);
    }
}
