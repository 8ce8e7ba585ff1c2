/*
 * Counts down to the next draw that has no stored result, alternating between two draws when two
 * fall on the same date. LoadCountersTask shows a spinner, picks the draws in loadDraws on a
 * background thread, then hands them to showNextDraw on the main thread. showNextDraw fades in the
 * draw's amount and label, starts the countdown or flips to the end message, and blends the card
 * to the category color. With two draws, a three-second timer calls showNextDraw again with the
 * other index until onDestroyView cancels it.
 */
package layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import list.ListItem;
import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.DrawRepository;
import app.payment.BondColors;
import com.dratanor.pakbond.application.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UpcomingDrawCounterFragment extends Fragment {
    /**
     * Main-thread copy read by showNextDraw; loadedDraws is written by the background load and
     * copied here in onPostExecute.
     */
    private ArrayList<ListItem> draws;
    private ArrayList<ListItem> loadedDraws;
    /**
     * Index of the draw to show next; showNextDraw toggles it between 0 and 1 when two draws
     * exist.
     */
    private int currentIndex = 0;
    private CardView cardView;
    private View rootView;
    private RelativeLayout progressLayout;
    private ViewFlipper flipper;
    private CountdownView countdownView;
    private TextView categoryText;
    private TextView drawText;
    /**
     * Pulse for the end message, created after the draws load; showEndMessage skips the pulse
     * while this is still null.
     */
    private AlphaAnimation fadeAnimation;

    /**
     * An empty list throws at the first get, and the catch records the exception to Crashlytics,
     * so nothing is shown and no timer starts.
     */
    private void showNextDraw() {
        try {
            final ListItem item = draws.get(currentIndex);
            // Each text fades out over 500 ms and gets its new content only in the end listener,
            // so the text changes while it is invisible. The listener is then cleared so that the
            // fade-in does not trigger it again.
            categoryText.animate()
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            categoryText.setText(AppUtils.formatAmount(item.getId(), true));
                            categoryText.animate()
                                    .alpha(1f)
                                    .setListener(null)
                                    .setDuration(500);
                        }
                    })
                    .setDuration(500);

            final String date = DateUtils.formatDate(item.getDate(), "dd-MM-yyyy");
            drawText.animate()
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            drawText.setText("Draw " + item.getCount() + " (" + date + ")");
                            drawText.animate()
                                    .alpha(1f)
                                    .setListener(null)
                                    .setDuration(500);
                        }
                    })
                    .setDuration(500);

            // The countdown targets 23 hours after the stored draw date, so a draw dated at 00:00
            // counts down to 23:00 that day. Once that moment has passed, the end message is shown
            // at once.
            final Calendar cal = Calendar.getInstance();
            cal.setTime(item.getDate());
            cal.add(Calendar.HOUR, 23);
            final Date end = cal.getTime();
            showPreviousSlide();
            long millisRemaining = DateUtils.millisUntil(end);
            if (millisRemaining > 0) {
                countdownView.start(millisRemaining);
            } else {
                showEndMessage();
            }

            // The card background and the countdown digits blend from the current card color to
            // the category's main color over one second. Each frame rebuilds the countdown style
            // with the interpolated color.
            int colorFrom = cardView.getCardBackgroundColor().getDefaultColor();
            int colorTo = new BondColors(item.getId()).getMainColor();
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(1000);
            colorAnimation.setInterpolator(new LinearInterpolator());
            final cn.iwgang.countdownview.DynamicConfig.Builder countdownStyle = new cn.iwgang.countdownview.DynamicConfig.Builder();
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (int) animation.getAnimatedValue();
                    cardView.setCardBackgroundColor(color);
                    countdownStyle.setTimeTextColor(color);
                    countdownView.dynamicShow(countdownStyle.build());
                }
            });
            colorAnimation.start();

            // Switch draw if required
            if (draws.size() > 1) {
                if (currentIndex == 0) {
                    currentIndex = 1;
                } else {
                    currentIndex = 0;
                }

                // The timer's onFinish calls showNextDraw, which restarts the timer, so two draws
                // alternate every three seconds; a single draw never starts the timer and stays on
                // screen.
                autoSlideTimer.start();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void prepareFadeAnimation() {
        try {
            // Opacity swings between 0.3 and 1.0 over 700 ms and reverses endlessly, pulsing until
            // the animation is cancelled.
            fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
            fadeAnimation.setDuration(700);
            fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setRepeatCount(Animation.INFINITE);
            fadeAnimation.setStartTime(1000);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void findViews() {
        cardView = (CardView) rootView.findViewById(R.id.card_view);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.pb);
        flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
        countdownView = (CountdownView) rootView.findViewById(R.id.counter);
        categoryText = (TextView) rootView.findViewById(R.id.tv_category);
        drawText = (TextView) rootView.findViewById(R.id.tv_draw);
        countdownView.setOnCountdownEndListener(countdownEndListener);
    }

    /**
     * Runs on the background thread and writes only loadedDraws, with zero to two entries. A
     * stored result is a file at draws/<id>/<count>.txt under the app files directory. If an
     * exception occurs, the draws collected before it are kept.
     */
    private void loadDraws() {
        ArrayList<ListItem> draws = new ArrayList<>();
        try {
            if (getContext() != null) {
                File root = new File(getContext().getFilesDir(), "draws");
                ArrayList<ListItem> drawList = DrawRepository.loadSchedule(getContext(), 0, 0);
                // Take the first draw without a stored result, plus the next one if it falls on the same date
                for (int i = 0; i < drawList.size(); i++) {
                    ListItem current = drawList.get(i);
                    File drawFile = new File(new File(root, String.valueOf(current.getId())), current.getCount() + ".txt");
                    if (!drawFile.exists()) {
                        draws.add(current);
                        // Example: with entries A (result stored), then B and C both open and
                        // sharing a date, A is skipped, B is taken, i moves to C, C is added and
                        // the loop stops; an entry after C is never examined.
                        i++;
                        if (i < drawList.size()) {
                            ListItem next = drawList.get(i);
                            if (next.getDate().equals(draws.get(0).getDate())) {
                                File nextNextDrawFile = new File(new File(root, String.valueOf(next.getId())), next.getCount() + ".txt");
                                if (!nextNextDrawFile.exists()) {
                                    draws.add(next);
                                }
                            }
                        }

                        break;
                    }
                }
            }
        } catch (Exception ignore) {

        }
        loadedDraws = draws;
    }

    static UpcomingDrawCounterFragment newInstance() {
        UpcomingDrawCounterFragment f = new UpcomingDrawCounterFragment();
        return f;
    }

    /**
     * Counts one 3000 ms interval; onTick does nothing, and only onFinish advances the slide.
     */
    private final CountDownTimer autoSlideTimer = new CountDownTimer(3000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            showNextDraw();
        }
    };

    /**
     * Child 0 of the flipper holds the countdown; returning to it also cancels the pulse on the
     * end message. Failures are ignored.
     */
    private void showPreviousSlide() {
        try {
            if (flipper.getDisplayedChild() != 0) {
                flipper.showPrevious();
                TextView end = (TextView) rootView.findViewById(R.id.tv_on_end);
                if (end.getAnimation() != null) {
                    end.getAnimation().cancel();
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Does nothing when the end message is already shown, so the countdown end listener and
     * showNextDraw can both call it without restarting the pulse.
     */
    private void showEndMessage() {
        if (flipper.getDisplayedChild() != 1) {
            flipper.showNext();
            TextView end = (TextView) rootView.findViewById(R.id.tv_on_end);
            if (end.getAnimation() != null) {
                end.getAnimation().cancel();
            }

            if (fadeAnimation != null) {
                end.startAnimation(fadeAnimation);
            }
        }
    }

    private CountdownView.OnCountdownEndListener countdownEndListener = new CountdownView.OnCountdownEndListener() {
        @Override
        public void onEnd(CountdownView cv) {
            showEndMessage();
        }
    };

    /**
     * Reloads only when another screen has set this slide's refresh flag, then clears the flag;
     * onCreateView performs the first load.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (AppSettings.isRefreshRequired(getContext(), "UpcomingDrawCounterSlide")) {
                AppUtils.logDebug("Refreshing: UpcomingDrawCounterSlide");
                new LoadCountersTask().execute();
                AppSettings.setRefreshRequired(getContext(), "UpcomingDrawCounterSlide", false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slide_upcoming_draw_counter, container, false);
        new LoadCountersTask().execute();
        return rootView;
    }

    /**
     * Cancelling prevents a pending onFinish from calling showNextDraw on views that are being
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        autoSlideTimer.cancel();
        super.onDestroyView();
    }

    private class LoadCountersTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            loadDraws();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread. Resetting the index makes a reload start from the first
            // draw.
            draws = loadedDraws;
            currentIndex = 0;
            progressLayout.setVisibility(View.GONE);
            prepareFadeAnimation();
            showNextDraw();
        }

        @Override
        protected void onPreExecute() {
            findViews();
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
