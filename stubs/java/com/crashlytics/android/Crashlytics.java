// Stand-in for the Crashlytics crash-reporting kit; see io.fabric.sdk.android.Fabric.
package com.crashlytics.android;

/**
 * No members here, unlike the real kit.
 */
public final class Crashlytics {
}
