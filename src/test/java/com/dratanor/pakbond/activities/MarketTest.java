package com.dratanor.pakbond.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.listing.Listing;
import app.listing.Place;
import app.remote.OfferSaveTask;
import app.remote.SellerLocationTask;
import standin.server.Admin;
import standin.server.StandIns;

/** J22 buy, J23 sell and J24 dealer screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private static final int[] CATEGORIES = {100, 200, 750, 1500, 7500, 15000};

    private final Host host = new Host();
    private Intent started;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void freshServer() throws Exception {
        StandIns.reset();
        // Android creates the manifest's providers before the app runs
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dratanor.pakbond.com.squareup.picasso");
    }

    @Test
    public void sellFromTheHomeTileAfterPickingTheSellerLocation() throws Exception {
        signUp("+92300");
        Activity main = mainScreen();
        main.findViewById(R.id.btn_sell).performClick();
        OffersActivity offers = (OffersActivity) follow();
        assertTrue(texts(Host.dialog()).contains("Location Required"));
        ok();
        DealerLocationActivity location = (DealerLocationActivity) follow();
        Intent toLocation = started;
        ((Spinner) location.findViewById(R.id.spinner_city)).setSelection(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        location.findViewById(R.id.button_location).performClick();
        Intent toMap = started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        MapsActivity map = (MapsActivity) host.followNext();
        tap(map.getSupportFragmentManager().findFragmentById(R.id.map).getView());
        click(map, "Confirm Location");
        deliver(location, toMap, map);
        assertTrue(Host.texts(location.findViewById(android.R.id.content)).contains("Location Picked"));
        location.findViewById(R.id.button_submit).performClick();
        host.settle();
        deliver(offers, toLocation, location);
        host.settle();
        assertTrue(Host.texts(offers.findViewById(R.id.emptyList)).contains("There is no offer to show. Please create new offer"));

        offers.findViewById(R.id.button_add).performClick();
        OfferEditorActivity editor = (OfferEditorActivity) follow();
        Intent toEditor = started;
        fill(editor, "Rs.750 bonds serial lot for sale", "16000", 3, 2);
        RecyclerView photos = editor.findViewById(R.id.rv_images);
        photos.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).receiveResult(shadowOf(editor).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(editor))));
        host.settle();
        assertEquals(2, photos.getAdapter().getItemCount());
        shadowOf(editor).getOptionsMenu().performIdentifierAction(R.id.btn_save, 0);
        host.settle();
        deliver(offers, toEditor, editor);
        host.settle();
        List<String> row = Host.texts(offers.findViewById(R.id.recyclerView));
        assertTrue(row.toString(), row.contains("Rs.16000.0") && row.contains("Waiting For Approval"));
        String stored = new String(Files.readAllBytes(new File(System.getProperty("standin.dir"), "api/offers.json").toPath()));
        assertTrue(stored, stored.contains("\"category\":750") && stored.contains("\"type\":2") && stored.contains("/uploads/"));
    }

    @Test
    public void buyFromTheHomeTileAndContactTheSeller() throws Exception {
        String phone = signUp("+92301");
        seller("Lahore", 1, 1);
        Listing offer = listing(1500, 2, "Two Rs.1500 serial bonds");
        offer.setVerified(true);
        offer.setFeatured(true);
        offer.setVisible(true);
        offer.addTag(picture(RuntimeEnvironment.getApplication()).getPath());
        save(offer, 1);
        Activity main = mainScreen();
        main.findViewById(R.id.btn_offers).performClick();
        OfferSearchActivity search = (OfferSearchActivity) follow();
        RecyclerView list = search.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> row = Host.texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("Lahore - 1500 - Serial") && row.contains("Rs.1600.0"));

        list.getChildAt(0).performClick();
        OfferViewerActivity viewer = (OfferViewerActivity) follow();
        assertTrue(Host.texts(viewer.findViewById(android.R.id.content)).contains("Two Rs.1500 serial bonds"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.card_map).getVisibility());
        viewer.findViewById(R.id.button_call).performClick();
        assertEquals("tel:" + phone, next().getDataString());
        viewer.findViewById(R.id.button_sms).performClick();
        assertEquals("sms:" + phone, next().getDataString());
        viewer.findViewById(R.id.button_whatsapp).performClick();
        assertTrue(next().getDataString().startsWith("https://wa.me/" + phone.substring(1) + "?text="));
        RecyclerView images = viewer.findViewById(R.id.images);
        images.getChildAt(0).performClick();
        Activity pictures = follow();
        assertTrue(pictures instanceof ImageViewer);
        assertEquals(1, ((RecyclerView) pictures.findViewById(R.id.images)).getAdapter().getItemCount());

        shadowOf(search).getOptionsMenu().performIdentifierAction(R.id.btn_notifications, 0);
        Activity topics = follow();
        CompoundButton rs750 = topics.findViewById(R.id.rs750);
        rs750.setPressed(true);
        rs750.performClick();
        host.settle();
        assertTrue(AppSettings.isNewOfferNotificationEnabled(topics, 750));
        assertTrue(topics.getSharedPreferences("com.google.firebase.messaging.standin", 0)
                .getStringSet("topics", null).contains("NEW_OFFER_750"));
        assertTrue(((CompoundButton) host.launch(OfferSearchNotificationsActivity.class, new Intent())
                .findViewById(R.id.rs750)).isChecked());
    }

    /** Approved offers only, newest first, ten a page until "Record not found."; each filter starts again. */
    @Test
    public void searchFiltersAndPages() throws Exception {
        signUp("+92302");
        seller("Karachi", 1, 1);
        signUp("+92303");
        seller("Lahore", 13, 12);
        OfferSearchActivity search = host.launch(OfferSearchActivity.class, new Intent());
        RecyclerView list = search.findViewById(R.id.list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list.getChildAt(0)).contains("Offer 11 of these prize bonds"));
        list.scrollToPosition(9);
        host.settle();
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollToPosition(12);
        host.settle();
        assertEquals(13, list.getAdapter().getItemCount());

        Spinner category = search.findViewById(R.id.categories);
        Spinner type = search.findViewById(R.id.type);
        category.setSelection(3);
        host.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list.getChildAt(0)).contains("Lahore - 750 - Ring"));
        type.setSelection(1);
        host.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyList).getVisibility());
        type.setSelection(0);
        host.settle();
        category.setSelection(1);
        host.settle();
        Spinner city = search.findViewById(R.id.cities);
        city.setSelection(cityIndex(city, "Karachi"));
        host.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list.getChildAt(0)).contains("Karachi - 100 - Mix"));
    }

    /** Status codes 1, -1 and 0 label the seller's offers; an edit goes back to waiting; ten is the limit. */
    @Test
    public void myOffersStatusesEditDeleteAndLimit() throws Exception {
        signUp("+92304");
        seller("Lahore", 10, 0);
        Admin.setOfferStatus(1, 1, null);
        Admin.setOfferStatus(2, -1, "Photo missing");
        OffersActivity offers = host.launch(OffersActivity.class, new Intent());
        RecyclerView list = offers.findViewById(R.id.recyclerView);
        assertTrue(Host.texts(list.getChildAt(0)).contains("Approved"));
        assertTrue(Host.texts(list.getChildAt(1)).contains("Rejected"));
        offers.findViewById(R.id.button_add).performClick();
        assertTrue(texts(Host.dialog()).contains("Offers Limit Reached"));

        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.dialog().findViewById(R.id.edit).performClick();
        OfferEditorActivity editor = (OfferEditorActivity) follow();
        Intent toEditor = started;
        List<String> shown = Host.texts(editor.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("Photo missing") && shown.contains("200") && shown.contains("Serial"));
        ((EditText) editor.findViewById(R.id.price)).setText("99");
        shadowOf(editor).getOptionsMenu().performIdentifierAction(R.id.btn_save, 0);
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.price)).setText("2500");
        shadowOf(editor).getOptionsMenu().performIdentifierAction(R.id.btn_save, 0);
        host.settle();
        deliver(offers, toEditor, editor);
        host.settle();
        List<String> row = Host.texts(list.getChildAt(1));
        assertTrue(row.toString(), row.contains("Rs.2500.0") && row.contains("Waiting For Approval"));

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.dialog().findViewById(R.id.delete).performClick();
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(9, list.getAdapter().getItemCount());
        assertFalse(Host.texts(list.getChildAt(0)).contains("Approved"));
    }

    /** Guests are sent to sign in; a seller needs a phone number before the editor opens. */
    @Test
    public void guestsAndSellersWithoutPhone() throws Exception {
        host.launch(OfferSearchActivity.class, new Intent());
        assertTrue(texts(Host.dialog()).contains("Login Required"));
        ok();
        assertEquals(LoginSelectorActivity.class.getName(), next().getComponent().getClassName());

        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("nophone" + System.nanoTime() + "@example.com", "secret123"));
        seller("Lahore", 0, 0);
        OffersActivity offers = host.launch(OffersActivity.class, new Intent());
        offers.findViewById(R.id.button_add).performClick();
        assertTrue(texts(Host.dialog()).contains("Phone Number Required"));
        ok();
        assertEquals("add_phone", next().getStringExtra("action"));
    }

    /** Nothing in the app opens the dealer screens; they are started here as the system would. */
    @Test
    public void dealerRatesRoundTripAndSellerType() throws Exception {
        signUp("+92305");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DealerDailyRatesActivity rates = host.launch(DealerDailyRatesActivity.class, new Intent());
        TableRow rs750 = rates.findViewById(R.id.table).findViewWithTag("750");
        ((EditText) rs750.findViewWithTag("1")).setText("760");
        ((EditText) rs750.findViewWithTag("4")).setText("745.5");
        rates.onSave(null);
        host.settle();
        rs750 = host.launch(DealerDailyRatesActivity.class, new Intent()).findViewById(R.id.table).findViewWithTag("750");
        assertEquals("[750, 760.0, 0.0, 0.0, 745.5]", Host.texts(rs750).toString());

        DealerShopActivity shop = host.launch(DealerShopActivity.class, new Intent());
        shop.findViewById(R.id.radio_shop).performClick();
        shop.findViewById(R.id.button_submit).performClick();
        assertTrue(texts(Host.dialog()).contains("Shop Photos Required"));
        ok();
        shop.findViewById(R.id.radio_home).performClick();
        shop.findViewById(R.id.button_submit).performClick();
        host.settle();
        Admin.setSellerTypeStatus(uid, -1, "Send shop photos");
        shop = host.launch(DealerShopActivity.class, new Intent());
        assertTrue(((CompoundButton) shop.findViewById(R.id.radio_home)).isChecked());
        assertEquals(View.GONE, shop.findViewById(R.id.linear_layout_shop_photos).getVisibility());
        assertTrue(Host.texts(shop.findViewById(android.R.id.content)).contains("Send shop photos"));
    }

    // ---- helpers ----

    private static <T> T await(Task<T> task) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (!task.isSuccessful()) {
            throw new AssertionError(task.getException());
        }
        return task.getResult();
    }

    /** Signs up with email and links a fresh phone number, as the profile's phone link does; returns the phone. */
    private static String signUp(String prefix) throws Exception {
        String phone = prefix + String.format("%07d", System.nanoTime() / 1000 % 10_000_000);
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("s" + System.nanoTime() + "@example.com", "secret123"));
        String[] verification = new String[1];
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance()).setPhoneNumber(phone)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verification[0] = id;
                    }
                }).build());
        shadowOf(Looper.getMainLooper()).idle();
        String code = new String(Files.readAllBytes(new File(System.getProperty("standin.dir"), "auth/sms/" + phone + ".txt").toPath())).trim();
        await(FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(PhoneAuthProvider.getCredential(verification[0], code)));
        return phone;
    }

    /** The signed-in user's location and offers, saved through the app's own tasks; the first approved ones approved. */
    private void seller(String city, int count, int approved) throws Exception {
        run(new SellerLocationTask(token(), new Place(city, 31.5, 74.3), SellerLocationTask.Action.UPDATE, null));
        for (int i = 0; i < count; i++) {
            save(listing(CATEGORIES[i % 6], 1 + i % 3, "Offer " + i + " of these prize bonds"), i < approved ? 1 : 0);
        }
    }

    private void save(Listing offer, int status) throws Exception {
        run(new OfferSaveTask(token(), offer, OfferSaveTask.SaveAction.CREATE, null));
        String stored = new String(Files.readAllBytes(new File(System.getProperty("standin.dir"), "api/offers.json").toPath()));
        Admin.setOfferStatus(stored.split("\"offerId\"").length - 1, status, null);
    }

    private static Listing listing(int category, int type, String title) {
        Listing offer = new Listing(0, title, "Description of the bonds for sale, long enough to pass.", category + 100, category, type,
                new Date(), new ArrayList<>());
        offer.setActive(true);
        return offer;
    }

    private static String token() throws Exception {
        return await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false)).getToken();
    }

    private static void run(AsyncTask<Void, Void, ?> task) throws Exception {
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity mainScreen() {
        Activity main = host.launch(MainActivity.class, new Intent());
        ok();
        host.settle();
        return main;
    }

    private Activity follow() throws Exception {
        started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return host.followNext();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void ok() {
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(Dialog dialog) {
        assertNotNull(dialog);
        return Host.texts(dialog.getWindow().getDecorView());
    }

    private static void click(Activity activity, String label) {
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof android.widget.Button && label.contentEquals(((android.widget.Button) view).getText())) {
                view.performClick();
            }
        }
    }

    /** What Android does when a child started for a result finishes. */
    private static void deliver(Activity parent, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        host.settle();
    }

    private static File picture(android.content.Context context) throws Exception {
        File file = new File(context.getCacheDir(), "bonds" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void fill(OfferEditorActivity editor, String title, String price, int category, int type) {
        ((EditText) editor.findViewById(R.id.title)).setText(title);
        ((EditText) editor.findViewById(R.id.descriptions)).setText("Twenty bonds in one serial run, all of them in good condition.");
        ((EditText) editor.findViewById(R.id.price)).setText(price);
        ((Spinner) editor.findViewById(R.id.category)).setSelection(category);
        ((Spinner) editor.findViewById(R.id.type)).setSelection(type);
    }

    private static int cityIndex(Spinner cities, String name) {
        for (int i = 0; i < cities.getCount(); i++) {
            if (name.equals(cities.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}
