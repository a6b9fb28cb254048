// Stand-in for the Fabric crash-reporting kit loader. The crash-reporting service can't be had
// here: the kit is kept and its start logged; nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private static Crashlytics kit;

    public static synchronized void with(Context context, Crashlytics crashReportingKit) {
        kit = crashReportingKit;
        Log.i("Fabric", "crash reporting started for " + context.getPackageName());
    }
}
