/*
 * Reports whether a connected active network exists: false only when the manager or active network
 * is missing or not connected, while an exception leaves the result true.
 */
package app.draws;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        boolean available = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null || cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected()) {
                available = false;
            }
        } catch (Exception e) {
        }
        return available;
    }
}
