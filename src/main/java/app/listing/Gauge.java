package app.listing;

import com.google.gson.annotations.SerializedName;

/**
 * A dealer's daily rates for one bond category, serialised with the keys the rates list is read
 * back with: cells 1 to 4 of a row are serial buy, serial sell, mix buy and mix sell.
 */
public class Gauge {
    @SerializedName("Category")
    private int category;
    @SerializedName("SrBuy")
    private double average;
    @SerializedName("SrSell")
    private double median;
    @SerializedName("MixBuy")
    private double minimum;
    @SerializedName("MixSell")
    private double maximum;

    public Gauge(int category) {
        this.category = category;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setMedian(double median) {
        this.median = median;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }
}
