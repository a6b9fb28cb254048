// Stand-in for Google Analytics' HitBuilders (short name d): a_2 builds event hits, d_2 screen-view
// hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {
    private final Map<String, String> hit = new HashMap<>();

    d(String type) { hit.put("&t", type); }

    /** Sets a parameter. */
    public final d a(String name, String value) {
        hit.put(name, value);
        return this;
    }

    /** The hit's parameters. */
    public final Map<String, String> a() { return new HashMap<>(hit); }

    public static final class a_2 extends d {
        public a_2() { super("event"); }
    }

    public static final class d_2 extends d {
        public d_2() { super("screenview"); }
    }
}
