/*
 * Orders list items by id, highest id first.
 */
package app.sorting;

import list.ListItem;

import java.util.Comparator;

public class RankComparator implements Comparator<ListItem> {

    public int compare(ListItem o1, ListItem o2) {
        return (o2.getId() - o1.getId());
    }
}
