// Stand-in for the Crashlytics crash-reporting kit (short name a_2); see a.a.a.a.c.
package com.crashlytics.android;

public final class a_2 {
}
