/*
 * Sorts result items by their matched flag, mapping matched to 1 and unmatched to 0.
 */
package app.sorting;

import app.ui.result.ResultItem;

import java.util.Comparator;

public class EnabledComparator implements Comparator<ResultItem> {
    private Boolean descending = false;

    public EnabledComparator(Boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(ResultItem a, ResultItem b) {
        int v1 = a.isMatched() ? 1 : 0;
        int v2 = b.isMatched() ? 1 : 0;
        // Ascending puts unmatched items first; descending puts matched items first.
        if (descending)
            return (v2 - v1);
        else
            return (v1 - v2);
    }
}
