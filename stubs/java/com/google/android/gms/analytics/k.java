// Stand-in for Google Analytics' parameter names (short name k).
package com.google.android.gms.analytics;

public final class k {
    /** The indexed parameter name: ("&cd", 3) gives "&cd3". */
    public static String a(String name, int index) { return name + index; }
}
