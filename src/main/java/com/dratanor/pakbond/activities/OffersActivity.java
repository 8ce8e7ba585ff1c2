/*
 * Shows the signed-in user's offers in a list and lets them add, edit or delete offers. Loading
 * runs as a chain: checkInternet shows the progress overlay, verifyUser gets a Firebase ID token,
 * checkLocation makes sure a seller location exists (cached in hasLocation), handleLocationState
 * routes the outcome, and loadOffers refills the shared offers list that the adapter displays.
 * Each failure along the chain hides the overlay and shows a dialog or Snackbar, and some of these
 * close the screen. A successful delete, an OK from the editor or an OK from the location screen
 * restarts the chain through checkInternet, so the list is fetched from the server again.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.ui.binding.OffersBinding;
import app.listing.Listing;
import app.remote.OfferSaveTask;
import app.remote.SellerLocationTask;
import app.offer.ui2.OfferAdapter;
import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersActivity extends AppCompatActivity {

    /**
     * The adapter wraps the same ArrayList held in offers, created once in setupList; loadOffers
     * changes that list in place and then notifies the adapter, so assigning a new list to offers
     * would leave the adapter showing the old one.
     */
    private OfferAdapter adapter;
    private ArrayList<Listing> offers;
    private OffersBinding binding;
    /**
     * Set to true when the location task succeeds or the location editor returns RESULT_OK, and
     * never set back to false in this class; once true, reloads skip the SellerLocationTask
     * request and onButtonAddClick allows new offers.
     */
    private boolean hasLocation = false;

    /**
     * Created when the activity is constructed, before setupList hands it to the adapter. For the
     * tapped position it opens a bottom sheet with edit and delete actions. The try covers only
     * building and showing the sheet, because the click callbacks inside it run later. A stale
     * position, for example 3 after a reload has shrunk the list to 2 items, makes offers.get
     * throw, and the exception is recorded to Crashlytics instead of crashing the screen.
     */
    private OfferAdapter.OnOfferClickListener itemClickListener = new OfferAdapter.OnOfferClickListener() {
        @Override
        public void onItemClick(int position) {
            try {
                // The listing is final so the edit and delete callbacks can capture it; they act
                // on this object even if offers is reloaded before they run.
                final Listing listing = offers.get(position);
                final BottomSheetDialog sheet = new BottomSheetDialog(OffersActivity.this);
                sheet.setContentView(R.layout.offers_bottom_sheet);
                sheet.setCancelable(true);
                sheet.setCanceledOnTouchOutside(true);

                // Each lookup is null-checked because findViewById on the dialog returns null when
                // the sheet layout has no view with that id.
                TextView title = sheet.findViewById(R.id.title);
                if (title != null)
                    title.setText(listing.getShortTitle());

                TextView edit = sheet.findViewById(R.id.edit);
                TextView delete = sheet.findViewById(R.id.delete);

                if (edit != null) {
                    edit.setOnClickListener(null);
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sheet is cancelled before leaving so it is not still open when
                            // the user comes back; request code 1 makes onActivityResult reload
                            // the list on RESULT_OK.
                            sheet.cancel();
                            startActivityForResult(new Intent(OffersActivity.this, OfferEditorActivity.class).putExtra("offer", listing), 1);
                        }
                    });
                }

                if (delete != null) {
                    delete.setOnClickListener(null);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sheet.cancel();
                            // The server call starts only from the listener passed to this
                            // confirmation dialog.
                            DialogHelper.showTwoButtonDialog(OffersActivity.this, "Confirm", "Are you sure you want to delete this offer?", "Yes, Delete", "No, Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                            if (user != null) {
                                                // A token is fetched for every delete; false asks
                                                // Firebase for its cached token unless that token
                                                // has expired, rather than forcing a refresh.
                                                user.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                    @Override
                                                    public void onComplete(Task<GetTokenResult> task) {
                                                        String token;
                                                        // The token is assigned inside the condition so the
                                                        // null check and the value come from the same
                                                        // getToken call; a failed task, a null result or a
                                                        // null token all fall to the else branch.
                                                        if (task.isSuccessful() && task.getResult() != null && (token = task.getResult().getToken()) != null) {
                                                            // DELETE sends this listing; on success
                                                            // checkInternet reruns the whole load chain, so the
                                                            // deleted offer leaves the list only after the
                                                            // server list has been fetched again.
                                                            new OfferSaveTask(token, listing, OfferSaveTask.SaveAction.DELETE, new OfferSaveTask.SaveListener() {
                                                                @Override
                                                                public void onResult(OfferSaveTask.SaveAction action, OfferSaveTask.SaveResult result) {
                                                                    if (result.success) {
                                                                        checkInternet();
                                                                    } else {
                                                                        // Each failure hides the overlay and shows a short
                                                                        // Snackbar whose Details action explains the cause
                                                                        // in a dialog.
                                                                        binding.progressLayout.setVisibility(View.GONE);
                                                                        Snackbar s = Snackbar.make(binding.getRootView(), "Error", Snackbar.LENGTH_LONG);
                                                                        s.setAction("Details", new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                DialogHelper.showInfoDialog(OffersActivity.this, "Error Details", "Pakbond didn't received success signal from Pakbond data server.");
                                                                            }
                                                                        });
                                                                        s.show();
                                                                    }
                                                                }
                                                            }).execute();
                                                        } else {
                                                            // Reached when the token task failed or returned no
                                                            // token.
                                                            binding.progressLayout.setVisibility(View.GONE);
                                                            Snackbar s = Snackbar.make(binding.getRootView(), "Error", Snackbar.LENGTH_LONG);
                                                            s.setAction("Details", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    DialogHelper.showInfoDialog(OffersActivity.this, "Error Details", "Pakbond is unable to get authentication tokens from server in order to perform secure communication with Pakbond authentication server. This is a temporary error, please check your internet connection or try sign-out and sign-in again.");
                                                                }
                                                            });
                                                            s.show();
                                                        }
                                                    }
                                                });
                                            } else {
                                                // Reached when no user is signed in at the moment
                                                // the delete is confirmed.
                                                binding.progressLayout.setVisibility(View.GONE);
                                                Snackbar s = Snackbar.make(binding.getRootView(), "Error", Snackbar.LENGTH_LONG);
                                                s.setAction("Details", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogHelper.showInfoDialog(OffersActivity.this, "Error Details", "Looks like you are not currently signed-in into Pakbond. You can check your internet connection or try sign-out and sign-in again.");
                                                    }
                                                });
                                                s.show();
                                            }
                                        }
                                    }, null);
                        }
                    });
                }

                sheet.show();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is inflated first because every later method reaches its views through
        // binding.
        binding = OffersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("My Offers");
        }

        setupScreen();
    }

    private void setupScreen() {
        // setupList must run before checkInternet: the chain ends in loadOffers, which writes into
        // offers and notifies adapter, and both are created in setupList.
        setupList();
        checkInternet();
    }

    private void checkInternet() {
        // Start of the load chain; the overlay is shown here and each branch further down is
        // responsible for hiding it. Without a network the screen closes once the dialog is
        // acknowledged.
        binding.progressLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            verifyUser();
        } else {
            binding.progressLayout.setVisibility(View.GONE);
            DialogHelper.showOkDialog(this, "Internet Unavailable", "You are not connected with internet. Please check your internet connection and try again.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Decides whether the seller has a location before any offers are loaded. With hasLocation
     * already true no request is made. Otherwise the task result maps to handleLocationState as
     * follows: success gives (true, true, token) and caches hasLocation; the title Record not
     * found. gives (true, false, null), meaning the service answered but no location exists; any
     * other failure gives (false, false, null).
     */
    private void checkLocation(final String token) {
        if (hasLocation) {
            handleLocationState(true, true, token);
        } else {
            SellerLocationTask t = new SellerLocationTask(token, new SellerLocationTask.Listener() {
                @Override
                public void onResult(SellerLocationTask.Action action, SellerLocationTask.Result result) {
                    if (result.success) {
                        hasLocation = true;
                        handleLocationState(true, true, token);
                    } else if (result.title.equals("Record not found.")) {
                        handleLocationState(true, false, null);
                    } else {
                        handleLocationState(false, false, null);
                    }
                }
            });
            t.execute();
        }
    }

    /**
     * Without a signed-in user the screen is replaced by the login selector in create mode.
     * Otherwise the ID token is fetched and passed to checkLocation, and a failed task or a null
     * token ends in the same login redirect.
     */
    private void verifyUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            //User not signed-in
            binding.progressLayout.setVisibility(View.GONE);
            DialogHelper.showOkDialog(this, "Account Required", "You are using Pakbond as guest, please sign-in or create new account for FREE.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(OffersActivity.this, LoginSelectorActivity.class).putExtra("action", "create"));
                            finish();
                        }
                    });
        } else {
            user.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    String token;
                    // getToken is null-checked before the value is read on the next line, so
                    // checkLocation always receives a non-null token from here.
                    if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
                        token = task.getResult().getToken();
                        checkLocation(token);
                    } else {
                        binding.progressLayout.setVisibility(View.GONE);
                        DialogHelper.showOkDialog(OffersActivity.this, "Authentication Error", "Temporary authentication error. Please try again or try sign-out and then sign-in again.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OffersActivity.this.startActivity(new Intent(OffersActivity.this, LoginSelectorActivity.class).putExtra("action", "create"));
                                OffersActivity.this.finish();
                            }
                        });
                    }
                }
            });
        }
    }

    private void setupList() {
        // Creates the empty list and the adapter that wraps it; the RecyclerView stays empty until
        // loadOffers fills offers.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        offers = new ArrayList<>();
        adapter = new OfferAdapter(this, offers, itemClickListener);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the user's offers with the token and rebuilds offers from the JSON array in
     * result.data. Every outcome hides the overlay first. The title Record not found. is treated
     * as an account with no offers: the list is cleared and the empty state prompts for a first
     * offer. Any other failure keeps the current list and only shows a Snackbar.
     */
    private void loadOffers(String token) {
        new OfferSaveTask(token, new OfferSaveTask.SaveListener() {
            @Override
            public void onResult(OfferSaveTask.SaveAction action, OfferSaveTask.SaveResult result) {
                binding.progressLayout.setVisibility(View.GONE);
                if (result.success) {
                    // Cleared before parsing so a reload replaces the list instead of appending to
                    // it; the adapter is notified once, after the loop.
                    offers.clear();
                    JSONArray array = (JSONArray) result.data;
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is parsed inside its own try, so one bad item is skipped
                        // without losing the rest. With three elements where the second has no
                        // title key, getString throws, that item is never added, and two offers
                        // are shown.
                        try {
                            JSONObject object = array.getJSONObject(i);
                            Listing item = new Listing();
                            item.setId(object.getInt("offerId"));
                            item.setTitle(object.getString("title"));
                            item.setText(object.getString("descriptions"));
                            item.setRating(object.getDouble("price"));
                            item.setCount(object.getInt("category"));
                            item.setType(object.getInt("type"));
                            // The date string is converted to milliseconds by
                            // DateUtils.parseDateTimeMillis and then wrapped in a Date.
                            item.setDate(new Date(DateUtils.parseDateTimeMillis(object.getString("date"))));
                            item.setStatus(object.getInt("status"));
                            // A missing comments key or a JSON null there becomes an empty string
                            // instead of throwing and dropping the item.
                            item.setLocation(object.isNull("comments") ? "" : object.getString("comments"));
                            item.setActive(object.getBoolean("isCallAllowed"));
                            item.setVerified(object.getBoolean("isSMSAllowed"));
                            item.setFeatured(object.getBoolean("isWhatsAppAllowed"));
                            item.setVisible(object.getBoolean("isMapAllowed"));
                            //add images
                            JSONArray images = object.getJSONArray("images");
                            for (int j = 0; j < images.length(); j++) {
                                // Image strings are added to the listing through addTag in array
                                // order.
                                item.addTag(images.getString(j));
                            }
                            offers.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // showList runs even when the array was empty or no item parsed, so an empty
                    // RecyclerView is shown rather than the empty-state layout.
                    showList();
                } else {
                    if (result.title.equals("Record not found.")) {
                        offers.clear();
                        adapter.notifyDataSetChanged();
                        showEmptyState(ContextCompat.getDrawable(OffersActivity.this, R.drawable.ic_empty_list), "There is no offer to show. Please create new offer");
                    } else {
                        Snackbar.make(binding.getRootView(), "Loading Failed", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }).execute();
    }

    /**
     * Routes the outcome of checkLocation. When network is false the location service could not be
     * used, and the screen closes after the dialog. When network is true and location is false the
     * seller has no location yet: the empty state asks for one, and OK opens the location editor
     * with request code 2. Only (true, true) loads offers, and it is the only combination that
     * checkLocation passes with a non-null token.
     */
    private void handleLocationState(boolean network, boolean location, String token) {
        if (network) {
            if (location) {
                loadOffers(token);
            } else {
                binding.progressLayout.setVisibility(View.GONE);
                DialogHelper.showOkDialog(this, "Location Required", "Your City name and location is required if you want to sell prize bonds on Pakbond app. Click OK to enter your city name and location. (It's Free)",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(OffersActivity.this, DealerLocationActivity.class).putExtra("return_to","offers_activity"), 2);
                            }
                        });
                // The empty state is set right away, behind the dialog, so the list area explains
                // the missing location even when the editor returns without RESULT_OK.
                showEmptyState(ContextCompat.getDrawable(OffersActivity.this, R.drawable.ic_map_dark), "Please enter your location first");
            }
        } else {
            binding.progressLayout.setVisibility(View.GONE);
            DialogHelper.showOkDialog(this, "Temporary Unavailable", "This service is temporary unavailable and Pakbond team is working hard to bring it back as soon as possible. Please try again after few minutes.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Hides the list and shows the empty layout with the given image and message. If setting the
     * drawable throws, the exception is recorded to Crashlytics and the text and visibility
     * changes still happen.
     */
    private void showEmptyState(Drawable image, String text) {
        binding.textView.setText(text);
        try {
            binding.imageView.setImageDrawable(image);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        binding.recyclerView.setVisibility(View.GONE);
        binding.emptyListLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        // Resets imageView to the empty-list drawable, replacing a map image set by
        // showEmptyState, then shows the list in place of the empty layout.
        binding.imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_empty_list));
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.emptyListLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the offer editor, for both new and edited offers, and code 2
        // comes from the location editor. Only RESULT_OK triggers a reload; for code 2,
        // hasLocation is set first so checkLocation skips the server request.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            //came back from offer editor screen
            if (resultCode == RESULT_OK) {
                checkInternet();
            }
        } else
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                //return from Location Editor, load the list
                hasLocation = true;
                checkInternet();
            }
        }
    }

    /**
     * Checks run in a fixed order: sign-in, then user.getPhoneNumber(), then location, then the offer limit.
     * Only the first failing check shows its dialog.
     */
    public void onButtonAddClick(View v) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            DialogHelper.showOkDialog(OffersActivity.this, "Account Required", "You are using Pakbond as guest, please sign-in or create new account for FREE.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(OffersActivity.this, LoginSelectorActivity.class).putExtra("action", "create"));
                    finish();
                }
            });
        } else if (user.getPhoneNumber() == null) {
            DialogHelper.showOkDialog(OffersActivity.this, "Phone Number Required", "Phone number is required to sell prize bonds on Pakbond app. Click OK to add phone number in your account for free.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike the sign-in branch, this one does not finish the screen, so it stays
                    // beneath the profile screen.
                    startActivity(new Intent(OffersActivity.this, ProfileActivity.class).putExtra("action", "add_phone"));
                }
            });
        } else if (hasLocation) {
            // The limit is checked against offers, which holds what the last load returned. With
            // 10 offers loaded the add is refused, and after a delete the count only drops once
            // the reload has finished.
            if (offers.size() >= 10) {
                DialogHelper.showInfoDialog(this, "Offers Limit Reached", "You can keep up to 10 offers at a time. Please delete some old offers to create new.");
            } else {
                // A new offer uses request code 1 with no offer extra, the same code as editing,
                // so both paths reload the list on RESULT_OK.
                startActivityForResult(new Intent(this, OfferEditorActivity.class), 1);
            }
        } else {
            DialogHelper.showOkDialog(OffersActivity.this, "Location Required", "Your City name and location is required if you want to sell prize bonds on Pakbond app. Click OK to enter your city name and location. (It's Free)",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(OffersActivity.this, DealerLocationActivity.class).putExtra("return_to","offers_activity"), 2);
                        }
                    });
            showEmptyState(ContextCompat.getDrawable(OffersActivity.this, R.drawable.ic_map_dark), "Please enter your location first");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
