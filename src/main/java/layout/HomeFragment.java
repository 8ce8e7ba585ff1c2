/*
 * Builds the home screen: onCreateView inflates the layout, binds its views into fields, fills a
 * carousel of page fragments, shows the current user's card, and wires the grid tiles to one
 * shared click listener that opens other screens by view id. A CountDownTimer drives the carousel,
 * moving one page every ten seconds and restarting itself; onResume restarts it and onPause
 * cancels it. onResume also refreshes the user card, after reloading the Firebase user when one is
 * signed in. It also attaches a scroll hint animation that hides for good once the user scrolls to
 * the bottom. The scanner tile starts a category picker for a result, and onActivityResult passes
 * the chosen category on to the scan screen.
 */
package layout;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.BlockedPrizeBondsActivity;
import com.dratanor.pakbond.activities.CategorySelectorActivity;
import com.dratanor.pakbond.activities.ClaimedBondsActivity;
import com.dratanor.pakbond.activities.CurrencyActivity;
import com.dratanor.pakbond.activities.DealerLocationActivity;
import com.dratanor.pakbond.activities.IssuedSerialsActivity;
import com.dratanor.pakbond.activities.LockerDetailsActivity;
import com.dratanor.pakbond.activities.LoginSelectorActivity;
import com.dratanor.pakbond.activities.MainActivity;
import com.dratanor.pakbond.activities.MyBondsActivity;
import com.dratanor.pakbond.activities.MyDrawsActivity;
import com.dratanor.pakbond.activities.MyLockersActivity;
import com.dratanor.pakbond.activities.NTNActivity;
import com.dratanor.pakbond.activities.OfferSearchActivity;
import com.dratanor.pakbond.activities.OffersActivity;
import com.dratanor.pakbond.activities.PrizeValue;
import com.dratanor.pakbond.activities.ProfileActivity;
import com.dratanor.pakbond.activities.ScanToAdd;
import com.dratanor.pakbond.activities.ScheduleActivity;
import com.dratanor.pakbond.activities.SettingsActivity;
import com.dratanor.pakbond.application.AppSettings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.content.ContextCompat;

import app.adapters.CarouselAdapter;
import app.database.DbHelper;
import app.draws.AppPromoHelper;
import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.RegistrationChecker;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Views found in bindViews are kept as fields, so the methods that run after onCreateView rely on
 * rootView and those fields being set; places that need a Context check getContext() or
 * getActivity() for null where the fragment may be detached.
 */
public class HomeFragment extends Fragment
{
    private ViewPager2 viewPager;
    /**
     * Pages shown by the carousel, in order. It stays null until setupCarousel runs with a live
     * activity and context, and onResume uses that null to decide whether to restart the timer.
     * Its size is what advanceCarousel wraps around.
     */
    private ArrayList<Fragment> fragments;
    private ScrollView scrollView;
    private CarouselAdapter carouselAdapter;
    private WormDotsIndicator dotsIndicator;
    private Button signInButton;
    private LinearLayout packageDetails;
    private CardView userCard;
    private TextView nameLabel, emailLabel, phoneLabel, packageLabel, expiryLabel, spaceLabel;
    private ProgressBar progressBar;
    private CircleImageView profileImage;
    private LottieAnimationView gestureAnimation;
    /**
     * Layout inflated in onCreateView; bindViews, setupClickListeners, updateUpgradeText and
     * setupScrollHint all search it for views, so none of them can run before onCreateView.
     */
    private View rootView;
    /**
     * Kept so setupScrollHint can remove the listener it added on an earlier resume before adding
     * a new one; without that, each onResume would stack another layout listener on the grid.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scrollHintLayoutListener;
    /**
     * Same role for the scroll listener: each layout pass that finds the content scrollable swaps
     * the old one for a fresh one instead of adding duplicates.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollHintScrollListener;
    // This dude handles the auto-scrolling of viewPager
    private final CountDownTimer autoScrollTimer = new CountDownTimer(10000, 1000)
    {
        @Override
        public void onTick(final long millisUntilFinished)
        {
            // Not needed
        }

        // Fires ten seconds after start(), and the one-second ticks are ignored; advanceCarousel
        // moves one page and calls start() again, so the timer loops until onPause cancels it.
        @Override
        public void onFinish()
        {
            advanceCarousel();
        }
    };

    // This monster handles all the click events from this screen
    private final View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Dispatches on the clicked view's id, so a tile only works if its id matches one of
            // the branches below; any other id falls through and nothing happens.
            int id = v.getId();
            MainActivity mainActivity = (MainActivity) getActivity();
            // If getActivity() is null, no click on this screen does anything.
            if (mainActivity != null) // Makes ure that if main activity has been killed then the app doesn't crash
            {
                if (id == com.dratanor.pakbond.R.id.btn_my_bonds)
                {
                    Intent intent = new Intent(getContext(), MyBondsActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_my_draws)
                {
                    Intent intent = new Intent(getContext(), MyDrawsActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_my_lockers)
                {
                    Intent intent = new Intent(getContext(), MyLockersActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_my_prizes)
                {
                    Intent intent = new Intent(getContext(), ClaimedBondsActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_schedule)
                {
                    Intent intent = new Intent(getContext(), ScheduleActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_prize_values)
                {
                    Intent intent = new Intent(getContext(), PrizeValue.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_locker_details)
                {
                    Intent intent = new Intent(getContext(), LockerDetailsActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_buy)
                {
                    // Logs the upgrade click before handing the pricing web page to whichever app
                    // handles ACTION_VIEW for that address.
                    AppUtils.logEvent(getActivity(), "UPGRADE_PACKAGE_BUTTON_CLICK");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/pricing/"));
                    HomeFragment.this.startActivity(intent);
                } else if (id == R.id.fab)
                {
                    // Request code 1 is what onActivityResult checks for, so the two must change
                    // together; the extra marks the picker as opened from the scanner.
                    HomeFragment.this.startActivityForResult(new Intent(getContext(), CategorySelectorActivity.class).putExtra("COMING_FROM_KEY", "COMING_FROM_SCANNER"), 1); // Asks the result by requestCode=1
                } else if (id == com.dratanor.pakbond.R.id.btn_account)
                {
                    Intent intent;

                    // Decided at click time, so the same tile leads to the sign-in choice for a
                    // guest and to the profile once signed in.
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    if (firebaseAuth.getCurrentUser() == null)
                    {
                        intent = new Intent(getContext(), LoginSelectorActivity.class);
                    } else
                    {
                        intent = new Intent(getContext(), ProfileActivity.class);
                    }
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_rate)
                {
                    // Rating and sharing go through the helper instead of an Intent built here.
                    AppPromoHelper.requestAppReview(getActivity());
                } else if (id == com.dratanor.pakbond.R.id.btn_share)
                {
                    AppPromoHelper.shareApp(getContext());
                } else if (id == com.dratanor.pakbond.R.id.btn_settings)
                {
                    Intent intent = new Intent(getContext(), SettingsActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_offers)
                {
                    Intent intent = new Intent(getContext(), OfferSearchActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_sell)
                {
                    Intent intent = new Intent(getContext(), OffersActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.seller_settings)
                {
                    Intent intent = new Intent(getContext(), DealerLocationActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_withdrawn)
                {
                    Intent intent = new Intent(getContext(), BlockedPrizeBondsActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_issued_serials)
                {
                    Intent intent = new Intent(getContext(), IssuedSerialsActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_currency)
                {
                    Intent intent = new Intent(getContext(), CurrencyActivity.class);
                    HomeFragment.this.startActivity(intent);
                } else if (id == com.dratanor.pakbond.R.id.btn_facebook_group)
                {
                    // Opens the group page through ACTION_VIEW, the same way as the pricing link
                    // above.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/examplegroup/"));
                    HomeFragment.this.startActivity(intent);
                } else if (id == R.id.btn_ntn)
                {
                    Intent intent = new Intent(getContext(), NTNActivity.class);
                    HomeFragment.this.startActivity(intent);
                }
            }
        }
    };

    /**
     * Only direct children of subGrid1, subGrid2, subGrid3 and subGrid5 inside mainGrid that are a
     * LinearLayout or RelativeLayout get the shared listener. Other sub-rows, deeper nested views
     * and other view types are left alone; for example, a Button placed straight in subGrid1 would
     * get no listener. The five views wired by id afterwards sit outside that scan.
     */
    private void setupClickListeners(View rootView)
    {
        // Iterate over all LinearLayouts and RelativeLayouts in the mainGrid layout
        LinearLayout mainGrid = rootView.findViewById(R.id.mainGrid);

        for (int i = 0; i < mainGrid.getChildCount(); i++)
        {
            View child = mainGrid.getChildAt(i);

            // Check if the child is a LinearLayout
            if (child instanceof LinearLayout)
            {
                LinearLayout subLayout = (LinearLayout) child;

                // Only set a click listener for layouts with specific IDs
                int id = subLayout.getId();
                if (id == R.id.subGrid1 ||
                        id == R.id.subGrid2 ||
                        id == R.id.subGrid3 ||
                        id == R.id.subGrid5)
                {

                    // Iterate over the children of the LinearLayout and set click listener
                    for (int j = 0; j < subLayout.getChildCount(); j++)
                    {
                        View subChild = subLayout.getChildAt(j);

                        // Check if the subChild is a ViewGroup (LinearLayout or RelativeLayout)
                        if (subChild instanceof LinearLayout || subChild instanceof RelativeLayout)
                        {
                            ViewGroup viewGroup = (ViewGroup) subChild;
                            // Set the click listener
                            viewGroup.setOnClickListener(itemClickListener);
                        }

                    }
                }
            }
        }

        // findViewById returns null when the id is not in the layout, so each of these ids must
        // exist or the call on it throws.
        rootView.findViewById(R.id.fab).setOnClickListener(itemClickListener);
        rootView.findViewById(R.id.btn_account).setOnClickListener(itemClickListener);
        rootView.findViewById(R.id.btn_rate).setOnClickListener(itemClickListener);
        rootView.findViewById(R.id.btn_share).setOnClickListener(itemClickListener);
        rootView.findViewById(R.id.btn_settings).setOnClickListener(itemClickListener);


    }

    /**
     * Picks the label by registration status: any status other than REGISTERED gets the two-line
     * text that mentions ads. It is called only from onCreateView, so a status change shows once
     * the view is recreated.
     */
    private void updateUpgradeText()
    {
        TextView tv_upgrade = rootView.findViewById(R.id.tv_upgrade);

        if (RegistrationChecker.getRegistrationStatus(getContext()) != RegistrationChecker.RegistrationStatus.REGISTERED)
        {
            // Use two lines design for not registered status
            tv_upgrade.setText("Upgrade\n(Remove Ads)");
        } else
        {
            // Single line design for registered status
            tv_upgrade.setText("Upgrade");
        }
    }

    /**
     * Wraps to the first page after the last. With the five fixed pages and neither remote slider
     * enabled, positions run 0 to 4, so from 4 it goes to 0 and from 2 it goes to 3. Restarting
     * the timer here keeps the ten-second loop going. Manual swipes do not reset the timer, so an
     * automatic move can follow soon after a swipe.
     */
    private void advanceCarousel()
    {
        if (viewPager.getCurrentItem() == fragments.size() - 1)
        {
            viewPager.setCurrentItem(0);
        } else
        {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
        autoScrollTimer.start();
    }

    /**
     * Looks up the views used later; a view not in the layout leaves its field null, and
     * updateUserInfo checks for that on expiryLabel, spaceLabel and progressBar.
     */
    private void bindViews()
    {
        viewPager = rootView.findViewById(R.id.view_pager2);
        // The scroll view's id is taken from the spotlight library's R class, not this app's.
        scrollView = rootView.findViewById(com.wooplr.spotlight.R.id.scrollView);
        signInButton = rootView.findViewById(R.id.button_signin);
        packageDetails = rootView.findViewById(R.id.package_details);
        nameLabel = rootView.findViewById(R.id.LBL_Name);
        emailLabel = rootView.findViewById(R.id.LBL_Email);
        phoneLabel = rootView.findViewById(R.id.LBL_Phone);
        packageLabel = rootView.findViewById(R.id.LBL_Package);
        expiryLabel = rootView.findViewById(R.id.LBL_Expiry);
        spaceLabel = rootView.findViewById(R.id.LBL_Space);
        progressBar = rootView.findViewById(R.id.pb);
        profileImage = rootView.findViewById(R.id.dp);
        userCard = rootView.findViewById(R.id.card_user);
        gestureAnimation = rootView.findViewById(R.id.home_screen_scroll_gesture_animation);
    }

    private void setupCarousel()
    {
        // When getActivity() or getContext() is null nothing is set up: fragments stays null and
        // the timer is never started, so advanceCarousel never runs.
        if (getActivity() != null && getContext() != null)
        {
            dotsIndicator = (WormDotsIndicator) rootView.findViewById(R.id.dots_indicator);

            // Now lets create Slider fragment and bind it to viewPager through adapter
            fragments = new ArrayList<>();
            // Page order is fixed: two leading pages, then up to two remote-config sliders keyed
            // "1" and "2", then three draw pages, for five to seven pages in all.
            fragments.add(CallServiceFragment.newInstance());
            fragments.add(Sliders.DefaultSliderFragment.newInstance());

            if (AppSettings.RemoteConfigSlider.isSliderEnabled1(getContext()))
            {
                fragments.add(Sliders.RemoteConfigSliderFragment.newInstance("1"));
            }
            if (AppSettings.RemoteConfigSlider.isSliderEnabled2(getContext()))
            {
                fragments.add(Sliders.RemoteConfigSliderFragment.newInstance("2"));
            }
            fragments.add(RecentDrawsFragment.newInstance());
            fragments.add(UpcomingDrawCounterFragment.newInstance());
            fragments.add(UpcomingDrawsFragment.newInstance());


            carouselAdapter = new CarouselAdapter(getActivity(), fragments);
            viewPager.setAdapter(carouselAdapter);
            // Keeps one page built on each side, so the neighbours that the transformer pulls into
            // view already exist.
            viewPager.setOffscreenPageLimit(1);

            // Sum of the peek width and the current item's side margin; the transformer shifts
            // each page by this much per page of distance, so part of the next page shows beside
            // the current one.
            float offsetPx = getResources().getDimension(com.dratanor.pakbond.R.dimen.viewpager_next_item_visible) + getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin);
            ViewPager2.PageTransformer pageTransformer = new ViewPager2.PageTransformer()
            {
                @Override
                public void transformPage(View page, float position)
                {
                    // Position is 0 for the centred page and -1 or 1 for its neighbours. A
                    // neighbour at 1 moves left by offsetPx and drops to 75% height, while a page
                    // halfway at 0.5 moves by half the offset and scales to 87.5%.
                    page.setTranslationX(-offsetPx * (position));
                    page.setScaleY(1 - (0.25f * Math.abs(position)));
                }
            };

            viewPager.setPageTransformer(pageTransformer);
            // Adds the same margin on both sides of each page, matching the second term of
            // offsetPx.
            viewPager.addItemDecoration(new ItemSpacingDecoration(getContext(), R.dimen.viewpager_current_item_horizontal_margin));

            // Binds the dots to the same pager, so they follow both swipes and timer moves.
            dotsIndicator.setViewPager2(viewPager);
            // Now lets start auto scrolling
            autoScrollTimer.start();
        }
    }


    /**
     * Runs only while the stored setting allows it, and that setting is switched off once the user
     * reaches the bottom, so the hint shows until the first full scroll. Any exception is recorded
     * to Crashlytics and the animation is hidden instead.
     */
    private void setupScrollHint()
    {
        try
        {
            if (AppSettings.isHomeScreenScrollAnimationEnabled(getContext()))
            {
                LinearLayout mainGrid = rootView.findViewById(R.id.mainGrid);
                final ViewTreeObserver viewTreeObserver = mainGrid.getViewTreeObserver();
                // A dead observer cannot take listeners, so nothing is attached in that case.
                if (viewTreeObserver.isAlive())
                {
                    if (scrollHintLayoutListener != null)
                    {
                        // setupScrollHint runs on every onResume; removing the old listener first
                        // keeps just one attached to this observer.
                        viewTreeObserver.removeOnGlobalLayoutListener(scrollHintLayoutListener);
                    }
                    scrollHintLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            // Get height of contentContainer
                            int contentContainerHeight = mainGrid.getHeight();

                            // Get available height of scrollView
                            int scrollViewHeight = scrollView.getHeight();

                            // Check if contentContainer's height exceeds the available space in scrollView
                            boolean canScroll = scrollViewHeight < contentContainerHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
                            // canScroll compares the scroll view's height with the grid height
                            // plus the scroll view's vertical padding. For example, a 1200 px
                            // scroll view with 20 px padding top and bottom counts as scrollable
                            // once the grid is taller than 1160 px. The layout listener stays
                            // attached, so this check reruns on each layout pass.
                            if (canScroll)
                            {
                                gestureAnimation.setVisibility(View.VISIBLE);
                                // The scroll listener is replaced, not added again, on each layout
                                // pass that finds room to scroll, so only one is live.
                                if (scrollHintScrollListener != null)
                                {
                                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollHintScrollListener);
                                }
                                scrollHintScrollListener = new ViewTreeObserver.OnScrollChangedListener()
                                {
                                    @Override
                                    public void onScrollChanged()
                                    {
                                        // The bottom counts as reached when the first child's
                                        // bottom equals the visible height plus the scroll offset.
                                        // For example, a 3000 px child in a 1200 px view matches
                                        // at scrollY 1800. The test needs an exact match, so a
                                        // scroll that stops short of the end keeps the hint.
                                        if (scrollView.getChildAt(0).getBottom() == (scrollView.getHeight() + scrollView.getScrollY()))
                                        {
                                            // Scroll reached the bottom
                                            // Hide the LottieAnimationView
                                            gestureAnimation.animate()
                                                    .alpha(0f)
                                                    .setDuration(500)
                                                    .setListener(new Animator.AnimatorListener()
                                                    {
                                                        @Override
                                                        public void onAnimationStart(Animator animator)
                                                        {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animator animator)
                                                        {
                                                            // Hiding the view after the fade and clearing the
                                                            // setting makes later onResume calls skip the hint
                                                            // entirely.
                                                            gestureAnimation.setVisibility(View.GONE);
                                                            AppSettings.setHomeScreenScrollAnimationEnabled(getContext(), false);
                                                        }

                                                        @Override
                                                        public void onAnimationCancel(Animator animator)
                                                        {

                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animator animator)
                                                        {

                                                        }
                                                    });
                                        }
                                    }
                                };
                                scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollHintScrollListener);
                            }
                        }
                    };
                    viewTreeObserver.addOnGlobalLayoutListener(scrollHintLayoutListener);
                }
            }
        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            gestureAnimation.setVisibility(View.GONE);

        }
    }

    /**
     * Fills the user card from the current Firebase user. A guest sees a fixed name, message and
     * logo with a sign-in button; a signed-in user sees photo, name, phone, email, package, expiry
     * and storage use. Any exception is recorded to Crashlytics and leaves the card as far as it
     * got. It runs from onCreateView and again from onResume, so each call clears and resets its
     * click listeners instead of adding to them.
     */
    private void updateUserInfo()
    {
        try
        {
            // Cleared first so that the signed-in branch, which sets no sign-in handler, keeps
            // none left over from an earlier guest run.
            signInButton.setOnClickListener(null);
            if (FirebaseAuth.getInstance().getCurrentUser() == null)
            {
                packageDetails.setVisibility(View.GONE);
                signInButton.setVisibility(View.VISIBLE);
                nameLabel.setVisibility(View.VISIBLE);
                emailLabel.setVisibility(View.VISIBLE);
                phoneLabel.setVisibility(View.GONE);
                if (getContext() != null)
                {

                    // Skipped when getContext() is null, leaving the previous picture in place.
                    profileImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pakbond_logo_new_198x256));
                }
                nameLabel.setText("Guest");
                emailLabel.setText("You are using Pakbond as guest.");
                signInButton.setOnClickListener(null);
                signInButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        HomeFragment.this.startActivity(new Intent(HomeFragment.this.getActivity(), LoginSelectorActivity.class));
                    }
                });
                // Logged on every call, so each view creation and each resume as a guest records
                // one event.
                AppUtils.logEvent(getContext(), "IDLE_AS_GUEST_USER");
            } else
            {
                signInButton.setVisibility(View.GONE);
                packageDetails.setVisibility(View.VISIBLE);

                // Read again for its fields; the branch has already checked that it is not null.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // Set the image of the user

                if (user.getPhotoUrl() != null && Build.VERSION.SDK_INT >= 21)
                {
                    // Picasso loads the photo into the round image and shows a placeholder until
                    // it arrives; below API 21 or with no photo URL, the image is left as it was.
                    RequestCreator rq = Picasso.get().load(user.getPhotoUrl());
                    rq.placeholder(com.dratanor.pakbond.R.drawable.placeholder_dp_96x96);
                    rq.into(profileImage);
                }
                // A missing or blank name hides the label rather than showing an empty line; the
                // phone and email below follow the same rule.
                if (user.getDisplayName() != null && !user.getDisplayName().equals(""))
                {
                    nameLabel.setText(user.getDisplayName());
                    nameLabel.setVisibility(View.VISIBLE);
                } else
                {
                    nameLabel.setVisibility(View.GONE);
                }
                if (user.getPhoneNumber() != null && !user.getPhoneNumber().equals(""))
                {
                    // Drops the first three characters and puts 0 in front, e.g. "+123001234567"
                    // becomes "03001234567".
                    phoneLabel.setText("0" + user.getPhoneNumber().substring(3));
                    phoneLabel.setVisibility(View.VISIBLE);
                } else
                {
                    phoneLabel.setVisibility(View.GONE);
                }
                // Empty values and phone sign-in addresses ("@phone-login.example") are hidden instead of
                // shown.
                if (user.getEmail() != null && !user.getEmail().equals("") && !user.getEmail().contains("@phone-login.example"))
                {
                    emailLabel.setText(user.getEmail());
                    emailLabel.setVisibility(View.VISIBLE);
                } else
                {
                    emailLabel.setVisibility(View.GONE);
                }
                // Package title, expiry and storage limit come from AppSettings rather than from
                // the Firebase user.
                packageLabel.setText(String.format("Package: %s", AppSettings.getPackageTitle(getContext())));
                try
                {
                    if (expiryLabel != null)
                    {
                        // The stored end date is used as epoch milliseconds. A package named
                        // "default" shows an infinity sign instead of a date, and any failure here
                        // is swallowed, so the storage lines below still run.
                        String formated = DateUtils.formatDate(new Date(AppSettings.getPackageEndDate(getContext())), "dd-MM-yyyy");
                        expiryLabel.setText(!AppSettings.getPackage(getContext()).equals("default") ? "Expiry: " + formated : "Expiry: ∞");
                    }

                } catch (Exception ignored)
                {
                }

                // The bond count is held as a double, so the percentage below uses floating
                // division.
                DbHelper dbHelper = DbHelper.getInstance2(getContext());
                double countBonds = dbHelper.countBonds();
                double storageLimit;

                if (RegistrationChecker.getRegistrationStatus(getContext()) == RegistrationChecker.RegistrationStatus.REGISTERED)
                {
                    if (spaceLabel != null)
                    {
                        // MessageFormat formats the count as a number, so large counts get the
                        // locale's grouping, e.g. 1,234.
                        spaceLabel.setText(MessageFormat.format("Space: {0}/{1}", (int) countBonds, "Unlimited"));
                    }

                    if (progressBar != null)
                    {
                        // The limit is unlimited, so the progress bar is reset and hidden
                        progressBar.setMax(100);
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                    }
                } else
                {
                    storageLimit = AppSettings.getBondStorageLimit(getContext());
                    if (spaceLabel != null)
                    {
                        spaceLabel.setText(MessageFormat.format("Space: {0}/{1}", (int) countBonds, (int) storageLimit));
                    }

                    if (progressBar != null)
                    {
                        // For example, 45 bonds against a limit of 50 gives 90, and 60 against 50
                        // gives 120, which is cut to 100. A limit of 0 gives infinity, also cut to
                        // 100, or NaN when there are no bonds, which casts to 0.
                        double percentUsed = countBonds / storageLimit * 100;

                        if (percentUsed > 100)
                        {
                            percentUsed = 100;
                        }
                        progressBar.setProgress((int) percentUsed);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                AppUtils.logEvent(getContext(), "IDLE_AS_REGISTERED_USER");
            }
            // Cleared and set again on each call; the handler checks sign-in at click time, so it
            // stays correct even if the state changes after this runs.
            userCard.setOnClickListener(null);
            userCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null)
                    {
                        HomeFragment.this.startActivity(new Intent(HomeFragment.this.getActivity(), ProfileActivity.class));
                    } else
                    {
                        HomeFragment.this.startActivity(new Intent(HomeFragment.this.getActivity(), LoginSelectorActivity.class));
                    }
                }
            });
        } catch (Exception ue)
        {
            FirebaseCrashlytics.getInstance().recordException(ue);
        }
    }

    /**
     * Refreshes the card on each return to the screen. For a signed-in user, reload() fetches the
     * account from the server first, so changes such as a new name show; the outer catch ignores
     * failures to start that call. It then reattaches the scroll hint and restarts the carousel
     * timer, but only when setupCarousel built the pages.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null)
            {
                // The completion listener fires on success and failure alike, so the card is
                // refreshed either way once reload() finishes.
                currentUser.reload().addOnCompleteListener(new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(Task<Void> task)
                    {
                        HomeFragment.this.updateUserInfo();
                    }
                });
            } else
            {
                this.updateUserInfo();
            }
        } catch (Exception ignored)
        {
        }
        setupScrollHint();
        if (fragments != null)
        {
            // Cancelling first means the countdown starts again from a full ten seconds.
            autoScrollTimer.cancel();
            autoScrollTimer.start();
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the carousel while the screen is hidden; onResume starts it again.
        autoScrollTimer.cancel();
    }

    /**
     * Acts only on the category picker started from the scanner tile, with request code 1 and a
     * successful result carrying data. The category extra defaults to 100 when absent and is
     * passed on to ScanToAdd together with the scanner flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && intent != null)
        {
            Intent scanToAddIntent = new Intent(getContext(), ScanToAdd.class);
            scanToAddIntent.putExtra("isScanner", true);
            scanToAddIntent.putExtra("category", intent.getIntExtra("category", 100));
            startActivity(scanToAddIntent);

        }
    }

    /**
     * Order matters: bindViews fills the fields the later steps use, setupCarousel needs
     * viewPager, and updateUserInfo needs the labels. The scroll hint is attached later, in
     * onResume, not here.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )
    {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews();
        setupCarousel();
        updateUserInfo();
        setupClickListeners(rootView);
        updateUpgradeText();
        return rootView;
    }


    /**
     * Gives each page the same left and right inset, read once in pixels from a dimension resource
     * when the decoration is built.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration
    {
        int spacing;

        ItemSpacingDecoration(Context context, int spacingDimension)
        {
            spacing = (int) context.getResources().getDimension(spacingDimension);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Top and bottom are left untouched, so only horizontal spacing is added.
            outRect.left = outRect.right = spacing;
        }
    }
}
