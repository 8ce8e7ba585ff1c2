/*
 * Tests the draw screens reached from the home tiles, the drawer and the home carousel after a
 * guest start. It uses the StandIns servers, whose published draws, remote config and recorded
 * calls the tests set and read through Admin. The servers are reset before each test and reset and
 * stopped after the class, so draws published in one test do not reach the next. Small helpers
 * read screen texts, the ListView inside a screen's table, and a My Draws card as "category
 * count". Most waits use Host.await on a condition, because updates and downloads finish off the
 * main thread.
 */
package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.await;
import static com.dratanor.pakbond.Host.dialogTexts;
import static com.dratanor.pakbond.Host.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import app.bonds.BondItem;
import app.database.DbHelper;
import app.payment.BondTicket;
import app.payment.PrizeDraw;
import list.ListItem;
import standin.server.Admin;
import standin.server.StandIns;

/** The draw screens, reached from the home tiles, the drawer and the carousel after a guest start. */
@RunWith(RobolectricTestRunner.class)
public class DrawScreensTest {
    /** Draw 58 of Rs.100 as the draw-file host publishes it. */
    static final String DRAW_100_58 = "{\"meta\": {\"category\": 100, \"drawNumber\": 58, \"drawDate\": \"15-02-2027\","
            + " \"city\": \"Lahore\", \"firstPrize\": 700000, \"secondPrize\": 200000, \"thirdPrize\": 1000, \"version\": 1},"
            + " \"firstPrizeNumber\": 123456, \"secondPrizeNumbers\": [1, 2, 3], \"thirdPrizeNumbers\": [4, 5, 6, 7, 8, 9]}";

    /**
     * A new Host for each test instance, so activities from one test are not reused in another.
     */
    private final Host host = new Host();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        StandIns.reset();
        StandIns.stop();
    }

    @Before
    public void freshServers() throws Exception {
        // Clears what a test published through Admin, such as draw 58 or a remote config value.
        StandIns.reset();
    }

    private static boolean shows(Activity activity, String text) {
        return Host.texts(activity).contains(text);
    }

    private static ListView rows(Activity activity) {
        // Finds the ListView inside the screen's table view, whatever nesting sits between them.
        return find(activity.findViewById(R.id.table), ListView.class);
    }

    private static String card(Activity myDraws, int id) {
        View card = myDraws.findViewById(id);
        return ((TextView) card.findViewById(R.id.tv_category)).getText() + " "
                + ((TextView) card.findViewById(R.id.tv_total_draws)).getText();
    }

    @Test
    public void myDrawsChecksForNewDrawsAndShowsTheirResults() throws Exception {
        Activity myDraws = host.tile(host.startAsGuest(), R.id.btn_my_draws);
        // Before any update, the cards show the newest sample draws: 57 for Rs.100 and 35 for
        // Rs.40,000.
        assertEquals("Rs.100 57", card(myDraws, R.id.draw_view_100));
        assertEquals("Rs.40,000 35", card(myDraws, R.id.draw_view_40000));

        // The arguments repeat the JSON's category, draw number and version.
        Admin.putDraw(100, 58, 1, DRAW_100_58);
        myDraws.findViewById(R.id.draw_view_100).findViewById(R.id.draw_view_btn_update).performClick();
        await(() -> shows(myDraws, "1 new draw has been added."));
        assertEquals("Rs.100 58", card(myDraws, R.id.draw_view_100));
        // A successful update raises the refresh flag for the recent-draws slide.
        assertTrue(AppSettings.isRefreshRequired(myDraws, "RecentDrawsSlide"));
        // Rs.200 has nothing new on the host, so its update reports that the database is up to
        // date.
        myDraws.findViewById(R.id.draw_view_200).findViewById(R.id.draw_view_btn_update).performClick();
        await(() -> shows(myDraws, "Draw database is up to date."));

        myDraws.findViewById(R.id.draw_view_100).findViewById(R.id.draw_view_btn_details).performClick();
        Activity details = host.followNext();
        assertEquals("Rs.100 Draws", details.getTitle().toString());
        ListView table = rows(details);
        assertEquals(3, table.getCount());
        // The list is newest first, so draw 58 is row 0 of the three rows.
        assertEquals(58, ((PrizeDraw) table.getItemAtPosition(0)).getDrawNumber());
        assertTrue(shows(details, "15-02-2027"));

        table.performItemClick(table.getChildAt(0), 0, 0);
        Activity viewer = host.followNext();
        await(() -> shows(viewer, "123456"));
        assertEquals("58", ((TextView) viewer.findViewById(R.id.tv_draw_number)).getText().toString());
        assertEquals("Lahore", ((TextView) viewer.findViewById(R.id.tv_city)).getText().toString());
        // The expiry date is six years after the draw date of 15-02-2027, shown in a two-digit
        // year form.
        assertEquals("15-02-33", ((TextView) viewer.findViewById(R.id.tv_expiry_date)).getText().toString());
        // The second-prize numbers 1, 2 and 3 are shown zero-padded to six digits.
        assertEquals("000001 000002 000003",
                ((TextView) viewer.findViewById(R.id.second_prize_numbers)).getText().toString());
        // Counts the six third-prize numbers 4 to 9 in the published JSON.
        assertEquals("6", ((TextView) viewer.findViewById(R.id.prize_count_3)).getText().toString());
    }

    @Test
    public void drawUpdateFromTheDrawerDownloadsFromTheDrawHost() throws Exception {
        Activity update = host.drawer(host.startAsGuest(), R.id.nav_draw_update);
        assertTrue(update instanceof DrawUpdateActivity);
        // "Never" is shown before any update has been run.
        assertTrue(shows(update, "Never"));

        Admin.putDraw(100, 58, 1, DRAW_100_58);
        update.findViewById(R.id.update).performClick();
        await(() -> Host.dialog() != null);
        assertTrue(dialogTexts().contains("Pakbond has successfully downloaded 1 new draw."));
        // After the first successful download, the "Never" text is replaced.
        assertFalse(shows(update, "Never"));
        Host.dialog().dismiss();

        update.findViewById(R.id.update).performClick();
        await(() -> Host.dialog() != null);
        assertTrue(dialogTexts().contains("Your draw database is already up to date."));
        Host.dialog().dismiss();

        // With no active network, the dialog appears at once, before any request is made, so no
        // wait is needed.
        shadowOf((ConnectivityManager) update.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        update.findViewById(R.id.update).performClick();
        assertTrue(dialogTexts().contains("Internet Not Available"));
    }

    @Test
    public void scheduleByYearAndByCategory() throws Exception {
        Activity main = host.startAsGuest();
        Activity schedule = host.tile(main, R.id.btn_schedule);
        Spinner years = find(schedule.getWindow().getDecorView(), Spinner.class);
        // The years spinner has three entries with 2028 selected, so index 2 is 2026.
        assertEquals(3, years.getCount());
        assertEquals("2028", years.getSelectedItem());
        years.setSelection(2);
        await(() -> "Schedule 2026".contentEquals(schedule.getTitle()));
        ListView table = rows(schedule);
        // All 16 rows for 2026 are checked to fall in that year, not just the first.
        assertEquals(16, table.getCount());
        Calendar date = Calendar.getInstance();
        for (int i = 0; i < table.getCount(); i++) {
            date.setTime(((ListItem) table.getItemAtPosition(i)).getDate());
            assertEquals(2026, date.get(Calendar.YEAR));
        }

        Activity myDraws = host.tile(main, R.id.btn_my_draws);
        myDraws.findViewById(R.id.draw_view_750).findViewById(R.id.draw_view_btn_schedule).performClick();
        Activity byCategory = host.followNext();
        assertEquals("Schedule Rs.750", byCategory.getTitle().toString());
        ListAdapter items = rows(byCategory).getAdapter();
        // The Rs.750 schedule has four rows, and each row's id is the category 750.
        assertEquals(4, items.getCount());
        for (int i = 0; i < items.getCount(); i++) {
            assertEquals(750, ((ListItem) items.getItem(i)).getId());
        }
    }

    @Test
    public void referenceScreensShowPrizesSerialsAndBlockedBonds() throws Exception {
        Activity main = host.startAsGuest();
        Activity prizes = host.tile(main, R.id.btn_prize_values);
        ListView table = rows(prizes);
        assertEquals(8, table.getCount());
        // Row 0 lists Rs.100's first, second and third prize values: 700,000, 200,000 and 1,000.
        assertEquals("Rs.100 700,000 200,000 1,000", String.join(" ", (String[]) table.getItemAtPosition(0)));
        assertEquals("Rs.40,000", ((String[]) table.getItemAtPosition(7))[0]);

        // A remote config value set before the screen opens is shown once fetched. The "000001 -
        // 999999" range is shown alongside it.
        Admin.setRemoteConfig("issued_100_serial", "100001 - 899999");
        Activity serials = host.tile(main, R.id.btn_issued_serials);
        await(() -> shows(serials, "100001 - 899999"));
        assertTrue(shows(serials, "000001 - 999999"));

        Activity blocked = host.tile(main, R.id.btn_withdrawn);
        assertTrue(blocked instanceof BlockedPrizeBondsActivity);
        assertTrue(shows(blocked, "Blocked Prize Bonds"));
    }

    @Test
    public void callServiceTestCallRingsAndPlaysTheDrawResult() throws Exception {
        Activity main = host.startAsGuest();
        // The call service depends on the device reporting telephony.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ArrayList<BondItem> bonds = new ArrayList<>();
        // 323420 is the first prize of Rs.100 draw 57. 111111 won nothing.
        bonds.add(new BondItem(new BondTicket("", 323420, 100)));
        bonds.add(new BondItem(new BondTicket("", 111111, 100)));
        DbHelper.getInstance2(main).saveBonds(bonds);

        main.findViewById(R.id.view_pager2).findViewById(com.wooplr.spotlight.R.id.image).performClick();
        CallNotificationActivity calls = (CallNotificationActivity) host.followNext();
        calls.findViewById(R.id.test).performClick();
        Activity selector = host.followNext();
        assertTrue(shows(selector, "Rs.100 - (Saved bonds: 2)"));
        // The selector's Rs.100 row is found by its tag "100", and choosing it closes the
        // selector.
        selector.getWindow().getDecorView().findViewWithTag("100").performClick();
        assertTrue(selector.isFinishing());
        Host.back(calls, selector);
        await(() -> shadowOf(calls).peekNextStartedActivity() != null);
        // The last call recorded by the server is the test-call request. It names category 100,
        // draw 57, a second category of 0, two bonds, one prize and a total of 700000, which is
        // 323420's first prize.
        JsonObject request = Admin.calls().get(Admin.calls().size() - 1).getAsJsonObject();
        assertEquals("100 57 0 2 1 700000", request.get("category1").getAsString() + " " + request.get("drawNumber1").getAsString()
                + " " + request.get("category2").getAsString() + " " + request.get("numberOfBonds").getAsString()
                + " " + request.get("numberOfPrizes").getAsString() + " " + request.get("totalPrize").getAsString());

        IncomingCallActivity ringing = (IncomingCallActivity) host.followNext();
        File audio = new File(ringing.getFilesDir(), "tempstream");
        // The call audio is written to "tempstream" in the files folder and must be longer than 44
        // bytes.
        assertTrue(audio.length() > 44);
        // Registers a 2000 ms duration with no preparation delay for that file, so Robolectric's
        // shadow MediaPlayer can play it through to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ringing, Uri.parse(audio.getPath())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        ringing.findViewById(R.id.answer).performClick();
        assertEquals(View.VISIBLE, ringing.findViewById(R.id.speaker).getVisibility());
        ringing.findViewById(R.id.speaker).performClick();
        // After the speaker tap, the button's tag is "1".
        assertEquals("1", ringing.findViewById(R.id.speaker).getTag());
        await(ringing::isFinishing);
        // The audio file is deleted once the call screen closes.
        assertFalse(audio.exists());

        View service = calls.findViewById(R.id.callSettings);
        // Marks the switch pressed before clicking it. Turning the service off also disables the
        // Test button.
        service.setPressed(true);
        service.performClick();
        assertFalse(AppSettings.isCallServiceEnabled(calls));
        assertFalse(calls.findViewById(R.id.test).isEnabled());
    }
}
