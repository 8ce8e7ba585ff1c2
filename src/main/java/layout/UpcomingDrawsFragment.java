/*
 * Shows the next draw with no stored result, plus a second draw that shares its date, in two fixed
 * slots. LoadDrawsTask shows a spinner, runs loadDraws on a background thread and then calls
 * showDraws on the main thread, with the draws field as the hand-off between the two threads. Each
 * filled slot gets its category's colors in styleDrawSlide, and a slot without a draw is made
 * invisible. onResume repeats the load when this slide's refresh flag is set.
 */
package layout;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

public class UpcomingDrawsFragment extends Fragment {
    /**
     * Written once per load by the background thread and read by showDraws on the main thread;
     * volatile makes the new list visible there.
     */
    private volatile ArrayList<ListItem> draws;
    private LinearLayout firstDrawLayout;
    private LinearLayout secondDrawLayout;
    private TextView firstCategoryText;
    private TextView secondCategoryText;
    private TextView firstDrawText;
    private TextView secondDrawText;
    private View rootView;
    private RelativeLayout progressLayout;

    /**
     * Index 1 or 2 selects the slot, and any other index changes nothing. A slot becomes visible
     * only here; showDraws hides a slot again, as its layout does, when it has no draw.
     */
    private void styleDrawSlide(int index, int category) {
        try {
            // The slot background uses a tinted shade of the category color, while both texts use
            // the full main color.
            BondColors palette = new BondColors(category);
            int background = palette.getTintedColor(40);
            switch (index) {
                case 1: {
                    firstDrawLayout.setBackgroundColor(background);
                    firstCategoryText.setTextColor(palette.getMainColor());
                    firstDrawText.setTextColor(palette.getMainColor());
                    firstDrawLayout.setVisibility(View.VISIBLE);
                    break;
                }

                case 2: {
                    secondDrawLayout.setBackgroundColor(background);
                    secondCategoryText.setTextColor(palette.getMainColor());
                    secondDrawText.setTextColor(palette.getMainColor());
                    secondDrawLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void findViews() {
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.pb);
        firstDrawLayout = (LinearLayout) rootView.findViewById(R.id.main_1);
        secondDrawLayout = (LinearLayout) rootView.findViewById(R.id.main_2);
        firstCategoryText = (TextView) rootView.findViewById(R.id.tv_category_1);
        secondCategoryText = (TextView) rootView.findViewById(R.id.tv_category_2);
        firstDrawText = (TextView) rootView.findViewById(R.id.tv_draw_1);
        secondDrawText = (TextView) rootView.findViewById(R.id.tv_draw_2);
    }

    /**
     * Uses the same selection as the countdown slide: the first draw with no
     * draws/<id>/<count>.txt file, plus the entry directly after it if that entry shares the date
     * and also has no file. The list is built locally and assigned in one step, so a reader never
     * sees it half filled.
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
        this.draws = draws;
    }

    static UpcomingDrawsFragment newInstance() {
        UpcomingDrawsFragment f = new UpcomingDrawsFragment();
        return f;
    }

    private void showDraws() {
        // Reads the field once so both slots use the same list even if a reload replaces it. Slot
        // 1 needs at least one draw, and slot 2 needs exactly two.
        ArrayList<ListItem> draws = this.draws;
        try {
            if (draws.size() >= 1) {
                ListItem draw = draws.get(0);
                // The label reads "Draw <count> (dd-MM-yyyy) - <label>", and the category text
                // shows the draw's id as an amount.
                String drawText = "Draw " + draw.getCount() + " (" + DateUtils.formatDate(draw.getDate(), "dd-MM-yyyy") + ") - " + draw.getLabel();
                firstCategoryText.setText(AppUtils.formatAmount(draw.getId(), true));
                firstDrawText.setText(drawText);
                styleDrawSlide(1, draw.getId());
            } else {
                firstDrawLayout.setVisibility(View.INVISIBLE);
            }

            if (draws.size() == 2) {
                ListItem draw = draws.get(1);
                String drawText = "Draw " + draw.getCount() + " (" + DateUtils.formatDate(draw.getDate(), "dd-MM-yyyy") + ") - " + draw.getLabel();
                secondCategoryText.setText(AppUtils.formatAmount(draw.getId(), true));
                secondDrawText.setText(drawText);
                styleDrawSlide(2, draw.getId());
            } else {
                // INVISIBLE keeps the slot's space, so the first slot does not move when the
                // second is empty.
                secondDrawLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads only when another screen has set this slide's refresh flag; the flag is
            // cleared right after the task starts, before the task finishes.
            if (AppSettings.isRefreshRequired(getContext(), "UpcomingDrawsSlide")) {
                AppUtils.logDebug("Refreshing: UpcomingDrawsSlide");
                new LoadDrawsTask().execute();
                AppSettings.setRefreshRequired(getContext(), "UpcomingDrawsSlide", false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slide_upcoming_draws, container, false);
        findViews();
        new LoadDrawsTask().execute();
        return rootView;
    }

    private class LoadDrawsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            loadDraws();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after loadDraws has assigned its list, and loadDraws always
            // assigns a list, so showDraws reads a non-null list.
            progressLayout.setVisibility(View.GONE);
            showDraws();
        }

        @Override
        protected void onPreExecute() {
            findViews();
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
