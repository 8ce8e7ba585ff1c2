// Stand-in servers: the operator's side, for tests only (the app never calls it).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * What the people running the real servers would do by hand: sell a package, approve a payment,
 * an offer or a shop, publish a draw, FAQ, NTN record, WhatsApp group, rates or remote settings.
 * Nothing here runs unless a test calls it.
 */
public final class Admin {
    private Admin() {
    }

    static JsonObject service(String name, String value) {
        JsonObject s = new JsonObject();
        s.addProperty("name", name);
        s.addProperty("value", value);
        return s;
    }

    /** Adds or replaces a package (name, title, subPackageTitle, price, years, months, days, details, subPackageDetails, services). */
    public static void definePackage(JsonObject pack) {
        synchronized (Store.LOCK) {
            JsonObject packages = Store.readObject("api/packages.json");
            packages.add(pack.get("name").getAsString(), pack);
            Store.write("api/packages.json", packages);
        }
    }

    /** Gives a user a defined package with its invoice (dates "yyyy-MM-dd'T'HH:mm:ss"). */
    public static void setUserPackage(String uid, String packageName, int price, String startDate, String endDate) {
        JsonObject invoice = new JsonObject();
        invoice.addProperty("packagePrice", String.valueOf(price));
        invoice.addProperty("packageStartDate", startDate);
        invoice.addProperty("packageEndDate", endDate);
        updateUser(uid, "package", new JsonPrimitive(packageName));
        updateUser(uid, "invoice", invoice);
    }

    public static void setSmsPackage(String uid, String phone, String startDate, String endDate, String status) {
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("startDate", startDate);
        sms.addProperty("endDate", endDate);
        sms.addProperty("status", status);
        updateUser(uid, "smsPackage", sms);
    }

    /** Status -1 declined, 0 pending, 1 approved. */
    public static void setPaymentStatus(int id, int status, String comments) {
        setStatus("api/payments.json", "id", id, status, comments, "lastUpdatedTime");
    }

    /** Status 0 waiting, 1 approved, -1 rejected; only approved offers are listed publicly. */
    public static void setOfferStatus(int offerId, int status, String comments) {
        setStatus("api/offers.json", "offerId", offerId, status, comments, null);
    }

    public static void setSellerTypeStatus(String uid, int status, String comments) {
        synchronized (Store.LOCK) {
            JsonObject user = Store.readObject(ApiSite.userFile(uid));
            JsonObject type = user.getAsJsonObject("sellerType");
            type.addProperty("status", status);
            type.addProperty("comments", comments);
            Store.write(ApiSite.userFile(uid), user);
        }
    }

    public static void addFaq(String question, String answer) {
        JsonObject faq = new JsonObject();
        faq.addProperty("question", question);
        faq.addProperty("answer", answer);
        ApiSite.append("api/faq.json", faq);
    }

    public static void addNtnRecord(String registrationNo, String name, String businessName, String filingStatus) {
        JsonObject record = new JsonObject();
        record.addProperty("registrationNo", registrationNo);
        record.addProperty("name", name);
        record.addProperty("businessName", businessName);
        record.addProperty("filingStatus", filingStatus);
        ApiSite.append("api/ntn.json", record);
    }

    public static void addWhatsAppGroup(String name, String link, double lat, double lng) {
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        group.addProperty("link", link);
        group.addProperty("lat", lat);
        group.addProperty("lng", lng);
        ApiSite.append("api/whatsapp.json", group);
    }

    /** The draw-result call requests received so far (their form fields and time). */
    public static JsonArray calls() {
        return Store.readArray("api/calls.json");
    }

    /** rates: {name, symbol, buying, selling} rows. */
    public static void setForexRates(String updated, String[][] rates) {
        JsonObject stored = new JsonObject();
        stored.addProperty("updated", updated);
        JsonArray rows = new JsonArray();
        for (String[] rate : rates) {
            JsonObject row = new JsonObject();
            row.addProperty("name", rate[0]);
            row.addProperty("symbol", rate[1]);
            row.addProperty("buying", rate[2]);
            row.addProperty("selling", rate[3]);
            rows.add(row);
        }
        stored.add("rates", rows);
        Store.write("forex/rates.json", stored);
    }

    /** Publishes a draw file (the bundled JSON format) and raises the draws version. */
    public static void putDraw(int category, int number, int version, String text) {
        DrawSite.putDraw(category, number, version, text);
    }

    public static void setRemoteConfig(String key, String value) {
        synchronized (Store.LOCK) {
            JsonObject config = Store.readObject("firebase/remoteconfig.json");
            config.addProperty(key, value);
            Store.write("firebase/remoteconfig.json", config);
        }
    }

    /** Sets a value in the database tree, e.g. ("connected", new JsonPrimitive(0)). */
    public static void setDatabaseValue(String path, JsonElement value) {
        FirebaseSites.setValue(path.split("/"), value);
    }

    private static void updateUser(String uid, String key, JsonElement value) {
        synchronized (Store.LOCK) {
            JsonObject user = Store.readObject(ApiSite.userFile(uid));
            user.add(key, value);
            Store.write(ApiSite.userFile(uid), user);
        }
    }

    private static void setStatus(String file, String idKey, int id, int status, String comments, String timeKey) {
        synchronized (Store.LOCK) {
            JsonArray items = Store.readArray(file);
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (item.get(idKey).getAsInt() == id) {
                    item.addProperty("status", status);
                    item.add("comments", comments == null ? JsonNull.INSTANCE : new JsonPrimitive(comments));
                    if (timeKey != null) {
                        item.addProperty(timeKey, ApiSite.now());
                    }
                }
            }
            Store.write(file, items);
        }
    }
}
