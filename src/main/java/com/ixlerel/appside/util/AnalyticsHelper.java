package com.ixlerel.appside.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixlerel.appside.AppPreferences;
import com.ixlerel.appside.Application;
import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.k;

import java.util.HashMap;

public final class AnalyticsHelper {

    public enum TrackerId { APP_TRACKER }
    private static HashMap<TrackerId, g> trackers = new HashMap<> ();

    /**
     * Returns a tracker for the specified identifier. Creates the tracker if needed.
     */
    private static synchronized g getTracker (TrackerId trackerId) {
        // Analytics is treated as unavailable below API level 9, so every caller must handle a
        // null tracker.
        if (Build.VERSION.SDK_INT < 9) return null;
        try {
            // Trackers are created lazily and cached per id; the method is synchronized so two
            // callers never create two trackers for the same id.
            if (!trackers.containsKey(trackerId)) {
                com.google.android.gms.analytics.c gai =
                    com.google.android.gms.analytics.c.a(Application.getInstance());
                g tracker = gai.d();
                trackers.put(trackerId, tracker);
            }
            return trackers.get(trackerId);
        }
        catch (Exception e) {
            // Failure is logged and reported as null instead of being thrown.
            Logger.log(Log.ERROR, "TrackerHelper", "Error getting tracker: %s", e.getMessage());
            return null;
        }
    }

    public static boolean start (Activity activity) {
        return startTracker(activity, TrackerId.APP_TRACKER);
    }

    /**
     * Returns true once a tracker exists, even if starting it throws; false only when no tracker
     * is available.
     */
    private static boolean startTracker (Activity activity, TrackerId trackerId) {
        g tracker = getTracker(trackerId);
        if (tracker == null) return false;
        boolean optOut;
        // The "stats" preference defaults to true, so tracking is enabled unless the user turned
        // it off.
        if (AppPreferences.getInstance().preferences.getBoolean("stats", true)) {
            Application.isDebugMode();
            optOut = false;
        } else {
            optOut = true;
        }
        Context context = activity.getApplicationContext();
        // The opt-out flag is applied before starting, so a disabled user's session starts already
        // opted out.
        disableIfSupported(context, optOut);
        try {
            startIfSupported(activity);
        } catch (Exception e) {
            Logger.error("TrackerHelper", "Error starting tracker: %s", e.getMessage());
        }
        return true;
    }

    public static boolean stop() { return stopTracker(TrackerId.APP_TRACKER); }

    private static boolean stopTracker(TrackerId trackerId) {
        g tracker = getTracker(trackerId);
        if (tracker == null) return false;
        try {
            // Any exception during stop is logged and turned into false rather than thrown.
            com.google.android.gms.analytics.c.a (Application.getInstance()).e();
            stopIfSupported(Application.getInstance());
            return true;
        } catch (Exception e) {
            Logger.log(Log.ERROR, "TrackerHelper", "Error stopping tracker: %s", e.getMessage());
            return false;
        }
    }

    private static boolean isAnalyticsSupported() { return Build.VERSION.SDK_INT >= 9; }

    private final static class GoogleAnalyticsHelper {
        static void disableIfSupported (Context context, boolean disabled) {
            if (isAnalyticsSupported()) {
                com.google.android.gms.analytics.c ga =
                    com.google.android.gms.analytics.c.a(context);
                // Sets the opt-out flag and, when disabled, runs the follow-up call on e right
                // away.
                ga.d = disabled;
                if (ga.d) ga.e.c().b();
            }
        }

        static void startIfSupported(Activity activity) {
            if (isAnalyticsSupported()) {
                com.google.android.gms.analytics.c ga =
                    com.google.android.gms.analytics.c.a(Application.getInstance());
                // Start and stop are skipped while flag b is set.
                if (!ga.b) ga.a(activity);
            }
        }

        static void stopIfSupported(Context context) {
            if (isAnalyticsSupported()) {
                com.google.android.gms.analytics.c ga =
                    com.google.android.gms.analytics.c.a(Application.getInstance());
                if (!ga.b) ga.c();
            }
        }
    }

    private static void disableIfSupported (Context context, boolean disabled) {
        if (isAnalyticsSupported()) {
            GoogleAnalyticsHelper.disableIfSupported(context, disabled);
        }
    }

    private static void startIfSupported(Activity activity) {
        if (isAnalyticsSupported()) {
            GoogleAnalyticsHelper.startIfSupported(activity);
        }
    }

    private static void stopIfSupported(Context context) {
        if (isAnalyticsSupported()) {
            GoogleAnalyticsHelper.stopIfSupported(context);
        }
    }

    /**
     * Nothing in this class sets this field, so sendEvent's check on it never returns here.
     */
    private static boolean disabled = false;

    public static void trackEvent (String category, String action, String label) {
        sendEvent (category, action, label, TrackerId.APP_TRACKER);
    }

    private static synchronized void sendEvent (
            String category, String action, String label, TrackerId trackerId) {

        // The event is logged before the tracker check, so it appears in the log even when nothing
        // is sent.
        Logger.log(Log.INFO, "TrackerHelper",
            "Evt: %s %s %s", category, action, label);

        g tracker = getTracker(trackerId);
        if (tracker == null) return;
        if (disabled) return;
        com.google.android.gms.analytics.d.a_2 eb = new com.google.android.gms.analytics.d.a_2();
        eb.a("&ec", category);      // Event category
        eb.a("&ea", action);        // Event action
        eb.a("&el", label);         // Event label
        tracker.a(eb.a());
    }

    public static void setDimension (int num, String val) {
        sendDimension (num, val, TrackerId.APP_TRACKER);
    }

    private static synchronized void sendDimension (int num, String val, TrackerId trackerId) {
        g tracker = getTracker(trackerId);
        if (tracker == null) return;
        com.google.android.gms.analytics.d.d_2 avb = new com.google.android.gms.analytics.d.d_2();
        // The dimension index num goes into the parameter key built by k.a.
        avb.a(k.a("&cd", num), val); // CustomDimension
        tracker.a(avb.a());
    }
}
