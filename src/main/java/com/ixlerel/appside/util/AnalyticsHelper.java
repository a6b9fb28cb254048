/*
 * Wraps Google Analytics behind static calls. A single Tracker per TrackerId is created on first
 * use and cached. start and stop report an activity's start and stop, applying the "stats"
 * preference as an opt-out first, while trackEvent and setDimension send hits through the cached
 * tracker. Below Gingerbread getTracker returns null and the nested GoogleAnalyticsHelper skips
 * its calls, so nothing is sent.
 */
package com.ixlerel.appside.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixlerel.appside.AppPreferences;
import com.ixlerel.appside.Application;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ParameterNames;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public final class AnalyticsHelper {

    public enum TrackerId { APP_TRACKER }
    /**
     * Cache of trackers, read and filled only inside the synchronized getTracker, so two threads
     * asking for the same id get one tracker.
     */
    private static HashMap<TrackerId, Tracker> trackers = new HashMap<> ();

    /**
     * Returns a tracker for the specified identifier. Creates the tracker if needed.
     */
    private static synchronized Tracker getTracker (TrackerId trackerId) {
        // Below API 9 there is no tracker; callers treat null as a reason to skip, and start and
        // stop then return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) return null;
        try {
            if (!trackers.containsKey(trackerId)) {
                GoogleAnalytics gai =
                    GoogleAnalytics.getInstance(Application.getInstance());
                Tracker tracker = gai.newTracker();
                trackers.put(trackerId, tracker);
            }
            return trackers.get(trackerId);
        }
        catch (Exception e) {
            Logger.log(Log.ERROR, "TrackerHelper", "Error getting tracker: %s", e.getMessage());
            return null;
        }
    }

    public static boolean start (Activity activity) {
        return startTracker(activity, TrackerId.APP_TRACKER);
    }

    private static boolean startTracker (Activity activity, TrackerId trackerId) {
        Tracker tracker = getTracker(trackerId);
        if (tracker == null) return false;
        boolean optOut;
        // A missing "stats" preference counts as true, so analytics stays on until the user turns
        // it off; false sets the opt-out.
        if (AppPreferences.getInstance().preferences.getBoolean("stats", true)) {
            Application.isDebugMode();
            optOut = false;
        } else {
            optOut = true;
        }
        Context context = activity.getApplicationContext();
        // The opt-out is applied before reporting the start, so for an opted-out user pending hits
        // are already cleared by then.
        disableIfSupported(context, optOut);
        try {
            startIfSupported(activity);
        } catch (Exception e) {
            Logger.error("TrackerHelper", "Error starting tracker: %s", e.getMessage());
        }
        // Returns true once a tracker exists, even when reporting the start threw.
        return true;
    }

    public static boolean stop() { return stopTracker(TrackerId.APP_TRACKER); }

    private static boolean stopTracker(TrackerId trackerId) {
        Tracker tracker = getTracker(trackerId);
        if (tracker == null) return false;
        try {
            // Locally queued hits are dispatched before the stop is reported.
            GoogleAnalytics.getInstance (Application.getInstance()).dispatchLocalHits();
            stopIfSupported(Application.getInstance());
            return true;
        } catch (Exception e) {
            Logger.log(Log.ERROR, "TrackerHelper", "Error stopping tracker: %s", e.getMessage());
            return false;
        }
    }

    /**
     * GINGERBREAD is API level 9; the wrappers and the nested helper both check it.
     */
    private static boolean isAnalyticsSupported() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD; }

    /**
     * Holds the direct GoogleAnalytics calls; disableIfSupported gets GoogleAnalytics from the
     * passed context, while start and stop get it from the application instance.
     */
    private final static class GoogleAnalyticsHelper {
        static void disableIfSupported (Context context, boolean disabled) {
            if (isAnalyticsSupported()) {
                GoogleAnalytics ga =
                    GoogleAnalytics.getInstance(context);
                // Sets the opt-out flag and, when disabled, clears the pending hits right away.
                ga.appOptOut = disabled;
                if (ga.appOptOut) ga.hitStore.clear();
            }
        }

        static void startIfSupported(Activity activity) {
            if (isAnalyticsSupported()) {
                GoogleAnalytics ga =
                    GoogleAnalytics.getInstance(Application.getInstance());
                // Start and stop are skipped in a dry run.
                if (!ga.dryRun) ga.reportActivityStart(activity);
            }
        }

        static void stopIfSupported(Context context) {
            if (isAnalyticsSupported()) {
                GoogleAnalytics ga =
                    GoogleAnalytics.getInstance(Application.getInstance());
                if (!ga.dryRun) ga.reportActivityStop();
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

    private static boolean disabled = false;

    public static void trackEvent (String category, String action, String label) {
        sendEvent (category, action, label, TrackerId.APP_TRACKER);
    }

    /**
     * The event is logged before the tracker and disabled checks, so it reaches the log even when
     * no hit is sent.
     */
    private static synchronized void sendEvent (
            String category, String action, String label, TrackerId trackerId) {

        Logger.log(Log.INFO, "TrackerHelper",
            "Evt: %s %s %s", category, action, label);

        Tracker tracker = getTracker(trackerId);
        if (tracker == null) return;
        if (disabled) return;
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
        eb.set("&ec", category);      // Event category
        eb.set("&ea", action);        // Event action
        eb.set("&el", label);         // Event label
        tracker.send(eb.build());
    }

    public static void setDimension (int num, String val) {
        sendDimension (num, val, TrackerId.APP_TRACKER);
    }

    /**
     * Unlike sendEvent, this does not consult the disabled flag; it sends an app view hit that
     * carries the custom dimension.
     */
    private static synchronized void sendDimension (int num, String val, TrackerId trackerId) {
        Tracker tracker = getTracker(trackerId);
        if (tracker == null) return;
        HitBuilders.AppViewBuilder avb = new HitBuilders.AppViewBuilder();
        // The dimension index num goes into the parameter key built by ParameterNames.indexed.
        avb.set(ParameterNames.indexed("&cd", num), val); // CustomDimension
        tracker.send(avb.build());
    }
}
