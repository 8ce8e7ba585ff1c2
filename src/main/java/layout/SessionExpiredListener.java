/*
 * Handles the session-expired dialog's button: it clears the app settings, then finishes the
 * hosting activity unless it is gone or already finishing. The reset comes before that check, so
 * settings are cleared in every case.
 */
package layout;

import android.content.DialogInterface;

import com.dratanor.pakbond.application.AppSettings;

class SessionExpiredListener implements DialogInterface.OnClickListener {

    final SaveClickListener saveClickListener;

    SessionExpiredListener(SaveClickListener saveClickListener) {
        this.saveClickListener = saveClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.resetSettings(saveClickListener.profileFragment.getContext());
        if (saveClickListener.profileFragment.getActivity() == null || saveClickListener.profileFragment.getActivity().isFinishing())
            return;
        saveClickListener.profileFragment.getActivity().finish();
    }
}
