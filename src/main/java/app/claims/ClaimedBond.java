/*
 * Holds one claimed prize bond: its number, prize category and draw number, plus an id. Equality
 * compares number, category and draw but not the id.
 */
package app.claims;

public class ClaimedBond {
    /**
     * Transient, so Java serialization leaves the id out.
     */
    private transient int id;
    private int number;
    private int category;
    private int drawNumber;

    public ClaimedBond(int id, String bondString, int category, int number, int drawNumber) {
        this.id = id;
        this.category = category;
        this.number = number;
        this.drawNumber = drawNumber;
    }

    public int getNumber() {
        return number;
    }

    // left-pads the number with zeros to six digits
    public String getPaddedNumber() {
        // Example: 42 gives "00000042" with its first two characters dropped, so "000042".
        return ("000000" + number).substring(String.valueOf(number).length());
    }

    public int getCategory() {
        return category;
    }

    public int getDrawNumber() {
        return drawNumber;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ClaimedBond) {
            ClaimedBond otherItem = (ClaimedBond) obj;
            return this.number == otherItem.getNumber()
                    && this.category == otherItem.getCategory()
                    && this.drawNumber == otherItem.getDrawNumber();
        }
        return false;
    }
}
