/*
 * Exercises the market screens end to end under Robolectric. Each test signs up through
 * FirebaseAuth and publishes a seller location and offers through the app's own SellerLocationTask
 * and OfferSaveTask. It then drives the sell, buy, search, my-offers, guest and dealer screens.
 * StandIns starts once and is reset before each test, and Admin sets offer and seller-type
 * statuses on the server side between steps. Saved offers are checked both on screen and in
 * api/offers.json under the standin.dir system property. Helpers build listings, fetch ID tokens,
 * run tasks synchronously, fake a map tap and write a small PNG to pick as a photo.
 */
package com.dratanor.pakbond.activities;

import static com.dratanor.pakbond.Host.click;
import static com.dratanor.pakbond.Host.dialogTexts;
import static com.dratanor.pakbond.Host.next;
import static com.dratanor.pakbond.Host.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.google.firebase.auth.FirebaseAuth;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.listing.Listing;
import app.listing.Place;
import app.remote.OfferSaveTask;
import app.remote.SellerLocationTask;
import standin.server.Admin;
import standin.server.StandIns;

/** Buy, sell and dealer screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * seller() cycles through these by i % 6, so offer 8 gets 750 and offer 6 gets 100.
     */
    private static final int[] CATEGORIES = {100, 200, 750, 1500, 7500, 15000};

    /**
     * JUnit creates a new test instance per test method, so each test gets its own Host and the
     * activities it followed.
     */
    private final Host host = new Host();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void freshServer() throws Exception {
        // Resetting before every test keeps offer ids, counts and pages independent of earlier
        // tests.
        StandIns.reset();
        // Android creates the manifest's providers before the app runs
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dratanor.pakbond.com.squareup.picasso");
    }

    @Test
    public void sellFromTheHomeTileAfterPickingTheSellerLocation() throws Exception {
        signUp();
        Activity main = host.mainScreen();
        main.findViewById(R.id.btn_sell).performClick();
        OffersActivity offers = (OffersActivity) host.followNext();
        // A new seller has no location, so the sell screen asks for one first; the positive button
        // opens the location screen.
        assertTrue(dialogTexts().contains("Location Required"));
        press(AlertDialog.BUTTON_POSITIVE);
        DealerLocationActivity location = (DealerLocationActivity) host.followNext();
        ((Spinner) location.findViewById(R.id.spinner_city)).setSelection(1);
        // Fine-location permission is granted before the location button opens the map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        location.findViewById(R.id.button_location).performClick();
        MapsActivity map = (MapsActivity) host.followNext();
        // A synthetic down/up pair on the map fragment's view picks a point before Confirm
        // Location is pressed.
        tap(map.getSupportFragmentManager().findFragmentById(R.id.map).getView());
        click(map, "Confirm Location");
        Host.back(location, map);
        assertTrue(Host.texts(location.findViewById(android.R.id.content)).contains("Location Picked"));
        location.findViewById(R.id.button_submit).performClick();
        host.settle();
        Host.back(offers, location);
        // The location is saved, but the seller still has no offers.
        assertTrue(Host.texts(offers.findViewById(R.id.emptyList)).contains("There is no offer to show. Please create new offer"));

        offers.findViewById(R.id.button_add).performClick();
        OfferEditorActivity editor = (OfferEditorActivity) host.followNext();
        // Category index 3 and type index 2; the stored JSON checked at the end shows category 750
        // and type 2.
        fill(editor, "Rs.750 bonds serial lot for sale", "16000", 3, 2);
        RecyclerView photos = editor.findViewById(R.id.rv_images);
        photos.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor's pending picker request is answered with a freshly written PNG, after which
        // the photo list holds 2 items.
        shadowOf(editor).receiveResult(shadowOf(editor).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(editor))));
        host.settle();
        assertEquals(2, photos.getAdapter().getItemCount());
        StandIns.stop(); // the first save finds no server, the second creates the offer
        shadowOf(editor).getOptionsMenu().performIdentifierAction(R.id.btn_save, 0);
        host.settle();
        // With the server down the save fails and the editor stays open. After StandIns.start the
        // same menu action succeeds and the editor returns to the list.
        assertFalse(editor.isFinishing());
        StandIns.start();
        shadowOf(editor).getOptionsMenu().performIdentifierAction(R.id.btn_save, 0);
        host.settle();
        Host.back(offers, editor);
        List<String> row = Host.texts(offers.findViewById(R.id.recyclerView));
        // Prices are shown as doubles, and a new offer waits for approval.
        assertTrue(row.toString(), row.contains("Rs.16000.0") && row.contains("Waiting For Approval"));
        String stored = new String(Files.readAllBytes(new File(System.getProperty("standin.dir"), "api/offers.json").toPath()));
        // The offer's photo was uploaded, so its stored entry carries an /uploads/ path.
        assertTrue(stored, stored.contains("\"category\":750") && stored.contains("\"type\":2") && stored.contains("/uploads/"));
    }

    @Test
    public void buyFromTheHomeTileAndContactTheSeller() throws Exception {
        String phone = signUp();
        // One approved Rs.100 offer from this seller, plus the approved Rs.1500 listing below,
        // gives two search results.
        seller("Lahore", 1, 1);
        Listing offer = listing(1500, 2, "Two Rs.1500 serial bonds");
        offer.setVerified(true);
        offer.setFeatured(true);
        offer.setVisible(true);
        offer.addTag(picture(RuntimeEnvironment.getApplication()).getPath());
        save(offer, 1);
        Activity main = host.mainScreen();
        main.findViewById(R.id.btn_offers).performClick();
        OfferSearchActivity search = (OfferSearchActivity) host.followNext();
        RecyclerView list = search.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> row = Host.texts(list.getChildAt(0));
        // The price comes from listing(): 1500 + 100 shows as Rs.1600.0.
        assertTrue(row.toString(), row.contains("Lahore - 1500 - Serial") && row.contains("Rs.1600.0"));

        list.getChildAt(0).performClick();
        OfferViewerActivity viewer = (OfferViewerActivity) host.followNext();
        assertTrue(Host.texts(viewer.findViewById(android.R.id.content)).contains("Two Rs.1500 serial bonds"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.card_map).getVisibility());
        viewer.findViewById(R.id.button_call).performClick();
        // Call and SMS intents carry the seller's number as linked; the chat link uses it without
        // the leading '+'.
        assertEquals("tel:" + phone, next().getDataString());
        viewer.findViewById(R.id.button_sms).performClick();
        assertEquals("sms:" + phone, next().getDataString());
        viewer.findViewById(R.id.button_whatsapp).performClick();
        assertTrue(next().getDataString().startsWith("https://wa.me/" + phone.substring(1) + "?text="));
        RecyclerView images = viewer.findViewById(R.id.images);
        images.getChildAt(0).performClick();
        Activity pictures = host.followNext();
        assertTrue(pictures instanceof ImageViewer);
        // The viewer holds the single picture added to the listing's tags.
        assertEquals(1, ((RecyclerView) pictures.findViewById(R.id.images)).getAdapter().getItemCount());

        shadowOf(search).getOptionsMenu().performIdentifierAction(R.id.btn_notifications, 0);
        Activity topics = host.followNext();
        CompoundButton rs750 = topics.findViewById(R.id.rs750);
        rs750.setPressed(true);
        rs750.performClick();
        host.settle();
        // Turning on Rs.750 is kept in AppSettings and adds NEW_OFFER_750 to the topics set in
        // that preferences file.
        assertTrue(AppSettings.isNewOfferNotificationEnabled(topics, 750));
        assertTrue(topics.getSharedPreferences("com.google.firebase.messaging.standin", 0)
                .getStringSet("topics", null).contains("NEW_OFFER_750"));
        // A freshly launched notifications screen reads the setting back and shows the switch on.
        assertTrue(((CompoundButton) host.launch(OfferSearchNotificationsActivity.class, new Intent())
                .findViewById(R.id.rs750)).isChecked());
    }

    /** Approved offers only, newest first, ten a page until "Record not found."; each filter starts again. */
    @Test
    public void searchFiltersAndPages() throws Exception {
        signUp();
        seller("Karachi", 1, 1);
        signUp();
        seller("Lahore", 13, 12);
        OfferSearchActivity search = host.launch(OfferSearchActivity.class, new Intent());
        RecyclerView list = search.findViewById(R.id.list);
        // 13 approved offers exist (Karachi's one, Lahore's offers 0 to 11), and the first page
        // holds ten. Newest first, Lahore's Offer 11 leads because Offer 12 is unapproved.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list.getChildAt(0)).contains("Offer 11 of these prize bonds"));
        list.scrollToPosition(9);
        host.settle();
        // Reaching item 9 loads the second page to 13. Reaching the end finds no more, and the
        // count holds.
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollToPosition(12);
        host.settle();
        assertEquals(13, list.getAdapter().getItemCount());

        Spinner category = search.findViewById(R.id.categories);
        Spinner type = search.findViewById(R.id.type);
        category.setSelection(3);
        host.settle();
        // Category index 3 keeps the 750 offers, i % 6 == 2, which are Lahore's 2 and 8. Both have
        // type 1 + i % 3 = 3, shown as Ring.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list.getChildAt(0)).contains("Lahore - 750 - Ring"));
        type.setSelection(1);
        host.settle();
        // Neither 750 offer matches type index 1, so the empty view shows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyList).getVisibility());
        type.setSelection(0);
        host.settle();
        category.setSelection(1);
        host.settle();
        Spinner city = search.findViewById(R.id.cities);
        city.setSelection(cityIndex(city, "Karachi"));
        host.settle();
        // Category 100 matches offer 0 of each seller and Lahore's offer 6. Picking Karachi leaves
        // its offer 0, type 1, shown as Mix.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list.getChildAt(0)).contains("Karachi - 100 - Mix"));
    }

    /** Status codes 1, -1 and 0 label the seller's offers; an edit goes back to waiting; ten is the limit. */
    @Test
    public void myOffersStatusesEditDeleteAndLimit() throws Exception {
        signUp();
        seller("Lahore", 10, 0);
        // Offers 1 and 2 are the first two saved, and they appear as rows 0 and 1.
        Admin.setOfferStatus(1, 1, null);
        Admin.setOfferStatus(2, -1, "Photo missing");
        OffersActivity offers = host.launch(OffersActivity.class, new Intent());
        RecyclerView list = offers.findViewById(R.id.recyclerView);
        assertTrue(Host.texts(list.getChildAt(0)).contains("Approved"));
        assertTrue(Host.texts(list.getChildAt(1)).contains("Rejected"));
        offers.findViewById(R.id.button_add).performClick();
        // The seller already has ten offers, the limit, so adding is refused.
        assertTrue(dialogTexts().contains("Offers Limit Reached"));

        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.dialog().findViewById(R.id.edit).performClick();
        OfferEditorActivity editor = (OfferEditorActivity) host.followNext();
        List<String> shown = Host.texts(editor.findViewById(android.R.id.content));
        // Row 1 is offer i = 1: category 200, type 2 (Serial), carrying the rejection comment.
        assertTrue(shown.toString(), shown.contains("Photo missing") && shown.contains("200") && shown.contains("Serial"));
        ((EditText) editor.findViewById(R.id.price)).setText("99");
        shadowOf(editor).getOptionsMenu().performIdentifierAction(R.id.btn_save, 0);
        // A price of 99 is refused and the editor stays open; 2500 is then accepted.
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.price)).setText("2500");
        shadowOf(editor).getOptionsMenu().performIdentifierAction(R.id.btn_save, 0);
        host.settle();
        Host.back(offers, editor);
        List<String> row = Host.texts(list.getChildAt(1));
        // Saving an edit sends the offer back to waiting, even after a rejection.
        assertTrue(row.toString(), row.contains("Rs.2500.0") && row.contains("Waiting For Approval"));

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.dialog().findViewById(R.id.delete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Deleting the approved row 0 leaves 9 offers, none of them approved.
        assertEquals(9, list.getAdapter().getItemCount());
        assertFalse(Host.texts(list.getChildAt(0)).contains("Approved"));
    }

    /** Guests are sent to sign in; a seller needs a phone number before the editor opens. */
    @Test
    public void guestsAndSellersWithoutPhone() throws Exception {
        host.launch(OfferSearchActivity.class, new Intent());
        assertTrue(dialogTexts().contains("Login Required"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginSelectorActivity.class.getName(), next().getComponent().getClassName());

        // An email account with no linked phone.
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("nophone" + System.nanoTime() + "@example.com", "secret123"));
        seller("Lahore", 0, 0);
        OffersActivity offers = host.launch(OffersActivity.class, new Intent());
        offers.findViewById(R.id.button_add).performClick();
        assertTrue(dialogTexts().contains("Phone Number Required"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("add_phone", next().getStringExtra("action"));
    }

    /** Nothing in the app opens the dealer screens; they are started here as the system would. */
    @Test
    public void dealerRatesRoundTripAndSellerType() throws Exception {
        signUp();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DealerDailyRatesActivity rates = host.launch(DealerDailyRatesActivity.class, new Intent());
        // Rows are tagged with their category, and cells with column tags 1 to 4.
        TableRow rs750 = rates.findViewById(R.id.table).findViewWithTag("750");
        ((EditText) rs750.findViewWithTag("2")).setText("."); // a lone point is no rate: nothing is saved
        rates.onSave(null);
        host.settle();
        // The progress bar is hidden again after the refused save.
        assertEquals(View.GONE, rates.findViewById(R.id.pb).getVisibility());
        ((EditText) rs750.findViewWithTag("2")).setText("");
        ((EditText) rs750.findViewWithTag("1")).setText("760");
        ((EditText) rs750.findViewWithTag("4")).setText("745.5");
        rates.onSave(null);
        host.settle();
        rs750 = host.launch(DealerDailyRatesActivity.class, new Intent()).findViewById(R.id.table).findViewWithTag("750");
        // Blank cells read back as 0.0: 760 and 745.5 saved in columns 1 and 4 come back in column
        // order on a freshly launched screen.
        assertEquals("[750, 760.0, 0.0, 0.0, 745.5]", Host.texts(rs750).toString());

        DealerShopActivity shop = host.launch(DealerShopActivity.class, new Intent());
        shop.findViewById(R.id.radio_shop).performClick();
        shop.findViewById(R.id.button_submit).performClick();
        // Choosing shop requires shop photos; home submits without them.
        assertTrue(dialogTexts().contains("Shop Photos Required"));
        press(AlertDialog.BUTTON_POSITIVE);
        shop.findViewById(R.id.radio_home).performClick();
        shop.findViewById(R.id.button_submit).performClick();
        host.settle();
        // After the server rejects the seller type with a comment, a reopened screen keeps home
        // selected, hides the photo section and shows the comment.
        Admin.setSellerTypeStatus(uid, -1, "Send shop photos");
        shop = host.launch(DealerShopActivity.class, new Intent());
        assertTrue(((CompoundButton) shop.findViewById(R.id.radio_home)).isChecked());
        assertEquals(View.GONE, shop.findViewById(R.id.linear_layout_shop_photos).getVisibility());
        assertTrue(Host.texts(shop.findViewById(android.R.id.content)).contains("Send shop photos"));
    }

    // ---- helpers ----

    private static <T> T await(Task<T> task) throws Exception {
        // Waits until the Firebase Task completes, then turns a failure into an AssertionError
        // carrying the task's exception.
        Host.await(task::isComplete);
        if (!task.isSuccessful()) {
            throw new AssertionError(task.getException());
        }
        return task.getResult();
    }

    /** Signs up with email and links a fresh phone number, as the profile's phone link does; returns the phone. */
    private static String signUp() throws Exception {
        // The first character of Host.newPhone() is replaced by +92.
        String phone = "+92" + Host.newPhone().substring(1);
        // System.nanoTime keeps each sign-up address unique within the run.
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("s" + System.nanoTime() + "@example.com", "secret123"));
        await(FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(Host.phoneCredential(phone)));
        return phone;
    }

    /** The signed-in user's location and offers, saved through the app's own tasks; the first approved ones approved. */
    private void seller(String city, int count, int approved) throws Exception {
        // The coordinates are fixed; only the city differs between sellers.
        run(new SellerLocationTask(token(), new Place(city, 31.5, 74.3), SellerLocationTask.Action.UPDATE, null));
        for (int i = 0; i < count; i++) {
            // Offer i gets category CATEGORIES[i % 6], type 1 + i % 3 and status 1 when i <
            // approved, else 0. For example, i = 8 gives 750, type 3.
            save(listing(CATEGORIES[i % 6], 1 + i % 3, "Offer " + i + " of these prize bonds"), i < approved ? 1 : 0);
        }
    }

    private void save(Listing offer, int status) throws Exception {
        run(new OfferSaveTask(token(), offer, OfferSaveTask.SaveAction.CREATE, null));
        String stored = new String(Files.readAllBytes(new File(System.getProperty("standin.dir"), "api/offers.json").toPath()));
        // Splitting on the "offerId" key yields one more piece than there are stored offers. With
        // three stored, length - 1 = 3 is taken as the new offer's id.
        Admin.setOfferStatus(stored.split("\"offerId\"").length - 1, status, null);
    }

    private static Listing listing(int category, int type, String title) {
        // The fourth argument, category + 100, is shown as the price, so a 1500 listing appears at
        // Rs.1600.0.
        Listing offer = new Listing(0, title, "Description of the bonds for sale, long enough to pass.", category + 100, category, type,
                new Date(), new ArrayList<>());
        offer.setActive(true);
        return offer;
    }

    private static String token() throws Exception {
        // getIdToken(false) allows a cached token instead of forcing a refresh.
        return await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false)).getToken();
    }

    private static void run(AsyncTask<Void, Void, ?> task) throws Exception {
        // get() waits for the background result; idling the main looper then delivers what the
        // task posted back to it.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (100, 100), 50 ms apart, form one tap on the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        host.settle();
    }

    private static File picture(android.content.Context context) throws Exception {
        // nanoTime keeps names apart when one test writes several pictures.
        File file = new File(context.getCacheDir(), "bonds" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 × 30 ARGB bitmap; PNG is lossless, so the quality argument has no effect.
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
            // Items are compared with equals; a missing city fails the test with its name.
            if (name.equals(cities.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}
