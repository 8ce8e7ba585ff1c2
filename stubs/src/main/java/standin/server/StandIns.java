// Stand-in servers: starts every server the app talks to on this machine (HTTPS 443, HTTP 80, FTP 21).
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.ftpserver.FtpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One entry point for all stand-in servers. Every host name the app uses resolves to 127.0.0.1
 * through the hosts file stubs/hosts (-Djdk.net.hosts.file); one HTTPS server (port 443, key
 * -Dstandin.keystore, made by scripts/standin-tls.sh) and one HTTP server (port 80) answer them
 * all by the request's Host header, and Apache FtpServer listens on port 21. State lives under
 * <standin.dir> (see {@link Store}); tests set it through {@link Admin}.
 */
public final class StandIns {
    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;
    public static final int FTP_PORT = 21;
    /** JVM-wide mark, so that a second class loader (another Robolectric sandbox) starts nothing twice. */
    private static final String RUNNING = "standin.running";

    private static HttpsServer https;
    private static HttpServer http;
    private static FtpServer ftp;
    private static ExecutorService executor;

    private StandIns() {
    }

    /** Starts all stand-in servers once per JVM; they run until {@link #stop()}. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            seed();
            InetAddress loopback = InetAddress.getLoopbackAddress();
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            });
            https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", StandIns::route);
            https.setExecutor(executor);
            https.start();
            http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
            http.createContext("/", StandIns::route);
            http.setExecutor(executor);
            http.start();
            ftp = BackupSite.startFtp(loopback.getHostAddress(), FTP_PORT);
        } catch (Exception e) {
            stop();
            throw e;
        }
        System.setProperty(RUNNING, "true");
    }

    /** Stops the servers this class started (none when another class loader started them). */
    public static synchronized void stop() {
        if (executor == null) {
            return;
        }
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
        if (ftp != null) {
            ftp.stop();
        }
        executor.shutdownNow();
        https = null;
        http = null;
        ftp = null;
        executor = null;
        System.clearProperty(RUNNING);
    }

    /** Forgets everything the servers stored (the sign-in stand-in's accounts stay) and seeds again. */
    public static synchronized void reset() throws IOException {
        for (String rel : new String[]{"api", "draws", "backup/public", "backup/lastkey.txt", "forex", "firebase"}) {
            File f = Store.file(rel);
            if (f.exists()) {
                try (Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(f.toPath())) {
                    walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                }
            }
        }
        seed();
    }

    /**
     * The stored state a fresh server starts from: the free package the app itself falls back to,
     * API version 1, the bundled draw files, an empty backup folder, "connected" = 1.
     */
    private static void seed() throws IOException {
        if (!Store.file("api/packages.json").isFile()) {
            JsonObject free = new JsonObject();
            free.addProperty("name", "default");
            free.addProperty("title", "Free");
            free.addProperty("subPackageTitle", "Free");
            for (String key : new String[]{"price", "years", "months", "days"}) {
                free.addProperty(key, -1);
            }
            free.addProperty("details", "Free");
            free.addProperty("subPackageDetails", "Free");
            free.add("services", new com.google.gson.JsonArray());
            free.getAsJsonArray("services").add(Admin.service("bond_storage_limit", "1000"));
            free.getAsJsonArray("services").add(Admin.service("max_lockers", "3"));
            JsonObject packages = new JsonObject();
            packages.add("default", free);
            Store.write("api/packages.json", packages);
        }
        if (!Store.file("api/version.txt").isFile()) {
            Store.writeBytes("api/version.txt", "1".getBytes(StandardCharsets.UTF_8));
        }
        DrawSite.seed();
        Store.file("backup/public").mkdirs();
        FirebaseSites.setValue(new String[]{"connected"}, new JsonPrimitive(1));
    }

    private static SSLContext tls() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void route(HttpExchange ex) {
        try {
            Http.Request r = Http.parse(ex);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT).replaceAll(":[0-9]+$", "");
            switch (host) {
                case ApiSite.HOST:
                case "win.prizecheck.example":
                    if (r.path().startsWith("/draws/")) {
                        DrawSite.handle(r);
                    } else {
                        ApiSite.handle(r);
                    }
                    break;
                case BackupSite.HOST:
                    BackupSite.handle(r);
                    break;
                case ForexSite.HOST:
                    ForexSite.handle(r);
                    break;
                case ForexSite.IP_ECHO_HOST:
                    ForexSite.echoIp(r);
                    break;
                case FirebaseSites.DATABASE_HOST:
                    FirebaseSites.database(r);
                    break;
                case FirebaseSites.STORAGE_HOST:
                    FirebaseSites.storage(r);
                    break;
                case FirebaseSites.CONFIG_HOST:
                    FirebaseSites.remoteConfig(r);
                    break;
                default:
                    Http.notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Http.text(ex, 500, String.valueOf(e));
            } catch (IOException ignored) {
                ex.close();
            }
        }
    }
}
