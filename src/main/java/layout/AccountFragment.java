/*
 * Account screen with sign-out and delete-account buttons. Sign-out ends the Firebase session,
 * resets app settings and finishes the activity. Deletion, after a confirmation dialog, chains
 * three asynchronous steps: delete the user's profile picture in Firebase Storage, fetch the
 * user's ID token, then send it with ServerMessageTask, whose result picks the dialog shown.
 * showProgress and hideProgress lock both buttons while that chain runs. bindViews reads views
 * from rootView, so it runs only after inflation in onCreateView.
 */
package layout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.account.sync.ServerMessageTask;
import app.draws.DialogHelper;

public class AccountFragment extends Fragment {

    private View rootView;
    private Button signOutButton, deleteButton;
    private ProgressBar progressBar;

    /**
     * Both buttons are disabled so no sign-out or second deletion can start while a deletion is in
     * flight.
     */
    private void showProgress() {
        signOutButton.setEnabled(false);
        deleteButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        signOutButton.setEnabled(true);
        deleteButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    private View.OnClickListener signOutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No activity means the fragment is detached, and a finishing one needs no second
            // finish, so the click is ignored.
            if (getActivity() == null || getActivity().isFinishing()) return;
            FirebaseAuth.getInstance().signOut();
            AppSettings.resetSettings(getContext());
            getActivity().finish();
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener passed last starts the deletion.
            DialogHelper.showTwoButtonDialog(getContext(), "WARNING", "All your Pakbond data including bond numbers and purchased package will be permanently deleted from our system and you won't be refunded for your purchased package.", "CANCEL", "DELETE ACCOUNT", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // A null current user means there is no session; the else branch handles that
                    // without showing progress.
                    if (user != null) {
                        showProgress();
                        // remove the profile picture first, then ask the server to delete the account
                        com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child("users").child("profile_pictures").child(user.getUid() + ".jpg").delete().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                                // With forceRefresh false, Firebase returns the cached ID token
                                // unless it has expired.
                                user.getIdToken(false).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<GetTokenResult>() {
                                    @Override
                                    public void onComplete(com.google.android.gms.tasks.Task<GetTokenResult> task) {
                                        // A failed task and a null result both lead to the
                                        // "Account Not Deleted" dialog below.
                                        if (task.isSuccessful() && task.getResult() != null) {
                                            String token = task.getResult().getToken();
                                            new ServerMessageTask(token, new ServerMessageTask.Listener() {
                                                @Override
                                                public void onResult(final ServerMessageTask.Result result) {
                                                    // Settings are reset whether or not the server
                                                    // reports success.
                                                    AppSettings.resetSettings(getContext());
                                                    if (result.success) {
                                                        // Only on success does dismissing the dialog finish
                                                        // the activity; on failure the user stays on this
                                                        // screen.
                                                        hideProgress();
                                                        DialogHelper.showOkDialog(getContext(), result.title, result.message, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The fragment may have been detached while the
                                                                // dialog was open, so the activity is checked again
                                                                // before finishing.
                                                                if (getActivity() == null || getActivity().isFinishing()) return;
                                                                getActivity().finish();
                                                            }
                                                        });
                                                    } else {
                                                        hideProgress();
                                                        DialogHelper.showInfoDialog(getContext(), result.title, result.message);
                                                    }
                                                }
                                            }).execute();
                                        } else {
                                            hideProgress();
                                            DialogHelper.showInfoDialog(getContext(), "Account Not Deleted", "Unable to delete your account due to unknown response from Pakbond authentication server, please try again later.");
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Progress was never shown in this branch, so there is nothing to hide.
                        AppSettings.resetSettings(getContext());
                        DialogHelper.showInfoDialog(getContext(), "Session Expired", "Please sign-in again to delete your account.");
                    }
                }
            });
        }
    };

    private void bindViews() {
        signOutButton = (Button) rootView.findViewById(R.id.button_signout);
        deleteButton = (Button) rootView.findViewById(R.id.button_delete);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
        signOutButton.setOnClickListener(null);
        deleteButton.setOnClickListener(null);
        signOutButton.setOnClickListener(signOutListener);
        deleteButton.setOnClickListener(deleteListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        bindViews();
        return rootView;
    }
}
