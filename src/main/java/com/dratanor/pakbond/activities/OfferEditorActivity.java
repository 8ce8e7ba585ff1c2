/*
 * Creates a new offer listing or edits one passed in the "offer" extra, then saves it to a backend
 * through OfferSaveTask. Whether the offer field is null decides create versus edit for the menu
 * title, the status badge and the save action. initViews runs in a fixed order: action bar, image
 * list and spinners, loading the extra, filling the form, and the badge. populateFromOffer needs
 * the spinner adapters and the image list to exist before it runs. Images live in imagePaths,
 * whose null entry is an empty slot that opens the picker. Saving checks the form, fetches a
 * Firebase ID token, copies the form into the Listing and runs OfferSaveTask, and success finishes
 * with RESULT_OK.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.ui.binding.OfferEditorBinding;
import app.listing.Listing;
import app.remote.OfferSaveTask;
import app.imagepicker.ui.ImagePickerAdapter;
import app.draws.AppUtils;
import app.draws.DialogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class OfferEditorActivity extends AppCompatActivity {

    /**
     * Null means create mode. Set from the intent extra, or built in submitOffer just before a
     * save.
     */
    private Listing offer;
    private OfferEditorBinding binding;

    /**
     * Image paths in display order, with at most one null entry as the empty "add" slot. It is
     * handed to imageAdapter, and each change here is followed by a notify call.
     */
    private ArrayList<String> imagePaths;
    private ImagePickerAdapter imageAdapter;

    private ImagePickerAdapter.ImagePickerListener imageListener = new ImagePickerAdapter.ImagePickerListener() {
        @Override
        public void onItemSelected(int position) {
            // Tapping a slot that already holds an image does nothing. Only the empty slot opens
            // the picker.
            if (imagePaths.get(position) == null) {
                ImagePicker.Builder builder = ImagePicker.Companion.with(OfferEditorActivity.this);
                // The picker limits the result to 1024x1024 pixels and compresses it to about 1
                // MB.
                builder.maxResultSize(1024, 1024);
                builder.compress(1024);
                builder.start(new Function2<Integer, Intent, Unit>() {
                    @Override
                    public Unit invoke(Integer integer, Intent intent) {
                        // Cancelling the picker returns no data, so the slot stays empty. The
                        // callback returns null in place of Unit.
                        if (intent != null && intent.getData() != null) {
                            String path = ImagePicker.Companion.getFilePath(intent);
                            setImagePath(position,path);
                        }
                        return null;
                    }
                });
            }
        }

        @Override
        public void onItemDelete(int position) {
            // After a removal, an empty slot is added back if none is left. For example, deleting
            // one of five images leaves four images plus a new empty slot.
            imagePaths.remove(position);
            imageAdapter.notifyItemRemoved(position);
            addEmptyImageSlot();
        }
    };

    /**
     * The order matters: the list and spinner adapters must exist before populateFromOffer selects
     * values in them.
     */
    private void initViews() {
        setupActionBar();
        setupImageList();
        loadOfferFromIntent();
        populateFromOffer();
        updateStatusBadge();
    }

    // Keeps one empty slot at the end for picking a new image, up to five images
    private void addEmptyImageSlot() {
        // Returns early if any slot is already empty, which keeps at most one null in the list.
        for (String url : imagePaths) {
            if (url == null) {
                return;
            }
        }
        // The limit of five counts the empty slot too. Four images get a fifth, empty slot, while
        // five images leave no slot for adding more.
        if (imagePaths.size() < 5) {
            imagePaths.add(null);
            imageAdapter.notifyItemInserted(imagePaths.size() - 1);
        }
    }

    /**
     * Filling the empty slot leaves no null, so addEmptyImageSlot appends a new one while there is
     * room.
     */
    private void setImagePath(int position, String url) {
        imagePaths.set(position, url);
        imageAdapter.notifyItemChanged(position);
        addEmptyImageSlot();
    }

    private void populateFromOffer() {
        if (offer != null) {
            binding.titleEditText.setText(offer.getTitle());
            binding.descriptionsEditText.setText(offer.getText());
            // The price field shows getRating, and submitOffer writes it back with setRating.
            binding.priceEditText.setText(String.valueOf(offer.getRating()));

            // Spinners are selected by label text. For example, a count of 750 becomes "750" and
            // selects the fourth entry. The false argument turns off the selection animation.
            binding.categorySpinner.setSelection(
                    ((ArrayAdapter) binding.categorySpinner.getAdapter())
                            .getPosition(String.valueOf(offer.getCount())), false);
            binding.typeSpinner.setSelection(
                    ((ArrayAdapter) binding.typeSpinner.getAdapter())
                            .getPosition(offer.getTypeLabel()), false);
            // The checkbox mapping (call, SMS, WhatsApp, map to active, verified, featured,
            // visible) is the same one submitOffer writes back.
            binding.callCheckBox.setChecked(offer.isActive());
            binding.smsCheckBox.setChecked(offer.isVerified());
            binding.whatsappCheckBox.setChecked(offer.isFeatured());
            binding.mapCheckBox.setChecked(offer.isVisible());

            // Replaces the default empty slot with the offer's stored images, then adds a slot if
            // there is room.
            imagePaths.clear();
            imagePaths.addAll(offer.getTags());
            imageAdapter.notifyDataSetChanged();
            addEmptyImageSlot();
        }
    }

    /**
     * Every label except the placeholder must parse as an integer, because submitOffer parses the
     * selected label. validateInputs rejects the placeholder before that.
     */
    private void setupCategorySpinner() {
        List<String> political = new ArrayList<>();
        political.add("Select Category");
        political.add("100");
        political.add("200");
        political.add("750");
        political.add("1500");
        political.add("7500");
        political.add("15000");
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, political);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.categorySpinner.setAdapter(arrayAdapter);
    }

    /**
     * These labels must match the cases in getSelectedOfferType and the values from getTypeLabel
     * that populateFromOffer looks up.
     */
    private void setupTypeSpinner() {
        List<String> political = new ArrayList<>();
        political.add("Select Type");
        political.add("Mix");
        political.add("Serial");
        political.add("Ring");
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, political);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.typeSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Maps Serial to 2 and Ring to 3. Mix, and through default any other label, gives 1.
     */
    private int getSelectedOfferType() {
        switch (binding.typeSpinner.getSelectedItem().toString()) {
            case "Serial": {
                return 2;
            }
            case "Ring": {
                return 3;
            }
            default:
            case "Mix": {
                return 1;
            }
        }
    }

    /**
     * imagePaths must be created before the adapter that receives it. The spinners are set up here
     * so their adapters exist for populateFromOffer.
     */
    private void setupImageList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.imagesList.setLayoutManager(linearLayoutManager);
        imagePaths = new ArrayList<>();
        imageAdapter = new ImagePickerAdapter(this, imagePaths, imageListener);
        addEmptyImageSlot();
        binding.imagesList.setAdapter(imageAdapter);
        setupCategorySpinner();
        setupTypeSpinner();
    }

    /**
     * If reading the extra throws, the error is recorded and the screen stays in create mode.
     * invalidateOptionsMenu makes onPrepareOptionsMenu set CREATE or SAVE again.
     */
    private void loadOfferFromIntent() {
        try {
            offer = getIntent().getParcelableExtra("offer");
            invalidateOptionsMenu();
        } catch (Exception ex) {
            offer = null;
            FirebaseCrashlytics.getInstance().recordException(ex);
            AppUtils.logDebug(ex.getMessage());
        }
    }

    /**
     * Only a signed-in user can save. getIdToken(false) returns the cached token unless it has
     * expired, and that token is passed to OfferSaveTask.
     */
    private void submitOffer() {
        try {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser == null) {
                DialogHelper.showInfoDialog(this,
                        "Not Signed-In",
                        "You are using Pakbond as guest, please sign-in or create new account for free.");
            } else {
                binding.progressLayout.setVisibility(View.VISIBLE);
                firebaseUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {
                        // The parse calls below rely on validateInputs having passed. They run in
                        // the token callback, outside the enclosing try block.
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
                            OfferSaveTask.SaveAction action;
                            if (offer == null) {
                                // A new listing gets id 0, the current time, and the current image
                                // list.
                                offer = new Listing(0,
                                        binding.titleEditText.getText().toString(),
                                        binding.descriptionsEditText.getText().toString(),
                                        Double.parseDouble(binding.priceEditText.getText().toString()),
                                        Integer.parseInt(binding.categorySpinner.getSelectedItem().toString()),
                                        getSelectedOfferType(),
                                        new Date(System.currentTimeMillis()),
                                        imagePaths);
                                offer.setActive(binding.callCheckBox.isChecked());
                                offer.setVerified(binding.smsCheckBox.isChecked());
                                offer.setFeatured(binding.whatsappCheckBox.isChecked());
                                offer.setVisible(binding.mapCheckBox.isChecked());
                                // offer is set before the save completes. A failed create clears
                                // it again, so a retry on this screen takes the CREATE branch.
                                action = OfferSaveTask.SaveAction.CREATE;
                            } else {
                                offer.setTitle(binding.titleEditText.getText().toString());
                                offer.setText(binding.descriptionsEditText.getText().toString());
                                offer.setRating(Double.parseDouble(binding.priceEditText.getText().toString()));
                                offer.setCount(Integer.parseInt(binding.categorySpinner.getSelectedItem().toString()));
                                offer.setType(getSelectedOfferType());
                                offer.setTags(imagePaths);
                                offer.setActive(binding.callCheckBox.isChecked());
                                offer.setVerified(binding.smsCheckBox.isChecked());
                                offer.setFeatured(binding.whatsappCheckBox.isChecked());
                                offer.setVisible(binding.mapCheckBox.isChecked());
                                action = OfferSaveTask.SaveAction.UPDATE;
                            }
                            // onResult hides the progress layout in both outcomes. Only success
                            // closes the screen.
                            new OfferSaveTask(task.getResult().getToken(), offer, action, new OfferSaveTask.SaveListener() {
                                @Override
                                public void onResult(OfferSaveTask.SaveAction action, OfferSaveTask.SaveResult result) {
                                    binding.progressLayout.setVisibility(View.GONE);
                                    if (result.success) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        if (action == OfferSaveTask.SaveAction.CREATE) {
                                            offer = null;
                                        }
                                        Snackbar.make(binding.getRootView(), "Failed. Please try again.", Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            }).execute();
                        } else {
                            binding.progressLayout.setVisibility(View.GONE);
                            Snackbar.make(binding.getRootView(), "Failed. Please try again.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // This catch covers only the work done before the token request is sent. Failures
            // inside the callback are handled there.
            binding.progressLayout.setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().recordException(ex);
            Snackbar.make(binding.getRootView(), "ERROR", Snackbar.LENGTH_LONG).show();
        }
    }

    private void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The title comes from whether the extra is present, not from the offer field.
                if (getIntent().getParcelableExtra("offer") == null) {
                    actionBar.setTitle("Create New Offer");
                } else {
                    actionBar.setTitle("Edit Offer");
                }

            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The badge colour follows the status, and its text comes from getLocation. A status other
     * than the three listed keeps the default style. Padding is in pixels.
     */
    private void updateStatusBadge() {
        if (offer != null) {
            switch (offer.getStatus()) {
                case APPROVED: {
                    binding.statusView.setBackground(ContextCompat.getDrawable(this, R.drawable.textview_background_success));
                    binding.statusView.setTextColor(ContextCompat.getColor(this, R.color.text_color_success));
                    break;
                }
                case WAITING: {
                    binding.statusView.setBackground(ContextCompat.getDrawable(this, R.drawable.textview_background_warning));
                    binding.statusView.setTextColor(ContextCompat.getColor(this, R.color.text_color_warning));
                    break;
                }
                case REJECTED: {
                    binding.statusView.setBackground(ContextCompat.getDrawable(this, R.drawable.textview_background_error));
                    binding.statusView.setTextColor(ContextCompat.getColor(this, R.color.red));
                    break;
                }
            }
            binding.statusView.setText(offer.getLocation());
            binding.statusView.setPadding(24, 24, 24, 24);
            binding.statusView.setVisibility(View.VISIBLE);
        } else {
            binding.statusView.setVisibility(View.GONE);
        }
    }

    private boolean validateInputs() {
        // Checks run in order and stop at the first failure, so only one error shows at a time.
        // The title must be 20 to 70 characters and the description 50 to 1000.
        if (binding.titleEditText.getText() == null || binding.titleEditText.getText().length() < 20 || binding.titleEditText.getText().length() > 70) {
            binding.titleLayout.setError("Must be minimum 20 or maximum 70 characters long.");
            return false;
        } else {
            binding.titleLayout.setError(null);
        }

        if (binding.descriptionsEditText.getText() == null || binding.descriptionsEditText.getText().length() < 50 || binding.descriptionsEditText.getText().length() > 1000) {
            binding.descriptionsLayout.setError("Must be minimum 50 or maximum 1000 characters long.");
            return false;
        } else {
            binding.descriptionsLayout.setError(null);
        }

        // The price must have at least 3 characters and parse to a value from 100 to 9999999.99.
        // For example, "99" fails the length check, and "099" passes it but parses to 99 and fails
        // the minimum.
        if (binding.priceEditText.getText() == null || binding.priceEditText.getText().length() < 3) {
            binding.priceLayout.setError("Price can not be less than Rs.100/-");
            return false;
        } else {
            try {
                double price = Double.parseDouble(binding.priceEditText.getText().toString());
                if (price < 100) {
                    binding.priceLayout.setError("Price can not be less than Rs.100.");
                    return false;
                } else if (price > 9999999.99) {
                    binding.priceLayout.setError("Price can not be more than Rs.9999999.99");
                    return false;
                }
                binding.priceLayout.setError(null);
            } catch (NumberFormatException ex) {
                binding.priceLayout.setError("Please enter price in numbers.");
                return false;
            }
        }

        // The spinner placeholders are checked only after every text field has passed.
        if (binding.categorySpinner.getSelectedItem().toString().equals("Select Category")) {
            DialogHelper.showInfoDialog(this, "Category Not Selected", "Please select category of bonds you are selling. For example 100 or 200 etc.");
            return false;
        }

        if (binding.typeSpinner.getSelectedItem().toString().equals("Select Type")) {
            DialogHelper.showInfoDialog(this, "Type Not Selected", "Please select type of bonds you are selling. For example Mix or Serial etc.");
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = OfferEditorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        initViews();
    }

    /**
     * Keeps at least one of call, SMS and WhatsApp checked by checking call again if the last one
     * is cleared. The map checkbox is not counted.
     */
    public void onContactCheckboxClicked(View view) {
        if (!binding.callCheckBox.isChecked() &&
                !binding.smsCheckBox.isChecked() &&
                !binding.whatsappCheckBox.isChecked()) {
            binding.callCheckBox.setChecked(true);
            DialogHelper.showInfoDialog(this, "Contact Option Required", "Please show at least one contact button.");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.offer_editor, menu);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // The title reflects whether a save would create or update at the time the menu is
            // prepared.
            MenuItem menuItem = menu.findItem(R.id.btn_save);

            if (offer == null) {
                menuItem.setTitle("CREATE");
            } else {
                menuItem.setTitle("SAVE");
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void onSaveClick(MenuItem item) {
        try {
            // The keyboard is hidden first, and submitOffer runs only after every field passes
            // validation.
            AppUtils.hideKeyboard(this, getCurrentFocus());
            if (validateInputs()) {
                submitOffer();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
        }
    }
}
