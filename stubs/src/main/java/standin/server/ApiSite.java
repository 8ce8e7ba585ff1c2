// Stand-in for the app's own API server (/api/public/...) and the photos it keeps (/uploads/...).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Answers every endpoint the app calls from the state under <standin.dir>/api: users/<uid>.json
 * (package, invoice, synced data, seller settings, SMS package), packages.json, offers.json,
 * payments.json, faq.json, ntn.json, whatsapp.json, calls.json, version.txt, uploads/. A user is
 * known by the ID token of the sign-in stand-in. Packages stay free, payments and offers pending
 * and SMS packages absent until {@link Admin} sets them.
 */
final class ApiSite {
    static final String HOST = "api.prizecheck.example";
    private static final String NOT_FOUND = "Record not found.";
    private static final int PAGE = 10;

    private ApiSite() {
    }

    static void handle(Http.Request r) throws IOException {
        String path = r.path();
        if (path.startsWith("/uploads/")) {
            byte[] data = readBytes("api" + path);
            if (data == null) {
                Http.notFound(r.exchange);
            } else {
                Http.send(r.exchange, 200, "image/jpeg", data);
            }
            return;
        }
        if (path.equals("/api/public/test")) {
            Http.text(r.exchange, 200, new String(readBytes("api/version.txt"), StandardCharsets.UTF_8).trim());
            return;
        }
        if (path.equals("/api/public/call")) {
            JsonObject call = new JsonObject();
            r.params.forEach(call::addProperty);
            call.addProperty("time", now());
            append("api/calls.json", call);
            Http.send(r.exchange, 200, "audio/wav", resultTones(parseInt(r.get("numberOfPrizes"))));
            return;
        }
        if (!path.startsWith("/api/public/")) {
            Http.notFound(r.exchange);
            return;
        }
        Http.json(r.exchange, answer(path.substring("/api/public/".length()), r));
    }

    private static JsonObject answer(String endpoint, Http.Request r) {
        synchronized (Store.LOCK) {
            switch (endpoint) {
                case "gabeop":
                    return accountStatus(r.get("phoneOrEmail"));
                case "ipne":
                    return reply(1, "Phone Number", "", new JsonPrimitive(findAccount(r.get("phone")) != null));
                case "ntn/verify":
                    return find("api/ntn.json", "registrationNo", r.get("ntn"), "Not Found", "rne");
                case "faq":
                    return page(Store.readArray("api/faq.json"), parseInt(r.get("offset")));
                case "whatsapp/group":
                    return nearestGroup(parseDouble(r.get("lat")), parseDouble(r.get("lng")));
                case "user/fcm/update":
                    return userCall(endpoint, r, Store.uidOf(r.get("userToken")));
                default:
                    return userCall(endpoint, r, Store.uidOf(r.get("token")));
            }
        }
    }

    /** Endpoints for a signed-in user. */
    private static JsonObject userCall(String endpoint, Http.Request r, String uid) {
        if (uid == null) {
            return reply(0, "Session Expired", "Your session has expired. Please sign-in again.", null);
        }
        JsonObject user = Store.readObject(userFile(uid));
        switch (endpoint) {
            case "login":
                return reply(1, "Login Success", "", loginData(user));
            case "upload": {
                JsonObject info = JsonParser.parseString(r.get("data")).getAsJsonObject();
                user.add("syncSignature", info.get("ss"));
                for (String key : new String[]{"lockers", "bonds", "claimItems", "settings"}) {
                    user.add(key, info.has(key) ? info.get(key) : JsonNull.INSTANCE);
                }
                rename(user.get("bonds"), "l", "lockerName", "c", "category", "n", "number");
                rename(user.get("claimItems"), "l", "lockerName", "c", "category", "b", "bondNumber", "d", "drawNumber");
                Store.write(userFile(uid), user);
                return reply(1, "Data Saved", "Your data has been saved.", null);
            }
            case "account/delete":
                deleteAccount(uid);
                return reply(1, "Account Deleted", "Your account and its data have been deleted.", null);
            case "user/fcm/update":
                user.addProperty("fcmToken", r.get("registrationToken"));
                Store.write(userFile(uid), user);
                return reply(1, "Token Updated", "", null);
            case "offers":
                return page(publicOffers(r), parseInt(r.get("offset")));
            case "offer/seller": {
                JsonObject seller = sellerInfo(r.get("sellerId"));
                return seller == null ? reply(0, NOT_FOUND, NOT_FOUND, null) : reply(1, "Seller", "", seller);
            }
            case "seller/offers/get": {
                JsonArray mine = ownOffers(uid);
                return mine.size() == 0 ? reply(0, NOT_FOUND, NOT_FOUND, null) : reply(1, "Offers", "", mine);
            }
            case "seller/offers/create":
            case "seller/offers/update":
                return saveOffer(uid, r, endpoint.endsWith("update"));
            case "seller/offers/delete": {
                JsonArray offers = Store.readArray("api/offers.json");
                JsonObject offer = offer(offers, uid, parseInt(r.get("id")));
                if (offer == null) {
                    return reply(0, NOT_FOUND, NOT_FOUND, null);
                }
                offers.remove(offer);
                Store.write("api/offers.json", offers);
                return reply(1, "Offer Deleted", "Your offer has been deleted.", null);
            }
            case "seller/location/get":
            case "seller/type/get":
            case "sms/package/details": {
                String key = endpoint.startsWith("sms") ? "smsPackage" : endpoint.contains("location") ? "location" : "sellerType";
                return user.has(key) ? reply(1, "Record Found", "", user.get(key)) : reply(0, NOT_FOUND, NOT_FOUND, null);
            }
            case "seller/location/change": {
                JsonObject location = new JsonObject();
                location.addProperty("city", r.get("city"));
                location.addProperty("lat", parseDouble(r.get("lat")));
                location.addProperty("lng", parseDouble(r.get("lng")));
                user.add("location", location);
                Store.write(userFile(uid), user);
                return reply(1, "Location Saved", "Your location has been saved.", null);
            }
            case "seller/type/change": {
                JsonObject old = user.has("sellerType") ? user.getAsJsonObject("sellerType") : new JsonObject();
                JsonObject type = new JsonObject();
                type.addProperty("isShop", "1".equals(r.get("type")));
                type.addProperty("status", 0);
                type.add("comments", JsonNull.INSTANCE);
                type.add("images", images(old.has("images") ? old.getAsJsonArray("images") : new JsonArray(), r));
                user.add("sellerType", type);
                Store.write(userFile(uid), user);
                return reply(1, "Request Submitted", "Your request has been submitted for approval.", null);
            }
            case "seller/rates/get":
                return reply(1, "Rates", "", user.has("rates") ? user.get("rates") : new JsonArray());
            case "seller/rates/save":
                user.add("rates", JsonParser.parseString(r.get("data")));
                Store.write(userFile(uid), user);
                return reply(1, "Rates Saved", "Your rates have been saved.", null);
            case "payment/history": {
                JsonArray mine = new JsonArray();
                for (JsonElement p : Store.readArray("api/payments.json")) {
                    if (uid.equals(Store.str(p.getAsJsonObject(), "uid"))) {
                        mine.add(p);
                    }
                }
                return mine.size() == 0 ? reply(0, NOT_FOUND, NOT_FOUND, null) : reply(1, "Payments", "", mine);
            }
            case "payment/confirmation": {
                JsonArray payments = Store.readArray("api/payments.json");
                JsonObject p = new JsonObject();
                p.addProperty("id", nextId(payments, "id"));
                p.addProperty("uid", uid);
                p.addProperty("method", r.get("method"));
                p.addProperty("accountNumber", r.get("accountNumber"));
                p.addProperty("amount", parseDouble(r.get("amount")));
                p.addProperty("createdTime", now());
                p.addProperty("lastUpdatedTime", now());
                p.addProperty("reason", r.get("reason"));
                p.addProperty("comments", "");
                p.addProperty("status", 0);
                payments.add(p);
                Store.write("api/payments.json", payments);
                return reply(1, "Payment Submitted", "Your payment will be confirmed after it has been checked.", null);
            }
            default:
                return reply(0, "Unknown Request", "This request is not supported.", null);
        }
    }

    /**
     * Keeps uploaded bonds and claims under the server's own field names (pairs of short upload
     * name, stored name), the names its login answer gives back.
     */
    private static void rename(JsonElement items, String... names) {
        if (items == null || !items.isJsonArray()) {
            return;
        }
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            for (int i = 0; i < names.length; i += 2) {
                if (item.has(names[i])) {
                    item.add(names[i + 1], item.remove(names[i]));
                }
            }
        }
    }

    static JsonObject reply(int code, String title, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("title", title);
        o.addProperty("message", message);
        o.add("responseData", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static String userFile(String uid) {
        return "api/users/" + uid + ".json";
    }

    private static JsonObject loginData(JsonObject user) {
        JsonObject packages = Store.readObject("api/packages.json");
        String name = user.has("package") ? user.get("package").getAsString() : "default";
        JsonObject data = new JsonObject();
        data.add("package", packages.has(name) ? packages.get(name) : packages.get("default"));
        JsonObject invoice = new JsonObject();
        for (String key : new String[]{"packagePrice", "packageStartDate", "packageEndDate"}) {
            invoice.add(key, JsonNull.INSTANCE);
        }
        data.add("invoice", user.has("invoice") ? user.get("invoice") : invoice);
        data.add("syncSignature", user.has("syncSignature") ? user.get("syncSignature") : new JsonPrimitive(0));
        for (String key : new String[]{"lockers", "bonds", "claimItems", "settings"}) {
            data.add(key, user.has(key) ? user.get(key) : JsonNull.INSTANCE);
        }
        return data;
    }

    private static JsonObject findAccount(String phoneOrEmail) {
        for (JsonElement e : Store.readArray("auth/accounts.json")) {
            JsonObject a = e.getAsJsonObject();
            String email = Store.str(a, "email");
            if (phoneOrEmail != null && (phoneOrEmail.equals(Store.str(a, "phoneNumber"))
                    || phoneOrEmail.equalsIgnoreCase(email))) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject accountStatus(String phoneOrEmail) {
        JsonObject a = findAccount(phoneOrEmail);
        JsonObject data = new JsonObject();
        data.addProperty("exists", a != null);
        if (a != null) {
            String email = Store.str(a, "email");
            data.addProperty("disabled", a.has("disabled") && a.get("disabled").getAsBoolean());
            data.addProperty("emailVerified", a.has("emailVerified") && a.get("emailVerified").getAsBoolean());
            data.addProperty("emailTopLevel", email != null && !email.isEmpty());
            data.addProperty("phoneNumber", Store.str(a, "phoneNumber") == null ? "" : Store.str(a, "phoneNumber"));
            data.addProperty("email", email == null ? "" : email);
            data.add("providers", a.has("providers") ? a.get("providers") : new JsonArray());
        }
        return reply(1, "Account Status", "", data);
    }

    private static void deleteAccount(String uid) {
        Store.file(userFile(uid)).delete();
        JsonArray offers = Store.readArray("api/offers.json");
        JsonArray kept = new JsonArray();
        for (JsonElement o : offers) {
            if (!uid.equals(Store.str(o.getAsJsonObject(), "sellerId"))) {
                kept.add(o);
            }
        }
        Store.write("api/offers.json", kept);
        JsonArray accounts = Store.readArray("auth/accounts.json");
        accounts.remove(Store.account(uid));
        Store.write("auth/accounts.json", accounts);
    }

    private static JsonObject find(String file, String key, String value, String title, String message) {
        for (JsonElement e : Store.readArray(file)) {
            if (value != null && value.equals(Store.str(e.getAsJsonObject(), key))) {
                return reply(1, "Record Found", "", e);
            }
        }
        return reply(0, title, message, null);
    }

    private static JsonObject page(JsonArray all, int offset) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && page.size() < PAGE; i++) {
            page.add(all.get(i));
        }
        return page.size() == 0 ? reply(0, NOT_FOUND, NOT_FOUND, null) : reply(1, "Records", "", page);
    }

    private static JsonObject nearestGroup(double lat, double lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : Store.readArray("api/whatsapp.json")) {
            JsonObject g = e.getAsJsonObject();
            double d = Math.hypot(g.get("lat").getAsDouble() - lat, g.get("lng").getAsDouble() - lng);
            if (d < bestDistance) {
                best = g;
                bestDistance = d;
            }
        }
        return best == null ? reply(0, NOT_FOUND, NOT_FOUND, null) : reply(1, "Group Found", "", best);
    }

    /** Approved offers, newest first, filtered by category, type and city (0 or "" = any). */
    private static JsonArray publicOffers(Http.Request r) {
        int category = parseInt(r.get("category"));
        int type = parseInt(r.get("type"));
        String city = r.get("city") == null ? "" : r.get("city");
        JsonArray offers = Store.readArray("api/offers.json");
        JsonArray out = new JsonArray();
        for (int i = offers.size() - 1; i >= 0; i--) {
            JsonObject o = offers.get(i).getAsJsonObject();
            JsonObject seller = sellerInfo(Store.str(o, "sellerId"));
            if (o.get("status").getAsInt() != 1 || seller == null
                    || (category != 0 && o.get("category").getAsInt() != category)
                    || (type != 0 && o.get("type").getAsInt() != type)
                    || (!city.isEmpty() && !city.equals(Store.str(seller, "city")))) {
                continue;
            }
            JsonObject item = seller.deepCopy();
            item.add("id", o.get("offerId"));
            item.add("createdDate", o.get("date"));
            for (String key : new String[]{"title", "descriptions", "price", "category", "type", "isCallAllowed",
                    "isSMSAllowed", "isWhatsAppAllowed", "isMapAllowed", "images"}) {
                item.add(key, o.get(key));
            }
            out.add(item);
        }
        return out;
    }

    private static JsonObject sellerInfo(String uid) {
        JsonObject a = Store.account(uid);
        if (a == null) {
            return null;
        }
        JsonObject user = Store.readObject(userFile(uid));
        JsonObject location = user.has("location") ? user.getAsJsonObject("location") : new JsonObject();
        String phone = Store.str(a, "phoneNumber");
        JsonObject s = new JsonObject();
        s.addProperty("sellerId", uid);
        s.add("sellerName", a.get("displayName"));
        s.add("sellerPhoto", a.get("photoUrl"));
        s.addProperty("sellerPhone", phone);
        s.addProperty("sellerPhoneNumberWithoutCountryCode", phone != null && phone.startsWith("+92") ? phone.substring(3) : phone);
        s.add("sellerEmail", a.get("email"));
        s.addProperty("city", location.has("city") ? location.get("city").getAsString() : "");
        s.addProperty("lat", location.has("lat") ? location.get("lat").getAsDouble() : 0);
        s.addProperty("lng", location.has("lng") ? location.get("lng").getAsDouble() : 0);
        return s;
    }

    private static JsonArray ownOffers(String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement o : Store.readArray("api/offers.json")) {
            if (uid.equals(Store.str(o.getAsJsonObject(), "sellerId"))) {
                JsonObject copy = o.getAsJsonObject().deepCopy();
                copy.remove("sellerId");
                out.add(copy);
            }
        }
        return out;
    }

    private static JsonObject offer(JsonArray offers, String uid, int id) {
        for (JsonElement e : offers) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("offerId").getAsInt() == id && uid.equals(Store.str(o, "sellerId"))) {
                return o;
            }
        }
        return null;
    }

    /** A new or edited offer goes (back) to waiting for approval (status 0). */
    private static JsonObject saveOffer(String uid, Http.Request r, boolean update) {
        JsonArray offers = Store.readArray("api/offers.json");
        JsonObject o;
        if (update) {
            o = offer(offers, uid, parseInt(r.get("id")));
            if (o == null) {
                return reply(0, NOT_FOUND, NOT_FOUND, null);
            }
        } else {
            o = new JsonObject();
            o.addProperty("offerId", nextId(offers, "offerId"));
            o.addProperty("sellerId", uid);
            o.add("images", new JsonArray());
            offers.add(o);
        }
        o.addProperty("title", r.get("title"));
        o.addProperty("descriptions", r.get("descriptions"));
        o.addProperty("price", parseDouble(r.get("price")));
        o.addProperty("category", parseInt(r.get("category")));
        o.addProperty("type", parseInt(r.get("type")));
        for (String key : new String[]{"isCallAllowed", "isSMSAllowed", "isWhatsAppAllowed", "isMapAllowed"}) {
            o.addProperty(key, Boolean.parseBoolean(r.get(key)));
        }
        o.addProperty("date", now());
        o.addProperty("status", 0);
        o.add("comments", JsonNull.INSTANCE);
        o.add("images", images(o.getAsJsonArray("images"), r));
        Store.write("api/offers.json", offers);
        return reply(1, update ? "Offer Updated" : "Offer Created", "Your offer has been submitted for approval.", null);
    }

    /** The stored image URLs named in filesToKeep (all when absent) plus the uploaded files. */
    private static JsonArray images(JsonArray old, Http.Request r) {
        Set<String> keep = new HashSet<>();
        if (r.get("filesToKeep") != null) {
            for (JsonElement e : JsonParser.parseString(r.get("filesToKeep")).getAsJsonArray()) {
                keep.add(e.getAsString());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : old) {
            String url = e.getAsString();
            if (r.get("filesToKeep") == null || keep.contains(url.substring(url.lastIndexOf('/') + 1))) {
                out.add(url);
            }
        }
        for (Http.Part p : r.files) {
            String name = UUID.randomUUID() + ".jpg";
            Store.writeBytes("api/uploads/" + name, p.data);
            out.add("https://" + HOST + "/uploads/" + name);
        }
        return out;
    }

    static int nextId(JsonArray items, String key) {
        int max = 0;
        for (JsonElement e : items) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    static void append(String file, JsonElement item) {
        synchronized (Store.LOCK) {
            JsonArray items = Store.readArray(file);
            items.add(item);
            Store.write(file, items);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static byte[] readBytes(String rel) throws IOException {
        return Store.file(rel).isFile() ? Files.readAllBytes(Store.file(rel).toPath()) : null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The draw-result call as sound (8 kHz 8-bit mono WAV): one short high tone per prize won, or
     * one long low tone for none.
     */
    private static byte[] resultTones(int prizes) throws IOException {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int tones = prizes > 0 ? Math.min(prizes, 10) : 1;
        for (int t = 0; t < tones; t++) {
            int length = prizes > 0 ? 2400 : 4000;
            double frequency = prizes > 0 ? 880 : 440;
            for (int i = 0; i < length; i++) {
                pcm.write((int) (128 + 100 * Math.sin(2 * Math.PI * frequency * i / 8000)));
            }
            for (int i = 0; i < 1600; i++) {
                pcm.write(128);
            }
        }
        byte[] data = pcm.toByteArray();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(wav, 36 + data.length, 4);
        wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(wav, 16, 4);
        le(wav, 1, 2);
        le(wav, 1, 2);
        le(wav, 8000, 4);
        le(wav, 8000, 4);
        le(wav, 1, 2);
        le(wav, 8, 2);
        wav.write("data".getBytes(StandardCharsets.US_ASCII));
        le(wav, data.length, 4);
        wav.write(data);
        return wav.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
