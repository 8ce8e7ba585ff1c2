/*
 * Shows one winning draw for a bond ticket and lets the user mark the prize as claimed.
 * newInstance packs the quick-check flag, the bond and the draw into the fragment arguments;
 * onCreateView reads them back, builds a palette from the draw category and fills the screen in
 * populateViews. The claimable status first comes from a check with no issue date. When the status
 * needs an issue date, IssueDateCalculator is started and the date it returns re-runs the check in
 * updateClaimableStatus. Outside quick-check mode the claim button opens a confirmation dialog
 * whose positive callback writes the claim to the database.
 */
package layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.IssueDateCalculator;
import com.dratanor.pakbond.activities.ResultViewer;
import com.dratanor.pakbond.application.AppSettings;

import app.database.DbHelper;
import app.draws.AppUtils;
import app.draws.CodeUtils;
import app.draws.DialogHelper;
import app.payment.BondColors;
import app.payment.BondTicket;
import app.payment.WinningDraw;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import java.util.ArrayList;
import java.util.Date;

public class BondResultFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreateView; both must use the same strings, or the
     * values read back are defaults or null.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_IS_QUICK_CHECK = "isQuickCheck";
    private static final String ARG_BOND = "bond";
    private static final String ARG_META = "meta";
    /**
     * Built in onCreateView from the draw category; populateViews and updateClaimableStatus color
     * views through it, so it must exist before either runs.
     */
    private BondColors palette;
    /**
     * Assigned in populateViews and reused by updateClaimableStatus, which therefore only works
     * once the view has been populated.
     */
    private TextView claimableText;
    private Button markAsClaimedButton;
    private BondTicket bond;
    private WinningDraw meta;
    /**
     * When true, the claim button is greyed and disabled and never gets a click listener.
     */
    private boolean quickCheck;
    private ViewGroup rootView;

    /**
     * Bond and draw are stored as parcelables so they come back from the arguments when the
     * fragment is recreated; onCreateView reads back the flag, the bond and the draw.
     */
    public static BondResultFragment newInstance(int sectionNumber, boolean isQuickCheck, BondTicket bond, WinningDraw meta) {
        BondResultFragment fragment = new BondResultFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putBoolean(ARG_IS_QUICK_CHECK, isQuickCheck);
        args.putParcelable(ARG_BOND, bond);
        args.putParcelable(ARG_META, meta);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-evaluates the claimable status once an issue date is known, using the codes listed below.
     * A null date shows "N/A" and leaves the button and colors unchanged, and any exception during
     * the update also falls back to "N/A".
     */
    private void updateClaimableStatus(Date date) {
        try {

            if (date == null) {
                claimableText.setText("N/A");
            } else {
                // 0: expired, 1: claimable, 2: needs checking, 3: issued after the valid issue date
                int result = CodeUtils.checkDateStatus(date, meta.getDrawDate());
                // Codes 0 and 3 both read "No" in grey, while codes 1 and 2 keep the main color,
                // so a result that still needs checking stays highlighted.
                switch (result) {
                    case 1:
                        claimableText.setText("Yes");
                        setRequiredTextColor(palette.getMainColor());
                        break;
                    case 0:
                        claimableText.setText("No");
                        setRequiredTextColor(palette.getGrayColor());
                        break;
                    case 2:
                        claimableText.setText("Check");
                        setRequiredTextColor(palette.getMainColor());
                        break;
                    case 3:
                        claimableText.setText("No");
                        setRequiredTextColor(palette.getGrayColor());
                        break;
                    default:
                        claimableText.setText("Unknown");
                        setRequiredTextColor(palette.getMainColor());
                        break;
                }

                // Only code 1 can enable the button, and only outside quick-check mode; in
                // quick-check mode code 1 keeps the disabled state set by populateViews. Every
                // other code greys and disables it, even if it was enabled before.
                if (result == 1) {
                    if (!quickCheck) {
                        markAsClaimedButton.getBackground().setColorFilter(palette.getMainColor(), PorterDuff.Mode.MULTIPLY);
                        markAsClaimedButton.setEnabled(true);
                    }
                } else {
                    markAsClaimedButton.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                    markAsClaimedButton.setEnabled(false);
                }
            }
        } catch (Exception e) {
            claimableText.setText("N/A");
        }
    }

    /**
     * Recolors only TextViews two levels down, that is, direct children of each LinearLayout child
     * of requiredLayout. A TextView placed directly in requiredLayout, or nested deeper, keeps its
     * color.
     */
    private void setRequiredTextColor(int color) {
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.requiredLayout);
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            if (v instanceof LinearLayout) {
                LinearLayout childLayout = (LinearLayout) v;
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    View w = childLayout.getChildAt(j);
                    if (w instanceof TextView) {
                        TextView tv = (TextView) w;
                        tv.setTextColor(color);
                    }
                }
            }
        }
    }

    /**
     * A clicked view with no tag starts IssueDateCalculator with request code 1, which
     * onActivityResult matches. A tagged view instead shows its tag, read as a String, in an info
     * dialog.
     */
    private View.OnClickListener claimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                Intent intent = new Intent(getContext(), IssueDateCalculator.class);
                startActivityForResult(intent, 1);
            } else {
                String text = (String) v.getTag();
                DialogHelper.showInfoDialog(getContext(), "Pakbond", text);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a cancelled calculator leaves the current
        // status as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A null Intent throws here, and a bundle without a "date" entry yields null;
                    // both end in updateClaimableStatus(null), which shows "N/A".
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Date validIssueDate = (Date) bundle.get("date");
                        updateClaimableStatus(validIssueDate);
                    } else {
                        updateClaimableStatus(null);
                    }
                } catch (NullPointerException e) {
                    updateClaimableStatus(null);
                }
            }
        }
    }

    /**
     * Fills every field from the draw and sets the initial claim state. It needs rootView and
     * palette set beforehand, and it assigns claimableText and markAsClaimedButton for later
     * updates.
     */
    private void populateViews() {
        // An expired draw starts grey; updateClaimableStatus may later recolor these labels from
        // its own status code.
        setRequiredTextColor(meta.isExpired() ? palette.getGrayColor() : palette.getMainColor());
        TextView tvLocker = (TextView) rootView.findViewById(R.id.tv_locker);
        TextView tvPrize = (TextView) rootView.findViewById(R.id.tv_prize);
        TextView tvValue = (TextView) rootView.findViewById(R.id.tv_value);
        TextView tvValueFiler = (TextView) rootView.findViewById(R.id.tv_value_filer);
        TextView tvValueNonFiler = (TextView) rootView.findViewById(R.id.tv_value_non_filer);
        TextView tvDrawDate = (TextView) rootView.findViewById(R.id.tv_drawdate);
        TextView tvCity = (TextView) rootView.findViewById(R.id.tv_city);
        TextView tvExpiry = (TextView) rootView.findViewById(R.id.tv_expiry);
        TextView tvValidIssueDate = (TextView) rootView.findViewById(R.id.tv_validIssueDate);
        LinearLayout claimableItemLayout = rootView.findViewById(R.id.claimable_item_layout);
        claimableText = (TextView) rootView.findViewById(R.id.tv_claimable);
        markAsClaimedButton = (Button) rootView.findViewById(R.id.mark_as_claimed);
        if (quickCheck) {
            tvLocker.setText("Quick Check");
            markAsClaimedButton.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            markAsClaimedButton.setEnabled(false);
        } else {
            tvLocker.setText(AppSettings.getLockerName(getContext()));
            markAsClaimedButton.getBackground().setColorFilter(palette.getMainColor(), PorterDuff.Mode.MULTIPLY);
            markAsClaimedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the draw number and both callbacks; only the positive
                    // callback changes anything.
                    DialogHelper.SimpleDialogs.showChoiceDialog(getActivity(), "Are you sure?", "Marking a prize as \"claimed\" means Pakbond will not check bond number \"" + bond.getPaddedNumber() + "\" in draw number \"" + meta.getDrawNumber() + "\" again. Don't worry, you can manage your claimed prizes later.", claimResultCallback, cancelCallback, meta.getDrawNumber());
                }
            });
        }

        tvPrize.setText(meta.getPlaceLabel());
        tvValue.setText(AppUtils.formatAmount(meta.getGrossPrize(), true));
        tvValueFiler.setText(AppUtils.formatAmount(meta.getPrizeAfter15PercentTax(), true));
        tvValueNonFiler.setText(AppUtils.formatAmount(meta.getPrizeAfter30PercentTax(), true));
        tvDrawDate.setText(meta.formatDrawDate("d MMMM, yyyy"));
        tvCity.setText(meta.getCity());
        tvExpiry.setText(meta.formatExpiryDate("d MMMM, yyyy"));
        tvValidIssueDate.setText(meta.formatOpenDate("d MMMM, yyyy"));
        // With a null issue date the status depends on the draw date alone. Codes 0, 1 and 3 put
        // an explanation in the tag of claimableText, while code 2 and unknown codes leave it
        // untagged.
        int result = CodeUtils.checkDateStatus(null, meta.getDrawDate());

        switch (result) {
            case 1:
                claimableText.setText("Yes");
                claimableText.setTag("This prize can be claimed if not already.");
                break;
            case 0:
                claimableText.setText("No");
                claimableText.setTag("Prize has been expired.");
                break;
            case 2:
                claimableText.setText("Click To Check");
                break;
            case 3:
                claimableText.setText("No");
                claimableText.setTag("Not claimable because issue date associated with this bond is after the valid issue date of this prize.");
                break;
            default:
                claimableText.setText("N/A");
                break;
        }

        // The listener is attached to the whole row, so the view passed to claimClickListener is
        // claimableItemLayout.
        claimableItemLayout.setOnClickListener(claimClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are expected from newInstance; a fragment created without them fails here with
        // a NullPointerException.
        Bundle args = getArguments();
        args.getInt(ARG_SECTION_NUMBER);
        quickCheck = args.getBoolean(ARG_IS_QUICK_CHECK);
        bond = args.getParcelable(ARG_BOND);
        meta = args.getParcelable(ARG_META);
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_result_viewer, container, false);
        palette = new BondColors(meta.getCategory());
        populateViews();
        return rootView;
    }

    /**
     * Claims this bond for exactly one draw by passing the bond series and number with a
     * one-element list holding the current draw number. On success it sets the host's
     * refreshRequired flag and updates the sync signature so other screens reload. A false result
     * or any exception, including a host that is not a ResultViewer, only shows the failure toast.
     */
    private MaterialDialog.SingleButtonCallback claimResultCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            try {
                ArrayList<Integer> drawNumbers = new ArrayList<>();
                drawNumbers.add(meta.getDrawNumber());
                if (DbHelper.getInstance2(getContext()).claimBonds(bond.getSeries(), bond.getNumber(), drawNumbers)) {
                    ((ResultViewer) getActivity()).refreshRequired = true;
                    AppSettings.updateSyncSignature(getContext());
                    Toast.makeText(getContext(), "Marked as claimed!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Can not mark as claimed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "Can not mark as claimed", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Declining the confirmation changes no state.
     */
    private MaterialDialog.SingleButtonCallback cancelCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {

        }
    };
}
