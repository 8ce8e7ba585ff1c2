/*
 * Sorts result items by the highest draw number found in each item's result details, ascending or
 * descending.
 */
package app.sorting;

import app.payment.PrizeDraw;
import app.ui.result.ResultItem;

import java.util.Comparator;

public class MaxCountComparator implements Comparator<ResultItem> {

    private Boolean descending = false;

    public MaxCountComparator(Boolean descending) {
        this.descending = descending;
    }

    public int compare(ResultItem a, ResultItem b) {
        // Both scores start at 0, so null details, an empty list or only non-positive draw numbers
        // all score 0; draws 3, 7 and 5 give 7.
        int v1 = 0, v2 = 0;
        if (a.getResult().getDetails() != null) {
            for (PrizeDraw draw : a.getResult().getDetails()) {
                if (v1 < draw.getDrawNumber())
                    v1 = draw.getDrawNumber();
            }
        }
        if (b.getResult().getDetails() != null) {
            for (PrizeDraw draw : b.getResult().getDetails()) {
                if (v2 < draw.getDrawNumber())
                    v2 = draw.getDrawNumber();
            }
        }
        // Descending swaps the operands, so an item scoring 7 sorts before one scoring 3.
        if (descending)
            return (v2 - v1);
        else
            return (v1 - v2);
    }
}
