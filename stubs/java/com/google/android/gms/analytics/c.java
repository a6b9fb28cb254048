// Stand-in for Google Analytics' GoogleAnalytics (short name c). The analytics service can't be
// had here: hits wait in a store and are logged when sent and when dispatched, and dropped while
// the app has opted out.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class c {
    static final String TAG = "Analytics";
    private static c instance;

    /** Dry run: activity start and stop are not reported. */
    public boolean b;
    /** App opt-out: hits are dropped. */
    public boolean d;
    /** The hit store. */
    public final HitStore e = new HitStore();

    public static synchronized c a(Context context) {
        if (instance == null) instance = new c();
        return instance;
    }

    /** A new tracker. */
    public g d() { return new g(this); }

    /** Dispatches the pending hits. */
    public synchronized void e() {
        Log.i(TAG, "dispatched " + e.hits.size() + " hits");
        e.b();
    }

    /** Reports an activity's start. */
    public void a(Activity activity) {
        send(new d.d_2().a("&cd", activity.getClass().getName()).a());
    }

    /** Reports an activity's stop. */
    public void c() {
        Log.i(TAG, "activity stopped");
    }

    synchronized void send(Map<String, String> hit) {
        if (d) {
            Log.i(TAG, "opted out, hit dropped");
            return;
        }
        e.hits.add(hit);
        Log.i(TAG, "hit " + hit);
    }

    public static final class HitStore {
        final List<Map<String, String>> hits = new ArrayList<>();

        /** The pending hits. */
        public HitStore c() { return this; }

        /** Clears the pending hits. */
        public synchronized void b() { hits.clear(); }
    }
}
