/*
 * Runs a prize check for one bond category and shows the winning results. onCreate starts loading
 * an interstitial ad for unregistered users. initialize then binds views, reads the category and
 * check mode from the intent, colours the screen and starts an OfferLoader, whose CheckCallback
 * reports back through showResults. Results go into shownResults and are copied to allResults, the
 * master list. The search box narrows shownResults and the sort actions reorder both lists
 * together. Tapping a result opens ResultViewer, and a refresh request returned from it reruns the
 * whole check.
 */
package com.dratanor.pakbond.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.facebook.ads.InterstitialAd;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.drawcount.OfferLoader;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.draws.RegistrationChecker;
import app.payment.BondColors;
import app.payment.PaymentSelection;
import app.sorting.EnabledComparator;
import app.sorting.MaxCountComparator;
import app.sorting.OrderComparator;
import app.sorting.PriorityComparator;
import app.sorting.TitleComparator;
import app.ui.result.ResultAdapter;
import app.ui.result.ResultItem;

import java.util.ArrayList;
import java.util.Collections;

public class CheckerActivity extends AppCompatActivity
{

    /**
     * Created only for unregistered users. CheckCallback treats null as no ad and shows results at
     * once.
     */
    InterstitialAd interstitialAd;
    /**
     * Holds the full result set of the last check that found at least one win. filterResults
     * rebuilds shownResults from it.
     */
    private ArrayList<ResultItem> allResults;
    /**
     * The list the adapter displays. CheckCallback clears it when a check starts, and
     * filterResults and the sort methods change it before notifying the adapter.
     */
    ArrayList<ResultItem> shownResults;
    /**
     * Stays null unless the intent asks for a custom check.
     */
    private ArrayList<Integer> selectedDrawNumbers;
    private ResultAdapter resultAdapter;
    RecyclerView recyclerView;
    private FloatingSearchView searchView;
    LottieAnimationView checkAnimation;
    private ImageView noWinImage;
    private TextView noWinLabel;
    private RelativeLayout noResultsLayout;
    private boolean isCustomCheck, isQuickCheck;
    /**
     * Bond category from the intent, 0 by default. It chooses the check animation file, the colour
     * scheme and the adapter's category.
     */
    int category;

    FloatingSearchView.OnSearchListener searchListener = new FloatingSearchView.OnSearchListener()
    {
        @Override
        public void onSearchAction(String currentQuery)
        {

            filterResults(currentQuery);

        }

        @Override
        public void onSuggestionClicked(SearchSuggestion searchSuggestion)
        {

        }
    };
    FloatingSearchView.OnQueryChangeListener queryChangeListener = new FloatingSearchView.OnQueryChangeListener()
    {
        @Override
        public void onSearchTextChanged(String oldQuery, String newQuery)
        {
            filterResults(newQuery);
        }
    };
    FloatingSearchView.OnClearSearchActionListener clearSearchListener = new FloatingSearchView.OnClearSearchActionListener()
    {
        @Override
        public void onClearSearchClicked()
        {
            filterResults("");
        }
    };
    FloatingSearchView.OnFocusChangeListener focusListener = new FloatingSearchView.OnFocusChangeListener()
    {
        @Override
        public void onFocusCleared()
        {
            // Restores the full list when the search box loses focus while empty. A non-empty
            // query keeps its filter.
            if (searchView.getQuery().equals(""))
                filterResults("");
        }

        @Override
        public void onFocus()
        {

        }
    };
    /**
     * ResultDelayThread polls this flag and stops waiting once it is true. A refresh from
     * ResultViewer resets it to false.
     */
    boolean isSearchDone = false;
    private ResultAdapter.ItemClickListener itemClickListener = new ResultAdapter.ItemClickListener()
    {
        @Override
        public void onItemClick(int position)
        {
            Bundle bundle = new Bundle();
            // position indexes shownResults, so after a search it refers to the filtered list, not
            // to allResults.
            bundle.putParcelable("result", shownResults.get(position).getResult());
            bundle.putBoolean("isQuickCheck", isQuickCheck);
            Intent intent = new Intent(CheckerActivity.this, ResultViewer.class);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Order matters here. Views must be bound before applyCategoryColors tints them, and the
     * category must be read before it selects colours and is given to the adapter. startCheck runs
     * last, so the adapter exists when results come back.
     */
    private void initialize()
    {
        bindViews();
        readIntentExtras();
        applyCategoryColors();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        resultAdapter = new ResultAdapter(category, shownResults);
        resultAdapter.setListener(itemClickListener);
        recyclerView.setAdapter(resultAdapter);
        startCheck();
    }

    /**
     * Called from CheckCallback, either at once or after the ad delay. Null results, or any
     * exception while wrapping them, end in the error dialog. Otherwise each PaymentSelection
     * becomes a ResultItem appended to shownResults before onCheckFinished(true).
     */
    void showResults(ArrayList<PaymentSelection> results)
    {
        try
        {
            if (results == null)
            {
                onCheckFinished(false);
                return;
            }

            for (PaymentSelection result : results)
                shownResults.add(new ResultItem(result));

            onCheckFinished(true);
        } catch (Exception ignored)
        {
            onCheckFinished(false);
        }
    }

    private void fadeInResults()
    {
        checkAnimation.setVisibility(View.GONE);

        // Alpha is set to zero before the views become visible, so they do not flash at full
        // opacity before the 500 ms fade-in.
        searchView.setAlpha(0f);
        recyclerView.setAlpha(0f);

        searchView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // setListener(null) removes any listener still attached to the view's reused animator, so
        // no earlier end callback fires again.
        searchView.animate()
                .alpha(1f)
                .setListener(null)
                .setDuration(500);

        recyclerView.animate()
                .alpha(1f)
                .setListener(null)
                .setDuration(500);
    }

    private void readIntentExtras()
    {
        // Assumes the launching intent carries a bundle under "bundle". Without it, getInt throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        category = bundle.getInt("category", 0);
        isCustomCheck = bundle.getBoolean("isCustomCheck", false);
        // The quick-check flag is read from the key "isComingFromQuickCheck", not from
        // "isQuickCheck".
        isQuickCheck = bundle.getBoolean("isComingFromQuickCheck", false);
        selectedDrawNumbers = null;
        if (isCustomCheck)
            selectedDrawNumbers = bundle.getIntegerArrayList("selectedDrawNumbers");

        AppSettings.isExpireBondsHidden(this);
    }

    private void bindViews()
    {
        noWinImage = findViewById(R.id.iv_no_win);
        noWinLabel = findViewById(R.id.tv_no_win_label);
        searchView = findViewById(R.id.floating_search_view);
        searchView.setOnQueryChangeListener(queryChangeListener);
        searchView.setOnFocusChangeListener(focusListener);
        searchView.setOnSearchListener(searchListener);
        searchView.setOnClearSearchActionListener(clearSearchListener);
        // The search box stays hidden until fadeInResults shows it together with a non-empty
        // result list.
        searchView.setVisibility(View.GONE);
        noResultsLayout = findViewById(R.id.layout_no_results);
        recyclerView = findViewById(R.id.recyclerView);
        checkAnimation = findViewById(R.id.lottie_check_animation);
        // Both lists are created here, which is why bindViews must run before the adapter is built
        // on shownResults.
        shownResults = new ArrayList<>();
        allResults = new ArrayList<>();
    }

    private void onCheckFinished(Boolean isSuccess)
    {
        if (isSuccess)
        {
            if (shownResults.size() > 0)
            {
                AppUtils.logEvent(this, "PRIZE_WIN");

                // Results are first shown sorted with TitleComparator(false). allResults copies
                // that order, so clearing a search restores the same order.
                Collections.sort(shownResults, new TitleComparator(false));
                allResults.clear();
                allResults.addAll(shownResults);

                resultAdapter.notifyDataSetChanged();
                fadeInResults();
                showInterstitialIfLoaded();
            } else
            {

                AppUtils.logEvent(this, "PRIZE_NOT_WIN");

                // With no wins, the looping check animation is stopped and faded out over 300 ms.
                // Only when that fade ends does the no-results layout fade in over 500 ms.
                checkAnimation.cancelAnimation();

                showInterstitialIfLoaded();

                checkAnimation.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        checkAnimation.setVisibility(View.GONE);
                        noResultsLayout.setAlpha(0f);
                        noResultsLayout.setVisibility(View.VISIBLE);
                        noResultsLayout.animate().alpha(1f).setListener(null).setDuration(500);
                    }
                });
            }
        } else
            DialogHelper.showOkDialog(this, "ERROR",
                    "An error occurred while checking your bond numbers. Please try again. If the problem persists, contact our support team.",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Dismissing the error dialog closes the whole screen, so a failed
                            // check never leaves a half-built result list.
                            CheckerActivity.this.finish();
                        }
                    });
    }

    private void applyCategoryColors()
    {
        BondColors colors = new BondColors(category);
        // Status bar and navigation bar colours can only be set from API 21. Older devices get
        // only the action bar and no-win tinting.
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window window = getWindow();
            window.setNavigationBarColor(colors.getMainColor());
            window.setStatusBarColor(colors.getShadeColor());
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setBackgroundDrawable(new ColorDrawable(colors.getMainColor()));

        noWinImage.setColorFilter(colors.getMainColor());
        noWinLabel.setTextColor(colors.getMainColor());
    }

    private void showInterstitialIfLoaded()
    {
        // An ad that has not finished loading is skipped without waiting. Only a shown ad is
        // logged.
        if (interstitialAd != null && interstitialAd.isAdLoaded())
        {
            interstitialAd.show();
            AppUtils.logEvent(this,
                    "INTERSTITIAL_AD_SHOWED");
        }
    }

    /**
     * The check modes differ only in the analytics event. All three start the same OfferLoader
     * with the quick-check flag and the selected draw list, which is null for a full check. Only
     * an exception thrown while building the loader reaches the error dialog here. Later outcomes
     * arrive through CheckCallback.
     */
    private void startCheck()
    {

        try
        {


            if (isQuickCheck)
            {
                AppUtils.logEvent(this, "PERFORMED_QUICK_CHECK");
            } else
            {
                if (isCustomCheck)
                    AppUtils.logEvent(this, "PERFORMED_SELECTED_CHECK");
                else
                    AppUtils.logEvent(this, "PERFORMED_FULL_CHECK");
            }

            new OfferLoader(
                    this,
                    category,
                    isQuickCheck,
                    selectedDrawNumbers,
                    new CheckCallback(this));

        } catch (Exception ignored)
        {
            onCheckFinished(false);
        }
    }

    /**
     * An empty query restores allResults. Otherwise it keeps the items whose padded bond number
     * contains the query as a substring: "45" keeps 004512 but drops 000123. Items keep their
     * order from allResults.
     */
    void filterResults(String query)
    {
        shownResults.clear();

        if (query.equals(""))
            shownResults.addAll(allResults);
        else
            for (ResultItem resultItem : allResults)
                if (resultItem.getResult().getBond().getPaddedNumber().contains(query))
                    shownResults.add(resultItem);

        resultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the ResultViewer request (code 1) with requiredRefresh set reruns
        // the check.
        if (requestCode == 1 && resultCode == RESULT_OK && data.getBooleanExtra("requiredRefresh", false))
        {
            // The ad is destroyed and nulled, so the rerun's CheckCallback finds no ad and shows
            // results without the delay.
            if (interstitialAd != null)
                interstitialAd.destroy();
            interstitialAd = null;
            isSearchDone = false;
            startCheck();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Results");
        }

        // Registered users get no interstitial, which leaves interstitialAd null for the rest of
        // the screen's life.
        if (RegistrationChecker.getRegistrationStatus(this) != RegistrationChecker.RegistrationStatus.REGISTERED)
        {
            interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .build());
        }

        initialize();
    }

    @Override
    protected void onDestroy()
    {
        if (interstitialAd != null)
            interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_checker_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The menu item's title stores the sort direction. With the "(↑)" title it sorts with
     * EnabledComparator(true) and switches the title to "(↓)". Any other title sorts with false
     * and sets "(↑)". Both lists are sorted, so a later search keeps this order.
     */
    public void sortByClaimable(MenuItem item)
    {
        if (item.getTitle().toString().equals("Sort by Claimable (\u2191)"))
        {
            Collections.sort(shownResults, new EnabledComparator(true));
            Collections.sort(allResults, new EnabledComparator(true));
            item.setTitle("Sort by Claimable (\u2193)");
        } else
        {
            Collections.sort(shownResults, new EnabledComparator(false));
            Collections.sort(allResults, new EnabledComparator(false));
            item.setTitle("Sort by Claimable (\u2191)");
        }

        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Same title toggle, using MaxCountComparator. Here the "(↓)" title selects true and changes
     * the title to "(↑)".
     */
    public void sortByDate(MenuItem item)
    {
        if (item.getTitle().toString().equals("Sort by date (\u2193)"))
        {
            Collections.sort(shownResults, new MaxCountComparator(true));
            Collections.sort(allResults, new MaxCountComparator(true));
            item.setTitle("Sort by date (\u2191)");
        } else
        {
            Collections.sort(shownResults, new MaxCountComparator(false));
            Collections.sort(allResults, new MaxCountComparator(false));
            item.setTitle("Sort by date (\u2193)");
        }

        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Title toggle with TitleComparator. The "(↓)" title selects true. Otherwise it uses false,
     * the same order applied when results first appear.
     */
    public void sortByNumbers(MenuItem item)
    {
        if (item.getTitle().toString().equals("Sort by number (\u2193)"))
        {
            Collections.sort(shownResults, new TitleComparator(true));
            Collections.sort(allResults, new TitleComparator(true));
            item.setTitle("Sort by number (\u2191)");
        } else
        {
            Collections.sort(shownResults, new TitleComparator(false));
            Collections.sort(allResults, new TitleComparator(false));
            item.setTitle("Sort by number (\u2193)");
        }

        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Title toggle with PriorityComparator. The "(↑)" title selects false and sets "(↓)". Any
     * other title selects true.
     */
    public void sortByPrize(MenuItem item)
    {
        if (item.getTitle().toString().equals("Sort by prize (\u2191)"))
        {
            Collections.sort(shownResults, new PriorityComparator(false));
            Collections.sort(allResults, new PriorityComparator(false));
            item.setTitle("Sort by prize (\u2193)");
        } else
        {
            Collections.sort(shownResults, new PriorityComparator(true));
            Collections.sort(allResults, new PriorityComparator(true));
            item.setTitle("Sort by prize (\u2191)");
        }

        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Title toggle with OrderComparator. The "(↑)" title selects false, and any other title
     * selects true.
     */
    public void sortByValue(MenuItem item)
    {
        if (item.getTitle().toString().equals("Sort by value (\u2191)"))
        {
            Collections.sort(shownResults, new OrderComparator(false));
            Collections.sort(allResults, new OrderComparator(false));
            item.setTitle("Sort by value (\u2193)");
        } else
        {
            Collections.sort(shownResults, new OrderComparator(true));
            Collections.sort(allResults, new OrderComparator(true));
            item.setTitle("Sort by value (\u2191)");
        }

        resultAdapter.notifyDataSetChanged();
    }
}
