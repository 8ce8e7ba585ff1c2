/*
 * Orders prize draws by draw number, largest first, by subtracting the first draw's number from
 * the second's.
 */
package app.sorting;

import app.payment.PrizeDraw;

import java.util.Comparator;

public class CountDescComparator implements Comparator<PrizeDraw> {

    public int compare(PrizeDraw o1, PrizeDraw o2) {
        return (o2.getDrawNumber() - o1.getDrawNumber());
    }
}
