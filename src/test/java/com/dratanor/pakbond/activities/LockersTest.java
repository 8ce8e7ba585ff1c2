/*
 * Drives the locker screens under Robolectric. A guest opens the locker list from the main screen
 * and creates, loads, deletes and renames lockers through its dialogs and row sheets. The test
 * then reads the per-category totals on the details screen. Bonds are written straight into the
 * database by save, which points AppSettings at the target locker only for the length of the call,
 * so tests that save for a locker also set it current themselves when that matters. StandIns
 * starts once for the class, and each test drops the cached database helper before it begins.
 */
package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.answer;
import static com.dratanor.pakbond.Host.dialogTexts;
import static com.dratanor.pakbond.Host.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bonds.BondItem;
import app.database.DbHelper;
import app.payment.BondTicket;
import standin.server.StandIns;

/** Lockers (MyLockersActivity, LockerDetailsActivity), and the bond saving that other tests share. */
@RunWith(RobolectricTestRunner.class)
public class LockersTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** Each test is a new process: the database helper the last one opened is gone. */
    @Before
    public void newProcess() {
        Host.forgetDatabase();
    }

    /** Saves a category's bonds into a locker, as the bond screen does while that locker is loaded. */
    static void save(Context context, String locker, int category, int... numbers) {
        // The caller's current locker is kept here and restored after the save, so the helper
        // works against the target locker only while the bonds are written.
        String current = AppSettings.getLockerName(context);
        AppSettings.setLockerName(context, locker);
        ArrayList<BondItem> items = new ArrayList<>();
        // Each number becomes one BondItem in the given category; save(ctx, "Family", 750, 123456,
        // 123457) adds two Rs.750 bonds to Family.
        for (int n : numbers) items.add(new BondItem(new BondTicket(locker, n, category)));
        DbHelper.getInstance2(context).saveBondsForCategory(category, items);
        AppSettings.setLockerName(context, current);
        // Fetched once more after the name is restored, leaving the helper obtained with the
        // caller's locker current; the returned value is not used.
        DbHelper.getInstance2(context);
    }

    /**
     * Row texts in list order: for each locker its name, bond count, value and, on the current
     * one, CURRENT.
     */
    private static List<String> rows(Activity lockers) {
        return Host.texts(lockers.findViewById(R.id.recyclerView));
    }

    /**
     * Any validation, duplicate or limit dialog that follows is left open for the caller to read
     * through dialogTexts.
     */
    private static void create(Activity lockers, String name) {
        lockers.findViewById(R.id.button_add).performClick();
        answer(name);
    }

    /** Opens a row's sheet (Rename / Delete) and taps the action. */
    private static void sheet(Activity lockers, int row, int action) {
        // The main looper runs 100 ms of pending work first, so the RecyclerView has children
        // before getChildAt(row) is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) lockers.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        Host.dialog().findViewById(action).performClick();
        // Runs what the action posts, so the next dialog or list change is in place for the
        // following assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockersAreCreatedLoadedRenamedDeletedAndTotalled() throws Exception {
        Host host = new Host();
        MainActivity main = host.startAsGuest();
        main.findViewById(R.id.btn_my_lockers).performClick();
        Activity lockers = host.followNext();
        assertTrue(lockers instanceof MyLockersActivity);
        // A fresh guest has only the Default locker, current and empty.
        assertEquals(List.of("Default", "Total bonds: 0", "Total value Rs.0", "CURRENT"), rows(lockers));

        create(lockers, "Family");
        ((RecyclerView) lockers.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.button_load).performClick();
        assertEquals("Family", AppSettings.getLockerName(lockers));
        // Two Rs.750 bonds and one Rs.100 bond give 3 bonds worth 2 × 750 + 100 = 1600, the totals
        // the renamed row reports below.
        save(lockers, "Family", 750, 123456, 123457);
        save(lockers, "Family", 100, 42);
        // Row 0 is still Default, which is no longer current, so the ATTENTION warning appears.
        // answer(null) accepts it without typed text, and Default is gone from the four-item list
        // checked below.
        sheet(lockers, 0, R.id.tv_delete);
        assertTrue(dialogTexts().contains("ATTENTION!"));
        answer(null);
        sheet(lockers, 0, R.id.tv_rename);
        // The rename prompt is prefilled with the locker's present name.
        assertEquals("Family", find(Host.dialog().getWindow().getDecorView(), EditText.class).getText().toString());
        answer("Kids");
        assertEquals(List.of("Kids", "Total bonds: 3", "Total value Rs.1600", "CURRENT"), rows(lockers));
        // Renaming the current locker also updates the stored current name.
        assertEquals("Kids", AppSettings.getLockerName(lockers));

        main.findViewById(R.id.btn_locker_details).performClick();
        Activity details = host.followNext();
        ListView table = find(details.findViewById(R.id.table), ListView.class);
        // Each table item is {category, count, value}, and values use a thousands separator: 2 ×
        // 750 shows as 1,500.
        assertArrayEquals(new String[]{"100", "1", "100"}, (String[]) table.getAdapter().getItem(0));
        assertArrayEquals(new String[]{"750", "2", "1,500"}, (String[]) table.getAdapter().getItem(2));
        // Item 8 is the totals row, counting all 3 bonds.
        assertEquals("Total", ((String[]) table.getAdapter().getItem(8))[0]);
        assertEquals("3", ((String[]) table.getAdapter().getItem(8))[1]);
    }

    @Test
    public void lockerNamesAreCheckedAndTheFreePackageKeepsThree() throws Exception {
        Activity lockers = new Host().launch(MyLockersActivity.class, new Intent());
        DbHelper db = DbHelper.getInstance2(lockers);
        // Names with an apostrophe or a hyphen are refused; the message is the dialog's second
        // text.
        for (String bad : new String[]{"Kid's", "Home-2"}) {
            create(lockers, bad);
            assertTrue(bad, dialogTexts().get(1).startsWith("Invalid locker name"));
        }
        // Lower-case "default" collides with Default, so the duplicate check ignores case.
        create(lockers, "default");
        assertEquals("Locker name is already exists. Please choose another name.", dialogTexts().get(1));
        // Second and Third are accepted, and Fourth hits the limit of three, leaving the count at
        // 3.
        create(lockers, "Second");
        create(lockers, "Third");
        create(lockers, "Fourth");
        assertEquals("Maximum Limit Reached", dialogTexts().get(0));
        assertEquals(3, db.countLockers());

        // the current locker can't go; another one takes its bonds with it, and a rename carries them
        save(lockers, "Default", 100, 111111);
        // Row 0 is Default, the current locker, so deletion is refused with Current Locker and
        // nothing is removed.
        sheet(lockers, 0, R.id.tv_delete);
        assertEquals("Current Locker", dialogTexts().get(0));
        assertEquals(3, db.countLockers());
        // save restores the previous current locker afterwards, so each locker is made current
        // here beforehand; Third ends up current.
        AppSettings.setLockerName(lockers, "Second");
        save(lockers, "Second", 200, 222222);
        AppSettings.setLockerName(lockers, "Third");
        save(lockers, "Third", 200, 333333);
        // Row 1 is Second, which is not current, so the warning is accepted and Second goes
        // together with its 222222 bond.
        sheet(lockers, 1, R.id.tv_delete);
        answer(null);
        // Row 1 is now Third, the current locker. Renaming it moves both its bond and the current
        // name to Renamed.
        sheet(lockers, 1, R.id.tv_rename);
        answer("Renamed");
        assertFalse(db.lockerExists("Second") || db.lockerExists("Third"));
        assertEquals("Renamed", AppSettings.getLockerName(lockers));
        // What remains is Default's 111111 and the renamed 333333.
        assertEquals(2, db.getBonds().size());
        assertEquals("Renamed", db.getBonds().get(1).series);
        assertEquals(333333, db.getBonds().get(1).number);
    }
}
