/*
 * Robolectric tests of the home dashboard in the main screen's content_frame. For a guest, one
 * test clicks each tile and card and checks the activity each starts, plus two external links,
 * share and settings, where a notification flag is toggled and must persist. The other seeds
 * remote config and bundled draws, signs in a user with a name and photo, and reads the user card
 * and each carousel page. page() brings a ViewPager2 page into view by laying out its inner
 * RecyclerView by hand, retrying because auto-scroll can move the pager. StandIns.start runs once
 * per class and Host.freshProcess before each test.
 */
package layout;

import static com.dratanor.pakbond.Host.next;
import static com.dratanor.pakbond.Host.nextName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dratanor.pakbond.Host;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.SettingsActivity;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.json.Sync.Settings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.draws.DrawRepository;
import standin.server.Admin;
import standin.server.StandIns;

/** The home dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    /**
     * The texts of a carousel page once it has been shown and has loaded. The home screen's
     * auto-scroll may move on while the page loads, so it is shown again until it stays.
     */
    private static List<String> page(ViewPager2 pager, int position) {
        // ViewPager2 keeps its pages in a RecyclerView, its first child, whose adapter positions
        // match the pager positions.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        for (int tries = 1; ; tries++) {
            // false jumps without a smooth scroll, so no animation has to finish.
            pager.setCurrentItem(position, false);
            pages.measure(0, 0);
            // The manual measure and layout at 1080 × 1200 make the RecyclerView create and bind a
            // holder for the current page.
            pages.layout(0, 0, 1080, 1200);
            Host.settle();
            RecyclerView.ViewHolder shown = pages.findViewHolderForAdapterPosition(position);
            // && binds tighter than ||, so this returns once the pager stays on the page with a
            // holder, or on the fifth try regardless; if shown is still null then, shown.itemView
            // throws NullPointerException and the test fails.
            if (pager.getCurrentItem() == position && shown != null || tries == 5) {
                return Host.texts(shown.itemView);
            }
        }
    }

    @Test
    public void tilesAndTheGuestCardOpenTheirScreens() throws Exception {
        Host host = new Host();
        // All later lookups use content_frame as their root.
        View home = host.mainScreenTermsAcceptedEarlier().findViewById(R.id.content_frame);
        List<String> texts = Host.texts(home.findViewById(R.id.card_user));
        assertTrue(texts.toString(), texts.contains("Guest") && texts.contains("You are using Pakbond as guest."));

        // tiles and screens are parallel arrays, 18 entries each; entry i must start
        // ".activities." plus screens[i]. For a guest, the last three (account, user card,
        // sign-in) all lead to LoginSelectorActivity.
        int[] tiles = {R.id.btn_my_bonds, R.id.btn_my_draws, R.id.btn_my_lockers, R.id.btn_my_prizes, R.id.btn_schedule,
                R.id.btn_prize_values, R.id.btn_locker_details, R.id.btn_offers, R.id.btn_sell, R.id.seller_settings,
                R.id.btn_withdrawn, R.id.btn_issued_serials, R.id.btn_currency, R.id.btn_ntn, R.id.fab,
                R.id.btn_account, R.id.card_user, R.id.button_signin};
        String[] screens = {"MyBondsActivity", "MyDrawsActivity", "MyLockersActivity", "ClaimedBondsActivity", "ScheduleActivity",
                "PrizeValue", "LockerDetailsActivity", "OfferSearchActivity", "OffersActivity", "DealerLocationActivity",
                "BlockedPrizeBondsActivity", "IssuedSerialsActivity", "CurrencyActivity", "NTNActivity", "CategorySelectorActivity",
                "LoginSelectorActivity", "LoginSelectorActivity", "LoginSelectorActivity"};
        for (int i = 0; i < tiles.length; i++) {
            // performClick returns true only when a click listener is set, so a tile without one
            // fails with its screen's name.
            assertTrue(screens[i], home.findViewById(tiles[i]).performClick());
            assertEquals(".activities." + screens[i], nextName());
        }
        home.findViewById(R.id.btn_buy).performClick();
        assertEquals(Uri.parse("https://app.example/pricing/"), next().getData());
        home.findViewById(R.id.btn_facebook_group).performClick();
        assertEquals(Uri.parse("https://www.facebook.com/groups/examplegroup/"), next().getData());
        home.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser; the intent it wraps in EXTRA_INTENT must have action
        // ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        home.findViewById(R.id.btn_settings).performClick();
        Intent settings = next();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The screen is launched with the very intent the settings button started.
        SettingsActivity screen = host.launch(SettingsActivity.class, settings);
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Draw result call service") && shown.contains("SMS me when a bond wins a prize"));
        // a notification flag keeps its state and reaches the list that login sync uploads
        screen.findViewById(R.id.settings_prize_win_sms).performClick();
        // A second SettingsActivity shows the row checked, so the toggle is stored outside the
        // activity.
        assertTrue(((Checkable) host.launch(SettingsActivity.class, settings).findViewById(R.id.settings_prize_win_sms)).isChecked());
        // Gson's output of the settings list must contain the flag with value "true" in the same
        // form that login sync uploads.
        assertTrue(new Gson().toJson(new Settings(app).buildSettingItems()).contains("{\"n\":\"prizeWinSMS\",\"v\":\"true\",\"t\":3}"));
    }

    @Test
    public void carouselAndTheSignedInCard() throws Exception {
        Host.installProviders();
        DrawRepository.copyBundledDraws(app);
        // Remote Config's second slide, stored by an earlier start
        String[][] config = {{"enable1", "true"}, {"category1", "1500"}, {"draw_number1", "97"}, {"draw_date1", "15-02-2024"},
                {"first1", "123456"}, {"second1", "234567"}};
        for (String[] entry : config) {
            Admin.setRemoteConfig(entry[0], entry[1]);
        }
        AppSettings.RemoteConfigSlider.setSliderEnabled1(app, true);
        String email = "home" + System.nanoTime() + "@mail.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12");
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder()
                .setDisplayName("Ayesha").setPhotoUri(Uri.parse("https://storage.firebase.example/dp.png")).build());

        Host host = new Host();
        View home;
        try {
            home = host.mainScreenTermsAcceptedEarlier().findViewById(R.id.content_frame);
        } finally {
            StandIns.reset();
        }
        List<String> card = Host.texts(home.findViewById(R.id.card_user));
        // A user with no package set shows Free, an infinite expiry and a space limit of 1,000
        // written with a separator.
        assertEquals("[Ayesha, " + email + ", Package: Free, Expiry: ∞, Space: 0/1,000]", card.toString());
        home.findViewById(R.id.card_user).performClick();
        assertEquals(".activities.ProfileActivity", nextName());

        ViewPager2 pager = home.findViewById(R.id.view_pager2);
        // Six pages, positions 0 to 5, each read by page() below.
        assertEquals(6, pager.getAdapter().getItemCount());
        assertEquals("[Call Service]", page(pager, 0).toString());
        ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        assertEquals(".activities.CallNotificationActivity", nextName());
        assertEquals("[Rs.1,500, Draw 97 (15-02-2024), First Prize: 123456, Second Prize: 234567]", page(pager, 2).toString());
        List<String> recent = page(pager, 3);
        // Only the header at index 0 and the entry at index 2 are fixed; what the other texts hold
        // depends on the bundled draws.
        assertTrue(recent.toString(), recent.get(0).equals("Recent Draws") && recent.get(2).startsWith("Draw "));
        // the upcoming pages show the next draw after the newest bundled result (Rs.200 draw 107, 15-12-2026)
        assertEquals("[Rs.750, Draw 108 (15-01-2027)]", page(pager, 4).subList(0, 2).toString());
        assertEquals("[Upcoming Draws, Rs.750, Draw 108 (15-01-2027) - Quetta]", page(pager, 5).toString());
    }
}
