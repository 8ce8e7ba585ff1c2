/*
 * Dialog-style activity for entering a range of two six-digit bond serial numbers, coloured by a
 * BondColors built from the "category" extra. OK validates both fields, stores them in the static
 * BondManager.serialFrom and serialTo, and finishes with RESULT_OK and an empty result intent, so
 * callers read the range from BondManager. Cancel finishes with RESULT_CANCELED.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;

import app.draws.DialogHelper;
import app.payment.BondColors;

public class DialogBondSerial extends AppCompatActivity {

    EditText serialField1, serialField2;
    int firstNumber, secondNumber;
    LinearLayout mainLayout;
    BondColors bondStyle;

    private void setResultCancelled() {
        Intent result = new Intent();
        setResult(RESULT_CANCELED, result);
        finish();
    }

    private void setResultOk() {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    public void BTN_Cancel(final View v) {
        setResultCancelled();
    }

    /**
     * Checks the fields in order: the first must be exactly six characters and parse as an int,
     * then the second the same, then the second must be strictly greater than the first. For
     * example, 123456 and 123500 are accepted, while 123456 and 123456 show "Must be greater than
     * 1st number". Each failure shows a snackbar anchored to the field at fault and leaves the
     * activity open.
     */
    @SuppressWarnings({"UnusedParameters", "ConstantConditions"})
    public void BTN_OK(final View v) {
        String firstNo = serialField1.getText().toString();
        String secondNo = serialField2.getText().toString();
        firstNumber = 0;
        secondNumber = 0;
        try {
            if (firstNo.length() == 6) {
                firstNumber = Integer.parseInt(firstNo);
                try {
                    if (secondNo.length() == 6) {
                        secondNumber = Integer.parseInt(secondNo);
                        if (secondNumber > firstNumber) {
                            BondManager.serialFrom = firstNumber;
                            BondManager.serialTo = secondNumber;
                            setResultOk();
                        } else {
                            DialogHelper.showBottomSnackbar(this,
                                    serialField2,
                                    "Must be greater than 1st number",
                                    bondStyle.getMainColor(),
                                    Color.WHITE);
                        }
                    } else {
                        DialogHelper.showBottomSnackbar(this,
                                serialField2,
                                "Enter 6 digit bond number here",
                                bondStyle.getMainColor(), Color.WHITE);
                    }
                } catch (Exception ignored) {
                    DialogHelper.showBottomSnackbar(this,
                            serialField2,
                            "Invalid bond number",
                            bondStyle.getMainColor(), Color.WHITE);
                }
            } else {
                DialogHelper.showBottomSnackbar(this,
                        serialField1,
                        "Enter 6 digit bond number here.",
                        bondStyle.getMainColor(), Color.WHITE);
            }
        } catch (Exception nfe) {
            DialogHelper.showBottomSnackbar(this,
                    serialField1,
                    "Invalid bond number.",
                    bondStyle.getMainColor(), Color.WHITE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_bond_serial);
        // Tapping outside the dialog does not dismiss it; only the two buttons end it.
        setFinishOnTouchOutside(false);
        // Defaults to category 0 when the extra is absent.
        int category = getIntent().getIntExtra("category", 0);
        bondStyle = new BondColors(category);
        serialField1 = (EditText) findViewById(R.id.TB_Serial_1);
        serialField2 = (EditText) findViewById(R.id.TB_Serial_2);
        TextView okButton = (TextView) findViewById(R.id.BTN_OK);
        TextView cancelButton = (TextView) findViewById(R.id.BTN_CANCEL);
        mainLayout = (LinearLayout) findViewById(R.id.main);
        mainLayout.setBackgroundColor(bondStyle.getMainColor());
    }
}
