/*
 * Orders year strings numerically, newest first when built with true; a non-numeric string throws
 * NumberFormatException.
 */
package app.draws;

import java.util.Comparator;

public class YearComparator implements Comparator<String> {
    private Boolean desc;

    public YearComparator(Boolean desc) {
        this.desc = desc;
    }

    @Override
    public int compare(String first, String second) {
        int fy = Integer.parseInt(first);
        int sy = Integer.parseInt(second);
        return this.desc ? sy - fy : fy - sy;
    }
}
