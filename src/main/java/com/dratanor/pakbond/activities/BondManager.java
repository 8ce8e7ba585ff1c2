/*
 * Keeps one ArrayList of bonds that the BondAdapter shows and adds to it from typed text, a serial
 * range loaded by BondLoadTask or a scanned string. Every addition goes through addBonds, which
 * sorts when enabled, notifies the adapter and refreshes the title count. On Done the list is
 * either saved through SaveBondsTask or, for a quick check, stored as plain numbers with DbHelper.
 * The save listener then picks the next screen from the mode flags read in onCreate. The serial
 * range travels through the static fields that DialogBondSerial sets.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.bond.fetch.BondLoadListener;
import app.bond.fetch.BondLoadTask;
import app.bond.save.SaveBondsTask;
import app.bond.save.SaveListener;
import app.bonds.BondAdapter;
import app.bonds.BondItem;
import app.database.DbHelper;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.draws.RegistrationChecker;
import app.draws.TextExtractor;
import app.payment.BondColors;
import app.sorting.NameComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Bond entry for one category ("category" extra), opened by NormalBondsFragment in one of four
 * modes: "isSaveOnly" edits the category's bonds in the active locker and saves them;
 * "isSaveAndCheck" and "isCustomizedCheck" save them and go on to CheckerActivity or DrawSelector;
 * "isQuickCheck" checks the entered numbers without keeping them in the locker. Numbers come from
 * the input field, a serial range (DialogBondSerial) or the scanner (ScanToAdd).
 */
public class BondManager extends AppCompatActivity {

    /**
     * The serial range that DialogBondSerial stores before it returns RESULT_OK.
     */
    public static int serialFrom, serialTo;

    /**
     * Request codes let onActivityResult tell the serial dialog's result from the scanner's.
     */
    private static final int REQUEST_SERIAL = 1;
    private static final int REQUEST_SCAN = 2;

    private int category;
    private boolean saveOnly, saveAndCheck, customizedCheck, quickCheck;
    private BondColors bondColors;
    private DbHelper dbHelper;
    /**
     * Passed to the adapter in onCreate; addBonds changes this list in place and then calls
     * notifyDataSetChanged, and the title count and empty text are always read from it.
     */
    private ArrayList<BondItem> bonds;
    private BondAdapter adapter;

    private EditText bondInput;
    private ListView bondList;
    private TextView emptyText;
    private ProgressBar progressBar;

    /**
     * The adapter reports row events here so that the sort order, the title count and the empty
     * text follow each edit or deletion.
     */
    private final BondAdapter.BondListener bondListener = new BondAdapter.BondListener() {
        @Override
        public void onBondUpdated(int position, int number) {
            // An edited number may belong at a new place under the name order, so the list is
            // re-sorted before the count is refreshed.
            sortIfEnabled();
            updateCount();
        }

        @Override
        public void onBondInvalid(int position, String newValue) {
            DialogHelper.showBottomSnackbar(BondManager.this, bondList, "Invalid bond number", Color.WHITE, bondColors.getMainColor());
        }

        @Override
        public void onBondEdit(BondItem item) {
            // The row's counter shows how often the number is in the list; a tap says so.
            int count = Collections.frequency(bonds, item);
            DialogHelper.showBottomSnackbar(BondManager.this, bondList, item + " is entered " + count + " time" + AppUtils.pluralSuffix(count), Color.WHITE, bondColors.getMainColor());
        }

        @Override
        public void onListEmpty() {
            updateCount();
        }

        @Override
        public void onBondDeleted(BondItem item) {
            updateCount();
        }
    };

    /**
     * Receives the bonds that BondLoadTask builds from the serial range; the progress bar stays
     * visible from onStart until the list arrives.
     */
    private final BondLoadListener serialLoadListener = new BondLoadListener() {
        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoaded(ArrayList<BondItem> bondList) {
            progressBar.setVisibility(View.GONE);
            addBonds(bondList);
        }

        @Override
        public void onProgress(String value, int percent) {
        }
    };

    /**
     * On success the sync signature is updated and RESULT_OK is set before finish(), so the
     * opening screen gets the result whichever mode follows. On failure the screen stays open with
     * the list intact.
     */
    private final SaveListener saveListener = new SaveListener() {
        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSaved(boolean success) {
            progressBar.setVisibility(View.GONE);
            if (!success) {
                DialogHelper.showInfoDialog(BondManager.this, "ERROR", "Sorry, unable to save your bonds at this time. Please try again.");
                return;
            }
            AppSettings.updateSyncSignature(BondManager.this);
            setResult(RESULT_OK);
            if (saveAndCheck) {
                Bundle b = new Bundle();
                b.putInt("category", category);
                b.putBoolean("isCustomCheck", false);
                startActivity(new Intent(BondManager.this, CheckerActivity.class).putExtra("bundle", b));
            } else if (customizedCheck) {
                openDrawSelector(false);
            }
            // Reached in every successful mode, including save-only, so the entry screen never
            // stays under the checker or DrawSelector.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_manager);

        // With no "category" extra, 100 is used for the colours, the title amount and every
        // database lookup.
        category = getIntent().getIntExtra("category", 100);
        saveOnly = getIntent().getBooleanExtra("isSaveOnly", false);
        saveAndCheck = getIntent().getBooleanExtra("isSaveAndCheck", false);
        customizedCheck = getIntent().getBooleanExtra("isCustomizedCheck", false);
        // If no flag is set, the label reads CHECK, Done requires at least one bond and saves the
        // list, and the listener then just finishes.
        quickCheck = getIntent().getBooleanExtra("isQuickCheck", false);
        bondColors = new BondColors(category);
        dbHelper = DbHelper.getInstance2(this);

        bondInput = findViewById(R.id.bond_manager_input);
        bondList = findViewById(R.id.bond_manager_list);
        emptyText = findViewById(R.id.bond_manager_empty);
        progressBar = findViewById(R.id.bond_manager_progress);
        Button doneButton = findViewById(R.id.bond_manager_done);

        // The alphanumeric keypad lets several numbers be typed at once with separators.
        bondInput.setInputType(AppSettings.isAlphaNumericKeypadEnabled(this) ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        doneButton.setText(saveOnly ? "SAVE" : "CHECK");

        // A quick check starts empty; the other modes edit what the active locker holds.
        bonds = quickCheck ? new ArrayList<BondItem>() : dbHelper.getBondsByCategory(category);
        adapter = new BondAdapter(this, category, bonds);
        adapter.setListener2(bondListener);
        bondList.setAdapter(adapter);

        applyTheme();
        updateCount();
    }

    private void applyTheme() {
        // Status and navigation bar colours can only be set from API 21, so older devices keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(bondColors.getMainColor());
            getWindow().setStatusBarColor(bondColors.getShadeColor());
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(bondColors.getMainColor()));
            actionBar.setSubtitle(quickCheck ? "Quick Check" : "Locker: " + AppSettings.getLockerName(this));
        }
    }

    private void updateCount() {
        emptyText.setVisibility(bonds.isEmpty() ? View.VISIBLE : View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title joins the formatted amount of the category with the list size, for example
            // " (3 Bond" + pluralSuffix(3) + ")" for three entries.
            actionBar.setTitle(AppUtils.formatAmount(category, true) + " (" + bonds.size() + " Bond" + AppUtils.pluralSuffix(bonds.size()) + ")");
        }
    }

    private void sortIfEnabled() {
        if (AppSettings.isAutoSortBondEntryEnabled(this)) {
            Collections.sort(bonds, new NameComparator());
        }
    }

    /**
     * Duplicates are kept; the row counter and onBondEdit report how often a number occurs.
     */
    private void addBonds(ArrayList<BondItem> items) {
        bonds.addAll(items);
        sortIfEnabled();
        adapter.notifyDataSetChanged();
        updateCount();
    }

    /**
     * Adds every six-digit number found in the input field.
     */
    public void BTN_Add(View view) {
        ArrayList<BondItem> items = TextExtractor.extractSixDigitNumbers(this, bondInput.getText().toString(), category);
        // An empty result means the text held no six-digit number, so the error is shown on the
        // field and its text is kept for correction.
        if (items.isEmpty()) {
            bondInput.setError("Enter 6 digit bond number");
            return;
        }
        addBonds(items);
        bondInput.setText("");
    }

    public void BTN_Serial(View view) {
        // DialogBondSerial writes serialFrom and serialTo before it returns RESULT_OK;
        // onActivityResult then reads them.
        startActivityForResult(new Intent(this, DialogBondSerial.class).putExtra("category", category), REQUEST_SERIAL);
    }

    /**
     * Outside scanner mode ScanToAdd returns the scanned numbers under "bondString".
     */
    public void BTN_Scan(View view) {
        startActivityForResult(new Intent(this, ScanToAdd.class)
                .putExtra("category", category)
                .putExtra("isScanner", false), REQUEST_SCAN);
    }

    public void BTN_Done(View view) {
        // Saving an empty list clears the category, but there is nothing to check without bonds.
        if (!saveOnly && bonds.isEmpty()) {
            DialogHelper.showBottomSnackbar(this, bondList, "Please add some bonds.", Color.WHITE, bondColors.getMainColor());
            return;
        }
        if (quickCheck) {
            // The checker's quick-check table takes plain numbers, so each BondItem is reduced to
            // its bond number.
            ArrayList<Integer> numbers = new ArrayList<>();
            for (BondItem item : bonds) {
                numbers.add(item.getBond().getNumber());
            }
            // Quick check numbers go to their own table, which the checker reads for a quick check.
            if (dbHelper.saveSelectedBonds(numbers)) {
                openDrawSelector(true);
            } else {
                DialogHelper.showInfoDialog(this, "ERROR", "Sorry, unable to check your bonds at this time. Please try again.");
            }
            return;
        }
        // The storage limit applies to unregistered users, as in NormalBondsFragment: every stored
        // bond except the active locker's bonds of this category, plus this list, must not exceed it.
        if (RegistrationChecker.getRegistrationStatus(this) != RegistrationChecker.RegistrationStatus.REGISTERED) {
            int maxBonds = AppSettings.getBondStorageLimit(this);
            // Example: 50 stored bonds, 10 of them in this category of the active locker, and 15
            // in the list now gives 50 − 10 + 15 = 55, which is compared with the limit.
            int total = (int) dbHelper.countBonds() - dbHelper.getBondsByCategory(category).size() + bonds.size();
            if (total > maxBonds) {
                DialogHelper.SimpleDialogs.showPlainDialog(this, "Bond Space Full", "You can save total " + maxBonds + " bonds in your current Pakbond subscription. Please delete some bond numbers or upgrade your Pakbond subscription for more space.\n\nBonds Allowed: " + maxBonds + " bonds\nBonds Entered: " + total + " bonds");
                return;
            }
        }
        // Runs asynchronously; saveListener shows the progress bar and handles the outcome in
        // onSaved.
        new SaveBondsTask(dbHelper, category, bonds, saveListener).execute();
    }

    private void openDrawSelector(boolean fromQuickCheck) {
        Bundle b = new Bundle();
        b.putInt("category", category);
        // Tells DrawSelector whether the numbers come from the quick-check table or from the saved
        // category.
        b.putBoolean("isComingFromQuickCheck", fromQuickCheck);
        b.putBoolean("isComingFromClaimedManager", false);
        startActivity(new Intent(this, DrawSelector.class).putExtra("bundle", b));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog or scanner leaves the list unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_SERIAL) {
            // The range is read from the static fields at this moment, so it is the one
            // DialogBondSerial stored last.
            new BondLoadTask(this, category, serialFrom, serialTo, serialLoadListener).execute();
        } else if (requestCode == REQUEST_SCAN && data != null && data.getStringExtra("bondString") != null) {
            // Scanned text is parsed like typed input, so only its six-digit numbers are added.
            addBonds(TextExtractor.extractSixDigitNumbers(this, data.getStringExtra("bondString"), category));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
