// Stand-in for Google Analytics' parameter names.
package com.google.android.gms.analytics;

public final class ParameterNames {
    /** The indexed parameter name: ("&cd", 3) gives "&cd3". */
    public static String indexed(String name, int index) { return name + index; }
}
