// Stand-in for the online backup host (export keys, /public/<id>.pbf) and its FTP server.
package standin.server;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * GET /query?fid=getexportkey hands out the next unused backup number (kept in
 * <standin.dir>/backup/lastkey.txt); the app then stores <number>.pbf by FTP (Apache FtpServer,
 * home <standin.dir>/backup/public) and a later GET /public/<number>.pbf returns that file.
 */
final class BackupSite {
    static final String HOST = "norvex.example";
    static final String FTP_HOST = "ftp.norvex.example";
    /** The upload account the app signs in with; kept in <standin.dir>/backup/ftp-users.properties. */
    private static final String FTP_USER = "public@norvex.example";
    private static final String FTP_PASSWORD = "FTP_PASSWORD";

    private BackupSite() {
    }

    static void handle(Http.Request r) throws IOException {
        String path = r.path();
        if (path.equals("/query") && "getexportkey".equals(r.get("fid"))) {
            Http.text(r.exchange, 200, String.valueOf(nextKey()));
        } else if (path.matches("/public/[0-9]+\\.pbf") && Store.file("backup" + path).isFile()) {
            Http.send(r.exchange, 200, "text/plain; charset=utf-8", Files.readAllBytes(Store.file("backup" + path).toPath()));
        } else {
            Http.notFound(r.exchange);
        }
    }

    private static int nextKey() throws IOException {
        synchronized (Store.LOCK) {
            File last = Store.file("backup/lastkey.txt");
            int key = last.isFile() ? Integer.parseInt(new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8).trim()) : 0;
            String[] files = Store.file("backup/public").list();
            for (String f : files == null ? new String[0] : files) {
                if (f.matches("[0-9]+\\.pbf")) {
                    key = Math.max(key, Integer.parseInt(f.replace(".pbf", "")));
                }
            }
            key++;
            Store.writeBytes("backup/lastkey.txt", String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            return key;
        }
    }

    static FtpServer startFtp(String address, int port) throws FtpException {
        File home = Store.file("backup/public");
        home.mkdirs();
        File userFile = Store.file("backup/ftp-users.properties");
        if (!userFile.isFile()) {
            Store.writeBytes("backup/ftp-users.properties", new byte[0]);
        }
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setFile(userFile);
        UserManager userManager = users.createUserManager();
        if (!userManager.doesExist(FTP_USER)) {
            BaseUser user = new BaseUser();
            user.setName(FTP_USER);
            user.setPassword(FTP_PASSWORD);
            user.setHomeDirectory(home.getAbsolutePath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            userManager.save(user);
        }
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(address);
        data.setPassivePorts("30000-30049");
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address);
        listener.setPort(port);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(userManager);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }
}
