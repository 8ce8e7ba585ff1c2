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
import com.google.firebase.auth.j_2;
import com.google.firebase.auth.l_2;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.account.sync.ServerMessageTask;
import app.draws.DialogHelper;

public class AccountFragment extends Fragment {

    private View rootView;
    private Button signOutButton, deleteButton;
    private ProgressBar progressBar;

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
            if (m() == null || m().isFinishing()) return;
            FirebaseAuth.getInstance().o();
            AppSettings.resetSettings(u());
            m().finish();
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.showTwoButtonDialog(u(), "WARNING", "All your Pakbond data including bond numbers and purchased package will be permanently deleted from our system and you won't be refunded for your purchased package.", "CANCEL", "DELETE ACCOUNT", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final j_2 user = FirebaseAuth.getInstance().f();
                    if (user != null) {
                        showProgress();
                        // remove the profile picture first, then ask the server to delete the account
                        com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child("users").child("profile_pictures").child(user.X1() + ".jpg").delete().c(new com.google.android.gms.tasks.e<Void>() {
                            @Override
                            public void a(com.google.android.gms.tasks.j_2<Void> task) {
                                user.S1(false).c(new com.google.android.gms.tasks.e<l_2>() {
                                    @Override
                                    public void a(com.google.android.gms.tasks.j_2<l_2> task) {
                                        if (task.r() && task.n() != null) {
                                            String token = task.n().c();
                                            new ServerMessageTask(token, new ServerMessageTask.Listener() {
                                                @Override
                                                public void onResult(final ServerMessageTask.Result result) {
                                                    AppSettings.resetSettings(u());
                                                    if (result.success) {
                                                        hideProgress();
                                                        DialogHelper.showOkDialog(u(), result.title, result.message, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (m() == null || m().isFinishing()) return;
                                                                m().finish();
                                                            }
                                                        });
                                                    } else {
                                                        hideProgress();
                                                        DialogHelper.showInfoDialog(u(), result.title, result.message);
                                                    }
                                                }
                                            }).execute();
                                        } else {
                                            hideProgress();
                                            DialogHelper.showInfoDialog(u(), "Account Not Deleted", "Unable to delete your account due to unknown response from Pakbond authentication server, please try again later.");
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        AppSettings.resetSettings(u());
                        DialogHelper.showInfoDialog(u(), "Session Expired", "Please sign-in again to delete your account.");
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
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        bindViews();
        return rootView;
    }
}
