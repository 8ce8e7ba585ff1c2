/*
 * A Parcelable bond ticket holding a label, a number and a series, with six-character zero-padded
 * formatting of the number. Equality uses number and series only. The parcel carries number,
 * series and date but not the label, so a ticket rebuilt from a parcel has a null label. Tickets
 * built with the label constructor never set date, so it is written to the parcel as 0.
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BondTicket implements Parcelable {
    private String label;
    private int number;
    private int series;
    private Date date;

    public static final Creator<BondTicket> CREATOR = new Creator<BondTicket>() {
        @Override
        public BondTicket createFromParcel(Parcel in) {
            return new BondTicket(in);
        }

        @Override
        public BondTicket[] newArray(int size) {
            return new BondTicket[size];
        }
    };

    public BondTicket(String label, int number, int series) {
        this.number = number;
        this.series = series;
        this.label = label;
    }

    /**
     * Reads in the same order writeToParcel writes: number, series, then date millis.
     */
    public BondTicket(Parcel in) {
        number = in.readInt();
        series = in.readInt();
        date = new Date(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Left-pads the number with zeros to six digits.
    public static String formatNumber(int number) {
        String pad = "000000";
        // The result is always six characters long. The pad is six long, and exactly as many
        // characters as the number has digits are cut from the front. For example, 42 gives
        // "00000042", and cutting two leaves "000042".
        return (pad + number).substring(String.valueOf(number).length());
    }

    /**
     * Uses the same arithmetic as formatNumber, applied to this ticket's number.
     */
    public String getPaddedNumber() {
        String pad = "000000";
        return (pad + this.number).substring(String.valueOf(this.number).length());
    }

    public int getSeries() {
        return series;
    }

    public String getLabel() {
        return label;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Label and date play no part in equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BondTicket) {
            BondTicket ticket = (BondTicket) obj;
            return number == ticket.getNumber() && getSeries() == ticket.getSeries();
        }
        return false;
    }

    @Override
    public String toString() {
        return this.getPaddedNumber();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeInt(series);
        // A null date is written as 0, so it is read back as a Date at the epoch, not as null.
        dest.writeLong(date == null ? 0 : date.getTime());
    }
}
