/*
 * Holds one entry's name, code, number and text and lets it pass between Android components as a
 * Parcelable. writeToParcel flattens the four fields, and CREATOR rebuilds an object through the
 * Parcel constructor.
 */
package app.payment.invoice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the paged question list: its name and code as the rows show them, with a number
 * and a text.
 */
public class Invoice implements Parcelable {
    private String name;
    private String code;
    private int number;
    private String text;

    /**
     * Android looks this static field up by name to rebuild Invoices from a Parcel; newArray only
     * allocates the array and fills nothing.
     */
    public static final Creator<Invoice> CREATOR = new Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice(in);
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

    public Invoice(String name, String code, int number, String text) {
        this.name = name;
        this.code = code;
        this.number = number;
        this.text = text;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (string, string, int,
     * string); changing one order without the other shifts every later value.
     */
    protected Invoice(Parcel in) {
        name = in.readString();
        code = in.readString();
        number = in.readInt();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(number);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
