/*
 * Holds one scanned BondTicket and the progress of its result lookup: fetchStarted, then fetched,
 * plus the matched outcome and the first result found. ScannedAdapter reads and sets these flags
 * as the lookup moves on. Equality compares only bond number and series, and that is what the
 * adapter's list removal relies on.
 */
package app.ui.scanned;

import app.payment.BondTicket;
import app.payment.PaymentSelection;

public class ScannedItem  {
    /*
     Scanned bond and the state of its result lookup
    */
    private BondTicket bond;
    private PaymentSelection result;
    private boolean resolved;
    private boolean fetchStarted;
    private boolean fetched;
    private boolean showCategory;
    /**
     * Boxed but always assigned false or a primitive boolean, so isMatched never unboxes null.
     */
    private Boolean matched;

    public ScannedItem(BondTicket bond, boolean resolutionPending, boolean showCategory){
        this.bond = bond;
        this.result = null;
        // resolved takes the resolutionPending argument directly and has no setter, so it stays
        // fixed for the item's lifetime.
        this.resolved = resolutionPending;
        this.showCategory = showCategory;
        this.fetchStarted = false;
        this.fetched = false;
        this.matched = false;
    }


    public BondTicket getBond() {
        return bond;
    }

    public PaymentSelection getResult() {
        return result;
    }

    public boolean isFetched() {
        return fetched;
    }

    public boolean isFetchStarted() {
        return fetchStarted;
    }

    public boolean isMatched() {
        return matched;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isShowCategory() {
        return showCategory;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        if (obj == null || !(obj instanceof ScannedItem)) {
            equals = false;
        } else {
            ScannedItem other = (ScannedItem) obj;
            equals = this.bond.getNumber() == other.getBond().getNumber()  &&
                    this.bond.getSeries() == other.getBond().getSeries();
        }
        return  equals;
    }

    public void setFetched(boolean fetched) {
        this.fetched = fetched;
    }

    public void setFetchStarted(boolean fetchStarted) {
        this.fetchStarted = fetchStarted;
    }

    public void setMatched(boolean resultFound) {
        this.matched = resultFound;
    }

    public void setResult(PaymentSelection result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The padded bond number is the item's text form.
        return this.bond.getPaddedNumber();
    }
}
