/*
 * Two entry points feed one background task. The single-bond constructor preloads entries with
 * that bond and uses its series as the category. The category constructor leaves entries null, so
 * the task loads bonds from the database: either the saved selection or every bond in the
 * category. The task then loads the category's draws, all of them or only the selected ids, and
 * checks every bond against every draw. It drops expired draws when the hide setting is on, and
 * drops draws where that bond was already claimed. The listener receives one merged
 * PaymentSelection per winning bond.
 */
package app.drawcount;

import android.content.Context;
import android.os.AsyncTask;

import app.bonds.BondItem;
import app.claims.ClaimedBond;
import app.database.DbHelper;
import app.draws.DrawRepository;
import app.payment.BondTicket;
import app.payment.PaymentSelection;
import app.payment.PrizeDraw;
import app.payment.WinningDraw;

import com.dratanor.pakbond.application.AppSettings;

import java.util.ArrayList;

/**
 * Checks bonds of a category against its prize draws and collects the winning ones,
 * skipping prizes that were already claimed.
 */
public class OfferLoader {

    private int targetId;
    private LoadListener listener;
    private ArrayList<BondItem> entries;
    /**
     * When true, bonds come from the saved selection and the claimed-bond filter is skipped.
     */
    private boolean savedOnly;
    /**
     * Null means all draws of the category are checked; otherwise only the draws with these ids
     * are checked.
     */
    private ArrayList<Integer> selectedIds;
    /**
     * Read from app settings once, at construction. When set, expired draws are left out of the
     * search.
     */
    private boolean hideDisabled;

    /**
     * Checks one bond, and the claimed filter applies because savedOnly is false. execute runs
     * onPreExecute on the calling thread, so listener.onStart is called before this constructor
     * returns.
     */
    public OfferLoader(Context context, BondTicket bond, LoadListener listener) {
        targetId = bond.getSeries();
        savedOnly = false;
        selectedIds = null;
        this.listener = listener;
        hideDisabled = AppSettings.isExpireBondsHidden(context);
        entries = new ArrayList<>();
        entries.add(new BondItem(bond));
        startLoad(context);
    }

    private void startLoad(Context context){
        new LoadTask(context).execute();
    }

    public interface LoadListener {

        void onStart();

        void onLoaded(int bondNumber, int series, ArrayList<PaymentSelection> selections);
    }

    /**
     * Checks a whole category. entries stays null here, and that is what makes the task fetch
     * bonds from the database.
     */
    public OfferLoader(Context context, int targetId, boolean savedOnly, ArrayList<Integer> selectedIds, LoadListener listener) {
        this.targetId = targetId;
        this.savedOnly = savedOnly;
        this.selectedIds = selectedIds;
        this.listener = listener;
        hideDisabled = AppSettings.isExpireBondsHidden(context);
        startLoad(context);
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<PaymentSelection>> {

        private DbHelper store;
        private Context context;

        public LoadTask(Context context) {
            this.context = context;
            store = DbHelper.getInstance2(context);
        }

        @Override
        protected void onPreExecute() {
            // Called from execute on the calling thread, before any background work starts.
            listener.onStart();
        }

        @Override
        protected ArrayList<PaymentSelection> doInBackground(Void... voids) {
            try {
                ArrayList<PrizeDraw> prizeDraws;
                if (selectedIds == null) {
                    prizeDraws = DrawRepository.loadDrawList(context, targetId, false);
                } else {
                    prizeDraws = DrawRepository.loadDrawListFiltered(context, targetId, false, selectedIds);
                }
                // Only the category constructor reaches this load, because the single-bond
                // constructor has already filled entries. The loaded list is kept in the field so
                // onPostExecute can tell how many bonds were checked.
                if (entries == null) {
                    if (savedOnly) {
                        entries = store.getSelectedBonds(targetId);
                    } else {
                        entries = store.getBondsByCategory(targetId);
                    }
                }
                // Left null for saved bonds, which turns off the per-draw claimed check below.
                ArrayList<ClaimedBond> claimedBonds = null;
                if (!savedOnly) {
                    claimedBonds = store.getClaimedBonds();
                }
                ArrayList<PaymentSelection> paidSelectionArrayList = new ArrayList<>();
                for (BondItem bondItem : entries) {
                    BondTicket ticket = bondItem.getBond();
                    // One selection per bond gathers all its wins across the draws; it stays null
                    // until the first win.
                    PaymentSelection selection = null;
                    for (PrizeDraw drawFile : prizeDraws) {
                        if (hideDisabled && drawFile.isExpired()) {
                            continue;
                        }
                        if (claimedBonds != null) {
                            boolean isClaimed = false;
                            // A draw is skipped for this bond only when category, draw number and
                            // bond number all match one claimed record. A claim of the same number
                            // in another draw does not hide this draw.
                            for (ClaimedBond claimedBond : claimedBonds) {
                                if (ticket.getSeries() == claimedBond.getCategory()
                                        && drawFile.getDrawNumber() == claimedBond.getDrawNumber()
                                        && ticket.getNumber() == claimedBond.getNumber()) {
                                    isClaimed = true;
                                    break;
                                }
                            }
                            if (isClaimed) {
                                continue;
                            }
                        }
                        WinningDraw winning = null;
                        // Tiers are tried in order, so a number found among the first-prize
                        // numbers is not also looked up in the second or third lists. A bond that
                        // wins second prize in one draw and third in another ends up with one
                        // selection holding two details.
                        if (ticket.getNumber() == drawFile.getFirstPrizeNumber()) {
                            winning = new WinningDraw(drawFile, 1);
                        }
                        if (winning != null) {
                            if (selection == null) {
                                selection = new PaymentSelection(ticket.getLabel(), ticket, winning);
                            } else {
                                selection.addDetail(winning);
                            }
                        } else {
                            for (int i = 0; i < drawFile.getSecondPrizeNumbers().length; i++) {
                                if (ticket.getNumber() == drawFile.getSecondPrizeNumbers()[i]) {
                                    winning = new WinningDraw(drawFile, 2);
                                    break;
                                }
                            }
                            if (winning != null) {
                                if (selection == null) {
                                    selection = new PaymentSelection(ticket.getLabel(), ticket, winning);
                                } else {
                                    selection.addDetail(winning);
                                }
                            } else {
                                for (int i = 0; i < drawFile.getThirdPrizeNumbers().length; i++) {
                                    if (ticket.getNumber() == drawFile.getThirdPrizeNumbers()[i]) {
                                        winning = new WinningDraw(drawFile, 3);
                                        break;
                                    }
                                }
                                if (winning != null) {
                                    if (selection == null) {
                                        selection = new PaymentSelection(ticket.getLabel(), ticket, winning);
                                    } else {
                                        selection.addDetail(winning);
                                    }
                                }
                            }
                        }
                    }
                    // Bonds with no wins are left out, so an empty list means nothing was won.
                    if (selection != null) {
                        paidSelectionArrayList.add(selection);
                    }
                }
                return paidSelectionArrayList;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PaymentSelection> paidSelectionArrayList) {
            // When exactly one bond was checked, its number and series are reported. Otherwise
            // both are passed as 0, which includes the case where entries was never loaded.
            if (entries != null && entries.size() == 1) {
                listener.onLoaded(entries.get(0).getBond().getNumber(), entries.get(0).getBond().getSeries(), paidSelectionArrayList);
            } else {
                listener.onLoaded(0,0, paidSelectionArrayList);
            }
        }
    }
}
