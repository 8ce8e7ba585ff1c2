/*
 * Orders list items newest first by comparing their dates as yyyyMMdd strings.
 */
package app.sorting;

import list.ListItem;

import java.text.SimpleDateFormat;
import java.util.Comparator;

public class DateComparator implements Comparator<ListItem> {

    public int compare(ListItem o1, ListItem o2) {
        // Formatting to day precision means two items on the same calendar day compare equal
        // whatever their time of day.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd");
        return (sdf.format(o2.getDate()).compareTo(sdf.format(o1.getDate())));
    }
}
