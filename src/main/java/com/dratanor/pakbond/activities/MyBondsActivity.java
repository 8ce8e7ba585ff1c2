/*
 * Shows the user's bonds on two swipeable pages, Normal and Premium, each backed by its own
 * fragment class. setupViewPager builds the pager adapter, gives each tab a custom view with text
 * and an icon, and links the tab strip to the pager. Icon alpha marks the selected tab: 1.0 for
 * the selected one and 0.3 for the rest, reapplied by updateTabIcons after swipes and tab clicks.
 * The view binding must be inflated in onCreate before setupViewPager runs, since every step goes
 * through it.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.views.TintableImageView;

import app.ui.binding.MyBondsBinding;

import layout.NormalBondsFragment;
import layout.PremiumBondsFragment;

@SuppressWarnings("WeakerAccess")
public class MyBondsActivity extends AppCompatActivity {

    /**
     * Set in onCreate. All pager and tab access in this class goes through it.
     */
    MyBondsBinding binding;

    @SuppressWarnings("ConstantConditions")
    private void setupViewPager() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The order of the add calls fixes page positions: Normal is 0 and Premium is 1. The tab
        // view provider and updateTabIcons both rely on these positions.
        FragmentPagerItems.Creator builder = FragmentPagerItems.with(this);
        builder.add("Normal", NormalBondsFragment.class);
        builder.add("Premium", PremiumBondsFragment.class);
        FragmentPagerItems config = builder.create();

        FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(fragmentManager, config);
        binding.viewPager.setAdapter(pagerAdapter);

        // Updates the icons when a page is swiped into view. The two scroll callbacks are left
        // empty because only the selection matters here.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTabIcons(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Tab clicks also update the icons directly, alongside the page change listener.
        binding.tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                updateTabIcons(position);
            }
        });

        // The inflater comes from the tab layout's context, so the tab views are inflated with
        // that context's theme.
        final LayoutInflater inflater = LayoutInflater.from(binding.tabLayout.getContext());
        // The provider is set before setViewPager below, because the tab strip creates its tab
        // views when the pager is attached.
        binding.tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                View tabView = inflater.inflate(R.layout.custom_tabs_for_connect, container, false);

                TintableImageView icon = (TintableImageView) tabView.findViewById(R.id.custom_tab_icon);
                TextView text = (TextView) tabView.findViewById(R.id.custom_tab_text);

                // The starting alpha matches the first page being shown: Normal is opaque and
                // Premium is dimmed. A position above 1 would return the inflated layout
                // unchanged.
                if (position == 0) {
                    text.setText("Normal");
                    icon.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(MyBondsActivity.this, R.drawable.ic_normal_bonds));
                    icon.setAlpha(1.0f);
                } else if (position == 1) {
                    text.setText("Premium");
                    icon.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(MyBondsActivity.this, R.drawable.ic_premium_bonds));
                    icon.setAlpha(0.3f);

                }
                return tabView;
            }
        });
        binding.tabLayout.setViewPager(binding.viewPager);
    }

    /**
     * Dims both tabs, then restores full opacity on the selected one. For example, with position
     * 1, tab 0 ends at 0.3 and tab 1 at 1.0. Only tabs 0 and 1 exist, so position must be one of
     * them.
     */
    private void updateTabIcons(int position) {

        binding.tabLayout.getTabAt(0).findViewById(R.id.custom_tab_icon).setAlpha(0.3f);
        binding.tabLayout.getTabAt(1).findViewById(R.id.custom_tab_icon).setAlpha(0.3f);
        binding.tabLayout.getTabAt(position).findViewById(R.id.custom_tab_icon).setAlpha(1.0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MyBondsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("My Bonds");
        }

        setupViewPager();
    }

    /**
     * The action bar's up arrow behaves like the back button. Any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
