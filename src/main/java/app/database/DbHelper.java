/*
 * Keeps the app's bond holdings, claimed draws, lockers and a quick-check selection in a local
 * SQLite database, behind one shared helper obtained through getInstance2. The helper remembers an
 * active locker name read from AppSettings. Saving, per-category reads, category counts and claim
 * lookups are scoped to that locker, while imports, full listings, the summary and plain counts
 * span every locker. Locker rows are the parent of bond and claim rows through cascading foreign
 * keys, which onOpen switches on, so deleting or renaming a locker carries over to its rows. Each
 * multi-row write runs in one transaction and reports failure through its return value instead of
 * an exception.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseIntArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.json.Sync.Bond;
import com.dratanor.pakbond.json.Sync.ClaimListItem;
import com.dratanor.pakbond.json.Sync.LockerListItem;

import app.draws.AppUtils;
import app.draws.DateUtils;
import app.payment.BondTicket;
import app.bonds.BondItem;
import app.claims.ClaimedBond;
import app.locker.ui.Locker;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper opens the database lazily on the first getReadableDatabase or
 * getWritableDatabase call, and runs onCreate only when the database file does not yet exist.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Private so that instances come only from getInstance2. The active locker is read once here
     * and is refreshed on every later getInstance2 call.
     */
    private DbHelper(Context context) {
        super(context,"Pakbond.db",null, DB_VERSION);
        this.context = context;
        activeLocker = AppSettings.getLockerName(context);
        AppUtils.logDebug("Active locker set as: " + activeLocker);
    }

    /**
     * Version handed to SQLiteOpenHelper; a database file stored under a lower version makes the
     * helper call onUpgrade when it is opened.
     */
    public static final Integer DB_VERSION = 2;
    /**
     * Holds the application context passed in by getInstance2. getLockerTotals uses it to re-read
     * the current locker setting.
     */
    private Context context;
    /**
     * Locker name that scopes the per-locker queries and writes. Every filter that uses it matches
     * without regard to case, but inserts store it exactly as given.
     */
    private String activeLocker;
    private static DbHelper instance = null;

    /**
     * Creates the single helper on first use from the application context, so the helper never
     * holds on to an Activity. Every call overwrites activeLocker from the caller's context, so
     * code that changes the locker setting must call this again before later queries will see the
     * new locker.
     */
    public static DbHelper getInstance2(Context context) {
        if(instance == null) {
            AppUtils.logDebug("getInstance(Context): Returning new instance.");
            instance = new DbHelper(context.getApplicationContext());
        }
        instance.activeLocker = AppSettings.getLockerName(context);
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        AppUtils.logDebug("DBHelper.onCreate");


        // Holds one quick-check selection shared by all lockers. It has no locker column, and
        // saveSelectedBonds replaces its whole content.
        db.execSQL("CREATE TABLE Table_SelectedBonds (\n" +
                "    BondNumber INTEGER (6) NOT NULL\n" +
                ")");

        db.execSQL("CREATE TABLE Table_Lockers (\n" +
                "    LockerName VARCHAR (20) PRIMARY KEY\n" +
                ")");

        // Seeds a locker named Default so that bond and claim rows, whose LockerName must
        // reference an existing locker, have a valid parent on a fresh install.
        db.execSQL("INSERT INTO Table_Lockers (LockerName) VALUES ('Default')");

        // One row per bond and draw claimed. Once foreign keys are enabled in onOpen, deleting or
        // renaming the locker removes or renames these rows through the cascading key. When
        // EntryDate is not given, SQLite fills it with the current UTC time in 'YYYY-MM-DD
        // HH:MM:SS' form.
        db.execSQL("CREATE TABLE Table_Claimed (\n" +
                "    ID         INTEGER      PRIMARY KEY ASC AUTOINCREMENT,\n" +
                "    LockerName VARCHAR (20) REFERENCES Table_Lockers (LockerName) ON UPDATE CASCADE ON DELETE CASCADE NOT NULL,\n" +
                "    Prefix     VARCHAR (5),\n" +
                "    BondNumber INTEGER (6)  NOT NULL,\n" +
                "    DrawNumber INTEGER      NOT NULL,\n" +
                "    Category   INTEGER (5)  NOT NULL,\n" +
                "    EntryDate  DATETIME     NOT NULL DEFAULT (CURRENT_TIMESTAMP) \n" +
                ")");

        // Bond holdings per locker and category. Inserts in this class set only LockerName,
        // Category and BondNumber, leaving ID and EntryDate to their defaults and Prefix and
        // IssueDate null.
        db.execSQL("CREATE TABLE Table_Bonds (\n" +
                "    ID         INTEGER      PRIMARY KEY ASC AUTOINCREMENT,\n" +
                "    EntryDate  DATETIME     NOT NULL DEFAULT (CURRENT_TIMESTAMP),\n" +
                "    LockerName VARCHAR (20) REFERENCES Table_Lockers (LockerName) ON UPDATE CASCADE ON DELETE CASCADE NOT NULL,\n" +
                "    Prefix     VARCHAR (5),\n" +
                "    BondNumber INTEGER (6)  NOT NULL,\n" +
                "    Category   INTEGER (5)  NOT NULL,\n" +
                "    IssueDate  DATE\n" +
                ")");

        AppUtils.logDebug("DBHelper.onCreate: Tables created.");

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            AppUtils.logDebug("DBHelper.onOpen");
            db.execSQL("PRAGMA foreign_keys = ON");
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppUtils.logDebug("ERROR (onOpen): " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        AppUtils.logDebug("DBHelper.onUpgrade");
    }

    /**
     * Counts bond rows across all lockers, not just the active one; -1 signals that the database
     * could not be read.
     */
    public long countBonds() {
        try {
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), "Table_Bonds");
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * Records the given bond as claimed under the active locker for each draw in draws, skipping
     * any draw the active locker has already claimed for the same category and number. Existing
     * claims are read once before the loop and are not refreshed, so a draw listed twice in draws
     * is inserted twice. For example, with draws [5, 6, 7] and draw 6 already stored, rows for 5
     * and 7 are added and true is returned.
     */
    public boolean claimBonds(int category,int bondNumber,ArrayList<Integer> draws)
    {
        // Read before the transaction starts. getClaimedBonds filters by activeLocker, ignoring
        // case.
        ArrayList<ClaimedBond> claimedBonds = getClaimedBonds();
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = false;
        try {
            // Reused without clear because every key is rewritten before each insert.
            ContentValues val = new ContentValues();
            db.beginTransaction();

            for (Integer draw : draws) {
                boolean claimed = false;
                for (ClaimedBond cb : claimedBonds) {
                    if (cb.getCategory() == category && cb.getNumber() == bondNumber && cb.getDrawNumber() == draw)
                        claimed = true;
                }


                if (!claimed) {
                    val.put("LockerName", activeLocker);
                    val.put("BondNumber", bondNumber);
                    val.put("DrawNumber", draw);
                    val.put("Category", category);
                    db.insert("Table_Claimed", null, val);
                }
            }

            db.setTransactionSuccessful();
            result = true;

        } catch (Exception e) {
        } finally {
            // Any exception skips setTransactionSuccessful, so endTransaction rolls back every
            // insert from this call and the method returns false.
            db.endTransaction();
        }
        return result;
    }

    /**
     * Replaces the whole quick-check selection with bonds inside one transaction; an empty list
     * leaves the table empty and still returns true. A failure is reported to Crashlytics and
     * rolled back, which leaves the earlier selection intact.
     */
    public boolean saveSelectedBonds(ArrayList<Integer> bonds) {
        boolean result = false;

        SQLiteDatabase db = getWritableDatabase();
        ContentValues val = new ContentValues();
        try {
            db.beginTransaction();
            db.delete("Table_SelectedBonds", null, null);
            for(Integer bond : bonds) {
                // Only the BondNumber key is ever set, so reusing val needs no clear.
                val.put("BondNumber", bond);
                db.insert("Table_SelectedBonds", null, val);
            }
            db.setTransactionSuccessful();
            result = true;
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Adds a locker for each JSON object's "name", optionally after deleting all lockers, and
     * returns how many entries were read. That count includes names that already existed, which
     * CONFLICT_IGNORE on the primary key skips. With foreign keys on, deleteAll also cascades to
     * every bond and claim row. For example, three entries of which one already exists insert two
     * rows and return 3. A missing "name" rolls everything back and returns 0.
     */
    public int importLockers(JSONArray items, boolean deleteAll) {
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            if(deleteAll)
                db.delete("Table_Lockers", null,null);

            ContentValues val = new ContentValues();

            for(int i = 0;i<items.length();i++) {
                JSONObject o = items.getJSONObject(i);
                val.clear();
                val.put("LockerName", o.getString("name"));

                db.insertWithOnConflict("Table_Lockers", null, val, SQLiteDatabase.CONFLICT_IGNORE);

                result++;
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            return 0;
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Both the stored names and the argument are lower-cased before comparing, so "Home" matches a
     * stored "home". A null name throws inside the try and yields false, as does any query
     * failure.
     */
    public boolean lockerExists(String name) {
        boolean result = false;
        int count = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String query = "SELECT  COUNT(*) FROM Table_Lockers WHERE lower(LockerName) = ? ";

            Cursor cursor = db.rawQuery(query, new String[] {name.toLowerCase()});

            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }

                cursor.close();
                result = count > 0;
            }
        } catch(Exception e) {

        }
        return result;
    }

    /**
     * Replaces the active locker's bonds with the given list. Its existing rows are deleted by a
     * case-insensitive name match, then each item is inserted under activeLocker with its series
     * as the category. Returns the number of items inserted, or 0 after a rollback, so an empty
     * list clears the locker and also returns 0.
     */
    public int saveBonds(ArrayList<BondItem> bonds) {
        SQLiteDatabase db = getWritableDatabase();
        int result = 0;

        try {
            db.beginTransaction();
            db.delete("Table_Bonds", "Lower(LockerName) = Lower(?) ", new String[] { activeLocker });

            ContentValues val = new ContentValues();
            for(BondItem bonditem : bonds) {
                val.clear();
                val.put("LockerName", activeLocker);
                val.put("Category", bonditem.getBond().getSeries());
                val.put("BondNumber", bonditem.getBond().getNumber());

                db.insert("Table_Bonds", null, val);
                result++;
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            return 0;
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Works like saveBonds but only within one category. Only the active locker's rows in that
     * category are deleted, and every item is stored with the category argument rather than its
     * own series. Rows of other categories and other lockers are untouched.
     */
    public int saveBondsForCategory(int category, ArrayList<BondItem> bonds) {
        SQLiteDatabase db = getWritableDatabase();
        int result = 0;

        try {
            db.beginTransaction();
            // COLLATE NOCASE binds to the LockerName comparison only, so the locker match ignores
            // case while the category match stays exact.
            db.delete("Table_Bonds", "Category = ? and LockerName = ? COLLATE NOCASE ", new String[] { Integer.toString(category), activeLocker });

            ContentValues val = new ContentValues();
            for(BondItem bonditem : bonds) {
                val.clear();
                val.put("LockerName", activeLocker);
                val.put("Category", category);
                val.put("BondNumber", bonditem.getBond().getNumber());

                db.insert("Table_Bonds", null, val);
                result++;
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            return 0;
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Loads bonds from JSON, reading keys l, c and n when isCompact is set, and lockerName,
     * category and number otherwise. With deleteAll, every bond in every locker is removed first
     * and each entry is inserted; without it, entries equal to a stored bond are skipped. The
     * returned count covers every entry read, skipped ones included, and -1 means the work was
     * rolled back, for example on a missing key.
     */
    public int importBonds(JSONArray bonds, boolean deleteAll, boolean isCompact) {

        int result = 0;

        SQLiteDatabase db = null;
        Cursor c;

        try {
            db = getWritableDatabase();
            try {
                db.beginTransaction();

                //skip duplicates if not deleting all records
                ArrayList<Bond> existing = new ArrayList<>();

                if(!deleteAll) {
                    // Snapshot of all lockers' bonds, taken before any insert, so duplicates
                    // within the JSON itself are not caught. The match relies on Bond.equals
                    // through ArrayList.contains, which scans the whole list for each entry.
                    c = getReadableDatabase().rawQuery("select LockerName, Category, BondNumber from Table_Bonds", null);
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        existing.add(new Bond(c.getString(0), c.getInt(1), c.getInt(2)));
                        c.moveToNext();
                    }

                    c.close();
                }

                if(deleteAll)
                    db.delete("Table_Bonds", null, null);

                ContentValues val = new ContentValues();
                for(int i = 0;i<bonds.length();i++) {
                    JSONObject o = bonds.getJSONObject(i);
                    String lockerName = isCompact ? o.getString("l") : o.getString("lockerName");
                    int category = isCompact ? o.getInt("c") : o.getInt("category");
                    int number = isCompact ? o.getInt("n") : o.getInt("number");
                    if( deleteAll ||
                        !existing.contains(new Bond(lockerName, category, number))) {
                            val.clear();
                            val.put("LockerName", lockerName);
                            val.put("Category", category);
                            val.put("BondNumber", number);
                            db.insert("Table_Bonds", null, val);

                    }

                    // Counted whether or not the row was inserted. For example, four entries with
                    // one already stored insert three rows and return 4.
                    result++;
                }

                db.setTransactionSuccessful();
            } catch(Exception e) {
                return -1;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            return -1;
        }

        return result;
    }

    /**
     * Follows the same pattern as importBonds for claims, with compact keys l, c, b and d;
     * deleteAll clears the claims of every locker. Failures roll back and return 0, the same value
     * an empty claimedList returns.
     */
    public int importClaimed(JSONArray claimedList, boolean deleteAll, boolean isCompact) {

        int result = 0;

        SQLiteDatabase db = getWritableDatabase();
        Cursor c;

        try {
            db.beginTransaction();

            // The delete comes before the snapshot below, but the snapshot is taken only when
            // deleteAll is false, so this order does not change which entries are skipped.
            if(deleteAll)
                db.delete("Table_Claimed", null, null);

            ArrayList<ClaimListItem> existing = new ArrayList<>();

            if(!deleteAll) {
                c = getReadableDatabase().rawQuery("select LockerName, Category, BondNumber, DrawNumber from Table_Claimed", null);
                c.moveToFirst();
                while(!c.isAfterLast()) {
                    existing.add(new ClaimListItem(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3)));
                    c.moveToNext();
                }

                c.close();
            }

            ContentValues val = new ContentValues();
            //skip entries already present if not deleting all records
            for(int i = 0;i<claimedList.length();i++) {
                JSONObject o = claimedList.getJSONObject(i);
                String lockerName = isCompact ? o.getString("l") : o.getString("lockerName");
                int category = isCompact ? o.getInt("c") : o.getInt("category");
                int bondNumber = isCompact ? o.getInt("b") : o.getInt("bondNumber");
                int drawNumber = isCompact ? o.getInt("d") : o.getInt("drawNumber");
                if(deleteAll || !existing.contains(new ClaimListItem(lockerName, category, bondNumber, drawNumber))) {
                    val.clear();
                    val.put("LockerName", lockerName);
                    val.put("BondNumber", bondNumber);
                    val.put("DrawNumber", drawNumber);
                    val.put("Category", category);
                    db.insert("Table_Claimed", null, val);
                }
                // Counts skipped entries too, so the result equals claimedList.length() on
                // success.
                result++;
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            return 0;
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Counts all lockers, including the seeded Default unless it was deleted; -1 on failure.
     */
    public int countLockers() {
        int result = 0;
        try {
            result = (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "Table_Lockers");
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Returns every bond of every locker. On an empty table, moveToFirst leaves the cursor after
     * the last row, so the loop is skipped. A failure part-way returns the rows read so far.
     */
    public ArrayList<Bond> getBonds() {
        ArrayList<Bond> bonds = new ArrayList<Bond>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select LockerName, category, BondNumber from table_bonds", null);
            c.moveToFirst();

            while(!c.isAfterLast()) {
                bonds.add(new Bond(c.getString(0), c.getInt(1), c.getInt(2)));
                c.moveToNext();
            }

            c.close();
        } catch(Exception e) {

        }
        return  bonds;
    }

    /**
     * Returns the active locker's bonds of one category, each wrapped as a BondItem over a
     * BondTicket built from the locker name, number and category, in that order.
     */
    public ArrayList<BondItem> getBondsByCategory(int category) {
        ArrayList<BondItem> bondItems = new ArrayList<BondItem>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select LockerName, BondNumber from table_bonds where category = ? AND LockerName = ? COLLATE NOCASE ",
                    new String[] {String.valueOf(category), activeLocker });

            c.moveToFirst();

            while(!c.isAfterLast()) {
                BondTicket bondTicket = new BondTicket(c.getString(0),
                                                        c.getInt(1),
                                                        category);

                bondItems.add(new BondItem(bondTicket));
                c.moveToNext();
            }

            c.close();
        } catch(Exception e) {

        }
        return  bondItems;
    }

    /**
     * Builds items from the shared quick-check selection. Each is labelled with the fixed locker
     * name "Quick Check" and given the category passed in, since the table stores no category.
     */
    public ArrayList<BondItem> getSelectedBonds(int category) {
        ArrayList<BondItem> bondItems = new ArrayList<BondItem>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select BondNumber from Table_SelectedBonds", null);

            c.moveToFirst();

            while(!c.isAfterLast()) {
                BondTicket bondTicket = new BondTicket("Quick Check",
                        c.getInt(0),
                        category);

                bondItems.add(new BondItem(bondTicket));
                c.moveToNext();
            }

            c.close();
        } catch(Exception e) {

        }

        return bondItems;
    }

    /**
     * Counts bonds in all lockers whose category differs from the argument; 0 for an empty table,
     * -1 on failure.
     */
    public int countBondsExcludingCategory(int category) {
        SQLiteDatabase db = null;
        int result = 0;

        try {
            db = getReadableDatabase();
            String query = "SELECT  COUNT(*) FROM Table_Bonds WHERE Category != ?";

            Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(category)});

            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getInt(0);
                }

                cursor.close();
            }

        } catch(Exception e) {
            result = -1;
        }
        return result;
    }
    /**
     * Adds a locker with the name exactly as given. true reflects only that no exception was
     * thrown, since SQLiteDatabase.insert returns -1 without throwing when, for example, the name
     * already exists.
     */
    public boolean addLocker(String lockerName) {
        boolean result = false;

        try {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues val = new ContentValues();
            val.put("LockerName", lockerName);

            db.insert("Table_Lockers", null, val);

            result = true;
        } catch(Exception e) {
        }

        return result;
    }

    /**
     * Deletes lockers matching the name regardless of case; with foreign keys on, their bonds and
     * claims go with them. Returns true even when no row matched.
     */
    public boolean deleteLocker(String name) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("Table_Lockers", "LockerName = ? COLLATE NOCASE", new String[] { name } );
            result = true;
        } catch(Exception e) {

        }

        return result;
    }

    /**
     * Renames by a case-insensitive match, and ON UPDATE CASCADE rewrites LockerName in the
     * locker's bond and claim rows. activeLocker is not changed here; it takes up a new setting
     * only on the next getInstance2 call.
     */
    public boolean renameLocker(String oldName, String newName) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues val = new ContentValues();
            val.put("LockerName", newName);

            db.update("Table_Lockers", val, "LockerName=? COLLATE NOCASE ", new String[] { oldName });
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * ID is the autoincrement key of Table_Claimed, as carried by ClaimedBond. Returns true even
     * when no row has that ID.
     */
    public boolean deleteClaimed(int id) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("Table_Claimed", "ID = ? ", new String[] {String.valueOf(id)});
            result = true;
        } catch(Exception e) {

        }

        return result;
    }

    /**
     * Returns the names of all lockers, in whatever order SQLite returns them, since the query has
     * no ORDER BY.
     */
    public ArrayList<LockerListItem> getLockerList() {
        ArrayList<LockerListItem> lockers = new ArrayList<>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select LockerName from table_lockers",
                    null);

            c.moveToFirst();

            while(!c.isAfterLast()) {
                lockers.add(new LockerListItem(c.getString(0)));
                c.moveToNext();
            }

            c.close();

        } catch (Exception ex) {

        }

        return lockers;
    }

    /**
     * Returns the claims of every locker. The query selects number before category, while the
     * constructor takes category before number, hence the reordering below.
     */
    public ArrayList<ClaimListItem> getClaimedList() {
        ArrayList<ClaimListItem> items = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select LockerName, BondNumber, Category, DrawNumber from Table_Claimed", null);
            c.moveToFirst();

            String locker;
            int number, category, draw;

            while(!c.isAfterLast()) {

                locker = c.getString(0);
                number = c.getInt(1);
                category = c.getInt(2);
                draw = c.getInt(3);
                items.add(new ClaimListItem(locker, category, number, draw));


                c.moveToNext();
            }

            c.close();
        } catch (Exception ex) {

        }

        return items;
    }

    /**
     * Returns the active locker's claims, matched without regard to case, with the row IDs that
     * deleteClaimed expects.
     */
    public ArrayList<ClaimedBond> getClaimedBonds() {
        ArrayList<ClaimedBond> items = new ArrayList<ClaimedBond>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select ID, LockerName, Prefix, BondNumber, Category, DrawNumber, EntryDate from Table_Claimed where Lower(LockerName) = Lower(?) ", new String[] { activeLocker });

            c.moveToFirst();

            int id;
            String lockerName, prefix;
            Date entryDate;

            int category, drawNumber, number;

            while(!c.isAfterLast()) {
                id = c.getInt(0);
                lockerName = c.getString(1);
                prefix = "";
                if(!c.isNull(2))
                    prefix = c.getString(2);

                number = c.getInt(3);
                category = c.getInt(4);
                drawNumber = c.getInt(5);

                try {
                    entryDate = DateUtils.parseDate(c.getString(6), "yyyy-MM-dd");
                    prefix = DateUtils.formatDate(entryDate, "dd-MM-yyyy");
                } catch (Exception ex) {
                }

                items.add(new ClaimedBond(id, lockerName, category, number, drawNumber));
                c.moveToNext();
            }

            c.close();


        } catch (Exception ex) {

        }
        return items;
    }

    /**
     * Counts the active locker's bonds in each of eight fixed categories using one row of scalar
     * subqueries, each bound to activeLocker, and maps category to count. A category with no bonds
     * maps to 0, and categories outside the eight are not reported. For example, bonds in
     * categories 100, 100 and 750 give 100→2, 750→1 and 0 for the other six keys. On failure the
     * map is empty.
     */
    public SparseIntArray getCategoryCounts() {
        SparseIntArray result = new SparseIntArray();
        try {
            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.rawQuery("Select " +
                    "(select count(BondNumber) from table_bonds where Category = 100 AND LockerName = ? COLLATE NOCASE) as rs100," +
                    "(select count(BondNumber) from table_bonds where Category = 200 AND LockerName = ? COLLATE NOCASE) as rs200," +
                    "(select count(BondNumber) from table_bonds where Category = 750 AND LockerName = ? COLLATE NOCASE) as rs750," +
                    "(select count(BondNumber) from table_bonds where Category = 1500 AND LockerName = ? COLLATE NOCASE) as rs1500," +
                    "(select count(BondNumber) from table_bonds where Category = 7500 AND LockerName = ? COLLATE NOCASE) as rs7500," +
                    "(select count(BondNumber) from table_bonds where Category = 15000 AND LockerName = ? COLLATE NOCASE) as rs15000," +
                    "(select count(BondNumber) from table_bonds where Category = 25000 AND LockerName = ? COLLATE NOCASE) as rs25000," +
                    "(select count(BondNumber) from table_bonds where Category = 40000 AND LockerName = ? COLLATE NOCASE) as rs40000"
                    , new String[] { activeLocker, activeLocker, activeLocker, activeLocker, activeLocker, activeLocker, activeLocker, activeLocker});

            if(cursor != null) {
                // A SELECT made only of scalar subqueries always yields exactly one row, so
                // moveToFirst needs no check.
                cursor.moveToFirst();
                result.put( 100, cursor.getInt(0));
                result.put( 200, cursor.getInt(1));
                result.put( 750, cursor.getInt(2));
                result.put( 1500, cursor.getInt(3));
                result.put( 7500, cursor.getInt(4));
                result.put( 15000, cursor.getInt(5));
                result.put( 25000, cursor.getInt(6));
                result.put( 40000, cursor.getInt(7));

                cursor.close();
            }
        } catch(Exception e) {

        }
        return result;
    }

    /**
     * Builds one Locker per locker row with its bond count and face value. The inner query groups
     * bonds by locker and category, so count times the group's Category is that category's value.
     * The left join keeps lockers without bonds; their single group has a null Category, which
     * ifnull turns into value 0. The outer query sums the groups: three 100 bonds and two 750
     * bonds give inner rows (3, 300) and (2, 1500), so 5 bonds worth 1800.
     */
    public ArrayList<Locker> getLockerTotals() {
        ArrayList<Locker> lockers = new ArrayList<Locker>();

        Locker locker;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select LockerName, " +
                                    "Sum(TotalBonds) as TotalBonds, " +
                                    "Sum(TotalValue) as TotalValue " +
                                    "from ( " +
                                        "select l.LockerName, count(b.ID) as TotalBonds, ifnull(count(b.ID) * b.Category, 0) as TotalValue " +
                                        "from table_lockers l " +
                                        "left join table_bonds b " +
                                        "on b.LockerName = l.LockerName COLLATE NOCASE " +
                                        "group by l.lockerName, b.Category " +
                                    ") " +
                                    "group by LockerName", null);
            c.moveToFirst();
            String name;
            long value, bonds;
            boolean selected;
            while(!c.isAfterLast()) {
                name = c.getString(0);
                bonds = c.getLong(1);
                value = c.getLong(2);
                // Reads the locker setting afresh rather than using activeLocker, and compares
                // ignoring case, to mark the selected locker.
                selected = name.toLowerCase().equals(AppSettings.getLockerName(context).toLowerCase());

                locker = new Locker(name, bonds, value, selected);

                lockers.add(locker);
                c.moveToNext();
            }

            c.close();

        } catch(Exception e) {

        }

        return lockers;
    }

    // Lists all bond numbers grouped by category, each group wrapped in <category>...</category> tags
    public String getBondsSummary() {
        // Covers every locker, not just the active one. Each number is formatted by
        // BondTicket.formatNumber and followed by one space, and bonds of any other category fall
        // through the switch and are dropped. For example, one 100 bond and one 750 bond,
        // formatted as f1 and f2, give <100>f1 </100><200></200><750>f2 </750> followed by empty
        // tags for the remaining categories.
        StringBuilder result = new StringBuilder();

        try {
            StringBuilder b100 = new StringBuilder();
            StringBuilder b200 = new StringBuilder();
            StringBuilder b750 = new StringBuilder();
            StringBuilder b1500 = new StringBuilder();
            StringBuilder b7500 = new StringBuilder();
            StringBuilder b15000 = new StringBuilder();
            StringBuilder b25000 = new StringBuilder();
            StringBuilder b40000 = new StringBuilder();

            b100.append("<100>");
            b200.append("<200>");
            b750.append("<750>");
            b1500.append("<1500>");
            b7500.append("<7500>");
            b15000.append("<15000>");
            b25000.append("<25000>");
            b40000.append("<40000>");

            int category, number;
            String strnum;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select Category, BondNumber from table_bonds", null);
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                category = cursor.getInt(0);
                number = cursor.getInt(1);
                strnum = BondTicket.formatNumber(number);
                switch(category) {
                    case 40000:
                        b40000.append(strnum);
                        b40000.append(" ");
                        break;
                    case 25000:
                        b25000.append(strnum);
                        b25000.append(" ");
                        break;
                    case 15000:
                        b15000.append(strnum);
                        b15000.append(" ");
                        break;
                    case 7500:
                        b7500.append(strnum);
                        b7500.append(" ");
                        break;
                    case 1500:
                        b1500.append(strnum);
                        b1500.append(" ");
                        break;
                    case 750:
                        b750.append(strnum);
                        b750.append(" ");
                        break;
                    case 200:
                        b200.append(strnum);
                        b200.append(" ");
                        break;
                    case 100:
                        b100.append(strnum);
                        b100.append(" ");
                        break;
                }
                cursor.moveToNext();
            }
            cursor.close();

            // Closing tags are added only here, so every group appears exactly once, even when
            // empty, in fixed order from 100 to 40000.
            result
                    .append(b100.append("</100>"))
                    .append(b200.append("</200>"))
                    .append(b750.append("</750>"))
                    .append(b1500.append("</1500>"))
                    .append(b7500.append("</7500>"))
                    .append(b15000.append("</15000>"))
                    .append(b25000.append("</25000>"))
                    .append(b40000.append("</40000>"));
        } catch (Exception e) {
            // Any failure returns an empty string rather than partial output.
            return "";
        }

        return result.toString();
    }

}
