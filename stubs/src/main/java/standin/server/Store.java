// Stand-in: the stored state of the stand-in servers, JSON files under <standin.dir>.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Every server reads and writes its state here on each request, so whatever a test or an earlier
 * call stored is what the next call gets. Paths are relative to {@link #dir()}.
 */
public final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Object LOCK = new Object();

    private Store() {
    }

    /** The shared state folder (RULES: "standin.dir", default tmpdir/pakbond-standin). */
    public static File dir() {
        return new File(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir") + "/pakbond-standin"));
    }

    public static File file(String rel) {
        if (rel.contains("..")) {
            throw new IllegalArgumentException(rel);
        }
        return new File(dir(), rel);
    }

    /** The JSON stored at rel, or null when nothing is stored there. */
    public static JsonElement read(String rel) {
        synchronized (LOCK) {
            File f = file(rel);
            if (!f.isFile()) {
                return null;
            }
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static JsonArray readArray(String rel) {
        JsonElement e = read(rel);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public static JsonObject readObject(String rel) {
        JsonElement e = read(rel);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public static void write(String rel, JsonElement value) {
        synchronized (LOCK) {
            writeBytes(rel, GSON.toJson(value == null ? JsonNull.INSTANCE : value).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void writeBytes(String rel, byte[] data) {
        try {
            File f = file(rel);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account (from the sign-in stand-in's auth/accounts.json) with this uid, or null. */
    public static JsonObject account(String uid) {
        for (JsonElement e : readArray("auth/accounts.json")) {
            JsonObject a = e.getAsJsonObject();
            if (uid != null && uid.equals(str(a, "uid"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * The uid of the signed-in user an ID token names (an unsigned JWT: header.payload.), when the
     * token has not expired and its account exists and is enabled; else null.
     */
    public static String uidOf(String idToken) {
        try {
            String[] parts = idToken.split("\\.");
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.has("exp") && claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
                return null;
            }
            JsonObject account = account(str(claims, "uid"));
            if (account == null || (account.has("disabled") && account.get("disabled").getAsBoolean())) {
                return null;
            }
            return str(account, "uid");
        } catch (Exception e) {
            return null;
        }
    }

    /** A string member, or null when it is absent or JSON null. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
