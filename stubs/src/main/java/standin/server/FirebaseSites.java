// Stand-in for the servers behind Firebase Realtime Database, Storage and Remote Config.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Database (database.firebase.example): GET or PUT /<path>.json reads or sets the value at that
 * path of the tree in <standin.dir>/firebase/database.json; the server keeps "connected" at 1
 * while it runs. Storage (storage.firebase.example): PUT, GET (?alt=media for the bytes, else
 * metadata) and DELETE /o/<path>, files under <standin.dir>/firebase/storage. Remote Config
 * (remoteconfig.firebase.example): GET /config returns the stored key/value object
 * <standin.dir>/firebase/remoteconfig.json.
 */
final class FirebaseSites {
    static final String DATABASE_HOST = "database.firebase.example";
    static final String STORAGE_HOST = "storage.firebase.example";
    static final String CONFIG_HOST = "remoteconfig.firebase.example";
    private static final String TREE = "firebase/database.json";

    private FirebaseSites() {
    }

    static void database(Http.Request r) throws IOException {
        String path = r.path();
        if (!path.endsWith(".json")) {
            Http.notFound(r.exchange);
            return;
        }
        String[] keys = path.substring(1, path.length() - 5).split("/");
        // Only PUT writes here; PATCH, POST and DELETE read the value as GET does, whereas the
        // Firebase Realtime Database REST API updates, pushes or removes data with them.
        if (r.method().equals("PUT")) {
            JsonElement value = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            setValue(keys, value);
            Http.json(r.exchange, value);
        } else {
            Http.json(r.exchange, value(keys));
        }
    }

    static JsonElement value(String[] keys) {
        JsonElement node = Store.read(TREE);
        for (String key : keys) {
            if (key.isEmpty()) {
                continue;
            }
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return node == null ? JsonNull.INSTANCE : node;
    }

    static void setValue(String[] keys, JsonElement value) {
        synchronized (Store.LOCK) {
            JsonObject root = Store.readObject(TREE);
            JsonObject node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!node.has(keys[i]) || !node.get(keys[i]).isJsonObject()) {
                    node.add(keys[i], new JsonObject());
                }
                node = node.getAsJsonObject(keys[i]);
            }
            // A PUT to /.json stores the value under an empty key instead of replacing the whole
            // tree, and a null body is kept as JSON null where Firebase would delete the node.
            node.add(keys[keys.length - 1], value);
            Store.write(TREE, root);
        }
    }

    static void storage(Http.Request r) throws IOException {
        if (!r.path().startsWith("/o/")) {
            Http.notFound(r.exchange);
            return;
        }
        String name = r.path().substring(3);
        File file = Store.file("firebase/storage/" + name);
        switch (r.method()) {
            case "PUT":
            case "POST":
                Store.writeBytes("firebase/storage/" + name, r.body);
                Http.json(r.exchange, metadata(name, file));
                return;
            case "DELETE":
                Http.send(r.exchange, file.delete() ? 204 : 404, null, null);
                return;
            default:
                if (!file.isFile()) {
                    Http.notFound(r.exchange);
                } else if ("media".equals(r.get("alt"))) {
                    Http.send(r.exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    Http.json(r.exchange, metadata(name, file));
                }
        }
    }

    private static JsonObject metadata(String name, File file) {
        JsonObject meta = new JsonObject();
        meta.addProperty("name", name);
        meta.addProperty("size", file.length());
        meta.addProperty("downloadUrl", "https://" + STORAGE_HOST + "/o/" + name + "?alt=media");
        return meta;
    }

    static void remoteConfig(Http.Request r) throws IOException {
        if (r.path().equals("/config")) {
            Http.json(r.exchange, Store.readObject("firebase/remoteconfig.json"));
        } else {
            Http.notFound(r.exchange);
        }
    }
}
