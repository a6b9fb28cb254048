// Stand-in for the Android support library's NotificationManagerCompat: asks the platform's
// NotificationManager whether the app may post notifications.
package android.support.v4.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationManagerCompat {
    private final Context context;

    private NotificationManagerCompat(Context context) { this.context = context; }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /** True below API 24, where the platform has no switch for it. */
    public boolean areNotificationsEnabled() {
        // The library asks AppOps from API 19 on.
        if (Build.VERSION.SDK_INT < 24) return true;
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .areNotificationsEnabled();
    }
}
