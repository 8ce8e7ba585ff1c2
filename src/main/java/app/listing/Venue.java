package app.listing;

import java.util.ArrayList;

/**
 * A dealer's seller type (shop or home based) with the shop photos, and the review state of that
 * record: its status code (as for offers) and the reviewer's comments as the label.
 */
public class Venue {

    public enum VenueType {SHOP, HOME_BASED}

    private boolean shop;
    private int status;
    private String label;
    private ArrayList<String> tags = new ArrayList<>();

    public Venue(boolean shop) {
        this.shop = shop;
    }

    public Venue(boolean shop, int status, String comments) {
        this.shop = shop;
        this.status = status;
        this.label = comments;
    }

    public VenueType getVenueType() {
        return shop ? VenueType.SHOP : VenueType.HOME_BASED;
    }

    public Listing.Status getStatus() {
        return Listing.statusOf(status);
    }

    public String getLabel() {
        return label;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
