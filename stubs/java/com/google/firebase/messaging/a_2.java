// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (short name a_2): the singleton, the
// topic names it accepts and the instance id that carries topic operations.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

public final class a_2 {
    /** The topic names accepted. */
    public static final Pattern a = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static a_2 instance;

    public final FirebaseInstanceId b;

    private a_2(FirebaseInstanceId instanceId) { b = instanceId; }

    public static synchronized a_2 a() {
        if (instance == null) instance = new a_2(FirebaseInstanceId.a());
        return instance;
    }
}
