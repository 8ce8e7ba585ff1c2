package com.dratanor.pakbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dratanor.pakbond.activities.LoginSelectorActivity;
import com.dratanor.pakbond.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() {
        StandIns.stop();
    }

    @Test
    public void freshInstallAcceptsTermsThenReachesTheMainScreen() throws Exception {
        Host host = new Host();
        host.launchFromLauncher();
        Activity login = host.followNext();
        assertTrue(login instanceof LoginSelectorActivity);
        login.findViewById(R.id.login_guest).performClick();
        Activity main = host.followNext();
        assertTrue(main instanceof MainActivity);
        // The terms dialog appears on the first arrival at MainActivity, and its positive button
        // is pressed before the drawer is checked.
        Dialog terms = Host.dialog();
        assertNotNull(terms);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(main.findViewById(R.id.nav_view));
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);

        // a guest's second start goes past the terms
        Host again = new Host();
        again.launchFromLauncher();
        again.followNext().findViewById(R.id.login_guest).performClick();
        // The latest dialog is captured before MainActivity starts; if the main screen showed the
        // terms again, the showing dialog afterwards would differ from this one and fail the final
        // assertion.
        Dialog shown = Host.dialog();
        assertTrue(again.followNext() instanceof MainActivity);
        assertEquals(shown, Host.dialog());
    }
}
