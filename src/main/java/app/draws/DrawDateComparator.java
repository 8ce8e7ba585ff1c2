/*
 * Orders list items by their getDate value, earliest first, or latest first when built with true;
 * a null flag throws on unboxing.
 */
package app.draws;

import java.util.Comparator;

import list.ListItem;

public class DrawDateComparator implements Comparator<ListItem> {
    private Boolean desc;

    public DrawDateComparator(Boolean desc) {
        this.desc = desc;
    }

    @Override
    public int compare(ListItem first, ListItem second) {
        return this.desc ? second.getDate().compareTo(first.getDate()) : first.getDate().compareTo(second.getDate());
    }
}
