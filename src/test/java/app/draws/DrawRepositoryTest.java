/*
 * Robolectric tests of DrawRepository against the servers that StandIns starts. Before each test
 * the servers are reset and the bundled draw files are copied into the app's files directory, so
 * every test starts from the same sixteen draws. Admin.putDraw publishes draws on the host, and
 * Store writes host files directly. The helpers build draw JSON, point at local copies, and render
 * schedule items as id/year text for compact comparisons.
 */
package app.draws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.activities.IncomingCallActivity;
import com.dratanor.pakbond.application.AppSettings;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.bonds.BondItem;
import app.database.DbHelper;
import app.payment.BondTicket;
import app.payment.PrizeDraw;
import list.ListItem;
import standin.server.Admin;
import standin.server.StandIns;
import standin.server.Store;

/** DrawRepository's rules: the draw-file host's version and index, draw and schedule files, new-draw alerts. */
@RunWith(RobolectricTestRunner.class)
public class DrawRepositoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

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
    public void bundledDraws() throws Exception {
        StandIns.reset();
        // the bundled files: two draws in each of the eight categories; the host has nothing newer
        assertEquals(16, DrawRepository.copyBundledDraws(app));
    }

    /**
     * Every draw built here has a first prize of 700000, a third prize of 1000, second-prize
     * numbers 1 to 3 and third-prize numbers 4 to 6, so the prizes in the alert test follow from
     * the first-prize number and these fixed lists.
     */
    private static String draw(int category, int number, String date, int first, int version) {
        return "{\"meta\": {\"category\": " + category + ", \"drawNumber\": " + number + ", \"drawDate\": \"" + date
                + "\", \"city\": \"Lahore\", \"firstPrize\": 700000, \"secondPrize\": 200000, \"thirdPrize\": 1000,"
                + " \"version\": " + version + "}, \"firstPrizeNumber\": " + first
                + ", \"secondPrizeNumbers\": [1, 2, 3], \"thirdPrizeNumbers\": [4, 5, 6]}";
    }

    private File local(String path) {
        // Local draw files sit under files/draws as category/drawNumber.txt, with schedule.txt at
        // the top level.
        return new File(app.getFilesDir(), "draws/" + path);
    }

    private static String years(List<ListItem> items) {
        // Renders each item as id/year separated by spaces; for example, a category-100 item in
        // year Y gives "100/Y", and the trim drops the last space.
        StringBuilder out = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        for (ListItem item : items) {
            cal.setTime(item.getDate());
            out.append(item.getId()).append('/').append(cal.get(Calendar.YEAR)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void theHostsVersionAndIndexDecideWhatIsFetched() throws Exception {
        assertEquals(1, AppSettings.getDrawUpdateVersion(app));
        // Right after the bundled copy the local version is 1 and the host has nothing newer, so
        // nothing is fetched.
        assertEquals(0, DrawRepository.checkForUpdates(app));

        // a new version of draw 57 and a new draw 58 raise the host's version to 3
        Admin.putDraw(100, 57, 2, draw(100, 57, "15-11-2026", 999999, 2));
        Admin.putDraw(100, 58, 1, draw(100, 58, "15-02-2027", 123456, 1));
        // The version check returns how many files it fetched: draw 57's new version plus draw 58
        // make 2.
        assertEquals(2, DrawRepository.checkForUpdates(app));
        assertEquals(3, AppSettings.getDrawUpdateVersion(app));
        assertEquals(999999, DrawRepository.loadDraw(app, 100, 57, false).getFirstPrizeNumber());
        assertEquals(58, DrawRepository.latestDrawNumbers(app).get(100));
        // Everything is current after the version check, so a full sync fetches nothing.
        assertEquals(0, DrawRepository.syncDraws(app));

        // an unreadable copy: the version check skips it, the sync fetches it again
        Files.write(local("750/107.txt").toPath(), "{".getBytes(StandardCharsets.UTF_8));
        // The version number hasn't changed, so the version check fetches nothing despite the
        // broken 750/107; the sync then fetches that one file and the draw loads again.
        assertEquals(0, DrawRepository.checkForUpdates(app));
        assertEquals(1, DrawRepository.syncDraws(app));
        assertEquals(107, DrawRepository.loadDraw(app, 750, 107, true).getDrawNumber());

        // a missing category folder: the bundled files again (16), then draw 57's newer version (1)
        for (File f : local("40000").listFiles()) {
            // File.delete removes only empty directories, so the files go first.
            f.delete();
        }
        local("40000").delete();
        assertEquals(17, DrawRepository.syncDraws(app));
        assertEquals(35, DrawRepository.latestDrawNumber(app, 40000));
        // The bundled files include their own 100/57, so this confirms the sync brought the host's
        // newer version back.
        assertEquals(999999, DrawRepository.loadDraw(app, 100, 57, false).getFirstPrizeNumber());
    }

    @Test
    public void newDrawsNotifyAndRingForSavedBonds() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ArrayList<BondItem> bonds = new ArrayList<>();
        // Three saved bonds: 123456 in category 100, and 5 and 777777 in category 200; BondTicket
        // takes the number before the category.
        bonds.add(new BondItem(new BondTicket("", 123456, 100)));
        bonds.add(new BondItem(new BondTicket("", 5, 200)));
        bonds.add(new BondItem(new BondTicket("", 777777, 200)));
        DbHelper.getInstance2(app).saveBonds(bonds);
        Host host = new Host();

        // two new draws: one call about both
        Admin.putDraw(100, 58, 1, draw(100, 58, "15-02-2027", 123456, 1));
        Admin.putDraw(200, 108, 1, draw(200, 108, "15-03-2027", 654321, 1));
        assertEquals(2, DrawRepository.syncDraws(app));
        host.settle();
        assertEquals(1, Admin.calls().size());
        JsonObject call = Admin.calls().get(0).getAsJsonObject();
        // Traced through the draw helper: bond 123456 wins draw 100/58's first prize (700000) and
        // bond 5 is a third-prize number of draw 200/108 (1000), so 3 saved bonds give 2 prizes
        // totalling 701000, while 777777 wins nothing.
        assertEquals("100 58 200 108 3 2 701000", call.get("category1").getAsString() + " "
                + call.get("drawNumber1").getAsString() + " " + call.get("category2").getAsString() + " "
                + call.get("drawNumber2").getAsString() + " " + call.get("numberOfBonds").getAsString() + " "
                + call.get("numberOfPrizes").getAsString() + " " + call.get("totalPrize").getAsString());
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), ring.getComponent().getClassName());
        assertTrue(new File(app.getFilesDir(), "tempstream").length() > 44);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("each draw keeps its own notification", 2, notifications.getActiveNotifications().length);

        // three new draws: one summary notification and no call
        Admin.putDraw(100, 59, 1, draw(100, 59, "15-05-2027", 123456, 1));
        Admin.putDraw(100, 60, 1, draw(100, 60, "15-08-2027", 123456, 1));
        Admin.putDraw(200, 109, 1, draw(200, 109, "15-06-2027", 5, 1));
        assertEquals(3, DrawRepository.syncDraws(app));
        host.settle();
        // The call count stays at 1, so three new draws place no further call; the summary is read
        // back as notification id 2.
        assertEquals(1, Admin.calls().size());
        assertEquals("3 New Draws Updated", shadowOf(shadowOf(notifications).getNotification(2)).getContentTitle());

        // the call service switched off: no call
        AppSettings.setCallServiceEnabled(app, false);
        Admin.putDraw(100, 61, 1, draw(100, 61, "15-11-2027", 123456, 1));
        // The new draw is still fetched with the call service off; only the call and the ringing
        // screen are left out.
        assertEquals(1, DrawRepository.syncDraws(app));
        host.settle();
        assertEquals(1, Admin.calls().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void drawFilesParseIntoPrizesDatesAndSummaries() throws Exception {
        PrizeDraw draw = DrawRepository.loadDraw(app, 100, 57, false);
        assertEquals("100 57 Hyderabad 15-11-2026 323420 3 20", draw.getCategory() + " " + draw.getDrawNumber() + " "
                + draw.getCity() + " " + draw.formatDrawDate("dd-MM-yyyy") + " " + draw.getFirstPrizeNumber() + " "
                + draw.getSecondPrizeNumbers().length + " " + draw.getThirdPrizeNumbers().length);
        // The expiry comes out six years after the draw date, with the same day and month.
        assertEquals("15-11-2032", draw.formatExpiryDate("dd-MM-yyyy"));
        assertEquals(595000, draw.getFirstPrizeNet(true));
        assertEquals(490000, draw.getFirstPrizeNet(false));
        // With the last argument true the loaded draw has null second-prize numbers, while false
        // loads them as well.
        assertNull(DrawRepository.loadDraw(app, 100, 57, true).getSecondPrizeNumbers());

        // Writes an old draw 1 into category 100, dated far enough back to be past its expiry.
        Files.write(local("100/1.txt").toPath(), draw(100, 1, "01-01-2019", 1, 1).getBytes(StandardCharsets.UTF_8));
        assertTrue(DrawRepository.loadDraw(app, 100, 1, true).isExpired());
        // Filtering by 1 and 99 keeps only draws present locally, so 99 drops out.
        List<PrizeDraw> filtered = DrawRepository.loadDrawListFiltered(app, 100, true, new ArrayList<>(Arrays.asList(1, 99)));
        assertEquals(1, filtered.size());
        assertEquals(1, filtered.get(0).getDrawNumber());
        // The full list is the two bundled draws plus draw 1, and the latest stays 57 as the
        // highest number present.
        assertEquals(3, DrawRepository.loadDrawList(app, 100, true).size());
        assertEquals(57, DrawRepository.latestDrawNumber(app, 100));

        String[][] summaries = DrawRepository.getDrawSummaries(app);
        // Summaries follow category order: index 0 is the Rs.100 category with its prizes grouped
        // by thousands, and index 7 is the Rs.40,000 one.
        assertArrayEquals(new String[]{"Rs.100", "700,000", "200,000", "1,000"}, summaries[0]);
        assertEquals("Rs.40,000", summaries[7][0]);

        try {
            DrawRepository.loadDraw(app, 100, 2, false);
            fail();
        } catch (Exception e) {
            // Draw 2 has no file in category 100, so loading it throws; only the code at the end
            // of the message is checked.
            assertTrue(e.getMessage().endsWith("DU-GD-DFNE"));
        }
        local("1500/106.txt").delete();
        local("1500/107.txt").delete();
        // With both bundled draws of category 1500 deleted, its latest number is 0 and building
        // the summaries fails.
        assertEquals(0, DrawRepository.latestDrawNumber(app, 1500));
        try {
            DrawRepository.getDrawSummaries(app);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().endsWith("DU-GPV-LDN0"));
        }
    }

    @Test
    public void scheduleFiltersByYearAndCategoryInDateOrder() throws Exception {
        assertEquals("100/2027 100/2027 100/2027 100/2027", years(DrawRepository.loadSchedule(app, 100, 2027)));
        // Category 0 selects every category and year 0 every year: 16 draws fall in this year and
        // 80 in all.
        List<ListItem> year = DrawRepository.loadSchedule(app, 0, 2026);
        assertEquals(16, year.size());
        // Each date must not be before the one preceding it, so the list comes back in date order.
        for (int i = 1; i < year.size(); i++) {
            assertTrue(!year.get(i).getDate().before(year.get(i - 1).getDate()));
        }
        assertTrue(years(year).matches("(\\d+/2026 ?)+"));
        assertEquals(80, DrawRepository.loadSchedule(app, 0, 0).size());
        assertEquals(Arrays.asList("2028", "2027", "2026"), DrawRepository.scheduleYears(app));

        // the host's schedule replaces the local one
        Files.write(Store.file("draws/txt/schedule.txt").toPath(), ("[{\"category\": 200, \"drawNumber\": 120,"
                + " \"drawDate\": \"2030-06-01T09:00\", \"city\": \"Lahore\"}, {\"category\": 100, \"drawNumber\": 70,"
                + " \"drawDate\": \"2029-12-31T23:30\", \"city\": \"Quetta\"}]").getBytes(StandardCharsets.UTF_8));
        // The local schedule is replaced by the host's two entries, ordered by date so category
        // 100 comes before 200, and getCount holds the draw number, 70.
        DrawRepository.updateSchedule(app);
        assertEquals(Arrays.asList("2030", "2029"), DrawRepository.scheduleYears(app));
        assertEquals("100/2029 200/2030", years(DrawRepository.loadSchedule(app, 0, 0)));
        assertEquals(70, DrawRepository.loadSchedule(app, 100, 2029).get(0).getCount());

        // Without a local schedule file, loading the schedule throws instead of returning an empty
        // list.
        local("schedule.txt").delete();
        try {
            DrawRepository.loadSchedule(app, 0, 0);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().endsWith("DU-GS-SFNE"));
        }
    }
}
