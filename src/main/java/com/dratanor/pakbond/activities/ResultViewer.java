/*
 * Displays a bond's result passed in through the launching intent, with one tab for each entry in
 * its details list. readIntentExtras must run before setupViews. setupViews colours the app bar,
 * toolbar and footer from the bond series, titles the screen with the formatted amount and the
 * padded bond number, and feeds the details to a ViewPager2 whose tabs a TabLayoutMediator labels
 * "Draw N". The OK button returns RESULT_OK and a refresh flag to the caller.
 */
package com.dratanor.pakbond.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dratanor.pakbond.R;

import app.database.DbHelper;
import app.payment.BondColors;
import app.payment.PaymentSelection;
import app.draws.AppUtils;

import layout.BondResultFragment;

public class ResultViewer extends AppCompatActivity {
    /**
     * Static, so these values are shared by every instance of this activity and are replaced on
     * each launch by readIntentExtras and setupViews.
     */
    private static BondColors colorScheme;
    private static PaymentSelection result;
    private boolean quickCheck;
    /**
     * Sent back as "requiredRefresh" by BTN_OK; it starts false, and nothing in this class changes
     * it.
     */
    public boolean refreshRequired = false;


    private void setupViews() {

        // The colour scheme comes from the bond series, so every bar coloured below matches that
        // series.
        colorScheme = new BondColors(result.getBond().getSeries());
        DbHelper.getInstance2(this);

        ((AppBarLayout) findViewById(R.id.appbar)).setBackgroundColor(colorScheme.getMainColor());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(colorScheme.getMainColor());

        setSupportActionBar(toolbar);


        ViewPager2 viewPager = (ViewPager2) findViewById(R.id.container);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        ResultPagerAdapter pagerAdapter = new ResultPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // attach() creates one tab per adapter item, so position is always a valid index into the
        // details list.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText("Draw " + result.getDetails().get(position).getDrawNumber());
            }
        }).attach();


        setTitle(AppUtils.formatAmount(result.getBond().getSeries(), true) + " (" + result.getBond().getPaddedNumber() + ")");

        ((LinearLayout) findViewById(R.id.footer)).setBackgroundColor(colorScheme.getMainColor());



    }

    private void readIntentExtras() {
        Intent intent = getIntent();


        // The launcher must put a Bundle under "bundle" holding the parcelable "result"; without
        // that Bundle, getBundleExtra returns null and reading from it fails.
        Bundle bundle = intent.getBundleExtra("bundle");
        result = bundle.getParcelable("result");

        // A missing flag is read as false.
        quickCheck = bundle.getBoolean("isQuickCheck", false);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_viewer);

        readIntentExtras();

        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Its View parameter fits a layout onClick handler; the caller reads "requiredRefresh" from
     * the returned intent.
     */
    public void BTN_OK(View v){

        Intent intent = new Intent();
        intent.putExtra("requiredRefresh", refreshRequired);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private class ResultPagerAdapter extends FragmentStateAdapter {


        public ResultPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }


        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Each page gets its index, the quick-check flag, the shared bond and the draw detail
            // at that index.
            return BondResultFragment.newInstance(
                    position,
                    quickCheck,
                    result.getBond(),
                    result.getDetails().get(position)
            );

        }

        @Override
        public int getItemCount() {

            // A null details list gives zero pages, so no tabs or fragments are created and
            // onConfigureTab never indexes the list.
            if (result.getDetails() != null)
                return result.getDetails().size();

            return 0;
        }
    }
}
