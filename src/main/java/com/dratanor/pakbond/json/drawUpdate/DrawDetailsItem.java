/*
 * Pairs a category with a draw number, serialized by Gson as "c" and "d".
 */
package com.dratanor.pakbond.json.drawUpdate;

import com.google.gson.annotations.SerializedName;

public class DrawDetailsItem {
    @SerializedName("c")
    public int category;
    @SerializedName("d")
    public int drawNumber;
}
