// Stand-in for Google Analytics' Tracker.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
    private final GoogleAnalytics analytics;

    Tracker(GoogleAnalytics analytics) { this.analytics = analytics; }

    /**
     * Adds no tracker fields, unlike the library.
     */
    public void send(Map<String, String> hit) { analytics.send(hit); }
}
