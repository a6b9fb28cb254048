// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the singleton, the topic names it
// accepts and the instance id that carries topic operations.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

public final class FirebaseMessaging {
    /** The topic names accepted. */
    public static final Pattern TOPIC_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    public final FirebaseInstanceId instanceId;

    private FirebaseMessaging(FirebaseInstanceId instanceId) { this.instanceId = instanceId; }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging(FirebaseInstanceId.getInstance());
        return instance;
    }
}
