/*
 * Small stream and file helpers for the draw code, plus StoragePaths, whose folder paths under
 * external storage are fixed when that class is first loaded. copyStream and readStream leave both
 * streams for the caller to close, while readFile and writeFile close what they open, also on
 * error.
 */
package app.draws;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IoUtils {
    /**
     * Copies in 1 KB chunks until end of stream; nothing is flushed or closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    public static String readStream(InputStream in, String encoding) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(in, encoding);
        char[] buffer = new char[4096];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, read);
        }
        return sb.toString();
    }

    /**
     * Unlike readStream, this uses the default charset and rebuilds lines, so each line ends with
     * '\n' whatever its original ending.
     */
    public static String readFile(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader rd = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } finally {
            rd.close();
        }
        return sb.toString();
    }

    public static void writeFile(File file, String content) throws IOException {
        FileWriter fw = new FileWriter(file);
        try {
            fw.write(content);
            fw.flush();
        } finally {
            fw.close();
        }
    }

    public static class StoragePaths {
        static String rootDir = Environment.getExternalStorageDirectory().toString() + "/prizecheck";
        public static String lockersDir = StoragePaths.rootDir + "/lockers";

        static {
            String drawsDir = rootDir + "/draws";
        }
    }
}
