/*
 * Checks NetworkUtils.isNetworkAvailable against Robolectric's emulated ConnectivityManager: true
 * with the default active network, then false once that network is replaced by a disconnected one.
 */
package app.draws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratanor.pakbond.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {
    @Test
    public void reportsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // String resources still resolve even though @Config swaps in a plain Application.
        assertEquals("Pakbond", context.getString(R.string.app_name));
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi NetworkInfo in the DISCONNECTED state becomes the active network for the same
        // context, which makes the next check return false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }
}
