// Stand-in for the Android support library's NotificationCompat (short name y, as the app's build
// named it): c is the notification builder, b the big-text style. The builder makes a real
// android.app.Notification through the platform's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public final class y {

    public static final class c {
        private final Context context;
        private int smallIcon;
        private CharSequence title, text;
        private b style;
        private boolean autoCancel;
        private Uri sound;
        /** Large icon. */
        public Bitmap h;
        /** Category. */
        public String z_2;
        /** Priority. */
        public int k;
        /** Content intent. */
        public PendingIntent e;
        /** The notification whose defaults and flags the caller sets; b() carries them over. */
        public final Notification M = new Notification();

        public c(Context context, byte unused) { this.context = context; }

        public c a(int icon) { smallIcon = icon; return this; }
        public c a(CharSequence title) { this.title = title; return this; }
        public c b(CharSequence text) { this.text = text; return this; }
        public c a(b style) { this.style = style; return this; }
        public c a() { autoCancel = true; return this; }
        public c a(Uri sound) { this.sound = sound; return this; }

        @SuppressWarnings("deprecation")
        public Notification b() {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(h)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setCategory(z_2)
                    .setPriority(k)
                    .setContentIntent(e)
                    .setAutoCancel(autoCancel)
                    .setDefaults(M.defaults);
            if (sound != null) builder.setSound(sound);
            if (style != null) builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
            Notification notification = builder.build();
            notification.flags |= M.flags;
            return notification;
        }
    }

    public static final class b {
        private CharSequence text;

        public b a(CharSequence text) { this.text = text; return this; }
    }
}
