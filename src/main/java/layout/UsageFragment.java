/*
 * Shows the user's package, its expiry, and how many bonds and lockers are saved against the
 * package's limits. The view inflated in onCreateView is kept in rootView. showUsage fills it on
 * each resume from AppSettings, the counts in DbHelper and the status from RegistrationChecker,
 * which chooses between "Unlimited" text and two progress bars.
 */
package layout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.database.DbHelper;
import app.draws.RegistrationChecker;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * "Usage" tab of the profile: the package, and the saved bonds and lockers against the package's
 * limits. Registered users have no limits, as on the home screen and in MyLockersActivity.
 */
public class UsageFragment extends Fragment {

    /**
     * Set in onCreateView and read by showUsage, which runs from onResume and so only after the
     * view exists.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_usage, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filled on every resume, so bonds and lockers changed elsewhere show when coming back.
        showUsage();
    }

    private void showUsage() {
        Context context = getContext();
        // getContext() is null once the fragment is detached, and every read below needs a
        // context.
        if (context == null) return;
        TextView packageLabel = rootView.findViewById(R.id.usage_package);
        TextView expiryLabel = rootView.findViewById(R.id.usage_expiry);
        TextView bondsLabel = rootView.findViewById(R.id.usage_bonds);
        TextView lockersLabel = rootView.findViewById(R.id.usage_lockers);
        ProgressBar bondsProgress = rootView.findViewById(R.id.usage_bonds_progress);
        ProgressBar lockersProgress = rootView.findViewById(R.id.usage_lockers_progress);

        packageLabel.setText(String.format("Package: %s", AppSettings.getPackageTitle(context)));
        // The "default" package has no end date.
        if (AppSettings.getPackage(context).equals("default")) {
            expiryLabel.setText("Expiry: ∞");
        } else {
            // The end date is epoch milliseconds, shown as day-month-year in the device's time
            // zone.
            expiryLabel.setText("Expiry: " + new SimpleDateFormat("dd-MM-yyyy").format(new Date(AppSettings.getPackageEndDate(context))));
        }

        DbHelper dbHelper = DbHelper.getInstance2(context);
        // countBonds returns a long, while the labels and progress bars take an int, so the count
        // is narrowed here.
        int bonds = (int) dbHelper.countBonds();
        int lockers = dbHelper.countLockers();

        // Registered users see their counts against "Unlimited" and no bars, since a bar needs a
        // maximum.
        if (RegistrationChecker.getRegistrationStatus(context) == RegistrationChecker.RegistrationStatus.REGISTERED) {
            bondsLabel.setText(MessageFormat.format("Bonds: {0}/{1}", bonds, "Unlimited"));
            lockersLabel.setText(MessageFormat.format("Lockers: {0}/{1}", lockers, "Unlimited"));
            bondsProgress.setVisibility(View.GONE);
            lockersProgress.setVisibility(View.GONE);
        } else {
            int maxBonds = AppSettings.getBondStorageLimit(context);
            int maxLockers = AppSettings.getMaxLockers(context);
            // MessageFormat formats numeric arguments in the default locale, so a limit of 5000
            // shows as "Bonds: 12/5,000" in an English locale.
            bondsLabel.setText(MessageFormat.format("Bonds: {0}/{1}", bonds, maxBonds));
            lockersLabel.setText(MessageFormat.format("Lockers: {0}/{1}", lockers, maxLockers));
            // The maximum is set before the progress because ProgressBar clamps progress to the
            // current maximum; with the default maximum of 100, a count of 150 would be stored as
            // 100.
            bondsProgress.setMax(maxBonds);
            bondsProgress.setProgress(bonds);
            bondsProgress.setVisibility(View.VISIBLE);
            lockersProgress.setMax(maxLockers);
            lockersProgress.setProgress(lockers);
            lockersProgress.setVisibility(View.VISIBLE);
        }
    }
}
