/*
 * Counts, on a background thread, how many stored bonds match the prize draws named by a list of
 * draw references and adds up the prize value they win. The constructor stores its inputs and
 * starts CountTask at once, so creating a DrawCounter is what runs the count. doInBackground reads
 * each draw's text file and the bonds of that draw's category from the database. onPostExecute
 * then hands the finished CountResult to the listener. The result holds totals across all
 * references plus one DrawEntry per reference.
 */
package app.drawcount;

import android.content.Context;
import android.os.AsyncTask;

import app.bonds.BondItem;
import app.database.DbHelper;
import app.payment.PrizeDraw;
import app.payment.WinningDraw;

import java.io.File;
import java.util.ArrayList;

public class DrawCounter {


    /**
     * Identifies one draw to check. drawId is both the name of a sub-folder under draws and the
     * bond category passed to the database; fileName is the number of the .txt file inside that
     * folder.
     */
    public static class DrawRef {

        private int drawId;
        private int fileName;

        public DrawRef(int drawId, int fileName) {
            this.drawId = drawId;
            this.fileName = fileName;
        }
    }

    public static class DrawEntry {

        private int drawId;
        private int drawName;

        public DrawEntry(int drawId, int drawName) {
            this.drawId = drawId;
            this.drawName = drawName;
        }

        public int getDrawId() {
            return drawId;
        }

        public int getDrawName() {
            return drawName;
        }
    }

    /**
     * On success CountTask fills this through its setters. On failure the one-argument constructor
     * is used, which leaves the counts at zero and entries null, so callers should test isSuccess
     * before reading the rest.
     */
    public static class CountResult {

        private int total;
        private int matched;
        private int points;
        private ArrayList<DrawEntry> entries;
        private boolean success;

        public CountResult() {
        }

        public CountResult(boolean success) {
            this.success = success;
        }

        public int getTotal() {
            return total;
        }

        public int getMatched() {
            return matched;
        }

        public ArrayList<DrawEntry> getEntries() {
            return entries;
        }

        public int getPoints() {
            return points;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setMatched(int matched) {
            this.matched = matched;
        }

        public void setEntries(ArrayList<DrawEntry> entries) {
            this.entries = entries;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }

    public interface CountListener {

        void onCounted(CountResult result);
    }

    private DbHelper database;
    private Context context;
    private ArrayList<DrawRef> draws;
    private CountListener listener;

    /**
     * The count starts here, so the listener must be ready before this constructor returns. The
     * draws list is read later on the worker thread, so the caller should not change it while the
     * count runs.
     */
    public DrawCounter(Context context, ArrayList<DrawRef> draws, CountListener listener) {
        this.listener = listener;
        this.draws = draws;
        this.context = context;
        this.database = DbHelper.getInstance2(context);
        new CountTask().execute();
    }

    private class CountTask extends AsyncTask<Void, Void, CountResult> {

        @Override
        protected CountResult doInBackground(Void... voids) {
            try {
                CountResult countResult = new CountResult();
                ArrayList<DrawEntry> drawEntries = new ArrayList<>();
                int total = 0;
                int matched = 0;
                int points = 0;
                for (DrawRef drawRef : draws) {
                    // The path is filesDir/draws/<drawId>/<fileName>.txt; for drawId 5 and
                    // fileName 12 it is filesDir/draws/5/12.txt.
                    File printedFile = new File(new File(new File(context.getFilesDir(), "draws"), String.valueOf(drawRef.drawId)), drawRef.fileName + ".txt");
                    PrizeDraw drawFile = new PrizeDraw(printedFile, false);
                    // Bonds are looked up by category using the draw id, so every bond in that
                    // category is checked against this one draw file.
                    ArrayList<BondItem> bondItems = database.getBondsByCategory(drawRef.drawId);
                    for (BondItem bondItem : bondItems) {
                        // total counts bond-and-draw pairs, so a bond checked against two
                        // references adds 2.
                        total++;
                        // Prize tiers are tried in order: first, second, then third. A bond is
                        // counted at most once per draw, because a first-prize match skips the
                        // other lists and a second-prize match sets isWon so the third list is not
                        // searched. For example, three bonds where one equals a second-prize
                        // number give total 3 and matched 1, and points rise by that draw's
                        // second-tier gross prize.
                        if (bondItem.getBond().getNumber() == drawFile.getFirstPrizeNumber()) {
                            matched++;
                            WinningDraw winning = new WinningDraw(drawFile, 1);
                            points += winning.getGrossPrize();
                        } else {
                            boolean isWon = false;
                            for (int num : drawFile.getSecondPrizeNumbers()) {
                                if (bondItem.getBond().getNumber() == num) {
                                    matched++;
                                    isWon = true;
                                    WinningDraw winning = new WinningDraw(drawFile, 2);
                                    points += winning.getGrossPrize();
                                    break;
                                }
                            }
                            if (!isWon) {
                                for (int num : drawFile.getThirdPrizeNumbers()) {
                                    if (bondItem.getBond().getNumber() == num) {
                                        matched++;
                                        WinningDraw winning = new WinningDraw(drawFile, 3);
                                        points += winning.getGrossPrize();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // One entry is added per reference whether or not any bond matched; it carries
                    // the file number as the draw name.
                    DrawEntry entry = new DrawEntry(drawRef.drawId, drawRef.fileName);
                    drawEntries.add(entry);
                }
                countResult.setSuccess(true);
                countResult.setTotal(total);
                countResult.setMatched(matched);
                countResult.setPoints(points);
                countResult.setEntries(drawEntries);
                return countResult;
            } catch (Exception e) {
                return new CountResult(false);
            }
        }

        @Override
        protected void onPostExecute(CountResult result) {
            // Runs on the main thread after the background work, so the listener can update the UI
            // directly; it also receives failed results.
            listener.onCounted(result);
        }
    }
}
