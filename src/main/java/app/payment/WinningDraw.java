/*
 * A PrizeDraw narrowed to the one place a bond won. It copies the id, category, draw number, city
 * and date, plus only that place's amount, from the source draw. Winning numbers and the other two
 * amounts are not copied, so they stay null and 0. place is added to the parcel after the parent's
 * fields, and the class exposes the gross and both net amounts for that place.
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class WinningDraw extends PrizeDraw {

    private int place;

    /**
     * A separate CREATOR is needed so that unparcelling gives a WinningDraw, which also reads
     * place, and not a plain PrizeDraw.
     */
    public static final Creator<WinningDraw> CREATOR = new Creator<WinningDraw>() {
        @Override
        public WinningDraw createFromParcel(Parcel in) {
            return new WinningDraw(in);
        }

        @Override
        public WinningDraw[] newArray(int size) {
            return new WinningDraw[size];
        }
    };

    /**
     * A place outside 1 to 3 is ignored by setPrize, so the gross amount is 0 and the label is
     * "N/A".
     */
    public WinningDraw(PrizeDraw prizeDraw, int place) {
        super(prizeDraw.getDrawId(), prizeDraw.getCategory(), prizeDraw.getDrawNumber(), prizeDraw.getCity(), prizeDraw.getDrawDate());
        super.setPrize(place, prizeDraw.getPrizeByPlace(place));

        this.place = place;
    }

    public WinningDraw(Parcel in) {
        // The parent reads its fields first, so place must be last, matching writeToParcel.
        super(in);
        this.place = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.place);
    }

    public String getPlaceLabel() {
        switch (this.place) {
            case 1:
                return "1st";
            case 2:
                return "2nd";
            case 3:
                return "3rd";
        }

        return "N/A";
    }

    /**
     * Reads the single amount copied in the constructor. For example, a gross of 1,500,000 gives
     * 1,275,000 and 1,050,000 from the two getters below.
     */
    public int getGrossPrize() {
        return super.getPrizeByPlace(this.place);
    }

    public int getPrizeAfter15PercentTax() {
        return super.getNetPrizeByPlace(this.place, true);
    }

    public int getPrizeAfter30PercentTax() {
        return super.getNetPrizeByPlace(this.place, false);
    }

}
