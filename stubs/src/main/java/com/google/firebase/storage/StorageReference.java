// Stand-in for Firebase Storage (client side): one file path on the storage stand-in server.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import standin.client.Rest;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Joins the paths as given, unlike Firebase, which strips leading, trailing and doubled
        // slashes.
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putBytes(final byte[] bytes) {
        final TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        final UploadTask upload = new UploadTask(source.getTask());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                Rest.call("PUT", FirebaseStorage.URL + path, bytes);
                source.setResult(upload.new TaskSnapshot());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return upload;
    }

    /** Fails when no file is stored at this path. */
    public Task<Uri> getDownloadUrl() {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> Uri.parse(JsonParser.parseString(
                new String(Rest.call("GET", FirebaseStorage.URL + path, null), StandardCharsets.UTF_8))
                .getAsJsonObject().get("downloadUrl").getAsString()));
    }

    /** Fails when no file is stored at this path. */
    public Task<Void> delete() {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            Rest.call("DELETE", FirebaseStorage.URL + path, null);
            return null;
        });
    }
}
