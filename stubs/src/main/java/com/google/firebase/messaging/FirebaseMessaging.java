// Stand-in for Firebase Cloud Messaging topics (com.google.firebase.messaging.FirebaseMessaging): the
// topics subscribed to are kept in the app's SharedPreferences; no push service is reached.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topics(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return topics(topic, false);
    }

    private Task<Void> topics(String topic, boolean subscribe) {
        try {
            if (topic == null || !topic.matches("[a-zA-Z0-9_.~%-]{1,900}")) {
                throw new IllegalArgumentException("Invalid topic name: " + topic);
            }
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.messaging.standin", Context.MODE_PRIVATE);
            Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
            if (subscribe) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
            prefs.edit().putStringSet("topics", topics).apply();
            // The task is complete at once, unlike Firebase, whose task completes only after the
            // server accepts the change.
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
