// Stand-in for the Android support library's NotificationCompat: its notification builder and
// big-text style. The builder makes a real android.app.Notification through the platform's
// Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public final class NotificationCompat {

    public static final class Builder {
        private final Context context;
        private int smallIcon;
        private CharSequence title, text;
        private BigTextStyle style;
        private boolean autoCancel;
        private Uri sound;
        public Bitmap mLargeIcon;
        public String mCategory;
        public int mPriority;
        public PendingIntent mContentIntent;
        /** The notification whose defaults and flags the caller sets; build() carries them over. */
        public final Notification mNotification = new Notification();

        public Builder(Context context) { this.context = context; }

        public Builder setSmallIcon(int icon) { smallIcon = icon; return this; }
        public Builder setContentTitle(CharSequence title) { this.title = title; return this; }
        public Builder setContentText(CharSequence text) { this.text = text; return this; }
        public Builder setStyle(BigTextStyle style) { this.style = style; return this; }
        public Builder setAutoCancel(boolean autoCancel) { this.autoCancel = autoCancel; return this; }
        public Builder setSound(Uri sound) { this.sound = sound; return this; }

        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(mLargeIcon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setCategory(mCategory)
                    .setPriority(mPriority)
                    .setContentIntent(mContentIntent)
                    .setAutoCancel(autoCancel)
                    .setDefaults(mNotification.defaults);
            if (sound != null) builder.setSound(sound);
            if (style != null) builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
            Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }

    /**
     * Keeps only the big text; the library's style also takes a title and summary.
     */
    public static final class BigTextStyle {
        private CharSequence text;

        public BigTextStyle bigText(CharSequence text) { this.text = text; return this; }
    }
}
