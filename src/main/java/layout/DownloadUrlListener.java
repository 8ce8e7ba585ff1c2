/*
 * Final step of the profile save chain: once the uploaded photo's download URL arrives, it is set
 * on the shared change request and the profile update starts. On failure, or on a null result, the
 * save is abandoned with a message and the form is unlocked again.
 */
package layout;

import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

class DownloadUrlListener implements OnCompleteListener<Uri> {

    final ProfileUploadListener uploadListener;

    DownloadUrlListener(ProfileUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onComplete(Task<Uri> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            // The builder already holds the display name set by SaveClickListener, so the request
            // built here carries both the name and the new photo.
            uploadListener.requestBuilder.setPhotoUri(Uri.parse(task.getResult().toString()));
            uploadListener.saveClickListener.profileFragment.updateProfile(uploadListener.requestBuilder.build());
        } else {
            Snackbar.make(uploadListener.saveClickListener.profileFragment.saveButton, "Profile not updated", Snackbar.LENGTH_LONG).show();
            uploadListener.saveClickListener.profileFragment.hideSaving();
        }
    }
}
