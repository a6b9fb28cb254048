// Stand-in for the Fabric crash-reporting kit loader (short name a.a.a.a.c). The crash-reporting
// service can't be had here: the kit is kept and its start logged; nothing is sent.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.a_2;

public final class c {
    private static a_2 kit;

    public static synchronized void a(Context context, a_2 crashReportingKit) {
        kit = crashReportingKit;
        Log.i("Fabric", "crash reporting started for " + context.getPackageName());
    }
}
