/*
 * Tests the camera scan flow under Robolectric: every test starts with no database, camera
 * permission granted, one back camera at orientation 90, and Play services reported current by the
 * PlayServices shadow. surfaceCreated fires the preview surface's callbacks so ScanToAdd's camera
 * source opens the camera, and it returns that camera. frameShows reaches the text detector's
 * processor through reflection and hands it text directly, with no recognition involved. Tests
 * check the rows built from that text, the options menu, bonds saved through DbHelper, and the
 * dialogs for requests the screens refuse.
 */
package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.answer;
import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.database.DbHelper;
import standin.server.StandIns;

/** Scanning bonds with the camera (CategorySelectorActivity, ScanToAdd, the camera classes). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class ScanTest {
    /** The device's Google Play services: current, as on a phone (Robolectric's device has none). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Static, so values the tests set reach the shadow. phone() resets it to SUCCESS before
         * every test, because one test sets SERVICE_MISSING.
         */
        static int state;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return state;
        }
    }

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** A phone with a back camera, whose user has allowed the app to use it. */
    @Before
    public void phone() {
        Host.forgetDatabase();
        PlayServices.state = ConnectionResult.SUCCESS;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registered as camera id 0, the only camera the device reports.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The preview's surface comes up, as the window system makes it; returns the camera it started. */
    private static Camera surfaceCreated(Activity scan) {
        // Invokes every callback registered on the fake holder, as the window system would. The
        // field names cameraSource and camera must match the activity's.
        SurfaceView surface = Host.find(scan.findViewById(R.id.preview), SurfaceView.class);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "cameraSource"), "camera");
    }

    /** What the text detector hands its processor for a preview frame that shows this text. */
    private static void frameShows(Activity scan, String text) {
        // Reflection reads the fields cameraSource, detector and processor, so renaming any of
        // them breaks this helper.
        Object detector = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "cameraSource"), "detector");
        Detector.Processor<TextBlock> processor = ReflectionHelpers.getField(detector, "processor");
        SparseArray<TextBlock> blocks = new SparseArray<>();
        blocks.put(0, new TextBlock(text));
        processor.receiveDetections(new Detector.Detections<>(blocks));
    }

    @Test
    public void scanFromHomeChecksEachNumberAgainstTheDraws() throws Exception {
        Host host = new Host();
        MainActivity main = host.startAsGuest();
        main.findViewById(R.id.fab).performClick();
        Activity selector = host.followNext();
        assertTrue(selector instanceof CategorySelectorActivity);
        selector.findViewById(R.id.rs750).performClick();
        Host.back(main, selector);
        Activity scan = host.followNext();
        assertTrue(scan instanceof ScanToAdd);

        Camera camera = surfaceCreated(scan);
        assertTrue(shadowOf(camera).isPreviewing());
        // A zeroed buffer sized as a 1280×1024 frame at 12 bits per pixel: 1280 × 1024 × 3 / 2 =
        // 1,966,080 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[1280 * 1024 * 3 / 2]); // no text in it
        // Every text is shown twice in a row. The expected rows hold each number once: 982833 with
        // "1 Match" and 100000 with "No Match".
        for (String text : new String[]{"Rs.750 No. 982833", "Rs.750 No. 982833", "100000", "100000", "982833", "982833"}) {
            frameShows(scan, text);
        }
        host.settle();
        ListView list = scan.findViewById(R.id.lv);
        assertEquals(List.of("Rs.750", "982833", "1 Match", "Rs.750", "100000", "No Match"), Host.texts(list));

        // The first row opens ResultViewer for that number.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity result = host.followNext();
        assertTrue(result instanceof ResultViewer);
        assertTrue(Host.texts(result.getWindow().getDecorView()).contains("Rs.750 (982833)"));
        // Leaving the scanner releases the camera.
        scan.onBackPressed();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void scanFromTheBondScreenAddsTheNumbersToTheCategory() throws Exception {
        Host host = new Host();
        // Opens the bond screen for the Rs.1500 category, with isSaveOnly set.
        Activity manager = host.launch(BondManager.class, new Intent(RuntimeEnvironment.getApplication(), BondManager.class)
                .putExtra("category", 1500).putExtra("isSaveOnly", true));
        click(manager, "SCAN");
        Activity scan = host.followNext();
        surfaceCreated(scan);
        Menu menu = shadowOf(scan).getOptionsMenu();
        // After auto check is turned off, the rows hold only the category and the number, with no
        // match row.
        menu.performIdentifierAction(R.id.btn_autocheck, 0);
        assertEquals("AUTO CHECK OFF", menu.findItem(R.id.btn_autocheck).getTitle().toString());
        for (String text : new String[]{"No 123456", "No 123456", "No 654321", "No 654321"}) {
            frameShows(scan, text);
        }
        host.settle();
        assertEquals(List.of("Rs.1500", "123456", "Rs.1500", "654321"), Host.texts(scan.findViewById(R.id.lv)));

        // Stops scanning, then returns. The save must then store both scanned numbers under 1500.
        menu.performIdentifierAction(R.id.btn_stop, 0);
        Host.back(manager, scan);
        click(manager, "SAVE");
        assertEquals(2, DbHelper.getInstance2(manager).getBondsByCategory(1500).size());
    }

    @Test
    public void selectorAndScannerRefuseWhatTheyCannotServe() throws Exception {
        Host host = new Host();
        // from the call service: only categories with saved bonds are chosen, Rs.40000 never
        LockersTest.save(RuntimeEnvironment.getApplication(), "Default", 750, 111111, 222222);
        Activity selector = host.launch(CategorySelectorActivity.class,
                new Intent().putExtra("COMING_FROM_KEY", "COMING_FROM_CALL_NOTIFICATION"));
        assertFalse(selector.findViewById(R.id.rs40000).isEnabled());
        assertTrue(Host.texts(selector.getWindow().getDecorView()).contains("Rs.750 - (Saved bonds: 2)"));
        // Rs.100 has no saved bonds, so a dialog shows and the selector stays open.
        selector.findViewById(R.id.rs100).performClick();
        assertEquals("No bonds saved", dialogTexts().get(0));
        assertFalse(selector.isFinishing());
        answer(null);
        selector.findViewById(R.id.rs750).performClick();
        // Choosing a category with saved bonds returns it, with a draw, as the result.
        assertEquals(750, shadowOf(selector).getResultIntent().getIntExtra("category", 0));
        assertTrue(shadowOf(selector).getResultIntent().hasExtra("draw"));

        // With no category in the intent, the scanner shows a dialog and finishes once it is
        // answered.
        Activity scan = host.launch(ScanToAdd.class, new Intent().putExtra("isScanner", true));
        assertEquals("Category Not Selected", dialogTexts().get(0));
        answer(null);
        assertTrue(scan.isFinishing());

        scan = host.launch(ScanToAdd.class, new Intent().putExtra("isScanner", true).putExtra("category", 100));
        // Scanner mode refuses to toggle auto check and explains why in a toast.
        shadowOf(scan).getOptionsMenu().performIdentifierAction(R.id.btn_autocheck, 0);
        assertEquals("Auto check can not be turn off in scanner mode.", ShadowToast.getTextOfLatestToast());

        // With Play services missing, a dialog shows and the scanner finishes after it.
        PlayServices.state = ConnectionResult.SERVICE_MISSING;
        scan = host.launch(ScanToAdd.class, new Intent().putExtra("isScanner", true).putExtra("category", 100));
        assertEquals("Google Play Service", dialogTexts().get(0));
        answer(null);
        assertTrue(scan.isFinishing());
    }
}
