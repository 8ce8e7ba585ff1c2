package app.draws;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain-text GETs. Every call blocks, so callers run it off the main thread.
 */
public class HttpUtils {
    /**
     * The backup host's query address; the query string follows it.
     */
    private static final String BACKUP_QUERY_URL = "https://norvex.example/query?";
    private static final int TIMEOUT = 20000;

    /**
     * Returns the body of a 200 response; any other status throws.
     */
    public static String fetchText(String url) throws IOException {
        return get(url, false);
    }

    /**
     * Like fetchText, but a file that is not there (404) gives an empty text.
     */
    public static String downloadText(String url) throws IOException {
        return get(url, true);
    }

    /**
     * Asks the backup host, e.g. "fid=getexportkey" for a new export key, and returns its answer.
     */
    public static String requestQuery(String query) throws IOException {
        return fetchText(BACKUP_QUERY_URL + query);
    }

    private static String get(String url, boolean missingAsEmpty) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            int status = conn.getResponseCode();
            if (missingAsEmpty && status == HttpURLConnection.HTTP_NOT_FOUND) {
                return "";
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return IoUtils.readStream(in, "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
