/*
 * Shows the eight normal bond denominations as swipeable BondViews, each labelled with how many
 * bonds the local database holds for its category, and sends each row action to BondManager,
 * DrawSelector or CheckerActivity. initBonds runs on every onResume, so the counts refresh after
 * returning from those activities; it reads the binding set in onViewCreated. For users who are
 * not REGISTERED, the customized and full check actions are first gated by database usage against
 * the AppSettings limits. The saved count per category decides whether the user must enter bonds
 * first or can go straight to checking.
 */
package layout;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.daimajia.swipe.SwipeLayout;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.BondManager;
import com.dratanor.pakbond.activities.CheckerActivity;
import com.dratanor.pakbond.activities.DrawSelector;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.views.BondView;

import app.database.DbHelper;
import app.draws.DialogHelper;
import app.draws.RegistrationChecker;
import app.ui.binding.BondPricesBinding;

import java.util.ArrayList;

public class NormalBondsFragment extends Fragment {
    BondPricesBinding binding;
    SparseIntArray bondsCount;

    private DbHelper dbHelper;

    /**
     * Returns true after showing an explanatory dialog when the stored lockers or bonds exceed the
     * subscription limits. Lockers are tested first, so at most one dialog appears. The tests are
     * strictly greater-than, so being at the limit passes: with maxBonds 100, 100 saved returns
     * false and 101 returns true.
     */
    private boolean checkSpaceLimits() {
        long bondsCount = dbHelper.countBonds();
        int lockersCount = dbHelper.countLockers();
        int maxBonds = AppSettings.getBondStorageLimit(getContext());
        int maxLockers = AppSettings.getMaxLockers(getContext());
        if(lockersCount > maxLockers) {
            DialogHelper.SimpleDialogs.showPlainDialog(getContext(),"Lockers Space Full","You can create total "+maxLockers+" lockers in your current Pakbond subscription. Please delete some lockers or upgrade your Pakbond subscription for more space.\n\nLockers Allowed: "+maxLockers+" lockers\nLockers Created: "+ lockersCount +" lockers");
            return true;
        }
        if(bondsCount > maxBonds){
            DialogHelper.SimpleDialogs.showPlainDialog(getContext(),"Bond Space Full","You can save total "+maxBonds+" bonds in your current Pakbond subscription. Please delete some bond numbers or upgrade your Pakbond subscription for more space.\n\nBonds Allowed: "+maxBonds+" bonds\nBonds Saved: "+ bondsCount +" bonds");
            return true;
        }
        return false;
    }

    /**
     * Filled by initBonds; before the first resume it is null, and onSwipeOpen catches any
     * exception, including that case.
     */
    private ArrayList<BondView> bonds;
    /**
     * One listener is shared by every row; the category argument tells which denomination raised
     * the event.
     */
    BondView.BondListener bondListener = new BondView.BondListener() {
        @Override
        public void onSwipeOpen(int category, boolean isCustomizedOpen) {
            try {
            // Closes the swipe of every row with a different category, so only the row just opened
            // stays open.
            for (BondView bondView : bonds) {
                if (bondView.getCategory() != category) bondView.closeSwipe();
            }
            }
            catch (Exception ignored){}
        }

        @Override
        public void onCustomizedCheck(int category, boolean isCheck) {
            // Registered users skip the limit check entirely; others stop here when
            // checkSpaceLimits has shown its dialog.
            if(RegistrationChecker.getRegistrationStatus(getContext()) != RegistrationChecker.RegistrationStatus.REGISTERED) if (checkSpaceLimits()) return;

            // With no saved bonds for this category, BondManager opens in customized-check mode so
            // numbers are entered first. Request code 3 is shared with the DrawSelector path
            // below.
            if(bondsCount.get(category,0) == 0) {
                Intent intent = new Intent(getContext(), BondManager.class);
                intent.putExtra("category",category);
                intent.putExtra("isCustomizedCheck",true);
                startActivityForResult(intent,3);
            }
            else{
                //there is already bonds created to check, just call the DrawSelector
                Intent intent = new Intent(getContext(), DrawSelector.class);
                Bundle b = new Bundle();
                b.putInt("category",category);
                b.putBoolean("isComingFromQuickCheck",false);
                b.putBoolean("isComingFromClaimedManager",false);
                intent.putExtra("bundle",b);
                startActivityForResult(intent,3);
            }

        }

        @Override
        public void onEdit(int category, boolean isOpen) {
            try {
                // Opens BondManager in save-only mode with request code 4; no space limit check
                // applies to editing.
                Intent intent = new Intent(getContext(), BondManager.class);
                intent.putExtra("category", category);
                intent.putExtra("isSaveOnly", true);
                startActivityForResult(intent, 4);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onFullCheck(SwipeLayout swipeLayout, int category, boolean isOpen) {
            if(RegistrationChecker.getRegistrationStatus(getContext()) != RegistrationChecker.RegistrationStatus.REGISTERED) if (checkSpaceLimits()) return;

            // With no saved bonds, BondManager opens in save-and-check mode with request code 1.
            // Otherwise CheckerActivity starts directly with isCustomCheck false, and no result is
            // awaited.
            if(bondsCount.get(category,0)==0) {
                Intent intent = new Intent(getContext(), BondManager.class);
                intent.putExtra("category",category);
                intent.putExtra("isSaveAndCheck",true);
                startActivityForResult(intent,1);
            }
            else{
                //there is already bonds created to check, just call the CheckerActivity
                Bundle b = new Bundle();
                b.putInt("category",category);
                b.putBoolean("isCustomCheck",false);
                Intent intent = new Intent(getContext(), CheckerActivity.class);
                intent.putExtra("bundle",b);
                startActivity(intent);
            }
        }

        @Override
        public void onQuickCheck(int category, boolean isOpen) {
            try {
                // Quick check always goes through BondManager with request code 2, whatever the
                // saved count, and skips the space limit check.
                Intent intent = new Intent(getContext(), BondManager.class);
                intent.putExtra("category", category);
                intent.putExtra("isQuickCheck", true);
                startActivityForResult(intent, 2);
            } catch (Exception ignored) {
            }
        }
    };




    @Override
    public void onResume() {
        super.onResume();
        initBonds();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = BondPricesBinding.bind(view);
    }

    /**
     * Rebuilds the row list, reloads the per-category counts and resets each row: swipe closed,
     * count shown, listener attached. Categories missing from the counts map show 0.
     */
    public void initBonds(){
        // dbHelper is first assigned here, so checkSpaceLimits relies on initBonds having run.
        dbHelper = DbHelper.getInstance2(getContext());


        bonds = new ArrayList<>();
        bonds.add(binding.price100);
        bonds.add(binding.price200);
        bonds.add(binding.price750);
        bonds.add(binding.price1500);
        bonds.add(binding.price7500);
        bonds.add(binding.price15000);
        bonds.add(binding.price25000);
        bonds.add(binding.price40000);

        //get bonds count for every category...
        bondsCount = dbHelper.getCategoryCounts();
        for (BondView bond : bonds) {
            bond.closeSwipe();
            int count = bondsCount.get(bond.getCategory(),0);
            bond.setTotalBonds(count);
            bond.setListener(bondListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_normal_bonds, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the binding together with the view it wraps; onViewCreated binds again for any new
        // view.
        binding = null;
        super.onDestroyView();
    }
}
