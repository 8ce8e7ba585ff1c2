/*
 * Second step of the save chain: when the avatar upload finishes, it requests the download URL of
 * the same storage reference and passes itself on to DownloadUrlListener. If the upload failed, it
 * shows "Profile not updated" and unlocks the form. It carries the SaveClickListener that links to
 * the fragment, the reference and the half-built change request, so the next step can finish the
 * request.
 */
package layout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

class ProfileUploadListener implements OnCompleteListener<UploadTask.TaskSnapshot> {

    final SaveClickListener saveClickListener;
    final StorageReference photoRef;
    final UserProfileChangeRequest.Builder requestBuilder;

    ProfileUploadListener(SaveClickListener saveClickListener, StorageReference photoRef, UserProfileChangeRequest.Builder requestBuilder) {
        this.saveClickListener = saveClickListener;
        this.photoRef = photoRef;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public void onComplete(Task<UploadTask.TaskSnapshot> task) {
        if (task.isSuccessful()) {
            // The URL is requested only after a successful upload, because photoRef names the
            // object just written.
            photoRef.getDownloadUrl().addOnCompleteListener(new DownloadUrlListener(this));
        } else {
            Snackbar.make(saveClickListener.profileFragment.saveButton, "Profile not updated", Snackbar.LENGTH_LONG).show();
            saveClickListener.profileFragment.hideSaving();
        }
    }
}
