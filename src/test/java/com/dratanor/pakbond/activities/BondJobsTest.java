/*
 * Tests My Bonds, the prize checks and claimed prizes by driving the screens that lead to them,
 * against sample draws copied in before each test. The `ctx` and `host` fields belong to each test
 * instance. The database is forgotten both before and after every test, and the StandIns servers
 * run for the whole class. Bonds are either typed into the bond manager or saved straight through
 * DbHelper using the `bonds` helper. Results are then read from the screens' texts and rows or
 * from the database. `awaitCheck` and `idle` move the main looper forward so that animations and
 * the background check finish before rows are read.
 */
package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.dialogTexts;
import static com.dratanor.pakbond.Host.press;
import static com.dratanor.pakbond.Host.texts;
import static com.dratanor.pakbond.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratanor.pakbond.Host;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bonds.BondItem;
import app.database.DbHelper;
import app.draws.DrawRepository;
import app.draws.TextExtractor;
import standin.server.StandIns;

/**
 * My bonds, prize check and claimed prizes, driven from the screens that reach
 * them, against the bundled sample draws (Rs.100 draw 56: 1st 079904, 2nd 214781, 3rd 053144;
 * draw 57: 1st 323420, 2nd 431106; Rs.40,000 draw 35: 1st 173145).
 */
@RunWith(RobolectricTestRunner.class)
public class BondJobsTest {
    /**
     * The application context, used for settings and the database outside any screen.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() {
        StandIns.stop();
    }

    /** Each test has fresh app data, so the process-wide DbHelper must not keep another test's. */
    @Before
    @After
    public void forgetDatabase() throws Exception {
        Host.forgetDatabase();
    }

    @Before
    public void bundledDraws() throws Exception {
        // Puts the sample draws into app storage. Every check and claim below depends on these
        // draw files.
        DrawRepository.copyBundledDraws(ctx);
    }

    @Test
    public void myBondsFromHomeTileAddsEditsDeletesAndSavesBonds() throws Exception {
        Activity main = host.startAsGuest();
        main.findViewById(R.id.btn_my_bonds).performClick();
        Activity bonds = host.followNext();
        assertTrue(bonds instanceof MyBondsActivity);

        // The edit button on the Rs.100 card opens the bond manager.
        bonds.findViewById(R.id.rs100).findViewById(R.id.bond_view_btn_edit).performClick();
        Activity manager = host.followNext();
        assertTrue(texts(manager).contains("SAVE"));
        // only runs of exactly six digits are bonds
        type(manager.findViewById(R.id.bond_manager_input), "079904, 1234567 111111 222222");
        click(manager, "ADD");
        click(manager, "SERIAL");
        Activity serial = host.followNext();
        type(serial.findViewById(R.id.TB_Serial_1), "200003");
        type(serial.findViewById(R.id.TB_Serial_2), "200000");
        serial.findViewById(R.id.BTN_OK).performClick();
        // A range from 200003 down to 200000 is refused, and the serial screen stays open.
        assertFalse("the range must rise", serial.isFinishing());
        type(serial.findViewById(R.id.TB_Serial_1), "200000");
        type(serial.findViewById(R.id.TB_Serial_2), "200002");
        serial.findViewById(R.id.BTN_OK).performClick();
        // Returns to the manager once the accepted range of 200000 to 200002 has been added.
        Host.back(manager, serial);
        ListView list = manager.findViewById(R.id.bond_manager_list);
        assertEquals(6, list.getCount());

        // two rows deleted one after the other, before the first has collapsed
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        list.getChildAt(2).findViewById(R.id.btn_delete).performClick();
        idle();
        // Opens row 0 for editing. The retyped number 323420 survives the later btn_delete press,
        // as the four-bond title and the saved list show.
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        idle();
        type(list.getChildAt(0).findViewById(R.id.tb_bondNumber), "323420");
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        idle();
        assertTrue(texts(manager).contains("Rs.100 (4 Bonds)"));
        manager.findViewById(R.id.bond_manager_done).performClick();
        // Bonds are saved only when Done is pressed, and the settle lets that save finish before
        // the database is read.
        host.settle();
        assertTrue(manager.isFinishing());
        assertEquals("[323420, 200000, 200001, 200002]", DbHelper.getInstance2(ctx).getBondsByCategory(100).toString());

        Activity again = host.launch(MyBondsActivity.class, new Intent(ctx, MyBondsActivity.class));
        List<String> shown = texts(again);
        // The bond count sits two texts after the "Rs.100" label on the card.
        assertEquals("4", shown.get(shown.indexOf("Rs.100") + 2));
        // The total value is four bonds of Rs.100 each, which is Rs.400.
        assertTrue(shown.contains("bonds of Rs.400"));

        // premium rows only show the notice
        View premiumTab = ((SmartTabLayout) again.findViewById(R.id.viewpagertab)).getTabAt(1);
        premiumTab.performClick();
        idle();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        // A selected tab's icon is fully opaque.
        assertEquals(1f, premiumTab.findViewById(R.id.custom_tab_icon).getAlpha(), 0);
        again.findViewById(R.id.rs40000p).findViewById(R.id.bond_view_btn_edit).performClick();
        // Edit on a premium card opens the notice screen, not the manager.
        assertTrue(host.followNext() instanceof PremiumBondAlertActivity);
    }

    @Test
    public void storageLimitGatesUnregisteredUsers() throws Exception {
        DbHelper db = DbHelper.getInstance2(ctx);
        // The limit is checked against all saved bonds: two of Rs.200 plus one of Rs.100 here,
        // plus Kids' Rs.100 below, makes 4, which equals the limit of 4.
        db.saveBondsForCategory(200, bonds("111111 222222", 200));
        db.saveBondsForCategory(100, bonds("333333", 100));
        // the same category in another locker counts too
        db.addLocker("Kids");
        LockersTest.save(ctx, "Kids", 100, 555555);
        AppSettings.setBondStorageLimit(ctx, 4);
        Activity myBonds = host.launch(MyBondsActivity.class, new Intent(ctx, MyBondsActivity.class));
        View rs100 = myBonds.findViewById(R.id.rs100);

        rs100.findViewById(R.id.bond_view_btn_edit).performClick();
        Activity manager = host.followNext();
        type(manager.findViewById(R.id.bond_manager_input), "444444");
        click(manager, "ADD");
        manager.findViewById(R.id.bond_manager_done).performClick();
        idle();
        // Adding 444444 would make 5, which exceeds 4. The manager stays open and the database
        // still has one bond for the category.
        assertTrue(dialogTexts().contains("Bond Space Full"));
        assertFalse(manager.isFinishing());
        assertEquals(1, db.getBondsByCategory(100).size());
        // a total equal to the limit is allowed
        AppSettings.setBondStorageLimit(ctx, 5);
        manager.findViewById(R.id.bond_manager_done).performClick();
        host.settle();
        assertTrue(manager.isFinishing());
        // At a limit of 5, a total of exactly 5 is saved and the manager closes.
        assertEquals(5, db.countBonds());

        // over the limit, the check is refused while the package is missing or expired
        AppSettings.setBondStorageLimit(ctx, 3);
        // An end date one minute in the past makes the package expired. With 5 saved and 3
        // allowed, the full check shows a dialog and starts no screen.
        AppSettings.setPackageEndDate(ctx, System.currentTimeMillis() - 60_000);
        rs100.findViewById(R.id.bond_view_btn_full_check).performClick();
        assertTrue(dialogTexts().get(1).endsWith("Bonds Allowed: 3 bonds\nBonds Saved: 5 bonds"));
        assertNull(shadowOf(myBonds).getNextStartedActivity());
        // With max lockers at 0 and two lockers present, the customized check shows its own dialog
        // instead.
        AppSettings.setMaxLockers(ctx, 0);
        rs100.findViewById(R.id.bond_view_btn_customized_check).performClick();
        assertTrue(dialogTexts().contains("Lockers Space Full"));
        assertNull(shadowOf(myBonds).getNextStartedActivity());
        // A package that ends one day ahead (86,400,000 ms) lets the full check open
        // CheckerActivity, even though 5 bonds exceed the limit of 3.
        AppSettings.setPackageEndDate(ctx, System.currentTimeMillis() + 86_400_000L);
        rs100.findViewById(R.id.bond_view_btn_full_check).performClick();
        assertEquals(CheckerActivity.class.getName(), shadowOf(myBonds).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullCheckFindsBundledWinnersAndClaimingDropsOne() throws Exception {
        DbHelper db = DbHelper.getInstance2(ctx);
        // 111111 won nothing. The other four are the draw 56 and draw 57 winners listed in the
        // class comment.
        db.saveBondsForCategory(100, bonds("079904 323420 053144 214781 111111", 100));
        Activity myBonds = host.launch(MyBondsActivity.class, new Intent(ctx, MyBondsActivity.class));
        myBonds.findViewById(R.id.rs100).findViewById(R.id.bond_view_btn_full_check).performClick();
        Activity checker = host.followNext();
        awaitCheck(checker);
        RecyclerView rows = checker.findViewById(R.id.recyclerView);
        // Rows come in ascending number order. The two first prizes, 079904 in draw 56 and 323420
        // in draw 57, are Rs.700,000 each.
        assertEquals("[1., 053144, 1 prize, Rs.1,000, 2., 079904, 1 prize, Rs.700,000, 3., 214781, 1 prize, Rs.200,000,"
                + " 4., 323420, 1 prize, Rs.700,000]", Host.texts(rows).toString());

        ViewGroup searchBar = (ViewGroup) ((ViewGroup) checker.findViewById(R.id.floating_search_view)).getChildAt(0);
        ((EditText) searchBar.getChildAt(0)).setText("14");
        idle();
        assertEquals("[1., 053144, 1 prize, Rs.1,000, 2., 214781, 1 prize, Rs.200,000]", Host.texts(rows).toString());
        // The search bar's second child clears the filter, so the sort below sees all four rows
        // again.
        searchBar.getChildAt(1).performClick();
        // The first press orders the rows descending. The second press returns them to ascending,
        // so row 0 is 053144 again.
        shadowOf(checker).getOptionsMenu().performIdentifierAction(R.id.sort_by_number, 0);
        idle();
        assertEquals("[323420, 214781, 079904, 053144]", bondNumbers(rows));
        shadowOf(checker).getOptionsMenu().performIdentifierAction(R.id.sort_by_number, 0);
        idle();

        rows.getChildAt(0).performClick();
        Activity viewer = host.followNext();
        String shown = texts(viewer).toString();
        // Row 0 is 053144, the third prize of draw 56, so the viewer shows its Rs.1,000 value and
        // that draw's details.
        assertTrue(shown, shown.contains("Draw 56, Locker, Default, Prize, 3rd, Value, Rs.1,000, Value (Filer), Rs.850,"
                + " Value (Non-Filer), Rs.700, Draw Date, 15 August, 2026, City, Faisalabad, Expiry, 15 August, 2032,"
                + " Valid Issue Date, 15 June, 2026, Claimable, Click To Check"));
        View markAsClaimed = viewer.findViewById(R.id.mark_as_claimed);
        // a bond issued the day after the valid issue date did not take part in the draw
        pickIssueDate(viewer, 2026, 5, 16);
        assertTrue(texts(viewer).contains("No"));
        assertFalse(markAsClaimed.isEnabled());
        pickIssueDate(viewer, 2026, 5, 15);
        assertTrue(texts(viewer).contains("Yes"));
        assertTrue(markAsClaimed.isEnabled());

        markAsClaimed.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        ((ViewGroup) viewer.findViewById(R.id.footer)).getChildAt(0).performClick();
        Host.back(checker, viewer);
        awaitCheck(checker);
        // After the claim is saved, the re-run check leaves out 053144.
        assertEquals("[079904, 214781, 323420]", bondNumbers(rows));
        assertEquals(1, db.getClaimedBonds().size());
    }

    @Test
    public void quickAndCustomizedChecksUseTheirOwnBondsAndDraws() throws Exception {
        DbHelper db = DbHelper.getInstance2(ctx);
        db.saveBondsForCategory(100, bonds("079904 214781 323420", 100));
        Activity myBonds = host.launch(MyBondsActivity.class, new Intent(ctx, MyBondsActivity.class));
        View rs100 = myBonds.findViewById(R.id.rs100);

        // quick check: typed numbers, every draw preselected, nothing kept and nothing to claim
        rs100.findViewById(R.id.bond_view_btn_quick_check).performClick();
        Activity manager = host.followNext();
        type(manager.findViewById(R.id.bond_manager_input), "053144 431106");
        click(manager, "ADD");
        manager.findViewById(R.id.bond_manager_done).performClick();
        Activity selector = host.followNext();
        // Both sample Rs.100 draws, 56 and 57, are preselected for a quick check.
        assertTrue(texts(selector).contains("2 Draws Selected"));
        shadowOf(selector).getOptionsMenu().performIdentifierAction(R.id.btn_check, 0);
        CheckerActivity checker = (CheckerActivity) host.followNext();
        awaitCheck(checker);
        RecyclerView rows = checker.findViewById(R.id.recyclerView);
        // Only the typed numbers are checked: 053144 is third in draw 56 and 431106 is second in
        // draw 57. None of the saved bonds are checked.
        assertEquals("[053144, 431106]", bondNumbers(rows));
        rows.getChildAt(0).performClick();
        Activity viewer = host.followNext();
        assertTrue(texts(viewer).contains("Quick Check"));
        // A quick-check result cannot be claimed.
        assertFalse(viewer.findViewById(R.id.mark_as_claimed).isEnabled());
        assertEquals(3, db.getBondsByCategory(100).size());

        // customized check: only the chosen draw
        rs100.findViewById(R.id.bond_view_btn_customized_check).performClick();
        selector = host.followNext();
        shadowOf(selector).getOptionsMenu().performIdentifierAction(R.id.btn_check, 0);
        // With no draw selected, Check starts nothing.
        assertNull("no draw chosen", shadowOf(selector).getNextStartedActivity());
        RecyclerView draws = selector.findViewById(R.id.recyclerView);
        assertEquals("56", Host.texts(draws.getChildAt(1)).get(0));
        // Row 1 is draw 56. Selecting it alone yields 079904 and 214781, while 323420, which won
        // only in draw 57, drops out.
        draws.getChildAt(1).performClick();
        assertTrue(texts(selector).contains("1 Draw Selected"));
        shadowOf(selector).getOptionsMenu().performIdentifierAction(R.id.btn_check, 0);
        checker = (CheckerActivity) host.followNext();
        awaitCheck(checker);
        assertEquals("[079904, 214781]", bondNumbers(checker.findViewById(R.id.recyclerView)));

        // no draw files: the check fails with an error that closes the screen
        new File(ctx.getFilesDir(), "draws/100").renameTo(new File(ctx.getFilesDir(), "draws-100"));
        rs100.findViewById(R.id.bond_view_btn_full_check).performClick();
        checker = (CheckerActivity) host.followNext();
        awaitCheck(checker);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(checker.isFinishing());
    }

    @Test
    public void claimedPrizesAddThroughDrawSelectorAndDisclaim() throws Exception {
        Activity claims = host.launch(ClaimedBondsActivity.class, new Intent(ctx, ClaimedBondsActivity.class));
        assertTrue(texts(claims).contains("No claimed prizes"));
        // a number that won nothing has nothing to claim
        addClaim(claims, 0, "079905");
        assertTrue(dialogTexts().contains("No prize found associated with this bond number."));
        press(AlertDialog.BUTTON_POSITIVE);

        click(claims, "Add New");
        Activity input = host.followNext();
        type(input.findViewById(R.id.tb_bond_number), "17314");
        click(input, "OK");
        // A five-digit number is refused, and the input screen stays open.
        assertFalse(input.isFinishing());
        // Position 7 with 173145, the Rs.40,000 first prize of draw 35 in the sample draws. This
        // opens the draw selector for it.
        addClaim(claims, 7, "173145");
        Activity selector = host.followNext();
        assertTrue(texts(selector).containsAll(List.of("35", "Sukkur", "Dec 11, 2026", "OK")));
        ((RecyclerView) selector.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        shadowOf(selector).getOptionsMenu().performIdentifierAction(R.id.btn_check, 0);
        Host.back(claims, selector);
        RecyclerView rows = claims.findViewById(R.id.recyclerView);
        assertEquals("[1., Rs.40,000, 173145, claimed in draw 35]", Host.texts(rows).toString());
        // a prize already claimed is not offered again
        addClaim(claims, 7, "173145");
        assertTrue(dialogTexts().contains("No prize found associated with this bond number."));

        // Deleting the row and confirming removes the claim from both the list and the database.
        rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(claims).contains("No claimed prizes"));
        assertEquals(0, DbHelper.getInstance2(ctx).getClaimedBonds().size());
    }

    /** Add New, then the input screen with a category position and a number. */
    private void addClaim(Activity claims, int position, String number) throws Exception {
        // Each call opens a new input screen. Host.back then returns to the claims list after the
        // input screen is done.
        click(claims, "Add New");
        Activity input = host.followNext();
        ((Spinner) input.findViewById(R.id.spinner)).setSelection(position);
        type(input.findViewById(R.id.tb_bond_number), number);
        click(input, "OK");
        Host.back(claims, input);
    }

    private void pickIssueDate(Activity viewer, int year, int month, int day) throws Exception {
        viewer.findViewById(R.id.claimable_item_layout).performClick();
        Activity picker = host.followNext();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
        click(picker, "OK");
        Host.back(viewer, picker);
    }

    /** Waits out the check, which holds its results up to 3 s while an unregistered user's ad loads. */
    private static void awaitCheck(Activity checker) throws InterruptedException {
        View animation = checker.findViewById(R.id.lottie_check_animation);
        // The wait ends when the animation is hidden after results, or when a dialog appears, as
        // in the error case. The next line then runs one second of queued main-looper work so the
        // rows are laid out.
        Host.await(() -> animation.getVisibility() != View.VISIBLE || Host.dialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs what the main looper has queued, animations included, without waiting for other threads. */
    private static void idle() {
        // Moves the looper's clock forward one second and runs everything that falls due, so
        // row-collapse and tab animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ArrayList<BondItem> bonds(String numbers, int category) {
        // Parses the string with the app's own six-digit extractor, so these bonds are built the
        // same way as typed ones.
        return TextExtractor.extractSixDigitNumbers(ctx, numbers, category);
    }

    private static String bondNumbers(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        // Reads only the RecyclerView's current children, that is, the rows laid out on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_bond_number)).getText().toString());
        }
        return out.toString();
    }
}
