/*
 * Tests offline backup to a file and online backup by number, driving the real screens through the
 * Host helpers and checking what a restore brings back. Before each test the database is forgotten
 * and storage-write permission is granted, because the file backups are written to and listed from
 * the external storage directory. The StandIns servers are started once for the class and serve
 * the online send and receive calls. Most round trips compare two `snapshot` strings, one taken
 * before the data is changed and one after the restore, so equal strings mean the state LoginInfo
 * captures came back unchanged.
 */
package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.answer;
import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.dialogTexts;
import static com.dratanor.pakbond.activities.LockersTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.json.Sync.LoginInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bonds.BondItem;
import app.database.DbHelper;
import app.draws.IoUtils;
import app.payment.BondExporter;
import app.payment.BondTicket;
import standin.server.StandIns;

/** Offline backup to a file (BackupAndRestore) and online backup by number (BondShareActivity). */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class. The last test stops the servers and restarts them in a
        // finally block.
        StandIns.start();
    }

    @Before
    public void newProcess() {
        // Each test starts from an empty database, so bonds saved by an earlier test cannot appear
        // in another test's snapshot or file.
        Host.forgetDatabase();
        // Without this grant, backup cannot write to the external storage directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Serialises a LoginInfo built from the activity, with 0 as the second argument, into JSON.
     * Two snapshots are equal only if every field Gson writes for it is equal.
     */
    private static String snapshot(Activity context) {
        return new Gson().toJson(new LoginInfo(context, 0));
    }

    /** Taps the chooser's row with this name. */
    private static void choose(String name) {
        // Runs the main looper's queue first, so the chooser dialog exists before its ListView is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = Host.find(Host.dialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks every row whose adapter item equals the name. The position is passed as the
            // row id too.
            if (name.equals(list.getAdapter().getItem(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
    }

    /**
     * Returns the chooser's row names from index 1 onward, leaving out row 0. With two bond-list
     * files present it returns just those two names.
     */
    private static List<String> offered() {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = Host.find(Host.dialog().getWindow().getDecorView(), ListView.class);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
        return names;
    }

    @Test
    public void offlineBackupRestoredBringsTheSameBondsLockersAndClaimsBack() throws Exception {
        Host host = new Host();
        MainActivity main = host.startAsGuest();
        DbHelper db = DbHelper.getInstance2(main);
        db.addLocker("Kids");
        AppSettings.setLockerName(main, "Kids");
        // Each call to LockersTest.save takes a locker, a category and then bond numbers. Here
        // Rs.750 numbers 123456 and 42 go into Kids, then 999999 of Rs.40,000.
        save(main, "Kids", 750, 123456, 42);
        save(main, "Kids", 40000, 999999);
        // Marks 123456 of Rs.750 as claimed, with a list holding 106, so the backup carries a
        // claim as well as bonds.
        db.claimBonds(750, 123456, new ArrayList<>(Arrays.asList(106)));
        SharedPreferences flags = PreferenceManager.getDefaultSharedPreferences(main);
        flags.edit().putBoolean("prizeWinSMS", true).commit();
        // Taken after every change is in place, so it is the state the restore must reproduce.
        String before = snapshot(main);

        Activity backup = host.drawer(main, R.id.nav_backup_offline);
        click(backup, "Backup");
        // The null answer accepts the chooser's default button.
        answer(null); // "Save backup file" in the folder chooser
        host.settle();
        assertEquals("Backup Successful", dialogTexts().get(0));
        answer(null);
        // Only files with the backup prefix are counted, so exactly one means one backup was
        // written.
        File[] written = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.startsWith("Pakbond_Backup_File_"));
        assertEquals(1, written.length);
        // the settings list restores the flags and the locker name, never AppSettings' limits or PIN
        JSONObject file = new JSONObject(IoUtils.readFile(written[0]));
        file.getJSONArray("settings").put(new JSONObject("{n:'bondStorageLimit',v:'999999',t:2}"))
                .put(new JSONObject("{n:'maxLockers',v:'99',t:2}")).put(new JSONObject("{n:'pinCode',v:'2580',t:1}"));
        IoUtils.writeFile(written[0], file.toString());
        // Recorded before the restore so the assertions below can show that the injected limit
        // entries changed nothing.
        int limit = AppSettings.getBondStorageLimit(main), lockers = AppSettings.getMaxLockers(main);

        // The flag, the active locker name and the Kids locker are changed. The inequality check
        // then proves the restore has something to undo.
        flags.edit().putBoolean("prizeWinSMS", false).commit();
        AppSettings.setLockerName(main, "Default");
        db.deleteLocker("Kids");
        assertFalse(before.equals(snapshot(main)));
        click(backup, "Restore");
        choose(written[0].getName());
        host.settle();
        assertEquals("Restore Successful", dialogTexts().get(0));
        answer(null);
        // After the success dialog is dismissed, the backup screen closes itself.
        assertTrue(backup.isFinishing());
        assertEquals(before, snapshot(main));
        assertEquals("Kids", AppSettings.getLockerName(main));
        assertEquals(limit, AppSettings.getBondStorageLimit(main));
        assertEquals(lockers, AppSettings.getMaxLockers(main));
        // The injected PIN value of 2580 is not applied, so the PIN stays at "-1".
        assertEquals("-1", AppSettings.getPinCode(main));
    }

    @Test
    public void bondListFilesRestoreTheirTaggedSixDigitNumbersIntoTheActiveLocker() throws Exception {
        Host host = new Host();
        Activity backup = host.launch(BackupAndRestore.class, new Intent());
        File dir = Environment.getExternalStorageDirectory();
        // Inside <100> tags, 000042 and 123456 are bonds, while 1234567 and 12345 are not six
        // digits. 222222 lies outside any tag. <750> adds 654321, so the expected result is
        // 100/42, 100/123456 and 750/654321.
        IoUtils.writeFile(new File(dir, "old.pbf"), "<100>000042 123456\n1234567 12345</100> 222222 <750>654321</750>");
        IoUtils.writeFile(new File(dir, "SHOP.PBL"), "<7500>111111</7500><7500>333333</7500>");
        // A .txt file is not offered by the chooser, as the `offered` check shows. SHOP.PBL is
        // offered, so the extension match accepts upper case.
        IoUtils.writeFile(new File(dir, "notes.txt"), "<100>555555</100>");
        DbHelper db = DbHelper.getInstance2(backup);
        db.addLocker("Other");
        save(backup, "Other", 200, 777777);
        // Default is the active locker here. Its 888888 is missing after the restore, while
        // Other's 777777 remains.
        save(backup, "Default", 200, 888888);

        click(backup, "Restore");
        assertEquals(Arrays.asList("SHOP.PBL", "old.pbf"), offered());
        choose("old.pbf");
        host.settle();
        assertEquals("Restore Successful", dialogTexts().get(0));
        // the active locker's bonds are replaced; other lockers keep theirs
        assertEquals("[{\"l\":\"Other\",\"c\":200,\"n\":777777},{\"l\":\"Default\",\"c\":100,\"n\":42},"
                + "{\"l\":\"Default\",\"c\":100,\"n\":123456},{\"l\":\"Default\",\"c\":750,\"n\":654321}]",
                new Gson().toJson(db.getBonds()));

        // only a category's first tag is read
        click(backup, "Restore");
        choose("SHOP.PBL");
        host.settle();
        assertEquals(1, db.getBondsByCategory(7500).size());
        // Of the two <7500> tags, only 111111 from the first is stored.
        assertEquals(111111, db.getBondsByCategory(7500).get(0).getBond().getNumber());
    }

    @Test
    public void bondExporterWritesFiveNumbersARowThatReadBackAsBonds() throws Exception {
        Host host = new Host();
        Activity activity = host.launch(BackupAndRestore.class, new Intent());
        ArrayList<BondItem> bonds = new ArrayList<>();
        // The numbers are 1007, 2007 … 12007, all of Rs.750. They show as six-digit, zero-padded
        // text such as 001007.
        for (int i = 1; i <= 12; i++) bonds.add(new BondItem(new BondTicket("Default", i * 1000 + 7, 750)));
        File dir = new File(activity.getCacheDir(), "export");
        dir.mkdirs();
        // Writes the export into a cache subfolder created for this test.
        new BondExporter(activity, dir, new Integer[]{0, 1}, bonds, 750).startExport();
        host.settle();
        File[] text = dir.listFiles((d, n) -> n.endsWith(".txt"));
        String report = IoUtils.readFile(text[0]);
        // Each row holds five tab-terminated numbers and ends in a newline. Twelve numbers make
        // rows of 5, 5 and 2, so the last row is 011007 and 012007.
        assertTrue(report.contains("001007\t002007\t003007\t004007\t005007\t\n"));
        assertTrue(report.contains("\n011007\t012007\t\n"));
        // The text report parses back into all 12 numbers, so it is readable by the same bond-list
        // extractor.
        assertEquals(12, app.draws.TextExtractor.extractSixDigitNumbers(activity, report, 750).size());
        assertEquals(1, dir.listFiles((d, n) -> n.endsWith(".html")).length);
    }

    @Test
    public void onlineBackupIsRestoredByItsNumber() throws Exception {
        Host host = new Host();
        MainActivity main = host.startAsGuest();
        // Two Rs.100 bonds, 42 and 100001, plus one Rs.25,000 bond, 250000.
        save(main, "Default", 100, 42, 100001);
        save(main, "Default", 25000, 250000);
        String before = snapshot(main);

        Activity share = host.drawer(main, R.id.nav_backup_online);
        click(share, "Send");
        assertEquals("Backup Created", dialogTexts().get(0));
        answer(null);
        String shown = ((android.widget.TextView) share.findViewById(R.id.TV_Key)).getText().toString();
        // Keeps only the digits after "Backup number: ". The (?s) flag lets .* run across the
        // lines that follow, so they are dropped from the result.
        String number = shown.replaceAll("(?s)Backup number: (\\d+)\n.*", "$1");

        // Empties the bonds so the final snapshot can only match if the download restores them.
        DbHelper.getInstance2(main).saveBonds(new ArrayList<>());
        click(share, "Receive");
        answer(null); // "Yes" to replacing the active locker's bonds
        answer(number);
        host.settle();
        assertEquals("Data Restored", dialogTexts().get(0));
        answer(null);
        assertTrue(share.isFinishing());
        // The screen closes after the success dialog, and the state equals the one before upload.
        assertEquals(before, snapshot(main));
    }

    @Test
    public void onlineRestoreTellsAMissingNumberABadNumberAndAnUnreachableHostApart() throws Exception {
        Host host = new Host();
        Activity share = host.launch(BondShareActivity.class, new Intent());
        // Each case is an input paired with the dialog it must show: a well-formed number the
        // server does not have, an empty number, and an 11-digit number.
        String[][] cases = {{"987654321", "Data Not Found"}, {"", "Invalid Backup Number"}, {"99999999999", "Invalid Backup Number"}};
        for (String[] c : cases) {
            click(share, "Receive");
            answer(null);
            answer(c[0]);
            host.settle();
            // The input is the failure message, so a failing case names the number that broke it.
            assertEquals(c[0], c[1], dialogTexts().get(0));
            answer(null);
        }
        // With the servers stopped, both directions must report their own failure dialog.
        StandIns.stop();
        try {
            click(share, "Send");
            assertEquals("Uploading Failed", dialogTexts().get(0));
            answer(null);
            click(share, "Receive");
            answer(null);
            answer("1");
            host.settle();
            assertEquals("Downloading Failed", dialogTexts().get(0));
        } finally {
            // Restarted even if an assertion fails, matching the class-level start.
            StandIns.start();
        }
    }
}
