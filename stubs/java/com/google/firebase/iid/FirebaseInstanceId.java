// Stand-in for Firebase's FirebaseInstanceId. The push server can't be had here: a sync makes a
// random token and stores it in the app's shared preferences, and topic operations are kept in a
// set and logged.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String TAG = "FirebaseInstanceId";
    private static FirebaseInstanceId instance;

    /** The app's metadata. */
    public final AppMetadata appMetadata = new AppMetadata();
    private final Set<String> topics = new TreeSet<>();

    /**
     * Unlike Firebase, which throws IllegalStateException when the default app was never
     * initialized, this stub always creates the instance.
     */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /** The application, as the library finds it when the process starts. */
    private static Context context() { return ActivityThread.currentApplication(); }

    private static SharedPreferences store() {
        return context().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    /** The stored token, or null. */
    public StoredToken getStoredToken() {
        SharedPreferences store = store();
        String token = store.getString("token", null);
        return token == null ? null
                : new StoredToken(token, store.getString("appVersion", ""), store.getLong("time", 0));
    }

    /** Syncs: makes a new token and stores it with its time and the app's version. */
    public void startSync() {
        store().edit()
                .putString("token", UUID.randomUUID().toString())
                .putString("appVersion", appMetadata.getAppVersion())
                .putLong("time", System.currentTimeMillis())
                .apply();
        Log.i(TAG, "new token stored");
    }

    /** Takes a topic operation: "S!topic" subscribes, "U!topic" unsubscribes. */
    public synchronized void applyTopicOperation(String operation) {
        String topic = operation.substring(2);
        if (operation.startsWith("S!")) {
            topics.add(topic);
            Log.i(TAG, "subscribed to " + topic);
        } else if (operation.startsWith("U!")) {
            topics.remove(topic);
            Log.i(TAG, "unsubscribed from " + topic);
        }
    }

    public static final class AppMetadata {
        /** The app's current version code. */
        public String getAppVersion() {
            Context context = context();
            try {
                return String.valueOf(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                return "0";
            }
        }
    }
}
