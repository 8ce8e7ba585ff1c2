/*
 * Wraps a BondTicket with an editing flag for the bond list rows; the color comes from the
 * ticket's series and equality from its number.
 */
package app.bonds;

import app.payment.BondColors;
import app.payment.BondTicket;

public class BondItem {
    private BondTicket bond;
    private boolean editing = false;

    public BondItem(BondTicket bond) {
        this.bond = bond;
    }

    public BondTicket getBond() {
        return bond;
    }

    /**
     * A new BondColors is built on each call, so after setBond the color follows the new ticket's
     * series.
     */
    public int getColor() {
        return new BondColors(bond.getSeries()).getMainColor();
    }

    public boolean isEditing() {
        return editing;
    }

    public void setPosition(int position) {
    }

    public void setBond(BondTicket bond) {
        this.bond = bond;
    }

    /**
     * Items holding the same bond number are equal even if their series or editing flag differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BondItem) {
            BondItem otherBond = (BondItem) obj;
            return bond.getNumber() == otherBond.bond.getNumber();
        }
        return false;
    }

    public void setEditing(boolean state) {
        this.editing = state;
    }

    @Override
    public String toString() {
        return bond.getPaddedNumber();
    }
}
