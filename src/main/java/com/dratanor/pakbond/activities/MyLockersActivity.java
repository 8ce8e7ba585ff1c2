/*
 * Lists the user's lockers in a RecyclerView and lets the user create, rename, delete and load
 * them. Locker data comes from a DbHelper. The list field is shared with LockerListListener and
 * the rename and delete listeners, which call validateLocker and refreshLockers back on this
 * activity. The add button opens an input dialog, and the entry goes through validateLocker in
 * create mode. After each successful create, the list is reloaded and the sync signature updated.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.database.DbHelper;
import app.locker.ui.Locker;
import app.locker.ui.LockerAdapter;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.draws.RegistrationChecker;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class MyLockersActivity extends AppCompatActivity {

    private FloatingActionButton addButton;

    private LockerAdapter adapter;

    /**
     * This same list instance is handed to the adapter in onCreate. refreshLockers refills it in
     * place rather than replacing it, which keeps the adapter and this field in step.
     */
    ArrayList<Locker> lockers;

    /**
     * Also read by DeleteConfirmListener to delete lockers.
     */
    DbHelper lockerManager;

    LockerAdapter.OnLockerActionListener adapterListener = new LockerListListener(this);

    RecyclerView recyclerView;

    /**
     * Validates the new name and, if it passes, performs the change; true means the locker was
     * created or renamed. Checks run in this order: name format, name already taken, then in
     * create mode the locker limit for unregistered users followed by the insert, otherwise the
     * rename. Each failure shows a message and returns false before any write. On create, name and
     * newName hold the same text. On rename, name is the old one.
     */
    final boolean validateLocker(boolean isCreate, String name, String newName) {

        if (!AppUtils.isValidUsername(newName)) {
            DialogHelper.showMessage(MyLockersActivity.this,
                    "Invalid locker name, locker name can only contains letters, number and spaces." +
                            " The locker name size should be between 3 and 20.");
            return false;
        }

        if (lockerManager.lockerExists(newName)) {
            DialogHelper.showMessage(MyLockersActivity.this, "Locker name is already exists. Please choose another name.");
            return false;
        }

        if (isCreate) {

            // Registered users skip the limit. For example, with a maximum of 2 and 2 lockers
            // stored, 2 >= 2 blocks a third.
            if (RegistrationChecker.getRegistrationStatus(MyLockersActivity.this) != RegistrationChecker.RegistrationStatus.REGISTERED) {
                int maxLockers = AppSettings.getMaxLockers(MyLockersActivity.this);

                if (lockerManager.countLockers() >= maxLockers) {
                    DialogHelper.showInfoDialog(MyLockersActivity.this, "Maximum Limit Reached",
                            "Sorry you can only create " + maxLockers +
                                    " locker" + AppUtils.pluralSuffix(maxLockers) +
                                    " in your current package. Please upgrade your subscription to increase the limit.");
                    return false;
                }
            }

            if (!lockerManager.addLocker(newName)) {
                DialogHelper.showInfoDialog(MyLockersActivity.this, "ERROR",
                        "Sorry, unable to create new locker at this time. Please try again later.");
                return false;
            }

        } else {
            if (!lockerManager.renameLocker(name, newName)) {
                DialogHelper.showInfoDialog(MyLockersActivity.this, "ERROR",
                        "Sorry, unable to rename locker at this time. Please try again later.");
                return false;
            }
        }

        return true;
    }

    /**
     * Clears and refills the list the adapter holds, then asks the adapter to rebind every row.
     */
    final void refreshLockers() {
        lockers.clear();
        lockers.addAll(lockerManager.getLockerTotals());
        adapter.notifyDataSetChanged();
    }

    public void onButtonAddClick(View view) {
        // Reacts only when the view is the add button found in onCreate.
        if (view == addButton) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.title("Create New Locker");
            dialogBuilder.content("Please enter new locker name.");
            dialogBuilder.inputType(InputType.TYPE_CLASS_TEXT);
            // The dialog bounds input to 3 to 20 characters, the same range stated in
            // validateLocker's error message.
            dialogBuilder.inputRange(3, 20);
            dialogBuilder.positiveText("CREATE");
            dialogBuilder.negativeText("CANCEL");
            dialogBuilder.cancelable(true);
            dialogBuilder.input("Locker name...", null, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    String name = input.toString();
                    // The same text is passed as both old and new name, since a new locker has no
                    // old name.
                    boolean success = validateLocker(true, name, name);
                    if (success) {
                        refreshLockers();
                        AppSettings.updateSyncSignature(MyLockersActivity.this);
                    }
                }
            });
            dialogBuilder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lockers);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("My Lockers");
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.button_add);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The list loaded here is the instance given to the adapter, which refreshLockers later
        // mutates.
        lockerManager = DbHelper.getInstance2(MyLockersActivity.this);
        lockers = lockerManager.getLockerTotals();
        adapter = new LockerAdapter(lockers);
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
