/*
 * Sorts result items by the padded number of each result's bond, compared as strings.
 */
package app.sorting;

import app.ui.result.ResultItem;

import java.util.Comparator;

public class TitleComparator implements Comparator<ResultItem> {
    private Boolean descending = false;

    public TitleComparator(Boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(ResultItem a, ResultItem b) {
        // Descending swaps the receiver and argument of compareTo rather than negating the result,
        // so ties stay zero.
        if (descending)
            return (b.getResult().getBond().getPaddedNumber().compareTo(a.getResult().getBond().getPaddedNumber()));
        else
            return (a.getResult().getBond().getPaddedNumber().compareTo(b.getResult().getBond().getPaddedNumber()));
    }
}
