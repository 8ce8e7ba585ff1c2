package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The prize result of one bond: the bond and each draw it won in. Parcel layout is the label, the
 * bond, then the winning draws.
 */
public class PaymentSelection implements Parcelable {
    private String label;
    private BondTicket bond;
    private ArrayList<WinningDraw> details;

    public static final Creator<PaymentSelection> CREATOR = new Creator<PaymentSelection>() {
        @Override
        public PaymentSelection createFromParcel(Parcel in) {
            return new PaymentSelection(in);
        }

        @Override
        public PaymentSelection[] newArray(int size) {
            return new PaymentSelection[size];
        }
    };

    /**
     * Starts with the first winning draw; later wins are added with addDetail.
     */
    public PaymentSelection(String label, BondTicket bond, WinningDraw first) {
        this.label = label;
        this.bond = bond;
        this.details = new ArrayList<>();
        this.details.add(first);
    }

    protected PaymentSelection(Parcel in) {
        label = in.readString();
        bond = in.readParcelable(BondTicket.class.getClassLoader());
        details = in.createTypedArrayList(WinningDraw.CREATOR);
    }

    public void addDetail(WinningDraw draw) {
        details.add(draw);
    }

    public BondTicket getBond() {
        return bond;
    }

    public ArrayList<WinningDraw> getDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeParcelable(bond, flags);
        dest.writeTypedList(details);
    }
}
