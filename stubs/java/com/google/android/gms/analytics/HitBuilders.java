// Stand-in for Google Analytics' HitBuilders: EventBuilder builds event hits, AppViewBuilder
// screen-view hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    public static class HitBuilder {
        private final Map<String, String> hit = new HashMap<>();

        HitBuilder(String type) { hit.put("&t", type); }

        /**
         * A null name is stored as a key here, unlike the library, which ignores it.
         */
        public final HitBuilder set(String name, String value) {
            hit.put(name, value);
            return this;
        }

        /** The hit's parameters. */
        public final Map<String, String> build() { return new HashMap<>(hit); }
    }

    public static final class EventBuilder extends HitBuilder {
        public EventBuilder() { super("event"); }
    }

    public static final class AppViewBuilder extends HitBuilder {
        public AppViewBuilder() { super("screenview"); }
    }
}
