/*
 * Shows the most recent prize draw, plus a second draw when one shares its date, as two themed
 * cards whose buttons open DrawViewer. LoadDrawsTask fetches all draws and sorts them newest first
 * in the background, then onPostExecute fills the cards on the UI thread. A load starts in
 * onCreateView and again from onResume when AppSettings flags this slide for refresh. bindViews
 * must therefore have run before any task. firstDraw and secondDraw persist between loads, and the
 * button listeners open whatever those fields hold.
 */
package layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.DrawViewer;
import com.dratanor.pakbond.application.AppSettings;

import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.DrawRepository;
import app.payment.BondColors;
import app.payment.PrizeDraw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecentDrawsFragment extends Fragment {

    private View rootView;

    private LinearLayout firstDrawLayout, secondDrawLayout;
    private TextView firstCategoryText, secondCategoryText, firstDrawText, secondDrawText;
    private View firstSeparator, secondSeparator;
    private Button firstButton, secondButton;
    private RelativeLayout progressBar;

    /**
     * Null until a load finds a draw; a button gets a listener only while its draw is non-null.
     */
    private PrizeDraw firstDraw = null;
    private PrizeDraw secondDraw = null;

    /**
     * drawType 1 styles the first card and 2 the second; any other value changes nothing. The
     * background uses the category colour tinted with 40 from BondColors, and text, separator and
     * button use the main colour. The card becomes visible only after styling. An exception is
     * logged, leaving the card as it was.
     */
    private void applyTheme(int drawType, int category) {
        try {
            BondColors bondColors = new BondColors(category);
            int backColor = bondColors.getTintedColor(40);
            if (drawType == 1) {
                firstDrawLayout.setBackgroundColor(backColor);
                firstCategoryText.setTextColor(bondColors.getMainColor());
                firstDrawText.setTextColor(bondColors.getMainColor());
                firstSeparator.setBackgroundColor(bondColors.getMainColor());
                // SRC_IN keeps the shape of the button background but paints it entirely in the
                // main colour.
                firstButton.getBackground().setColorFilter(bondColors.getMainColor(), PorterDuff.Mode.SRC_IN);
                firstDrawLayout.setVisibility(View.VISIBLE);
            } else if (drawType == 2) {
                secondDrawLayout.setBackgroundColor(backColor);

                secondCategoryText.setTextColor(bondColors.getMainColor());
                secondDrawText.setTextColor(bondColors.getMainColor());
                secondSeparator.setBackgroundColor(bondColors.getMainColor());
                secondButton.getBackground().setColorFilter(bondColors.getMainColor(), PorterDuff.Mode.SRC_IN);


                secondDrawLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The listeners read the fields at click time, so a click opens the draw the field holds then,
     * not at the time the listener was set.
     */
    private void setButtonListeners() {
        if (firstDraw != null) {
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDrawViewer(firstDraw);
                }
            });
        }
        if (secondDraw != null) {
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDrawViewer(secondDraw);
                }
            });
        }
    }


    private void bindViews() {
        firstDrawLayout = rootView.findViewById(R.id.main_1);
        secondDrawLayout = rootView.findViewById(R.id.main_2);

        firstCategoryText = rootView.findViewById(R.id.tv_category_1);
        secondCategoryText = rootView.findViewById(R.id.tv_category_2);

        firstDrawText = rootView.findViewById(R.id.tv_draw_1);
        secondDrawText = rootView.findViewById(R.id.tv_draw_2);

        firstSeparator = rootView.findViewById(R.id.separator_1);
        secondSeparator = rootView.findViewById(R.id.separator_2);

        firstButton = rootView.findViewById(R.id.button_1);
        secondButton = rootView.findViewById(R.id.button_2);

        progressBar = rootView.findViewById(R.id.pb);

    }


    /**
     * Plain factory with no arguments; all state is built in onCreateView.
     */
    static RecentDrawsFragment newInstance() {
        return new RecentDrawsFragment();
    }

    private void openDrawViewer(PrizeDraw draw) {
        try {
            Bundle b = new Bundle();
            // The draw goes into a Bundle stored under the extra "bundle", not directly on the
            // intent.
            b.putParcelable("draw", draw);
            Intent openViewer = new Intent(getContext(), DrawViewer.class);
            openViewer.putExtra("bundle", b);
            startActivity(openViewer);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The tag keys the refresh flag. The flag is cleared before the task starts, so one
            // flagged refresh triggers one load.
            String TAG = "RecentDrawsSlide";
            if (AppSettings.isRefreshRequired(getContext(), TAG)) {
                AppUtils.logDebug("Refreshing: " + TAG);
                AppSettings.setRefreshRequired(getContext(), TAG, false);
                new LoadDrawsTask(getContext()).execute();
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.slide_recent_draws, container, false);
        bindViews();

        // Initial load for each new view; onResume may start another if the refresh flag is set.
        LoadDrawsTask loadDrawsTask = new LoadDrawsTask(getContext());
        loadDrawsTask.execute();
        return rootView;
    }

    private static class DrawDateComparator implements Comparator<PrizeDraw> {
        @Override
        public int compare(PrizeDraw o1, PrizeDraw o2) {
            // Comparing o2 to o1 reverses the order, so later dates sort first and index 0 is the
            // newest draw.
            return o2.getDrawDate().compareTo(o1.getDrawDate());
        }
    }


    /**
     * An inner class so it can write firstDraw, secondDraw and the views. An exception is returned
     * rather than thrown, so onPostExecute can log it on the UI thread.
     */
    private class LoadDrawsTask extends AsyncTask<Void, Void, Exception> {

        private Context context;
        private ArrayList<PrizeDraw> draws;

        LoadDrawsTask(Context context) {
            this.context = context;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                draws = DrawRepository.loadAllDraws(context, true);

                //sorting
                DrawDateComparator drawDateComparator = new DrawDateComparator();
                Collections.sort(draws, drawDateComparator);
                return null;

            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            // The progress bar hides on both outcomes; after a failure the cards keep their
            // previous content.
            progressBar.setVisibility(View.GONE);
            if (e != null) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            if (e == null) {
                try {
                    // An empty result hides the first card. Otherwise the newest draw fills it
                    // with its category amount and a label of the form "Draw N (dd-MM-yyyy)".
                    if (draws.size() > 0) {
                        firstDraw = draws.get(0);
                        applyTheme(1, firstDraw.getCategory());
                        String draw = "Draw " + firstDraw.getDrawNumber() + " (" + DateUtils.formatDate(firstDraw.getDrawDate(), "dd-MM-yyyy") + ")";
                        firstCategoryText.setText(AppUtils.formatAmount(firstDraw.getCategory(), true));
                        firstDrawText.setText(draw);
                        //checking for second draw
                        if (draws.size() > 1 && draws.get(1).getDrawDate().equals(firstDraw.getDrawDate())) {
                            secondDraw = draws.get(1);
                            applyTheme(2, secondDraw.getCategory());
                            String newDraw = "Draw " + secondDraw.getDrawNumber() + " (" + DateUtils.formatDate(secondDraw.getDrawDate(), "dd-MM-yyyy") + ")";
                            secondCategoryText.setText(AppUtils.formatAmount(secondDraw.getCategory(), true));
                            secondDrawText.setText(newDraw);
                        } else {
                            //there is no second draw
                            secondDrawLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // no first draw
                        firstDrawLayout.setVisibility(View.GONE);
                    }
                    // Runs after both draw fields are decided, so each button's listener matches
                    // its card.
                    setButtonListeners();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the spinner shows for the whole
            // load.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
