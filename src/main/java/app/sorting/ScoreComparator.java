/*
 * Accepts any Object but casts both arguments to DrawItem, ordering them by draw number, highest
 * first.
 */
package app.sorting;

import app.draw.ui.DrawItem;

import java.util.Comparator;

public class ScoreComparator implements Comparator<Object> {

    /**
     * Passing anything that is not a DrawItem throws ClassCastException.
     */
    public int compare(Object a, Object b) {
        int o1 = ((DrawItem) a).getDraw().getDrawNumber();
        int o2 = ((DrawItem) b).getDraw().getDrawNumber();
        return (o2 - o1);
    }
}
