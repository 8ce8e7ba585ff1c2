/*
 * Lets the signed-in Firebase user view and change their display name and avatar. onCreateView
 * finds the views, loads the current profile, and wires the save button to SaveClickListener and
 * the avatar to an image picker whose result is kept in selectedImage. The save chain through
 * SaveClickListener, ProfileUploadListener and DownloadUrlListener reads nameField, currentUser
 * and selectedImage straight from this fragment. It ends by calling updateProfile, which reports
 * the outcome. showSaving and hideSaving bracket that work by locking and unlocking the form.
 */
package layout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import app.draws.DialogHelper;

import kotlin.jvm.functions.Function2;

public class ProfileFragment extends Fragment {
    private CircleImageView avatarView;
    EditText nameField;
    /**
     * Set by SaveClickListener just before a save, not by loadProfile, which uses its own local;
     * updateProfile dereferences it.
     */
    FirebaseUser currentUser;
    Button saveButton;
    private ProgressBar progressBar;
    /**
     * The bitmap chosen in the picker; null means no new photo, so a save changes only the name.
     * It is reset to null when picking throws.
     */
    Bitmap selectedImage = null;

    /**
     * Locks the inputs while a save runs and clears any earlier name error. Every completion and
     * failure path of the save chain calls hideSaving to undo this.
     */
    final void showSaving() {
        progressBar.setVisibility(View.VISIBLE);
        avatarView.setEnabled(false);
        nameField.setError(null);
        nameField.setEnabled(false);
        saveButton.setText("Please wait...");
        saveButton.setEnabled(false);
    }

    /**
     * Reverses showSaving; it does not restore a cleared name error.
     */
    final void hideSaving() {
        progressBar.setVisibility(View.GONE);
        nameField.setEnabled(true);
        saveButton.setText("Save");
        saveButton.setEnabled(true);
        avatarView.setEnabled(true);
    }

    /**
     * Fills the name field from the current user. When a photo URL exists and the API level is at
     * least 21, Picasso loads it while the progress bar stands in for the hidden avatar. Otherwise
     * the avatar is left as inflated. Any exception is logged and shown as "Loading failed".
     */
    private void loadProfile() {
        try {
            final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null) {
                nameField.setText(currentUser.getDisplayName());
                if (currentUser.getPhotoUrl() != null) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        progressBar.setVisibility(View.VISIBLE);
                        avatarView.setVisibility(View.GONE);
                        RequestCreator requestCreator = Picasso.get().load(currentUser.getPhotoUrl());
                        requestCreator.placeholder(R.drawable.placeholder_dp_96x96);
                        requestCreator.into(avatarView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onError(Exception e) {
                                // getContext is null once the fragment is detached, so the views
                                // are only touched while it is still attached.
                                if (getContext() != null) {
                                    progressBar.setVisibility(View.GONE);
                                    avatarView.setVisibility(View.VISIBLE);
                                    // On a load error the placeholder drawable is shown and the
                                    // exception goes to Crashlytics.
                                    avatarView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.placeholder_dp_96x96));
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                avatarView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Snackbar.make(saveButton, "Loading failed", Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Applies the change request and, on success, reloads the user so the cached profile carries
     * the new values before the form unlocks. The reload result is not inspected; "Profile
     * updated" follows its completion either way. A failed update unlocks the form and shows a
     * dialog instead.
     */
    final void updateProfile(UserProfileChangeRequest request) {
        currentUser.updateProfile(request).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    currentUser.reload().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            hideSaving();
                            // hideSaving has already run, so an exception from showing the
                            // Snackbar is ignored without leaving the form locked.
                            try {
                                Snackbar.make(saveButton, "Profile updated", Snackbar.LENGTH_LONG).show();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                } else {
                    hideSaving();
                    DialogHelper.showInfoDialog(getContext(), "Profile Not Saved", "Profile not updated. Please try again later.");
                }
            }
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        saveButton = v.findViewById(R.id.button_save);
        avatarView = v.findViewById(R.id.dp);
        nameField = v.findViewById(R.id.tb_name);
        progressBar = v.findViewById(R.id.pb);
        // Runs after the views are found, since it writes to nameField, progressBar and
        // avatarView.
        loadProfile();
        saveButton.setOnClickListener(new SaveClickListener(this));
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker is offered only on API 19 or higher; older devices get an
                    // explanatory dialog.
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        ImagePicker.Builder builder = ImagePicker.Companion.with(getActivity());
                        // The picked image is cropped square and limited to 256 by 256 before it
                        // reaches the callback.
                        builder.cropSquare();
                        builder.maxResultSize(256, 256);
                        builder.compress(100);
                        builder.start(new Function2<Integer, Intent, kotlin.Unit>() {
                            @Override
                            public kotlin.Unit invoke(Integer integer, Intent intent) {
                                // The preview shows the picked URI, while the bitmap decoded from
                                // the picker's file path is what SaveClickListener uploads. A
                                // result with no data keeps the previous selection.
                                if (intent.getData() != null) {
                                    avatarView.setImageURI(intent.getData());
                                    selectedImage = BitmapFactory.decodeFile(ImagePicker.Companion.getFilePath(intent));
                                }
                                return null;
                            }
                        });
                    } else {
                        DialogHelper.showInfoDialog(getContext(), "Mobile Not Supported", "Kitkat or higher version of android is required to create or change your profile picture.");
                    }
                } catch (Exception e) {
                    selectedImage = null;
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(getContext(), "ERROR", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

}
