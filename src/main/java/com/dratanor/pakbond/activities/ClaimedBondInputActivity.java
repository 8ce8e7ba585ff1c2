/*
 * Asks the user for a bond category and number and returns them to the caller as a result. BTN_OK
 * checks that a category is selected and that the number passes CodeUtils.isSixDigitCode. If
 * either check fails, it shows a snackbar on the field at fault and stays open. On success it
 * returns RESULT_OK with the category value and the number as an int. BTN_Cancel returns
 * RESULT_CANCELED.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratanor.pakbond.R;

import app.draws.CodeUtils;
import app.draws.DialogHelper;

public class ClaimedBondInputActivity extends AppCompatActivity
{

    Spinner categorySpinner;
    EditText numberInput;

    public void BTN_Cancel(View view)
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void BTN_OK(View view)
    {
        if (categorySpinner.getSelectedItem() == null)
        {
            DialogHelper.showBottomSnackbar(this, categorySpinner, "Select bond category", Color.WHITE, ContextCompat.getColor(this, R.color.colorPrimary));
            return;
        }
        // The spinner position, not its text, is converted into the category value through
        // CodeUtils.
        int category = CodeUtils.getAmountForIndex(categorySpinner.getSelectedItemPosition());
        String number = numberInput.getText().toString();
        if (!CodeUtils.isSixDigitCode(number))
        {
            DialogHelper.showBottomSnackbar(this, numberInput, "Enter bond number", Color.WHITE, ContextCompat.getColor(this, R.color.colorPrimary));
            return;
        }

        Intent data = new Intent(this, ClaimedBondsActivity.class);
        data.putExtra("category", category);
        // Parsed to a number only after validation, so leading zeros are lost: "001234" comes back
        // as 1234.
        data.putExtra("number", Integer.valueOf(number));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claimed_bond_input);

        numberInput = findViewById(R.id.tb_bond_number);
        categorySpinner = findViewById(R.id.spinner);
        // Spinner entries come from the categories array resource. Their positions are what
        // getAmountForIndex receives.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.categories, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }
}
