/*
 * Shows one offer passed in through the intent extra "offer". onCreate inflates the view binding
 * and calls initialize, which shows ads, sets up the action bar, fills the views and then builds
 * the image slider. The order matters because populateViews loads the offer into the shared field
 * that setupImages, the map callbacks and the contact handlers all read afterwards. When the offer
 * is flagged visible, the map fragment loads asynchronously and onMapReady places a marker with a
 * custom info window. Users who are not registered get a delayed interstitial and a banner, and
 * onDestroy releases both along with the pending callback.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.dratanor.pakbond.R;
import com.squareup.picasso.Picasso;

import app.ui.binding.OfferViewerBinding;
import app.listing.Listing;
import app.offer.ui2.SliderAdapter;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.draws.RegistrationChecker;

import layout.CustomMapFragment;

public class OfferViewerActivity extends AppCompatActivity implements com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Set in onCreate before initialize runs; every view access in this class goes through it.
     */
    private OfferViewerBinding binding;
    private InterstitialAd interstitialAd;
    /**
     * Read from the intent in populateViews, then shared by the slider, the map code and the
     * contact handlers.
     */
    private Listing offer;
    /**
     * Both this and map are set only once onMapReady runs, which is requested only for offers
     * flagged visible.
     */
    private LatLng location;
    private com.google.android.gms.maps.GoogleMap map;
    /**
     * Like interstitialAd, this is created only for unregistered users, so it can still be null at
     * onDestroy.
     */
    private AdView bannerAd;
    /**
     * Holds the delayed interstitial display; it is cleared in onDestroy so the runnable cannot
     * run against a destroyed activity.
     */
    private final Handler adHandler = new Handler();

    /**
     * Opens ImageViewer with the full tag list and the tapped position k packed in a Bundle under
     * the extra "bundle", so the viewer can start at that image.
     */
    SliderAdapter.OnSliderClickListener imageClickListener = new SliderAdapter.OnSliderClickListener() {
        @Override
        public void onImageClick(int k) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("images", offer.getTags());
            bundle.putInt("index", k);
            startActivity(new Intent(OfferViewerActivity.this, ImageViewer.class).putExtra("bundle", bundle));
        }
    };


    /**
     * populateViews must run before setupImages, because it loads the offer that setupImages
     * reads; showAds depends only on the binding.
     */
    private void initialize() {
        showAds();
        setupActionBar();
        populateViews();
        setupImages();
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Kept in a field because addOfferMarker, called at the end, positions both the marker and
        // the camera with it.
        location = new LatLng(offer.getLatitude(), offer.getLongitude());
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        ScrollView scrollView = findViewById(R.id.scrollView);
        CustomMapFragment mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // Keep the scroll view from stealing touch events while the map is dragged
            mapFragment.setListener(new CustomMapFragment.TouchListener() {
                @Override
                public void onTouch() {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
        // Centres the map at once; addOfferMarker then animates in to zoom 14 on the same point.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(location));
        map.setMapType(4);
        map.setMyLocationEnabled(false);
        addOfferMarker();
    }

    private void setupActionBar() {
        // Any failure here is only reported to Crashlytics, so a missing action bar does not stop
        // the screen from loading.
        try {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Offer Details");
            }
        } catch (Exception e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void setupImages() {
        // A tag list holding a single null entry counts as no images. For example, [] and [null]
        // both hide the slider, while [a, b] gives a two-item horizontal slider.
        boolean isDefaultImages = offer.getTags().size() == 1 && offer.getTags().get(0) == null;
        if(offer.getTags().size()>0 && !isDefaultImages){
            binding.imagesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            SliderAdapter sliderAdapter = new SliderAdapter(offer.getTags(), imageClickListener);
            binding.imagesRecyclerView.setHasFixedSize(true);
            binding.imagesRecyclerView.setAdapter(sliderAdapter);
        }else{
            binding.imagesRecyclerView.setVisibility(View.GONE);
        }

    }

    private void populateViews() {
        // If the extra is missing, offer stays null and none of the views are filled.
        offer = (Listing) getIntent().getParcelableExtra("offer");
        if (offer != null) {
            binding.title.setText(offer.getTitle());
            binding.descriptions.setText(offer.getText());
            // Joins three fields with " - ": values A, 5 and B give "A - 5 - B".
            String views = offer.getImageUrl() + " - " + offer.getCount() + " - " + offer.getTypeLabel();
            binding.city.setText(views);
            String price = "Rs." + offer.getRating();
            binding.price.setText(price);
            // Each contact button is shown only when its own flag is true, so any mix of the three
            // buttons may be visible.
            binding.buttonCall.setVisibility(offer.isActive() ? View.VISIBLE : View.GONE);
            binding.buttonSms.setVisibility(offer.isVerified() ? View.VISIBLE : View.GONE);
            binding.buttonWhatsapp.setVisibility(offer.isFeatured() ? View.VISIBLE : View.GONE);
            // The map is requested only in this branch, so onMapReady and the marker code run only
            // for offers flagged visible.
            if (offer.isVisible()) {
                binding.locationLabel.setVisibility(View.VISIBLE);
                binding.mapContainer.setVisibility(View.VISIBLE);
                binding.locationActions.setVisibility(View.VISIBLE);
                loadMap();
            } else {
                binding.locationLabel.setVisibility(View.GONE);
                binding.mapContainer.setVisibility(View.GONE);
                binding.locationActions.setVisibility(View.GONE);
            }
            // The getAddress value is used as the photo URL. An empty value, or a device below
            // Lollipop (API 21), gets the placeholder instead.
            if (!offer.getAddress().isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Picasso.get().load(offer.getAddress()).into(binding.photo);
            } else {
                binding.photo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.placeholder_dp_96x96));
            }
            binding.name.setText(offer.getRegion());
        }
    }

    /**
     * getMapAsync hands the map to onMapReady on this activity later; nothing happens if the
     * fragment is not in the layout.
     */
    private void loadMap() {
        CustomMapFragment mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    private void showAds() {
        // Registered users see no ads at all.
        if (RegistrationChecker.getRegistrationStatus(this) != RegistrationChecker.RegistrationStatus.REGISTERED) {
            try {
                // The loading view covers the wait until the delayed check below hides it.
                binding.adLoadingView.setVisibility(View.VISIBLE);
                interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
                interstitialAd.loadAd();
                // After a delay between 2500 and 3500 ms from AppUtils.randomInt, the interstitial
                // is shown only if it has finished loading by then; otherwise it is skipped.
                adHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.adLoadingView.setVisibility(View.GONE);
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            AppUtils.logEvent(OfferViewerActivity.this, "INTERSTITIAL_AD_SHOWED");
                        }
                    }
                }, AppUtils.randomInt(2500, 3500));
                bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                binding.bannerContainer.addView(bannerAd);
                bannerAd.loadAd();
            } catch (Exception e) {
                // If any ad setup throws, the loading view is hidden so it does not stay on
                // screen.
                binding.adLoadingView.setVisibility(View.GONE);
            }
        }
    }

    private void addOfferMarker() {
        try {
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
            markerOptions.position(location);
            com.google.android.gms.maps.model.Marker marker = map.addMarker(markerOptions);
            // Animates from the point moveCamera set to zoom 14, centred on the offer.
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location, 14f));
            // Because getInfoWindow returns a full view, the Maps SDK uses it as the whole window
            // and does not fall back to getInfoContents.
            map.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                    View v = getLayoutInflater().inflate(R.layout.marker, null);
                    TextView name = v.findViewById(R.id.name);
                    TextView mobile = v.findViewById(R.id.mobile);
                    ImageView image = v.findViewById(R.id.photo);
                    name.setText(offer.getRegion());
                    // Replace the three-character country prefix with a leading zero
                    String mobileNumber = "0" + offer.getCountry().substring(3);
                    StringBuilder mobileNumberBuilder = new StringBuilder(mobileNumber);
                    // For example, "+12345678901" loses "+12" and becomes "0345678901"; the dash
                    // inserted at index 4 then gives "0345-678901".
                    mobileNumberBuilder.insert(4, '-');
                    mobile.setText(mobileNumberBuilder.toString());
                    if (!offer.getAddress().isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Picasso.get().load(offer.getAddress()).into(image);
                    } else {
                        image.setImageDrawable(ContextCompat.getDrawable(OfferViewerActivity.this, R.drawable.placeholder_dp_96x96));
                    }
                    return v;
                }

                @Override
                public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                    return null;
                }
            });
            // Opens the info window right away instead of waiting for a marker tap.
            marker.showInfoWindow();
        } catch (Exception e) {
            // Any failure while adding the marker ends in the generic unexpected-error snackbar.
            showError(ErrorType.UNEXPECTED_ERROR);
        }
    }

    /**
     * Every case shows the same long "ERROR" snackbar; only the text in its Details dialog
     * differs.
     */
    private void showError(ErrorType errorType) {
        View view = findViewById(android.R.id.content);
        switch (errorType) {
            case UNEXPECTED_ERROR: {
                Snackbar snackbar = Snackbar.make(view, "ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(OfferViewerActivity.this, "Error Details", "This is an unexpected error, error details has already been sent to Pakbond developer team. You can try again or contact Pakbond support team for further help.");
                    }
                });
                snackbar.show();
                break;
            }
            case SIGNED_IN_ERROR: {
                Snackbar snackbar = Snackbar.make(view, "ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(OfferViewerActivity.this, "Error Details", "Looks like you are not signed-in. Try sign-out and then sign-in again.");
                    }
                });
                snackbar.show();
                break;
            }
            case AUTH_TOKEN_ERROR: {
                Snackbar snackbar = Snackbar.make(view, "ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(OfferViewerActivity.this, "Error Details", "Pakbond is unable to get authentication tokens from server in order to perform secure communication with Pakbond authentication server. This is a temporary error, please check your internet connection or try sign-out and sign-in again.");
                    }
                });
                snackbar.show();
                break;
            }
            case TASK_RESULT_UNSUCCESSFUL: {
                Snackbar snackbar = Snackbar.make(view, "ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(OfferViewerActivity.this, "Error Details", "Pakbond didn't received success signal from Pakbond data server. You can try again or contact our customer support team for help about this error.");
                    }
                });
                snackbar.show();
                break;
            }
        }
    }

    public void sms(View v) {
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            // The getCountry value is used as the number in the sms: URI, and the prefilled
            // message goes in the sms_body extra.
            smsIntent.setData(Uri.parse("sms:" + offer.getCountry()));
            smsIntent.putExtra("sms_body", "Pakbond app per ap ki offer dekhi hai. Mujhy apki offer k bare main maloomat chahiye.");
            startActivity(smsIntent);
        } catch (Exception e) {
            // Reached when no app can handle the intent, because startActivity then throws
            // ActivityNotFoundException.
            Toast.makeText(this, "Pakbond can not open SMS app.", Toast.LENGTH_LONG).show();
        }
    }

    public void call(View v) {
        try {
            // ACTION_DIAL only fills in the dialer without placing the call, so no call permission
            // is needed.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + offer.getCountry()));
            startActivity(dialIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Pakbond can not open dialer", Toast.LENGTH_LONG).show();
        }
    }


    public void direction(View view) {
        try {
            // Builds a Google Maps directions URL whose destination is the offer's latitude and
            // longitude.
            Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + offer.getLatitude() + "," + offer.getLongitude());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Limiting the intent to the Google Maps package makes it fail, showing the toast,
            // when that app is missing, instead of opening a browser.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Pakbond can not open Google maps app.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OfferViewerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AppUtils.logEvent(this, "OPENED_AN_OFFER");
        initialize();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending interstitial runnable first so it cannot touch the binding after
        // destruction.
        adHandler.removeCallbacksAndMessages(null);
        // Errors during ad cleanup are swallowed so that super.onDestroy still runs.
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupActionBar behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void whatsApp(View v) {
        try {
            // wa.me takes the number without a plus sign, so "+" is stripped; the message text is
            // already percent-encoded.
            Uri uri = Uri.parse("https://wa.me/" + offer.getCountry().replace("+", "") + "?text=Pakbond%20app%20per%20ap%20ki%20offer%20dekhi%20hai.%20Mujhy%20apki%20offer%20k%20bare%20main%20maloomat%20chahiye.");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Toast.makeText(this, "Pakbond can not open WhatsApp", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks which details text showError attaches to its snackbar.
     */
    private enum ErrorType {
        SIGNED_IN_ERROR,
        AUTH_TOKEN_ERROR,
        TASK_RESULT_UNSUCCESSFUL,
        UNEXPECTED_ERROR
    }
}
