/*
 * Holds one claimed prize: a bond's series, category and number plus the draw number. Gson
 * serializes them under the short keys "l", "c", "b" and "d".
 */
package com.dratanor.pakbond.json.Sync;

import com.google.gson.annotations.SerializedName;

public class ClaimListItem {
    @SerializedName("l")
    private String series;
    @SerializedName("c")
    private int category;
    @SerializedName("b")
    private int bondNumber;
    @SerializedName("d")
    private int drawNumber;

    public ClaimListItem(String series, int category, int bondNumber, int drawNumber) {
        this.series = series;
        this.category = category;
        this.bondNumber = bondNumber;
        this.drawNumber = drawNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ClaimListItem){
            ClaimListItem item = (ClaimListItem) obj;
            // Items match only when all four fields match, so the same bond in another draw is a
            // different item. A null series on this side throws NullPointerException.
            return series.equals(item.series)&&
                    category == item.category&&
                    bondNumber == item.bondNumber&&
                    drawNumber == item.drawNumber;
        }
        return false;
    }
}
