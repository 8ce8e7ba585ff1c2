/*
 * Hosts two tabbed pages, received and sent payments, in a ViewPager, and offers a static dialog
 * for choosing a payment method. onCreate inflates the binding, then initialize styles the action
 * bar, builds the tabs and checks sign-in; a guest gets a dialog that leads to
 * LoginSelectorActivity. Every tab icon is dimmed except the current one, kept in step by the page
 * listener, the tab click listener and one initial call. showPaymentMethodPicker returns the
 * chosen method key through PaymentMethodCallback, using the same keys that PaymentMethodActivity
 * recognises.
 */
package com.dratanor.pakbond.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.views.TintableImageView;

import app.ui.binding.PaymentsBinding;
import app.draws.DialogHelper;
import app.pairs.LabelValue;
import app.shared.core.adapters.LabelValueAdapter;

import java.util.ArrayList;
import java.util.List;

import layout.PaymentReceivedFragment;
import layout.PaymentSentFragment;

public class PaymentsActivity extends AppCompatActivity {

    private PaymentsBinding binding;

    /**
     * Built in setupTabs from the two fragment classes, in Received then Sent order.
     */
    FragmentPagerItemAdapter pagerAdapter; // view pager adapter for fragments
    /**
     * Set once by requireSignIn; transfer reads it, so it reflects the sign-in state from when the
     * screen was created.
     */
    private FirebaseUser user; // firebase user

    /**
     * Initialize activity layout and data.
     */
    private void initialize() {
        // style action bar to fit pakbond theme
        styleActionBar();
        // setup tabs layout
        setupTabs();
        // require user to be signed in
        requireSignIn();
    }

    /**
     * Show message if user is not signed-in.
     */
    private void requireSignIn() {
        // The tabs are already built at this point, so a guest sees the pages behind the dialog
        // until OK closes the screen.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            DialogHelper.showOkDialog(this, "Not Signed-In",
                    "You are using pakbond as a guest. Please sign in or create new account for free.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(PaymentsActivity.this, LoginSelectorActivity.class));
                            finish();
                        }
                    });
        }
    }

    /**
     * Setup tabs layout for user selection
     */
    private void setupTabs() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        // The order of adding fixes the page positions, 0 for Received and 1 for Sent;
        // createTabView, updateTabIcons and the "action" extra below rely on it.
        creator.add("Received", PaymentReceivedFragment.class);
        creator.add("Sent", PaymentSentFragment.class);
        FragmentPagerItems pages = creator.create();
        pagerAdapter = new FragmentPagerItemAdapter(fragmentManager, pages);
        binding.pager.setAdapter(pagerAdapter);

        // change tabs icon tint when swiped
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Covers swipes; tab clicks are handled by the click listener below.
                updateTabIcons(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // change tabs icon tint when clicked
        binding.tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                updateTabIcons(position);
            }
        });

        // make tabs look unique
        LayoutInflater inflater = LayoutInflater.from(binding.tabLayout.getContext());
        // Registered before setViewPager below, so the tabs are built with this provider.
        binding.tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View v = inflater.inflate(R.layout.custom_tabs_for_connect, container, false);
                TintableImageView icon = (TintableImageView) v.findViewById(R.id.custom_tab_icon);
                TextView text = (TextView) v.findViewById(R.id.custom_tab_text);
                if (position == 0) {
                    text.setText("Received");
                    icon.setImageDrawable(AppCompatResources.getDrawable(PaymentsActivity.this, R.drawable.ic_payment_received));
                    // Both icons start at full opacity; the updateTabIcons call at the end of
                    // setupTabs dims the one that is not selected.
                    icon.setAlpha(1f);
                } else if (position == 1) {
                    text.setText("Sent");
                    icon.setImageDrawable(AppCompatResources.getDrawable(PaymentsActivity.this, R.drawable.ic_payment_sent));
                    icon.setAlpha(1f);
                }
                return v;
            }
        });
        binding.tabLayout.setViewPager(binding.pager);

        // pick a tab depending on selected action
        String action = getIntent().getStringExtra("action");
        // An "action" extra of "sent" or "received" picks the starting page; any other value, or
        // none, leaves the pager on its default page.
        if (action != null) {
            if (action.equals("sent"))
                selectTab(1);
            else if (action.equals("received"))
                selectTab(0);
        }
        // Applies the dimming once for the starting page, because neither listener has fired yet.
        updateTabIcons(binding.pager.getCurrentItem());
    }

    /**
     * Update tabs icons tint when tab is selected or unselected.
     *
     * @param position position of selected tab.
     */
    private void updateTabIcons(int position) {
        // Example: for position 1, both icons drop to 0.3 opacity, then icon 1 returns to full.
        // Only positions 0 and 1 have tabs.
        binding.tabLayout.getTabAt(0).findViewById(R.id.custom_tab_icon).setAlpha(0.3f);
        binding.tabLayout.getTabAt(1).findViewById(R.id.custom_tab_icon).setAlpha(0.3f);
        binding.tabLayout.getTabAt(position).findViewById(R.id.custom_tab_icon).setAlpha(1f);
    }

    /**
     * Static, so any screen with a Context can show the picker without this activity running.
     */
    public static void showPaymentMethodPicker(final Context context, final PaymentMethodCallback callback) {
        List<LabelValue> items = new ArrayList<>();
        // Two rows share the same first argument; the row position, not that value, decides which
        // key is returned.
        items.add(new LabelValue("easypaisa", "EasyPaisa (Auto)", false));
        items.add(new LabelValue("easypaisa", "EasyPaisa (Manual)", false));
        items.add(new LabelValue("bank", "Bank Account", false));

        ListView listView = new ListView(context);
        final LabelValueAdapter adapter = new LabelValueAdapter(context, items);
        listView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Payment Method");
        builder.setView(listView);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first and the click listener is attached to the adapter afterwards;
        // cancelling by back or outside touch never calls the callback.
        dialog.show();

        adapter.setOnItemClickListener(new LabelValueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dismissed before the callback runs, so the callback can open another screen. Row
                // 0 maps to the automatic mobile key, row 1 to the manual mobile key and row 2 to
                // the bank key.
                dialog.dismiss();
                switch (position) {
                    case 0:
                        callback.onMethodSelected("EASYPAISA_MOBILE_ACCOUNT_AUTO");
                        break;
                    case 1:
                        callback.onMethodSelected("EASYPAISA_MOBILE_ACCOUNT");
                        break;
                    case 2:
                        callback.onMethodSelected("BANK_ACCOUNT_STANDARD_CHARTERED");
                        break;
                }
            }
        });
    }

    /**
     * Make action bar look unique.
     */
    private void styleActionBar() {
        try {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            // Status and navigation bar colours are set only on Lollipop and later, the API level
            // from which these Window setters exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.pakbondGreen));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.pakbondGreen));
            }
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Payments");
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.pakbondGreen)));
            }
        } catch (Exception exp) {
            // Styling failures are only reported, so the activity still opens.
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
    }

    /**
     * Traverse between slides.
     *
     * @param x index of the tab to select.
     */
    public void selectTab(int x) {
        try {
            // Any exception during the lookup or page change is ignored, leaving the current page
            // as it was.
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setCurrentItem(x, true);
        } catch (Exception exp) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PaymentsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show transfer screen.
     *
     * @param view the view that triggered this click handler.
     */
    public void transfer(View view) {
        // Uses the user stored by requireSignIn rather than asking Firebase again.
        if (user == null) {
            DialogHelper.showOkDialog(this, "Not Signed-In",
                    "You are using pakbond as a guest. Please sign in or create new account for free.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(PaymentsActivity.this, LoginSelectorActivity.class));
                            finish();
                        }
                    });
        } else {
            DialogHelper.showInfoDialog(this, "Coming Soon", "Payment transfer option will be available soon.");
        }
    }

    /**
     * Implemented by callers of showPaymentMethodPicker, which receive one of three method keys.
     */
    public interface PaymentMethodCallback {
        void onMethodSelected(String method);
    }

    public void addBalance(View view) {
    }

}
