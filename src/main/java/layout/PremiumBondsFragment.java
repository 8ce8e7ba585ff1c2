/*
 * Shows the two premium bond denominations as BondViews in a locked state: every row action except
 * swiping opens PremiumBondAlertActivity instead of a bond tool. initBonds runs on each onResume
 * using the binding from onViewCreated. It shows a count of zero and reads no stored data.
 */
package layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.daimajia.swipe.SwipeLayout;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.PremiumBondAlertActivity;
import com.dratanor.pakbond.views.BondView;

import app.ui.binding.BondPairBinding;

import java.util.ArrayList;

public class PremiumBondsFragment extends Fragment {
    BondPairBinding binding;
    /**
     * The single target of all four action callbacks, so what the premium rows do is decided here.
     */
    private void openPremiumAlert(){
        startActivity(new Intent(getActivity(), PremiumBondAlertActivity.class));
    }
    ArrayList<BondView> bonds;
    BondView.BondListener bondListener = new BondView.BondListener() {
        @Override
        public void onSwipeOpen(int category, boolean isCustomizedOpen) {
            try {
                // Closes every row of another category when one opens; an exception, such as the
                // list still being null, is ignored.
                for (BondView bondView : bonds) {
                    if (bondView.getCategory() != category) bondView.closeSwipe();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onCustomizedCheck(int category, boolean isCheck) {
            openPremiumAlert();
        }

        @Override
        public void onEdit(int category, boolean isOpen) {
            openPremiumAlert();
        }

        @Override
        public void onFullCheck(SwipeLayout swipeLayout, int category, boolean isOpen) {
            openPremiumAlert();
        }

        @Override
        public void onQuickCheck(int category, boolean isOpen) {
            openPremiumAlert();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        initBonds();
    }

    public void initBonds() {
        bonds = new ArrayList<>();
        bonds.add(binding.bond25000);
        bonds.add(binding.bond40000);

        for (BondView bond : bonds) {
            bond.closeSwipe();
            // The count is fixed at 0 because no database is consulted for these categories.
            bond.setTotalBonds(0);
            bond.setListener(bondListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = BondPairBinding.bind(view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_premium_bonds, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the binding with its view; the next onViewCreated binds again.
        binding = null;
        super.onDestroyView();
    }
}
