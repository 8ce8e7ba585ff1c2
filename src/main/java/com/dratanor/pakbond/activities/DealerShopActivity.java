/*
 * Lets a signed-in user choose between selling from a shop or from home, and attach three shop
 * photos when choosing a shop. On creation it fetches a Firebase ID token and hands it to
 * ShopDataListener, which runs a SellerTypeTask; ShopDataResultListener then fills dealerStatus,
 * the photo views and the radio buttons. Saving goes through the same token fetch, sends a Venue
 * built from the photo tags as a SellerTypeTask UPDATE, and on success reloads with a "Saved"
 * snackbar. Each photo view keeps its picked file path or loaded URL in its view tag, and onSave
 * reads those tags. progressLayout is shown before each remote call and hidden by showError or by
 * a successful load.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.draws.DialogHelper;
import app.listing.Venue;
import app.remote.SellerTypeTask;

import kotlin.jvm.functions.Function2;

public class DealerShopActivity extends AppCompatActivity {

    private TextView statusText;
    /**
     * These fields are package-private because ShopDataResultListener writes to them directly
     * after a load.
     */
    LinearLayout shopPhotosLayout;
    ImageView shopPhoto1, shopPhoto2, shopPhoto3;
    RadioButton shopRadio, homeRadio;
    RelativeLayout progressLayout;
    /**
     * Stays null until a load succeeds, and updateStatusView hides the status text while it is
     * null.
     */
    Venue dealerStatus;

    /**
     * Must run after setContentView, because findViews looks up views in the inflated layout.
     */
    private void setupUi() {
        setupActionBar();
        findViews();
    }

    /**
     * Does nothing when no user is signed in, so a guest sees no progress and empty views. The
     * flag is true only when reloading after a successful save, and it travels through
     * ShopDataListener to ShopDataResultListener, which shows "Saved". getIdToken(false) lets
     * Firebase return a cached token instead of forcing a refresh.
     */
    private void loadShopData(final boolean showSavedMessage) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            progressLayout.setVisibility(View.VISIBLE);
            FirebaseAuth.getInstance().getCurrentUser().getIdToken(false)
                    .addOnCompleteListener(new ShopDataListener(this, showSavedMessage));
        }
    }

    private void findViews() {
        statusText = (TextView) findViewById(R.id.status);
        shopPhotosLayout = (LinearLayout) findViewById(R.id.linear_layout_shop_photos);
        shopPhoto1 = (ImageView) findViewById(R.id.iv_shop_1);
        shopPhoto2 = (ImageView) findViewById(R.id.iv_shop_2);
        shopPhoto3 = (ImageView) findViewById(R.id.iv_shop_3);
        shopRadio = (RadioButton) findViewById(R.id.radio_shop);
        homeRadio = (RadioButton) findViewById(R.id.radio_home);
        Button button = (Button) findViewById(R.id.button_submit);
        progressLayout = (RelativeLayout) findViewById(R.id.pb);
        shopPhoto1.setOnClickListener(null);
        shopPhoto2.setOnClickListener(null);
        shopPhoto3.setOnClickListener(null);
        // All three photos share one listener, which finds the view to update through the clicked
        // view v.
        shopPhoto1.setOnClickListener(photoClickListener);
        shopPhoto2.setOnClickListener(photoClickListener);
        shopPhoto3.setOnClickListener(photoClickListener);
    }

    // The clicked photo's tag holds the picked image path; onSave requires all three for a shop.
    final View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                // The picker is only launched on KitKat or later; older devices get an information
                // dialog instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Skips launching the picker when the activity is already closing.
                    if (!isFinishing()) {
                        ImagePicker.Builder builder = ImagePicker.Companion.with(DealerShopActivity.this);
                        // The picked image is cropped square, limited to 512 by 512 pixels and
                        // compressed to a 250 KB maximum before it is returned.
                        builder.cropSquare();
                        builder.maxResultSize(512, 512);
                        builder.compress(250);
                        builder.start(new Function2<Integer, Intent, kotlin.Unit>() {
                            @Override
                            public kotlin.Unit invoke(Integer resultCode, Intent data) {
                                // The clicked view changes only when the result carries a URI;
                                // otherwise its previous image and tag stay.
                                if (data.getData() != null) {
                                    ImageView imageView = (ImageView) v;
                                    imageView.setImageURI(data.getData());
                                    // The file path stored here is what onSave later passes to the
                                    // Venue through addTag.
                                    imageView.setTag(ImagePicker.Companion.getFilePath(data));
                                    // Full alpha marks the photo as filled, the same as
                                    // ShopDataResultListener does for loaded images.
                                    imageView.setAlpha(1.0F);
                                }
                                return null;
                            }
                        });
                    }
                } else {
                    DialogHelper.showInfoDialog(DealerShopActivity.this,
                            "Mobile Not Supported",
                            "Kitkat (Android 4.4) or higher version of android is required to use this option."
                    );
                }
            } catch (Exception ex) {
                // Clearing the tag makes onSave treat this photo as missing after a failed pick.
                v.setTag(null);
                FirebaseCrashlytics.getInstance().recordException(ex);
                Toast.makeText(DealerShopActivity.this, "ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Enables the up arrow, which onOptionsItemSelected turns into a back press.
     */
    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Seller Type");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Always hides the progress overlay first, then shows a long "ERROR" snackbar whose Details
     * action opens a dialog with text chosen by the error kind. It is package-private so the
     * listener classes can report failures.
     */
    final void showError(final ShopError error) {
        progressLayout.setVisibility(View.GONE);
        View mainView = findViewById(android.R.id.content);
        switch (error) {
            case UNEXPECTED_ERROR:
                Snackbar snackbar = Snackbar.make(mainView, "ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        DialogHelper.showInfoDialog(DealerShopActivity.this,
                                "Error Details",
                                "This is an unexpected error, error details has already been sent to Pakbond developer team. You can try again or contact Pakbond support team for further help."
                        );
                    }
                });
                snackbar.show();
                break;
            case TASK_RESULT_UNSUCCESSFUL:
                Snackbar snackbar1 = Snackbar.make(mainView, "ERROR", Snackbar.LENGTH_LONG);
                snackbar1.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        DialogHelper.showInfoDialog(DealerShopActivity.this,
                                "Error Details",
                                "Pakbond didn't received success signal from Pakbond data server. You can try again or contact our customer support team for help about this error."
                        );
                    }
                });
                snackbar1.show();
                break;
            case AUTH_TOKEN_ERROR:
                Snackbar snackbar2 = Snackbar.make(mainView, "ERROR", Snackbar.LENGTH_LONG);
                snackbar2.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        DialogHelper.showInfoDialog(DealerShopActivity.this,
                                "Error Details",
                                "Pakbond is unable to get authentication tokens from server in order to perform secure communication with Pakbond authentication server. This is a temporary error, please check your internet connection or try sign-out and sign-in again."
                        );
                    }
                });
                snackbar2.show();
                break;
        }
    }

    /**
     * Chooses the background and text colours from the status. A status outside the three listed
     * cases keeps the previous colours but still shows the label. The padding of 24 is in pixels.
     */
    final void updateStatusView() {
        if (dealerStatus != null) {
            switch (dealerStatus.getStatus()) {
                case WAITING:
                    statusText.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.textview_background_warning));
                    statusText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color_warning));
                    break;
                case APPROVED:
                    statusText.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.textview_background_success));
                    statusText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color_success));
                    break;
                case REJECTED:
                    statusText.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.textview_background_error));
                    statusText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.red));
                    break;
            }
            statusText.setText(dealerStatus.getLabel());
            statusText.setPadding(24, 24, 24, 24);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_shop);
        setupUi();
        // Passes false so that the first load shows no "Saved" message.
        loadShopData(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (Exception ignored) {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only toggles the visibility of the photo section, so photo tags survive a switch to home and
     * back. onSave checks the shop radio rather than this visibility.
     */
    public void onRadioButtonClicked(final View view) {
        int id = view.getId();
        switch (id) {
            case R.id.radio_home:
                shopPhotosLayout.setVisibility(View.GONE);
                break;
            case R.id.radio_shop:
                shopPhotosLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A guest gets an information dialog and no request is made.
     */
    public void onSave(final View view) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            DialogHelper.showInfoDialog(this, "Not Signed-In",
                    "You are using Pakbond as guest, please sign-in or create new account for free.");
        } else {
            // A shop needs all three photo tags to be non-null; a home-based choice skips the
            // photo check.
            if (shopRadio.isChecked() && (shopPhoto1.getTag() == null || shopPhoto2.getTag() == null || shopPhoto3.getTag() == null)) {
                DialogHelper.showInfoDialog(this,
                        "Shop Photos Required",
                        "Three (3) photos of your prize bond shop are required. If you don't have prize bond shop you can select first option \"Home-Based\"."
                );
            } else {
                // Shows progress before the token request; every outcome below either reloads,
                // which hides it, or calls showError.
                progressLayout.setVisibility(View.VISIBLE);
                FirebaseAuth.getInstance().getCurrentUser().getIdToken(false)
                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(Task<GetTokenResult> task) {
                                if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
                                    // The Venue type comes from the shop radio, and tags are added
                                    // in the order photo 1, 2, 3. A home-based save still passes
                                    // the tags, which may be null.
                                    Venue venue = new Venue(shopRadio.isChecked());
                                    venue.addTag((String) shopPhoto1.getTag());
                                    venue.addTag((String) shopPhoto2.getTag());
                                    venue.addTag((String) shopPhoto3.getTag());
                                    new SellerTypeTask(task.getResult().getToken(),
                                            venue,
                                            SellerTypeTask.Action.UPDATE,
                                            new SellerTypeTask.Listener() {
                                                @Override
                                                public void onResult(SellerTypeTask.Action action, SellerTypeTask.Result result) {
                                                    // On success the data is reloaded with the saved
                                                    // message enabled, so the screen reflects what the
                                                    // server stored.
                                                    if (result.success)
                                                        loadShopData(true);
                                                    else
                                                        showError(ShopError.TASK_RESULT_UNSUCCESSFUL);
                                                }
                                            }).execute();
                                } else {
                                    showError(ShopError.AUTH_TOKEN_ERROR);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Lists the three failure kinds for which showError shows separate detail texts.
     */
    enum ShopError {
        AUTH_TOKEN_ERROR,
        TASK_RESULT_UNSUCCESSFUL,
        UNEXPECTED_ERROR
    }
}
