/*
 * Shows the signed-in user's profile as four swipeable tabs with custom icon tab views. On
 * creation it first tries to sync the account. When the network is up and a Firebase user exists,
 * it shows a progress overlay, fetches an ID token and runs a LoginSyncTask, and builds the tabs
 * only after that finishes; otherwise it builds them at once. The pager and the tab strip stay in
 * step through updateTabIcons, which dims every icon except the selected one. An "action" extra of
 * "add_phone" opens the Login tab first.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.views.TintableImageView;

import app.account.sync.LoginListener;
import app.account.sync.LoginSyncTask;
import app.draws.NetworkUtils;

import layout.AccountFragment;
import layout.AccountLinkFragment;
import layout.ProfileFragment;
import layout.UsageFragment;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Null until setupViewPager runs; selectTab checks this so that calls made before the tabs
     * exist do nothing.
     */
    private ViewPager pager;
    private FragmentPagerItemAdapter adapter;
    private SmartTabLayout tabs;
    /**
     * Assigned in loadProfile, so it is valid only after that method has run; the token and sync
     * callbacks rely on it to hide the overlay.
     */
    private RelativeLayout progressBar;



    /**
     * Must run after setContentView, because it looks up the pager and the tab strip by id before
     * wiring the adapter, listeners and tab views onto them.
     */
    private void setupViewPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);

        // The order of these adds fixes the tab indices used everywhere else: 0 General, 1 Login,
        // 2 Usage, 3 Account.
        creator.add("General", ProfileFragment.class);
        creator.add("Login", AccountLinkFragment.class);
        creator.add("Usage", UsageFragment.class);
        creator.add("Account", AccountFragment.class);

        FragmentPagerItems config = creator.create();


        adapter = new FragmentPagerItemAdapter(fragmentManager, config);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);

        tabs = (SmartTabLayout) findViewById(R.id.viewpagertab);

        // Swipes reach updateTabIcons through onPageSelected, and taps reach it through the tab
        // click listener below, so both paths refresh the icons.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

                updateTabIcons(i);
            }
        });

        tabs.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                updateTabIcons(position);
            }
        });

        final LayoutInflater inflater = LayoutInflater.from(tabs.getContext());
        // The provider is set before setViewPager so that setViewPager builds one tab view per
        // adapter page through it; a position outside 0 to 3 would get the layout with no text or
        // icon.
        tabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.custom_tabs_for_connect, container, false);
                final TintableImageView imageView = view.findViewById(R.id.custom_tab_icon);
                final TextView textView = view.findViewById(R.id.custom_tab_text);
                if (position == 0) {
                    textView.setText("General");
                    imageView.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProfileActivity.this, R.drawable.ic_person_green_24dp));
                    // Full alpha is only the starting state; the updateTabIcons call at the end of
                    // setupViewPager dims every tab except the current one.
                    imageView.setAlpha(1f);
                } else if (position == 1) {
                    textView.setText("Login");
                    imageView.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProfileActivity.this, R.drawable.ic_lock_green_24dp));
                    imageView.setAlpha(1f);
                } else if (position == 2) {
                    textView.setText("Usage");
                    imageView.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProfileActivity.this, R.drawable.ic_data_usage_green_24dp));
                    imageView.setAlpha(1f);
                } else if (position == 3){
                    textView.setText("Account");
                    imageView.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(ProfileActivity.this, R.drawable.ic_warning_green_24dp));
                    imageView.setAlpha(1f);
                }
                return view;
            }
        });
        tabs.setViewPager(pager);

        // SMSAlertsActivity opens this screen with action "add_phone" when the account has no
        // phone number, so the Login tab is brought forward; any other or missing value keeps the
        // first tab.
        String action = getIntent().getStringExtra("action");
        if (action != null && action.equals("add_phone")) {
            selectTab(1);
        }


        // Needed for the starting tab, because neither listener fires for the page shown
        // initially.
        updateTabIcons(pager.getCurrentItem());

    }

    /**
     * Expects exactly four tabs and a currentPosition from 0 to 3; adding a tab needs another line
     * here, or its icon keeps whatever alpha it had. For example, position 2 leaves tabs 0, 1 and
     * 3 at 0.3 and sets tab 2 to 1.
     */
    private void updateTabIcons(int currentPosition){

        // dim every tab icon, then highlight the current one
        tabs.getTabAt(0).findViewById(R.id.custom_tab_icon).setAlpha(0.3f);
        tabs.getTabAt(1).findViewById(R.id.custom_tab_icon).setAlpha(0.3f);
        tabs.getTabAt(2).findViewById(R.id.custom_tab_icon).setAlpha(0.3f);
        tabs.getTabAt(3).findViewById(R.id.custom_tab_icon).setAlpha(0.3f);

        tabs.getTabAt(currentPosition).findViewById(R.id.custom_tab_icon).setAlpha(1f);

    }

    /**
     * Decides when setupViewPager runs. When offline or signed out it runs at once. Otherwise it
     * runs after the token request completes and, if that succeeds, after the sync task reports
     * its result. Each path calls it exactly once.
     */
    private void loadProfile() {

        progressBar = (RelativeLayout) findViewById(R.id.pb);


        if (NetworkUtils.isNetworkAvailable(this)) {

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {

                // The overlay stays up through the token request and the sync task.
                // getIdToken(false) may return a cached token that is still valid rather than
                // forcing a refresh.
                progressBar.setVisibility(View.VISIBLE);

                // sync the signed-in account before the tabs are shown
                user.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {

                        if (task.isSuccessful() && task.getResult() != null) {

                            LoginListener listener = new LoginListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(LoginSyncTask.Result result) {

                                    // The sync result is not inspected, so the tabs are built
                                    // whether the sync succeeded or not.
                                    progressBar.setVisibility(View.GONE);
                                    setupViewPager();

                                }
                            };


                            // The listener above is the only place the tabs get built on this
                            // path, so they appear only after the task calls onResult.
                            new LoginSyncTask(ProfileActivity.this, task.getResult().getToken(), Boolean.FALSE, listener).execute();


                        } else {

                            // A failed or empty token skips the sync but still hides the overlay
                            // and shows the tabs.
                            progressBar.setVisibility(View.GONE);
                            setupViewPager();
                        }
                    }
                });


            } else {
                setupViewPager();
            }

        } else {
            setupViewPager();
        }
    }

    /**
     * Before setupViewPager has run, pager is null and the call does nothing. Any exception while
     * switching is swallowed. The icons are refreshed directly here as well as through the page
     * listener.
     */
    public void selectTab(int tabIndex){

        try {
            if (pager != null) {
                ViewPager _pager = (ViewPager) findViewById(R.id.viewpager);
                _pager.setCurrentItem(tabIndex, true);
                updateTabIcons(tabIndex);
            }
        } catch (Exception ignore) {

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadProfile, which looks up the overlay, and later the
        // pager, by id.
        setContentView(R.layout.activity_profile);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Profile");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        try {
            // The up arrow enabled in onCreate behaves like the back button.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            }
        } catch (Exception ignore) {

        }

        return super.onOptionsItemSelected(item);
    }

}
