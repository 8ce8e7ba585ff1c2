package app.listing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * A marketplace offer of prize bonds. Fields keep the names the screens use: rating is the price,
 * count the bond category, tags the photo paths or URLs, active/verified/featured/visible the
 * call/SMS/WhatsApp/map contact flags, location the reviewer's comments, imageUrl the seller's
 * city, address the seller's photo URL, region the seller's name, country the seller's phone
 * (+92...), postalCode the phone without country code, website the seller's email and phone the
 * seller id.
 */
public class Listing implements Parcelable {

    /**
     * Review state: status code 0 is WAITING, 1 APPROVED and -1 REJECTED (the codes payments use);
     * any other code is UNKNOWN.
     */
    public enum Status {WAITING, APPROVED, REJECTED, UNKNOWN}

    private int id;
    private String title;
    private String text;
    private double rating;
    private int count;
    private int type;
    private Date date;
    private ArrayList<String> tags = new ArrayList<>();
    private boolean active;
    private boolean verified;
    private boolean featured;
    private boolean visible;
    private int status;
    private String location;
    private String phone;
    private String address;
    private String region;
    private String country;
    private String postalCode;
    private String website;
    private String imageUrl;
    private double latitude;
    private double longitude;

    public static final Creator<Listing> CREATOR = new Creator<Listing>() {
        @Override
        public Listing createFromParcel(Parcel in) {
            return new Listing(in);
        }

        @Override
        public Listing[] newArray(int size) {
            return new Listing[size];
        }
    };

    public Listing() {
    }

    public Listing(int id, String title, String text, double rating, int count, int type, Date date, ArrayList<String> tags) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.rating = rating;
        this.count = count;
        this.type = type;
        this.date = date;
        setTags(tags);
    }

    protected Listing(Parcel in) {
        id = in.readInt();
        title = in.readString();
        text = in.readString();
        rating = in.readDouble();
        count = in.readInt();
        type = in.readInt();
        long time = in.readLong();
        date = time == Long.MIN_VALUE ? null : new Date(time);
        tags = in.createStringArrayList();
        active = in.readInt() != 0;
        verified = in.readInt() != 0;
        featured = in.readInt() != 0;
        visible = in.readInt() != 0;
        status = in.readInt();
        location = in.readString();
        phone = in.readString();
        address = in.readString();
        region = in.readString();
        country = in.readString();
        postalCode = in.readString();
        website = in.readString();
        imageUrl = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeDouble(rating);
        dest.writeInt(count);
        dest.writeInt(type);
        dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
        dest.writeStringList(tags);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(featured ? 1 : 0);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(status);
        dest.writeString(location);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(region);
        dest.writeString(country);
        dest.writeString(postalCode);
        dest.writeString(website);
        dest.writeString(imageUrl);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Cuts text longer than max characters and marks the cut with "...".
     */
    private static String shorten(String value, int max) {
        if (value == null || value.length() <= max) {
            return value;
        }
        return value.substring(0, max) + "...";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title cut to 20 characters, the shortest title the editor accepts.
     */
    public String getShortTitle() {
        return shorten(title, 20);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    /**
     * The description cut to 50 characters, the shortest description the editor accepts.
     */
    public String getShortText() {
        return shorten(text, 50);
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    /**
     * Type codes 2 Serial and 3 Ring; 1 and any other code read as Mix, as in the editor.
     */
    public String getTypeLabel() {
        switch (type) {
            case 2:
                return "Serial";
            case 3:
                return "Ring";
            default:
                return "Mix";
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Keeps a copy, so later changes to the caller's list do not reach this offer.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = new ArrayList<>(tags);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Status getStatus() {
        return statusOf(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    static Status statusOf(int code) {
        switch (code) {
            case 0:
                return Status.WAITING;
            case 1:
                return Status.APPROVED;
            case -1:
                return Status.REJECTED;
            default:
                return Status.UNKNOWN;
        }
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
