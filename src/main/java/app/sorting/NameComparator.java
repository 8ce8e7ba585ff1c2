/*
 * Orders bond items by the string from getPaddedNumber, compared character by character in
 * ascending order.
 */
package app.sorting;

import app.bonds.BondItem;

import java.util.Comparator;

public class NameComparator implements Comparator<BondItem> {

    public int compare(BondItem o1, BondItem o2) {
        return (o1.getBond().getPaddedNumber().compareTo(o2.getBond().getPaddedNumber()));
    }
}
