// Stand-in for Firebase Realtime Database (client side): one path of the database tree.
package com.google.firebase.database;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.client.Rest;

public class DatabaseReference {
    private final String path;
    private final Set<ValueEventListener> listeners = Collections.synchronizedSet(new HashSet<>());

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the value at this path from the server and hands it to the listener on the main
     * thread, unless it was removed first; an unreachable server reports onCancelled. Later
     * changes are not pushed.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listeners.add(listener);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                JsonElement value = JsonParser.parseString(new String(
                        Rest.call("GET", FirebaseDatabase.URL + path + ".json", null), StandardCharsets.UTF_8));
                main.post(() -> {
                    if (listeners.contains(listener)) listener.onDataChange(new DataSnapshot(value));
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (listeners.contains(listener)) listener.onCancelled(new DatabaseError());
                });
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
