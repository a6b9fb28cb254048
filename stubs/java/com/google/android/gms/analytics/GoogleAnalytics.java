// Stand-in for Google Analytics' GoogleAnalytics. The analytics service can't be had here: hits
// wait in a store and are logged when sent and when dispatched, and dropped while the app has
// opted out.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {
    static final String TAG = "Analytics";
    private static GoogleAnalytics instance;

    /** Dry run: activity start and stop are not reported. */
    public boolean dryRun;
    /** App opt-out: hits are dropped. */
    public boolean appOptOut;
    /** The hit store. */
    public final HitStore hitStore = new HitStore();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** A new tracker. */
    public Tracker newTracker() { return new Tracker(this); }

    /** Dispatches the pending hits. */
    public synchronized void dispatchLocalHits() {
        Log.i(TAG, "dispatched " + hitStore.hits.size() + " hits");
        hitStore.clear();
    }

    /** Reports an activity's start. */
    public void reportActivityStart(Activity activity) {
        send(new HitBuilders.AppViewBuilder().set("&cd", activity.getClass().getName()).build());
    }

    /** Reports an activity's stop. */
    public void reportActivityStop() {
        Log.i(TAG, "activity stopped");
    }

    /**
     * Dry run is never checked here; in the library a dry run keeps hits from reaching the server.
     */
    synchronized void send(Map<String, String> hit) {
        if (appOptOut) {
            Log.i(TAG, "opted out, hit dropped");
            return;
        }
        hitStore.hits.add(hit);
        Log.i(TAG, "hit " + hit);
    }

    public static final class HitStore {
        final List<Map<String, String>> hits = new ArrayList<>();

        /** Clears the pending hits. */
        public synchronized void clear() { hits.clear(); }
    }
}
