// Stand-in for Firebase Cloud Messaging's RemoteMessage (short name d): a message read from the
// extras of its delivery intent. "from" is the sender, "gcm.notification.body" the body of its
// notification part, and the other extras its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private static final String NOTIFICATION_BODY = "gcm.notification.body";
    private final Bundle extras;

    d(Bundle extras) { this.extras = extras; }

    /** The sender. */
    public String a() { return extras.getString("from"); }

    /** The data payload. */
    public Map<String, String> b() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet())
            if (!key.equals("from") && !key.startsWith("gcm.")) data.put(key, String.valueOf(extras.get(key)));
        return data;
    }

    /** The notification part, or null when there is none. */
    public a c() {
        String body = extras.getString(NOTIFICATION_BODY);
        return body == null ? null : new a(body);
    }

    public static final class a {
        /** The body. */
        public final String a;

        a(String body) { a = body; }
    }
}
