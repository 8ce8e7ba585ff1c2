// Stand-in helper: the HTTP calls the Firebase client stand-ins make to their stand-in servers.
package standin.client;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Rest {
    private Rest() {
    }

    /** Sends body (when not null) and returns the response bytes; a status of 400 or more throws. */
    public static byte[] call(String method, String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod(method);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            // A 404 throws FileNotFoundException, which is still an IOException, so callers
            // catching IOException see it too.
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(url);
            }
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 204 reply yields an empty array without reading the body.
            if (status != HttpURLConnection.HTTP_NO_CONTENT) {
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
