/*
 * Sorts result items by their amount; the descending flag picks whether larger amounts come first
 * or last.
 */
package app.sorting;

import app.ui.result.ResultItem;

import java.util.Comparator;

public class OrderComparator implements Comparator<ResultItem> {

    private Boolean descending = false;

    public OrderComparator(Boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(ResultItem a, ResultItem b) {
        int v1 = a.getAmount();
        int v2 = b.getAmount();
        // Ascending returns v1 - v2, so amounts 10 and 4 give 6 and the 4 sorts first.
        if (descending)
            return (v2 - v1);
        else
            return (v1 - v2);
    }
}
