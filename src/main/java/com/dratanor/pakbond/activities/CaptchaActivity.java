/*
 * Shows a captcha image loaded from the URL in the "input" extra and returns the typed text to the
 * caller. OK sends the text back as "value" together with the launch "key" extra, and Cancel, a
 * missing URL or a failed image load return RESULT_CANCELED.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import app.draws.DialogHelper;
import app.ui.binding.CaptchaBinding;

public class CaptchaActivity extends AppCompatActivity {

    private CaptchaBinding binding;
    /**
     * Kept in a field because Picasso holds a Target only weakly; without it the callback could be
     * collected before the image arrives.
     */
    private Target target;
    

    public void CANCEL(View view) {

        setResult(RESULT_CANCELED);
        finish();

    }

    public void OK(View view) {

        String input = binding.captcha.getText().toString();
        // Accepts 4 to 12 characters; e.g. "abc" has 3 and is rejected, leaving the screen open.
        if (input.length()<4 || input.length()>12) {

            DialogHelper.showInfoDialog(this, "Invalid Value", "Please enter the letters as shown in the image.");

            return;
        }

        // The "key" extra received at launch is sent back unchanged along with the answer.
        setResult(RESULT_OK, new Intent().putExtra("value", input).putExtra("key", getIntent().getStringExtra("key")));
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CaptchaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        String input = getIntent().getStringExtra("input");

        // With no URL the only way out is this dialog, which cancels the result.
        if (input==null || input.isEmpty()) {

            DialogHelper.showOkDialog(CaptchaActivity.this, "Loading Failed", "Loading failed, please try again later.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });


        }
        else {

            Picasso.get().load(input)
                    .into(target = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            DialogHelper.showOkDialog(CaptchaActivity.this, "Loading Failed", "Loading failed, please try again later.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            });


                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Only the success callback fills the image view; onPrepareLoad leaves
                            // it unchanged while loading.
                            binding.image.setImageBitmap(bitmap);
                        }
                    });

        }
    }
}
