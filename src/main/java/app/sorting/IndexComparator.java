/*
 * Orders list items by count, highest count first.
 */
package app.sorting;

import list.ListItem;

import java.util.Comparator;

public class IndexComparator implements Comparator<ListItem> {

    public int compare(ListItem o1, ListItem o2) {
        return (o2.getCount() - o1.getCount());
    }
}
