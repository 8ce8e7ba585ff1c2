// Stand-in for the draw-file hosts: version, index, per-denomination draw files and schedule.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves <standin.dir>/draws/txt: version.txt, schedule.txt and <category>/<category>_<number>_<version>.txt,
 * the same JSON draw files the app bundles under assets/data/draws. index.txt lists the newest
 * version of every draw file there ({"v", "i":[{"c", "d":[{"n","v"}]}]}). /draws/version.txt is
 * the same version. An empty folder is seeded from the bundled assets (-Dstandin.assets, default
 * src/main/assets).
 */
final class DrawSite {
    private static final String DIR = "draws/txt";

    private DrawSite() {
    }

    static void handle(Http.Request r) throws IOException {
        String path = r.path();
        String name = path.startsWith("/draws/txt/") ? path.substring("/draws/txt/".length())
                : path.equals("/draws/version.txt") ? "version.txt" : null;
        if (name == null) {
            Http.notFound(r.exchange);
        } else if (name.equals("index.txt")) {
            Http.text(r.exchange, 200, Store.GSON.toJson(index()));
        } else if (Store.file(DIR + "/" + name).isFile()) {
            Http.send(r.exchange, 200, "text/plain", Files.readAllBytes(Store.file(DIR + "/" + name).toPath()));
        } else {
            Http.notFound(r.exchange);
        }
    }

    static JsonObject index() {
        JsonObject index = new JsonObject();
        index.addProperty("v", version());
        JsonArray categories = new JsonArray();
        File[] dirs = Store.file(DIR).listFiles(File::isDirectory);
        for (File dir : dirs == null ? new File[0] : dirs) {
            Map<Integer, Integer> newest = new TreeMap<>();
            for (String f : dir.list()) {
                String[] parts = f.replace(".txt", "").split("_");
                if (parts.length == 3) {
                    newest.merge(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Math::max);
                }
            }
            JsonArray draws = new JsonArray();
            newest.forEach((n, v) -> {
                JsonObject d = new JsonObject();
                d.addProperty("n", n);
                d.addProperty("v", v);
                draws.add(d);
            });
            JsonObject c = new JsonObject();
            c.addProperty("c", Integer.parseInt(dir.getName()));
            c.add("d", draws);
            categories.add(c);
        }
        index.add("i", categories);
        return index;
    }

    static int version() {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(Store.file(DIR + "/version.txt").toPath()),
                    StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Stores a draw file (replacing its older versions) and raises the draws version by one. */
    static void putDraw(int category, int number, int version, String text) {
        synchronized (Store.LOCK) {
            File dir = Store.file(DIR + "/" + category);
            String[] old = dir.list();
            for (String f : old == null ? new String[0] : old) {
                if (f.startsWith(category + "_" + number + "_")) {
                    new File(dir, f).delete();
                }
            }
            Store.writeBytes(DIR + "/" + category + "/" + category + "_" + number + "_" + version + ".txt",
                    text.getBytes(StandardCharsets.UTF_8));
            Store.writeBytes(DIR + "/version.txt", String.valueOf(version() + 1).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void seed() throws IOException {
        File drawDir = Store.file(DIR);
        String[] present = drawDir.list();
        if (present != null && present.length > 0) {
            return;
        }
        File assets = new File(System.getProperty("standin.assets", "src/main/assets"), "data/draws");
        File[] categories = assets.listFiles(File::isDirectory);
        for (File c : categories == null ? new File[0] : categories) {
            for (File f : c.listFiles()) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                int number = Integer.parseInt(f.getName().replace(".txt", "").split("_")[1]);
                int version = 1;
                try {
                    version = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("meta").get("version").getAsInt();
                } catch (Exception ignored) {
                    // a draw file without a meta version counts as version 1, as in the app
                }
                Store.writeBytes(DIR + "/" + c.getName() + "/" + c.getName() + "_" + number + "_" + version + ".txt",
                        text.getBytes(StandardCharsets.UTF_8));
            }
        }
        File schedule = new File(assets, "schedule.txt");
        if (schedule.isFile()) {
            Store.writeBytes(DIR + "/schedule.txt", Files.readAllBytes(schedule.toPath()));
        }
        Store.writeBytes(DIR + "/version.txt", "1".getBytes(StandardCharsets.UTF_8));
    }
}
