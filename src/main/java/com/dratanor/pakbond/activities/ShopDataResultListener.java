/*
 * Applies a loaded seller record to DealerShopActivity. It parses the JSON into a Venue stored in
 * dealerStatus, loads up to three image URLs into the photo views with Picasso, checks the
 * matching radio button, sets the photo section's visibility, refreshes the status view and hides
 * progress. Any exception is recorded in Crashlytics and shown as UNEXPECTED_ERROR, and an
 * unsuccessful result as TASK_RESULT_UNSUCCESSFUL.
 */
package com.dratanor.pakbond.activities;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.listing.Venue;
import app.remote.SellerTypeTask;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopDataResultListener implements SellerTypeTask.Listener {

    final ShopDataListener owner;

    ShopDataResultListener(ShopDataListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final SellerTypeTask.Action action, final SellerTypeTask.Result result) {
        if (result.success) {
            try {
                JSONObject jData = (JSONObject) result.data;
                boolean isShop = jData.getBoolean("isShop");
                int status = jData.getInt("status");
                // A null or missing "comments" value becomes an empty string.
                String comments = jData.isNull("comments") ? "" : jData.getString("comments");
                owner.activity.dealerStatus = new Venue(isShop, status, comments);

                // Without "images" the photo views keep their current state. Entries past index 2
                // are added to dealerStatus but not displayed.
                if (!jData.isNull("images")) {
                    JSONArray jImages = jData.getJSONArray("images");
                    for (int i = 0; i < jImages.length(); i++) {
                        owner.activity.dealerStatus.addTag(jImages.getString(i));
                        switch (i) {
                            case 0:
                                RequestCreator builder = Picasso.get().load(jImages.getString(i));
                                builder.placeholder(R.drawable.shop_photo_placeholder);
                                builder.into(owner.activity.shopPhoto1);
                                // Storing the URL as the tag lets onSave's photo check pass
                                // without picking again, and sends the same URL back on save.
                                owner.activity.shopPhoto1.setTag(jImages.getString(i));
                                owner.activity.shopPhoto1.setAlpha(1.0F);
                                break;
                            case 1:
                                RequestCreator builder1 = Picasso.get().load(jImages.getString(i));
                                builder1.placeholder(R.drawable.shop_photo_placeholder);
                                builder1.into(owner.activity.shopPhoto2);
                                owner.activity.shopPhoto2.setTag(jImages.getString(i));
                                owner.activity.shopPhoto2.setAlpha(1.0F);
                                break;
                            case 2:
                                RequestCreator builder2 = Picasso.get().load(jImages.getString(i));
                                builder2.placeholder(R.drawable.shop_photo_placeholder);
                                builder2.into(owner.activity.shopPhoto3);
                                owner.activity.shopPhoto3.setTag(jImages.getString(i));
                                owner.activity.shopPhoto3.setAlpha(1.0F);
                                break;
                        }
                    }
                }

                // Any venue type other than SHOP selects the home radio and hides the photo
                // section.
                if (owner.activity.dealerStatus.getVenueType() == Venue.VenueType.SHOP) {
                    owner.activity.shopRadio.setChecked(true);
                    owner.activity.shopPhotosLayout.setVisibility(View.VISIBLE);
                } else {
                    owner.activity.homeRadio.setChecked(true);
                    owner.activity.shopPhotosLayout.setVisibility(View.GONE);
                }

                owner.activity.updateStatusView();
                owner.activity.progressLayout.setVisibility(View.GONE);
                if (owner.showSavedMessage) {
                    Snackbar.make(owner.activity.findViewById(android.R.id.content), "Saved", Snackbar.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                owner.activity.showError(DealerShopActivity.ShopError.UNEXPECTED_ERROR);
            }
        } else {
            owner.activity.showError(DealerShopActivity.ShopError.TASK_RESULT_UNSUCCESSFUL);
        }
    }
}
