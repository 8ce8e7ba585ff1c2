/*
 * Asks for a PIN before opening another screen. When the code view is full, the entry is checked
 * against the stored PIN; on a match, openNextScreen starts the screen named by the next extra and
 * closes the lock.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.application.AppSettings;

import app.ui.binding.LockBinding;

public class LockActivity extends AppCompatActivity {

    private LockBinding binding;

    private void setupOtpListener()
    {
        binding.pincodeView.setOtpListener(new in.aabhasjindal.otptextview.OTPListener() {
            @Override
            public void onOTPComplete(String otp)
            {
                String pin= AppSettings.getPinCode(LockActivity.this);
                // Any entered code passes when the stored PIN is empty or "-1"; otherwise it must
                // match exactly.
                if(pin.equals("") || pin.equals("-1") || pin.equals(otp)){
                    binding.pincodeView.showSuccess();
                    openNextScreen();
                }
                else{
                    // A wrong code is cleared and flagged so the user can type again.
                    binding.pincodeView.setOTP("");
                    binding.pincodeView.showError();
                }
            }

            @Override
            public void onInteractionListener() {

            }
        });
    }

    private void openNextScreen() {
        // The next extra picks the target; a null or unknown name falls back to MainActivity. For
        // OffersActivity, offerId is forwarded only when present.
        String screen=getIntent().getStringExtra("next");
        Intent intent;
        if(screen==null)
            intent=new Intent(this,MainActivity.class);
        else
        {
            switch (screen)
            {
                case "SMSAlertsActivity":
                    intent=new Intent(this, SMSAlertsActivity.class);
                    // The notification flag is passed on as the boolean that PakbondFCM sets.
                    intent.putExtra("coming_from_notification",getIntent().getBooleanExtra("coming_from_notification",false));
                    break;
                case "OfferSearchActivity":
                    intent=new Intent(this, OfferSearchActivity.class);
                    intent.putExtra("coming_from_notification",getIntent().getBooleanExtra("coming_from_notification",false));
                    break;
                case "PaymentStatusActivity":
                    intent=new Intent(this, PaymentStatusActivity.class);
                    intent.putExtra("coming_from_notification",getIntent().getBooleanExtra("coming_from_notification",false));
                    break;
                case "OffersActivity":
                    intent=new Intent(this, OffersActivity.class);
                    if(getIntent().getStringExtra("offerId")!=null)
                        intent.putExtra("offerId",getIntent().getStringExtra("offerId"));
                    break;
                case "LoginSelectorActivity":
                    // The login selector is told to continue to MainActivity afterward.
                    intent=new Intent(this, LoginSelectorActivity.class).putExtra("next","MainActivity");
                    break;
                case "SplashScreen":
                    intent=new Intent(this,SplashScreen.class);
                    break;
                default:
                    intent=new Intent(this,MainActivity.class);
                    break;
            }
        }
        startActivity(intent);
        // Finishing removes the lock screen from the back stack, so back does not return to it.
        finish();
    }

    /**
     * Closes the lock without opening any other screen.
     */
    public void exit(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding=LockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupOtpListener();
    }
}
