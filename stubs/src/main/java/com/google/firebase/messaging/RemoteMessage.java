// Stand-in for com.google.firebase.messaging.RemoteMessage: a push message built from a Bundle; its
// data map holds every string entry, its notification part the "gcm.n.title"/"gcm.n.body" entries.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keeps "from", "message_type" and "collapse_key" entries in the data map, unlike
            // Firebase, which leaves them out.
            if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        String title = bundle.getString("gcm.n.title");
        String body = bundle.getString("gcm.n.body");
        if (title != null || body != null) {
            notification = new Notification(title, body);
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
