/*
 * Keeps a local copy of draw results and the draw schedule under the app's files directory, as
 * draws/<category>/<number>.txt plus draws/schedule.txt, and reads them back as PrizeDraw and
 * ListItem objects. copyBundledDraws seeds the files from assets. checkForUpdates compares a
 * remote version with the stored one. syncDraws reads a JSON index and queues draws that are
 * missing, unreadable or older. downloadDraws fetches them, posts notifications and may start the
 * draw lookup. Every request goes through buildUrl and openConnection. The readers expect the
 * eight category folders named by CodeUtils.getAmountForIndex(0..7).
 */
package app.draws;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.SparseIntArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.activities.IncomingCallActivity;
import com.dratanor.pakbond.activities.LockActivity;
import com.dratanor.pakbond.activities.SplashScreen;
import com.dratanor.pakbond.application.AppSettings;

import app.drawcount.DrawCounter;
import app.draw.result.DrawResultRequest;
import list.ListItem;
import app.payment.PrizeDraw;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DrawRepository {
    /**
     * Each buildUrl call picks one of these independently, so the index and the draw files of a
     * single sync may come from different hosts.
     */
    private static final String[] hosts = {"api.prizecheck.example", "win.prizecheck.example"};

    /**
     * Builds draws/ and its eight category folders, copies every bundled asset of each category
     * over any existing file, then the bundled schedule. Returns the copied count plus what
     * syncDraws downloads when a network is up. A folder that can't be made or a null asset
     * listing throws. Because all eight folders exist by the time syncDraws runs, syncDraws
     * doesn't fall back to this method again.
     */
    public static int copyBundledDraws(Context context) throws Exception {
        File drawsDir = new File(context.getFilesDir(), "draws");
        if (!drawsDir.exists()) {
            if (!drawsDir.mkdir()) {
                throw new Exception("Unable to update draw results. Error Code: CDFA-DDNC");
            }
        }
        AssetManager assets = context.getAssets();
        InputStream input = null;
        OutputStream output = null;
        int count = 0;
        int i = 0;
        // Indexes 0 to 7 inclusive cover the eight categories, the same range the readers walk
        // with i < 8.
        while (i <= 7) {
            int amount = CodeUtils.getAmountForIndex(i);
            File categoryDir = new File(drawsDir, String.valueOf(amount));
            if (!categoryDir.exists() && !categoryDir.mkdirs()) {
                throw new Exception("Unable to update draw results. Error Code: CDFA-CDNC");
            }
            String[] files = assets.list("data/draws/" + amount);
            if (files == null) {
                throw new Exception("Draw files are null in assets. Error Code: CDFA-AMLN");
            }
            // An asset name with no '_' throws ArrayIndexOutOfBoundsException before that file is
            // copied.
            for (String name : files) {
                // The draw number is the second '_'-separated part of the asset name
                File output_file = new File(categoryDir, name.split("_")[1] + ".txt");
                if (output_file.exists()) {
                    output_file.delete();
                }
                // Both streams are closed on success and on failure before rethrowing, so one bad
                // asset stops the whole copy and leaves files already copied in place.
                try {
                    input = assets.open("data/draws/" + amount + "/" + name);
                    output = new FileOutputStream(output_file);
                    IoUtils.copyStream(input, output);
                    input.close();
                    output.close();
                    count++;
                } catch (Exception ex) {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                    throw ex;
                }
            }
            i++;
        }
        // A failure here is swallowed, so the returned count covers draw files only; if the asset
        // can't be opened, an existing schedule.txt is kept, because deletion happens only after
        // the open succeeds.
        try {
            input = assets.open("data/draws/schedule.txt");
            File scheduleFile = new File(drawsDir, "schedule.txt");
            if (scheduleFile.exists()) {
                scheduleFile.delete();
            }
            output = new FileOutputStream(scheduleFile);
            IoUtils.copyStream(input, output);
            input.close();
            output.close();
        } catch (Exception e) {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
        // Sync exceptions reach the caller even though the bundled copy already succeeded.
        int downloaded = 0;
        if (NetworkUtils.isNetworkAvailable(context)) {
            downloaded = syncDraws(context);
        }
        return count + downloaded;
    }

    /**
     * Fetches each queued draw and stores it under its number alone, so the version only picks the
     * remote file. For example, category 100, draw 45, version 2 is read from 100/100_45_2.txt and
     * written to draws/100/45.txt. A non-200 reply or an undeletable old file throws, keeping
     * draws already written and skipping all notifications. Returns how many files were written.
     */
    private static int downloadDraws(Context context, ArrayList<DrawRef> drawRefs) throws Exception {
        File drawsDir = new File(context.getFilesDir(), "draws");
        int count = 0;
        for (DrawRef dr : drawRefs) {
            String filename = dr.getCategoryId() + "_" + dr.getDrawNumber() + "_" + dr.getVersion() + ".txt";
            HttpURLConnection conn = openConnection(buildUrl(dr.getCategoryId() + "/" + filename));
            if (conn.getResponseCode() != 200) {
                throw new Exception("Unable to update draw results. Error Code: DDFS-R200N7Z");
            }
            File drawCategoryDir = new File(drawsDir, String.valueOf(dr.getCategoryId()));
            File drawDestFile = new File(drawCategoryDir, dr.getDrawNumber() + ".txt");
            if (drawDestFile.exists()) {
                drawDestFile.delete();
            }
            // The boolean from delete isn't read, so existence is checked again to catch a file
            // that couldn't be removed.
            if (drawDestFile.exists()) {
                throw new Exception("Unable to update draw results. Error Code: DDFS-DFND");
            }
            writeBody(conn, drawDestFile);
            count++;
        }
        // More than two draws get one summary notification. One or two get a notification each,
        // under an id made from the draw's category and number.
        if (drawRefs.size() > 0) {
            // With a stored value present, tapping the notification opens LockActivity with
            // SplashScreen named as the next screen; otherwise it opens SplashScreen directly.
            Intent nextIntent;
            if (AppUtils.hasStoredValue(context)) {
                nextIntent = new Intent(context, LockActivity.class);
                nextIntent.putExtra("next", "SplashScreen");
            } else {
                nextIntent = new Intent(context, SplashScreen.class);
            }
            if (drawRefs.size() > 2) {
                NotificationHelper.showNotification(context, nextIntent, 2, drawRefs.size() + " New Draws Updated", "New draws are available in your PrizeCheck app.");
            } else {
                for (DrawRef dr : drawRefs) {
                    String amount = AppUtils.formatAmount(dr.getCategoryId(), true);
                    // For example, category 200 and draw 87 give id 200087, so the two draws of
                    // one update get different ids.
                    NotificationHelper.showNotification(context, nextIntent, dr.getCategoryId() * 1000 + dr.getDrawNumber(), amount + " Draw Updated",
                            "New draw of " + amount + " Draw " + dr.getDrawNumber() + " updated in PrizeCheck.");
                }
            }
        }
        // For one or two new draws, run the draw lookup and open the incoming-call screen when it reports back
        if (AppUtils.hasTelephony(context) && AppSettings.isCallServiceEnabled(context) && drawRefs.size() > 0 && drawRefs.size() < 3) {
            // DrawCounter takes its own DrawRef type, so only category and number are passed on,
            // not the version.
            ArrayList<DrawCounter.DrawRef> refs = new ArrayList<>();
            for (DrawRef dr : drawRefs) {
                refs.add(new DrawCounter.DrawRef(dr.getCategoryId(), dr.getDrawNumber()));
            }
            new DrawCounter(context, refs, new DrawCounter.CountListener() {
                @Override
                public void onCounted(DrawCounter.CountResult result) {
                    if (result.isSuccess()) {
                        new DrawResultRequest(context, result, new DrawResultRequest.DrawResultCallback() {
                            @Override
                            public void onResult(Boolean success) {
                                if (success) {
                                    // FLAG_ACTIVITY_NEW_TASK is needed because this context need
                                    // not be an Activity, and starting an activity from a
                                    // non-Activity context requires it.
                                    context.startActivity(new Intent(context, IncomingCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }
                        });
                    }
                }
            });
        }
        return count;
    }

    /**
     * Opens without connecting; the request is made when a caller reads the response code. Connect
     * and read timeouts are both 20 seconds.
     */
    private static HttpURLConnection openConnection(String url) throws IOException {
        AppUtils.logDebug(url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        return conn;
    }

    /**
     * Parses draws/<categoryId>/<number>.txt, passing amountDetails through; a missing folder or
     * file throws a message asking the user to update draws.
     */
    public static PrizeDraw loadDraw(Context context, int categoryId, int number, boolean amountDetails) throws Exception {
        File drawsDir = new File(context.getFilesDir(), "draws");
        if (!drawsDir.exists()) {
            throw new Exception("PrizeCheck couldn't find the requested draw in your mobile. Please update draws. Error Code: DU-GD-MDNE");
        }
        File drawFile = new File(new File(drawsDir, String.valueOf(categoryId)), number + ".txt");
        if (!drawFile.exists()) {
            throw new Exception("PrizeCheck couldn't find the requested draw in your mobile. Please update draws. Error Code: DU-GD-DFNE");
        }
        return new PrizeDraw(drawFile, amountDetails);
    }

    /**
     * Parses each .txt file in the category folder, matching the extension case-insensitively.
     * listFiles returns null for a missing folder, which throws; an empty folder yields an empty
     * list. Order follows listFiles and isn't sorted.
     */
    public static ArrayList<PrizeDraw> loadDrawList(Context context, int categoryId, boolean amountDetails) throws Exception {
        File drawsDir = new File(context.getFilesDir(), "draws");
        File categoryDir = new File(drawsDir, String.valueOf(categoryId));
        File[] files = categoryDir.listFiles();
        if (files == null) {
            throw new Exception("You don't have any draw list available in your mobile. Please update draws. Error Code: GDL-FIN");
        }
        ArrayList<PrizeDraw> draws = new ArrayList<>();
        for (File file : files) {
            if (!file.getName().toLowerCase().endsWith(".txt")) continue;
            PrizeDraw draw = new PrizeDraw(file, amountDetails);
            draws.add(draw);
        }
        return draws;
    }

    /**
     * Loads the whole category, then keeps draws whose number appears in numbers. Any failure is
     * recorded to Crashlytics and rethrown as one generic message, so callers lose the specific
     * error code.
     */
    public static ArrayList<PrizeDraw> loadDrawListFiltered(Context context, int categoryId, boolean amountDetails, ArrayList<Integer> numbers) throws Exception {
        try {
            ArrayList<PrizeDraw> all = loadDrawList(context, categoryId, amountDetails);
            ArrayList<PrizeDraw> out = new ArrayList<>();
            for (PrizeDraw d : all) {
                if (numbers.contains(d.getDrawNumber())) {
                    out.add(d);
                }
            }
            return out;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            throw new Exception("Unable to get draw lists. Error Code: DU-GDL");
        }
    }

    /**
     * One missing category folder throws and discards draws already parsed from earlier
     * categories.
     */
    public static ArrayList<PrizeDraw> loadAllDraws(Context context, boolean amountDetails) throws Exception {
        File drawsDir = new File(context.getFilesDir(), "draws");
        if (!drawsDir.exists()) {
            throw new Exception("You don't have any draw list available in your mobile. Please update draws. Error Code: DU-GDL-MDNE");
        }
        ArrayList<PrizeDraw> draws = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            int amount = CodeUtils.getAmountForIndex(i);
            File[] files = new File(drawsDir, String.valueOf(amount)).listFiles();
            if (files == null) {
                throw new Exception("You don't have any draw list available in your mobile. Please update draws. Error Code: DU-GDL-FIN");
            }
            for (File file : files) {
                if (!file.getName().toLowerCase().endsWith(".txt")) continue;
                PrizeDraw draw = new PrizeDraw(file, amountDetails);
                draws.add(draw);
            }
        }
        return draws;
    }

    /**
     * Returns index.txt as text with lines joined by '\n'; a non-200 reply throws.
     */
    private static String fetchIndex() throws Exception {
        HttpURLConnection conn = openConnection(buildUrl("index.txt"));
        if (conn.getResponseCode() != 200) {
            throw new Exception("Unable to update draw results. Error Code: GI-R200N7Z");
        }
        return readAll(conn.getInputStream());
    }

    /**
     * Returns the largest file base name parsed as an integer, or 0 for a missing or empty folder;
     * files 12.txt, 45.txt and 7.txt give 45. Every file is parsed whatever its extension, so a
     * non-numeric name throws NumberFormatException.
     */
    public static int latestDrawNumber(Context context, int amount) {
        File drawsDir = new File(context.getFilesDir(), "draws");
        File categoryDir = new File(drawsDir, String.valueOf(amount));
        File[] files = categoryDir.listFiles();
        if (files == null) {
            return 0;
        }
        int latest = 0;
        for (File dr : files) {
            int num = Integer.parseInt(FilenameUtils.getBaseName(dr.getName()));
            if (latest < num) {
                latest = num;
            }
        }
        return latest;
    }

    /**
     * Maps each category amount to its latest local draw number, with 0 where a category has none.
     */
    public static SparseIntArray latestDrawNumbers(Context context) {
        SparseIntArray nums = new SparseIntArray();
        for (int i = 0; i < 8; i++) {
            int amount = CodeUtils.getAmountForIndex(i);
            nums.put(amount, latestDrawNumber(context, amount));
        }
        return nums;
    }

    /**
     * Builds one row of four strings per category, in getAmountForIndex order. Column 0 is the
     * formatted category title; columns 1 to 3 are the formatted first, second and third prizes of
     * the latest local draw. A missing category folder or a category with no draw throws, so
     * either every row is filled or nothing is returned.
     */
    public static String[][] getDrawSummaries(Context context) throws Exception {
        File drawsDir = new File(context.getFilesDir(), "draws");
        if (!drawsDir.exists()) {
            throw new Exception("You don't have any draw list in your mobile. Please update draw lists and try again. Error Code: DU-GPV-MDNE");
        }
        String[][] summaries = new String[8][4];
        for (int i = 0; i < 8; i++) {
            int amount = CodeUtils.getAmountForIndex(i);
            String title = AppUtils.formatAmount(amount, true);
            File categoryDir = new File(drawsDir, String.valueOf(amount));
            if (!categoryDir.exists()) {
                throw new Exception("PrizeCheck facing problem while reading your draw lists. Please update draw lists and try again. Error Code: DU-GPV-CDNE");
            }
            int drawNum = latestDrawNumber(context, amount);
            if (drawNum == 0) {
                throw new Exception("PrizeCheck facing problem while reading your draw lists. Please update draw lists and try again. Error Code: DU-GPV-LDN0");
            }
            File drawFile = new File(categoryDir, drawNum + ".txt");
            PrizeDraw draw = new PrizeDraw(drawFile, true);
            summaries[i][0] = title;
            for (int j = 1; j < 4; j++) {
                if (j == 1) {
                    summaries[i][j] = AppUtils.formatAmount(draw.getFirstPrize(), false);
                } else if (j == 2) {
                    summaries[i][j] = AppUtils.formatAmount(draw.getSecondPrize(), false);
                } else {
                    summaries[i][j] = AppUtils.formatAmount(draw.getThirdPrize(), false);
                }
            }
        }
        return summaries;
    }

    /**
     * Reads schedule.txt as a JSON array of objects with category, drawNumber, drawDate
     * (yyyy-MM-dd'T'HH:mm) and city. Keeps the entries matching the filters and returns them
     * earliest first. A missing field or bad JSON throws. Years come from GregorianCalendar in the
     * device's default time zone.
     */
    public static ArrayList<ListItem> loadSchedule(Context context, int categoryId, int year) throws Exception {
        ArrayList<ListItem> success = new ArrayList<>();
        File drawsDir = new File(context.getFilesDir(), "draws");
        if (!drawsDir.exists()) {
            throw new Exception("You don't have schedule downloaded in your mobile. Please update schedule and try again. Error Code: DU-GS-MDNE");
        }
        File scheduleFile = new File(drawsDir, "schedule.txt");
        if (!scheduleFile.exists()) {
            throw new Exception("You don't have schedule downloaded in your mobile. Please update schedule and try again. Error Code: DU-GS-SFNE");
        }
        JSONArray schedule = new JSONArray(IoUtils.readFile(scheduleFile));
        Calendar cal = new GregorianCalendar();
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject obj = schedule.getJSONObject(i);
            int cid = obj.getInt("category");
            int num = obj.getInt("drawNumber");
            Date date = DateUtils.parseDate(obj.getString("drawDate"), "yyyy-MM-dd'T'HH:mm");
            String city = obj.getString("city");
            cal.setTime(date);
            int drawYear = cal.get(Calendar.YEAR);
            // A zero year or category means no filter
            if (year != 0 && year != drawYear) {
                continue;
            }
            if (categoryId != 0 && categoryId != cid) {
                continue;
            }
            ListItem item = new ListItem(cid, num, date, city);
            success.add(item);
        }
        Collections.sort(success, new DrawDateComparator(false));
        return success;
    }

    /**
     * Collects the distinct years of all schedule entries as strings, newest first; entries dated
     * in 2021, 2022 and 2021 give [2022, 2021].
     */
    public static ArrayList<String> scheduleYears(Context context) throws Exception {
        ArrayList<String> success = new ArrayList<>();
        Calendar cal = new GregorianCalendar();
        for (ListItem item : loadSchedule(context, 0, 0)) {
            cal.setTime(item.getDate());
            String year = String.valueOf(cal.get(Calendar.YEAR));
            Boolean found = false;
            for (String s : success) {
                if (s.equals(year)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                success.add(year);
            }
        }
        Collections.sort(success, new YearComparator(true));
        return success;
    }

    // Picks one of the hosts at random
    private static String pickHost() {
        return hosts[AppUtils.randomInt(0, hosts.length - 1)];
    }

    /**
     * Appends '\n' after every line, so CRLF endings become '\n' and a body without a final
     * newline gains one. The default charset is used, and closing the reader, also on error,
     * closes the stream.
     */
    private static String readAll(InputStream in) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = rd.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } finally {
            rd.close();
        }
        return sb.toString();
    }

    /**
     * For example, suffix 100/100_45_2.txt becomes the protocol, a picked host, then
     * /draws/txt/100/100_45_2.txt.
     */
    private static String buildUrl(String suffix) {
        return AppUtils.getProtocol() + pickHost() + "/draws/txt/" + suffix;
    }

    /**
     * The reply must be 200 with a content type equal to text/plain ignoring case, so a type
     * carrying parameters such as a charset is rejected. trim strips the newline readAll adds
     * before parsing.
     */
    private static int fetchRemoteVersion() throws Exception {
        HttpURLConnection conn = openConnection(buildUrl("version.txt"));
        if (conn.getResponseCode() != 200 || !conn.getContentType().toLowerCase().equals("text/plain")) {
            throw new Exception("Unable to update draw results. Error Code: GV-R200NT");
        }
        String vs = readAll(conn.getInputStream());
        return Integer.parseInt(vs.trim());
    }

    /**
     * Falls back to copyBundledDraws when draws/ or any category folder is missing. Otherwise
     * queues each indexed draw whose local file is missing, unparseable or has meta.version below
     * the index version. For example, draw 45 of category 100 listed with v 3 and stored with
     * version 2 is queued; a draw without v counts as version 1. After downloading, the index's
     * top-level version is stored, ignoring storage failures. Returns the number of files written.
     */
    public static int syncDraws(Context context) throws Exception {
        File drawsDir = new File(context.getFilesDir(), "draws");
        if (!drawsDir.exists()) {
            return copyBundledDraws(context);
        }
        for (int i = 0; i < 8; i++) {
            int amount = CodeUtils.getAmountForIndex(i);
            if (!new File(drawsDir, String.valueOf(amount)).exists()) {
                return copyBundledDraws(context);
            }
        }
        // Index: "v" version, "i" categories with "c" id and "d" draws ("n" number, optional "v" version)
        JSONObject index = new JSONObject(fetchIndex());
        int version = index.getInt("v");
        JSONArray itemsJson = index.getJSONArray("i");
        ArrayList<DrawRef> refs = new ArrayList<>();
        for (int cd = 0; cd < itemsJson.length(); cd++) {
            JSONObject item = itemsJson.getJSONObject(cd);
            int cid = item.getInt("c");
            JSONArray drawsJson = item.getJSONArray("d");
            for (int i = 0; i < drawsJson.length(); i++) {
                JSONObject drawObj = drawsJson.getJSONObject(i);
                int num = drawObj.getInt("n");
                int ver = 1;
                if (drawObj.has("v")) ver = drawObj.getInt("v");

                File f = new File(drawsDir, cid + File.separator + num + ".txt");
                if (f.exists()) {
                    try {
                        String txt = IoUtils.readFile(f);
                        JSONObject draw = new JSONObject(txt);
                        JSONObject meta = draw.getJSONObject("meta");
                        int dv = meta.getInt("version");
                        if (dv < ver) {
                            refs.add(new DrawRef(cid, num, ver));
                        }
                    } catch (Exception ex) {
                        refs.add(new DrawRef(cid, num, ver));
                    }
                } else {
                    refs.add(new DrawRef(cid, num, ver));
                }
            }
        }
        int count = 0;
        // If downloadDraws throws, the version below isn't stored, so a later checkForUpdates
        // still sees an older stored version and syncs again.
        if (refs.size() > 0) {
            count = downloadDraws(context, refs);
        }
        try {
            AppSettings.setDrawUpdateVersion(context, version);
        } catch (Exception ignored) {
        }
        return count;
    }

    /**
     * Returns 0 without fetching the index when the stored version is already at least the
     * version.txt value. Otherwise syncs, then stores the version.txt value, replacing the index
     * version syncDraws stored; a fetch or sync failure propagates before that store.
     */
    public static int checkForUpdates(Context context) throws Exception {
        int version = fetchRemoteVersion();
        int current = AppSettings.getDrawUpdateVersion(context);
        if (current >= version) {
            return 0;
        }
        int count = syncDraws(context);
        AppSettings.setDrawUpdateVersion(context, version);
        return count;
    }

    /**
     * draws/ must already exist. A non-200 reply throws before the old schedule is touched, and an
     * undeletable old file throws before writing.
     */
    public static void updateSchedule(Context context) throws Exception {
        File drawsDir = new File(context.getFilesDir(), "draws");
        if (!drawsDir.exists()) {
            throw new Exception("Important prizecheck files are missing from your phone. Please update draw lists and try again. Error Code: DU-RDSF-MDNE");
        }
        HttpURLConnection conn = openConnection(buildUrl("schedule.txt"));
        if (conn.getResponseCode() != 200) {
            throw new Exception("Unable to update schedule. Error Code: DU-RDFS-RN200");
        }
        File scheduleFile = new File(drawsDir, "schedule.txt");
        if (scheduleFile.exists()) {
            scheduleFile.delete();
        }
        if (scheduleFile.exists()) {
            throw new Exception("Unable to update schedule. Error Code: DU-RDFS-SFND");
        }
        writeBody(conn, scheduleFile);
    }

    /**
     * Replaces the file with the connection's whole body, then disconnects, also when the read or
     * the write fails.
     */
    private static void writeBody(HttpURLConnection conn, File file) throws IOException {
        // The writer creates the file before the body is read, so a failed read leaves an empty
        // file behind.
        try (FileWriter fw = new FileWriter(file, false)) {
            fw.write(readAll(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * One draw queued by syncDraws: category folder, local draw number, and the index version,
     * which only picks the remote file name.
     */
    private static class DrawRef {
        private int categoryId;
        private int drawNumber;
        private int version;

        public DrawRef(int categoryId, int drawNumber, int version) {
            this.categoryId = categoryId;
            this.drawNumber = drawNumber;
            this.version = version;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getDrawNumber() {
            return drawNumber;
        }

        public int getVersion() {
            return version;
        }
    }
}
