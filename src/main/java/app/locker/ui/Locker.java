/*
 * Holds one locker's display data: its name, bond count, total value in rupees and whether it is
 * the locker currently in use. The adapter reads these to draw one list row.
 */
package app.locker.ui;

public class Locker {

    private String name;
    /**
     * These three fields are transient, so Java serialization skips them; only the name survives a
     * round trip.
     */
    private transient long totalBonds;
    private transient long totalValue;
    private transient boolean current;

    public Locker(String name, long totalBonds, long totalValue, boolean current){
        this.name = name;
        this.totalBonds = totalBonds;
        this.totalValue = totalValue;
        this.current = current;
    }

    public String getName() {
        return name;
    }

    public long getTotalBonds() {
        return totalBonds;
    }

    public long getTotalValue() {
        return totalValue;
    }

    public boolean isCurrent() {
        return current;
    }

}//end Locker
