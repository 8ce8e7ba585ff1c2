/*
 * Sorts result items by their count; the descending flag picks whether larger counts come first or
 * last.
 */
package app.sorting;

import app.ui.result.ResultItem;

import java.util.Comparator;

public class PriorityComparator implements Comparator<ResultItem> {
    private Boolean descending = false;

    public PriorityComparator(Boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(ResultItem a, ResultItem b) {
        int v1 = a.getCount();
        int v2 = b.getCount();
        // Descending returns v2 - v1, so counts 2 and 9 give 7 and the 9 sorts first.
        if (descending)
            return (v2 - v1);
        else
            return (v1 - v2);
    }
}
