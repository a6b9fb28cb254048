// Stand-in for Firebase Cloud Messaging's RemoteMessage: a message read from the extras of its
// delivery intent. "from" is the sender, "gcm.notification.body" the body of its notification
// part, and the other extras its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String NOTIFICATION_BODY = "gcm.notification.body";
    private final Bundle extras;

    RemoteMessage(Bundle extras) { this.extras = extras; }

    public String getFrom() { return extras.getString("from"); }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // Unlike Firebase, "google." and "collapse_key" extras stay in this stub's data.
        for (String key : extras.keySet())
            if (!key.equals("from") && !key.startsWith("gcm.")) data.put(key, String.valueOf(extras.get(key)));
        return data;
    }

    /** The notification part, or null when there is none. */
    public Notification getNotification() {
        String body = extras.getString(NOTIFICATION_BODY);
        return body == null ? null : new Notification(body);
    }

    public static final class Notification {
        public final String body;

        Notification(String body) { this.body = body; }
    }
}
