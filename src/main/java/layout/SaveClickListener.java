/*
 * Starts saving the profile when the save button is tapped. It validates the name, re-reads the
 * signed-in user into the fragment and locks the form. It then either updates the name directly or
 * first uploads the selected avatar as JPEG, passing the shared change-request builder down the
 * ProfileUploadListener chain. With no signed-in user, a session-expired dialog appears instead.
 */
package layout;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.draws.AppUtils;
import app.draws.DialogHelper;

import java.io.ByteArrayOutputStream;

class SaveClickListener implements View.OnClickListener {

    final ProfileFragment profileFragment;

    SaveClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        // An invalid name only marks the field; nothing is locked and no network call is made.
        if (!AppUtils.isValidPersonName(profileFragment.nameField.getText().toString())) {
            profileFragment.nameField.setError("Invalid Name");
            return;
        }
        try {
            // Re-read on every click, so updateProfile later acts on the user of the current
            // session.
            profileFragment.currentUser = FirebaseAuth.getInstance().getCurrentUser();

            if (profileFragment.currentUser == null) {
                final DialogInterface.OnClickListener listener = new SessionExpiredListener(SaveClickListener.this);
                DialogHelper.showOkDialog(profileFragment.getContext(), "Session Expired", "Please login again.", listener);
                return;
            }
            profileFragment.showSaving();

            final UserProfileChangeRequest.Builder updateProfileTask = new UserProfileChangeRequest.Builder();
            updateProfileTask.setDisplayName(profileFragment.nameField.getText().toString());

            // Each user's photo lives at users/profile_pictures/<uid>.jpg, so every new upload
            // overwrites the same object.
            if (profileFragment.selectedImage != null) {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final StorageReference photoRef = FirebaseStorage.getInstance().getReference()
                        .child("users")
                        .child("profile_pictures")
                        .child(profileFragment.currentUser.getUid() + ".jpg");
                // The whole bitmap is compressed in memory at JPEG quality 100 and uploaded as one
                // byte array.
                profileFragment.selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                final OnCompleteListener<UploadTask.TaskSnapshot> listener = new ProfileUploadListener(SaveClickListener.this, photoRef, updateProfileTask);
                photoRef.putBytes(baos.toByteArray()).addOnCompleteListener(listener);
            } else {
                profileFragment.updateProfile(updateProfileTask.build());
            }
        } catch (Exception e) {
            // Any exception during setup unlocks the form, is logged, and is reported in a dialog.
            profileFragment.hideSaving();
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showInfoDialog(profileFragment.getContext(), "ERROR", "Profile not updated. Please try again later.");
        }
    }
}
