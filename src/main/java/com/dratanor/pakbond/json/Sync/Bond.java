/*
 * Bond data serialized by Gson under short keys: series as "l", category as "c" and number as "n".
 * Equality compares all three fields.
 */
package com.dratanor.pakbond.json.Sync;

import com.google.gson.annotations.SerializedName;

public class Bond {
    @SerializedName("l")
    public String series;
    @SerializedName("c")
    public int category;
    @SerializedName("n")
    public int number;

    public Bond(String series, int category, int number) {
        this.series = series;
        this.category = category;
        this.number = number;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Bond){
            Bond bond = (Bond) obj;
            // A null series on this bond throws NullPointerException. A null series on the other
            // bond just compares unequal.
            return series.equals(bond.series) && category == bond.category && number == bond.number;
        }
        return false;
    }
}
