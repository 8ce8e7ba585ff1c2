/*
 * Collects a new password together with a retyped copy and returns it to the caller in the
 * newpassword extra with RESULT_OK; Cancel finishes without setting a result.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dratanor.pakbond.R;

import app.draws.DialogHelper;

public class PasswordChangeActivity extends AppCompatActivity {

    private EditText passwordInput;
    private EditText retypeInput;

    public void BTN_Cancel(View v){
        finish();
    }

    public void BTN_OK(View v){
        // Length is checked before matching, so abc typed twice reports the length error, while
        // abcdef and abcdeg pass the length check, fail the match and mark the retype field. The
        // result holds r, which equals p once that branch is reached.
        String p = passwordInput.getText().toString();
        String r = retypeInput.getText().toString();
        int white = ContextCompat.getColor(this,R.color.white);
        int green = ContextCompat.getColor(this,R.color.pakbondGreen);

        if (p.length()<6){
            DialogHelper.showInputError(this,passwordInput,"Password should be at least 6 characters long.",white,green);
        } else if (p.equals(r)){
            setResult(RESULT_OK, new Intent().putExtra("newpassword",r));
            finish();
        }else {
            DialogHelper.showInputError(this,retypeInput,"Password and Re-type password should be same.",white,green);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        passwordInput = findViewById(R.id.tb_password);
        retypeInput = findViewById(R.id.tb_retype_password);
    }
}
