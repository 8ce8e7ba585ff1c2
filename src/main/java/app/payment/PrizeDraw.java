/*
 * A Parcelable record of one prize draw: identifiers, city, date, three prize amounts and the
 * winning numbers. It is built in one of three ways: from plain fields, with the amounts and
 * numbers left at defaults; from a JSON file, where listOnly stops before the numbers; or from a
 * Parcel read in writeToParcel order. Open, expiry and validity dates are all derived from
 * drawDate: two months before for opening and six years after for expiry. Net prizes subtract 15%
 * or 30% in integer arithmetic.
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

import app.draws.DateUtils;
import app.draws.IoUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeDraw implements Parcelable {
    private int drawId;
    private int category;
    private int drawNumber;
    private String city;
    private Date drawDate;
    private int reserved;

    private int firstPrizeNumber;
    private int firstPrize;
    private int secondPrize;
    /**
     * Both arrays stay null until the full JSON or a parcel fills them. Parcel writes a null array
     * as length -1, and createIntArray reads that back as null.
     */
    private int[] secondPrizeNumbers;
    private int thirdPrize;
    private int[] thirdPrizeNumbers;

    public static final Creator<PrizeDraw> CREATOR = new Creator<PrizeDraw>() {
        @Override
        public PrizeDraw createFromParcel(Parcel in) {
            return new PrizeDraw(in);
        }

        @Override
        public PrizeDraw[] newArray(int size) {
            return new PrizeDraw[size];
        }
    };

    /**
     * The prize amounts stay 0 and the winning numbers stay null. WinningDraw fills in one amount
     * afterwards through setPrize.
     */
    public PrizeDraw(int drawId, int category, int drawNumber, String city, Date drawDate) {
        this.drawId = drawId;
        this.category = category;
        this.drawNumber = drawNumber;
        this.city = city;
        this.drawDate = drawDate;
    }

    /**
     * Expects a top-level "meta" object with category, drawNumber, a drawDate in dd-MM-yyyy form,
     * city and the three amounts. It also expects firstPrizeNumber and two number arrays at the
     * top level. Any missing key throws JSONException, and drawId is not in the file, so it stays
     * 0.
     */
    public PrizeDraw(File meta, boolean listOnly) throws IOException, ParseException, JSONException {
        String contents = IoUtils.readFile(meta);
        JSONObject j = new JSONObject(contents);

        /* Meta. */
        JSONObject meta_ = j.getJSONObject("meta");
        this.category = meta_.getInt("category");
        this.drawNumber = meta_.getInt("drawNumber");
        this.drawDate = DateUtils.parseDate(meta_.getString("drawDate"), "dd-MM-yyyy");
        this.city = meta_.getString("city");
        this.firstPrize = meta_.getInt("firstPrize");
        this.secondPrize = meta_.getInt("secondPrize");
        this.thirdPrize = meta_.getInt("thirdPrize");

        /* Numbers. */
        if (listOnly)
            return;

        // Reached only when listOnly is false. A list-only draw keeps firstPrizeNumber at 0 and
        // both arrays null.
        this.firstPrizeNumber = j.getInt("firstPrizeNumber");

        JSONArray secondArray = j.getJSONArray("secondPrizeNumbers");
        this.secondPrizeNumbers = new int[secondArray.length()];
        for (int i = 0; i < secondArray.length(); i++) {
            this.secondPrizeNumbers[i] = secondArray.getInt(i);
        }

        JSONArray thirdArray = j.getJSONArray("thirdPrizeNumbers");
        this.thirdPrizeNumbers = new int[thirdArray.length()];
        for (int i = 0; i < thirdArray.length(); i++) {
            this.thirdPrizeNumbers[i] = thirdArray.getInt(i);
        }
    }

    /**
     * The field order must match writeToParcel exactly. Reordering either side shifts every later
     * value.
     */
    public PrizeDraw(Parcel in) {
        drawId = in.readInt();
        reserved = in.readInt();
        category = in.readInt();
        drawNumber = in.readInt();
        city = in.readString();
        drawDate = new Date(in.readLong());
        firstPrize = in.readInt();
        secondPrize = in.readInt();
        thirdPrize = in.readInt();
        firstPrizeNumber = in.readInt();
        secondPrizeNumbers = in.createIntArray();
        thirdPrizeNumbers = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(drawId);
        dest.writeInt(reserved);
        dest.writeInt(category);
        dest.writeInt(drawNumber);
        dest.writeString(city);
        // drawDate must not be null here, because getTime is called without a check.
        dest.writeLong(drawDate.getTime());
        dest.writeInt(firstPrize);
        dest.writeInt(secondPrize);
        dest.writeInt(thirdPrize);
        dest.writeInt(firstPrizeNumber);
        dest.writeIntArray(secondPrizeNumbers);
        dest.writeIntArray(thirdPrizeNumbers);
    }

    public int getCategory() {
        return category;
    }

    public Date getDrawDate() {
        return drawDate;
    }

    /**
     * Any exception, including a null drawDate, gives "N/A".
     */
    public String formatDrawDate(String format) {
        try {
            return DateUtils.formatDate(drawDate, format);
        } catch (Exception e) {
            return "N/A";
        }
    }

    public int getDrawNumber() {
        return drawNumber;
    }

    public int getDrawId() {
        return drawId;
    }

    /**
     * Places other than 1, 2 or 3 change nothing.
     */
    public void setPrize(int place, int amount) {

        switch (place) {
            case 1:
                this.firstPrize = amount;
                break;
            case 2:
                this.secondPrize = amount;
                break;
            case 3:
                this.thirdPrize = amount;
                break;
        }

    }

    /**
     * drawId, city, date and amounts are ignored, so two draws with the same category and
     * drawNumber are equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof PrizeDraw) {
            PrizeDraw draw = (PrizeDraw) obj;
            return this.category == draw.getCategory() && this.drawNumber == draw.getDrawNumber();
        }

        return false;
    }

    /**
     * Uses the same six-year window as isValid and isExpired. Only ParseException is caught, so a
     * null drawDate throws here instead of returning "N/A".
     */
    public String formatExpiryDate(String format) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(drawDate);
            c.add(Calendar.YEAR, 6);
            return DateUtils.formatDate(c.getTime(), format);
        } catch (ParseException e) {
            return "N/A";
        }
    }

    public int getFirstPrizeNumber() {
        return firstPrizeNumber;
    }

    public int getFirstPrize() {
        return firstPrize;
    }

    public int getFirstPrizeNet(boolean isFiler) {
        return deductTax(firstPrize, isFiler);
    }

    public String getCity() {
        return city;
    }

    /**
     * Any place outside 1 to 3 gives 0. getNetPrizeByPlace follows the same rule.
     */
    public int getPrizeByPlace(int place) {

        if (place == 1) {
            return this.getFirstPrize();
        } else if (place == 2) {
            return this.getSecondPrize();
        } else if (place == 3) {
            return this.getThirdPrize();
        }

        return 0;
    }

    public int getNetPrizeByPlace(int place, boolean isFiler) {

        if (place == 1) {
            return this.getFirstPrizeNet(isFiler);
        } else if (place == 2) {
            return this.getSecondPrizeNet(isFiler);
        } else if (place == 3) {
            return this.getThirdPrizeNet(isFiler);
        }

        return 0;
    }

    public int[] getSecondPrizeNumbers() {
        return secondPrizeNumbers;
    }

    public int getSecondPrize() {
        return secondPrize;
    }

    public int getSecondPrizeNet(boolean isFiler) {
        return deductTax(secondPrize, isFiler);
    }

    public int[] getThirdPrizeNumbers() {
        return thirdPrizeNumbers;
    }

    public int getThirdPrize() {
        return thirdPrize;
    }

    public int getThirdPrizeNet(boolean isFiler) {
        return deductTax(thirdPrize, isFiler);
    }

    /**
     * Two months before the draw date.
     */
    public String formatOpenDate(String format) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(drawDate);
            c.add(Calendar.MONTH, -2);
            return DateUtils.formatDate(c.getTime(), format);
        } catch (ParseException e) {
            return "N/A";
        }
    }

    // A draw stays valid for six years after its date.
    public boolean isValid() {

        try {
            Calendar cal = Calendar.getInstance();
            Date today = cal.getTime();

            cal.setTime(this.drawDate);
            cal.add(Calendar.YEAR, 6);

            // At exactly the expiry instant, isValid is true and isExpired is false. At every
            // other time the two are opposites. A null drawDate throws inside the try, so isValid
            // returns true.
            return (today.compareTo(cal.getTime()) <= 0);

        } catch (Exception ignored) {
            return true;
        }

    }

    public boolean isExpired() {

        try {
            Calendar cal = Calendar.getInstance();
            Date today = cal.getTime();

            cal.setTime(this.drawDate);
            cal.add(Calendar.YEAR, 6);

            return today.after(cal.getTime());

        } catch (Exception ignored) {
            // With a null drawDate this returns false, which agrees with isValid returning true.
            return false;
        }

    }

    /**
     * The multiplication is done in long because amount * 30 would overflow int for amounts above
     * 71,582,788.
     */
    private int deductTax(int amount, boolean isFiler) {
        // Integer arithmetic truncates. 1,500,000 gives 1,275,000 for a filer (15%) and 1,050,000
        // otherwise (30%).
        return amount - (int) (isFiler ? amount * 15L / 100 : amount * 30L / 100);
    }

}
