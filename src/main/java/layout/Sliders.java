/*
 * Builds the two kinds of page for the home carousel as nested Fragment classes. The default page
 * only inflates a fixed layout. The remote-config page is created through newInstance with a slot
 * string kept in its arguments. When its view is made, it reads that slot's category, draw number,
 * draw date and first and second prize values from AppSettings and fills a card, colouring it by
 * bond category when the category is a number.
 */
package layout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.draws.AppUtils;
import app.payment.BondColors;

/**
 * Slides of the home carousel: the default slide, and the draw result slides whose values
 * MainActivity stores from Remote Config (slot "1" or "2").
 */
public class Sliders {

    public static class DefaultSliderFragment extends Fragment {

        /**
         * Creates the page with no arguments; all of its content comes from the layout.
         */
        public static DefaultSliderFragment newInstance() {
            return new DefaultSliderFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.slide_default, container, false);
        }
    }

    public static class RemoteConfigSliderFragment extends Fragment {

        /**
         * The slot goes into the arguments bundle rather than a field, so it survives the system
         * recreating the fragment through its no-argument constructor and restoring the arguments.
         */
        public static RemoteConfigSliderFragment newInstance(String slot) {
            RemoteConfigSliderFragment fragment = new RemoteConfigSliderFragment();
            Bundle args = new Bundle();
            args.putString("slot", slot);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.slide_remote_config, container, false);
            Context context = getContext();
            // Missing arguments and a missing "slot" key both fall back to "1"; newInstance("3")
            // keeps "3", which the check below treats as the first set.
            String slot = getArguments() != null ? getArguments().getString("slot", "1") : "1";

            // Any slot other than "2" reads the first set of values.
            boolean second = "2".equals(slot);
            String category = second ? AppSettings.RemoteConfigSlider.getSliderCategory2(context) : AppSettings.RemoteConfigSlider.getSliderCategory1(context);
            String drawNumber = second ? AppSettings.RemoteConfigSlider.getSliderDrawNumber2(context) : AppSettings.RemoteConfigSlider.getSliderDrawNumber1(context);
            String drawDate = second ? AppSettings.RemoteConfigSlider.getSliderDrawDate2(context) : AppSettings.RemoteConfigSlider.getSliderDrawDate1(context);
            String first = second ? AppSettings.RemoteConfigSlider.getSliderFirst2(context) : AppSettings.RemoteConfigSlider.getSliderFirst1(context);
            String secondPrize = second ? AppSettings.RemoteConfigSlider.getSliderSecond2(context) : AppSettings.RemoteConfigSlider.getSliderSecond1(context);

            LinearLayout card = rootView.findViewById(R.id.remote_slide_card);
            TextView categoryText = rootView.findViewById(R.id.remote_slide_category);
            TextView drawText = rootView.findViewById(R.id.remote_slide_draw);
            TextView firstText = rootView.findViewById(R.id.remote_slide_first);
            TextView secondText = rootView.findViewById(R.id.remote_slide_second);

            // The number and date are joined as given, so number 57 with date d reads "Draw 57
            // (d)".
            drawText.setText("Draw " + drawNumber + " (" + drawDate + ")");
            firstText.setText("First Prize: " + first);
            secondText.setText("Second Prize: " + secondPrize);
            try {
                // A numeric category is shown as an amount in its bond colours; any other text is
                // shown as it is.
                int amount = Integer.parseInt(category.trim());
                BondColors bondColors = new BondColors(amount);
                categoryText.setText(AppUtils.formatAmount(amount, true));
                // Amounts that are not a bond category have no colours (0) and keep the layout's.
                if (bondColors.getMainColor() != 0) {
                    // The card gets the category's main colour tinted by 40, while the category
                    // and draw lines take the full main colour; the prize lines keep the layout's
                    // text colour.
                    card.setBackgroundColor(bondColors.getTintedColor(40));
                    categoryText.setTextColor(bondColors.getMainColor());
                    drawText.setTextColor(bondColors.getMainColor());
                }
            } catch (NumberFormatException e) {
                categoryText.setText(category);
            }
            return rootView;
        }
    }
}
