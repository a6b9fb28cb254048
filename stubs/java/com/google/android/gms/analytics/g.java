// Stand-in for Google Analytics' Tracker (short name g).
package com.google.android.gms.analytics;

import java.util.Map;

public final class g {
    private final c analytics;

    g(c analytics) { this.analytics = analytics; }

    /** Sends a hit. */
    public void a(Map<String, String> hit) { analytics.send(hit); }
}
