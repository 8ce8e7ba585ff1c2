/*
 * Returns the whole log file under external storage as one string, first creating its folder and
 * an empty file if missing. Any failure comes back as text starting with "ERROR: " rather than
 * being thrown, so callers can tell it from log content only by that prefix.
 */
package app.draws;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LogFileReader {

    private static final String LOG_DIR =
            Environment.getExternalStorageDirectory().toString() + "/prizecheck/logs";

    private static final String LOG_FILE =
            LOG_DIR + File.separator + "logs.txt";

    /**
     * Creation errors are printed and ignored; the read that follows then fails and returns the
     * ERROR string.
     */
    private static void ensureLogFile() {
        try {
            File dir = new File(LOG_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(LOG_FILE);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readLog() {
        try {
            ensureLogFile();

            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new FileReader(LOG_FILE))) {

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }

                return sb.toString();
            }

        } catch (Exception e) {
            return "ERROR: " + e.getMessage();
        }
    }
}
