/*
 * Turns incoming Firebase messages into a notification and manages topic subscriptions.
 * onMessageReceived reads the sender and the "message" and "uri" data fields, then posts a
 * notification that opens MainActivity with the uri as its data. The notification's priority,
 * sound and vibration come from the default shared preferences. The static topic methods accept a
 * name with or without "/topics/", check it against the Firebase pattern and hand a prefixed
 * operation to the instance ID.
 */
package com.ixlerel.appside.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixlerel.appside.Application;
import com.ixlerel.appside.MainActivity;
import com.ixlerel.appside.aeYannLeDantec.R;
import com.ixlerel.appside.util.AnalyticsHelper;
import com.ixlerel.appside.util.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

public class ApsFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.info(LOG_TAG, "From: " + remoteMessage.getFrom());
        // Empty defaults stand when a field is absent; a data payload that lacks the "message" or
        // "uri" key still sets that variable to null.
        String from = "", message = "", uri = "";

        if (!TextUtils.isEmpty(remoteMessage.getFrom())) {
            from = remoteMessage.getFrom();
        }
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.info(LOG_TAG, "Message data payload: " + remoteMessage.getData());
            message = remoteMessage.getData().get("message");
            uri = remoteMessage.getData().get("uri");
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.info(LOG_TAG, "Message Notification Body: " + remoteMessage.getNotification().body);
        }

        Logger.info(LOG_TAG, "From: " + from);
        Logger.info(LOG_TAG, "Message: " + message);
        Logger.info(LOG_TAG, "Uri: " + uri);

        boolean showNotification = (from != null && !from.startsWith("/topics/"));
        showNotification = true;
        if (showNotification) {
            Intent intent = new Intent(this, MainActivity.class);

            // TextUtils.isEmpty covers both null and empty, so a message without a uri opens
            // MainActivity with no data and records no analytics event.
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
                AnalyticsHelper.trackEvent("push", "received", uri);
            }

            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in its
            // task, so tapping returns there rather than adding to the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
            // The priority preference is stored as a string and parsed here; "0" is the default on
            // NotificationCompat's scale of -2 to 2, and non-integer text makes Integer.valueOf
            // throw NumberFormatException, so nothing is posted.
            int priority = Integer.valueOf(sharedPreferences.getString("pref_key_priority", "0"));

            NotificationCompat.Builder nb = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notif);
            nb.mLargeIcon = largeIcon;
            nb = nb.setContentTitle(getString(R.string.app_name_ext))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            nb.mCategory = Notification.CATEGORY_MESSAGE;
            nb.mPriority = priority;
            nb = nb.setAutoCancel(true);

            // Activity to open when the notification is tapped
            nb.mContentIntent = pendingIntent;

            // Bit mask of system defaults; for example noisy and buzzy both true with no sound
            // preference gives DEFAULT_SOUND | DEFAULT_VIBRATE, which is 1 | 2 = 3.
            int defaults = 0;
            boolean noisy = sharedPreferences.getBoolean("pref_key_noisy", true);
            if (noisy) {
                // A stored sound URI replaces the default sound: the URI is set on the builder and
                // the DEFAULT_SOUND bit stays clear.
                String soundUri = sharedPreferences.getString("pref_key_sound", null);
                if (soundUri == null) defaults |= Notification.DEFAULT_SOUND;
                else nb.setSound(Uri.parse(soundUri));
            }
            if (sharedPreferences.getBoolean("pref_key_buzzy", true))
                defaults |= Notification.DEFAULT_VIBRATE;
            nb.mNotification.defaults = defaults;
            if ((defaults & Notification.DEFAULT_LIGHTS) != 0)
                nb.mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

            NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id of 0 means each new notification replaces the previous one posted by this
            // service instead of adding another.
            notificationManager.notify(0, nb.build() /* Notification */);
        }
    }

    public static void subscribeToTopic(String topic) {
        Logger.info(LOG_TAG, "Subscribing to topic: " + topic);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // If getInstance yields null the call does nothing and throws nothing.
        if (messaging != null) {
            if (topic != null && topic.startsWith("/topics/")) {
                Log.w("FirebaseMessaging",
                        "Format /topics/topic-name is deprecated. Only 'topic-name' should be used in subscribeToTopic.");
                // Drops the eight characters of "/topics/", so "/topics/news" becomes "news".
                topic = topic.substring(8);
            }
            // A null name or one outside the pattern, such as an empty string or one with a space,
            // throws IllegalArgumentException to the caller.
            if (topic == null || !FirebaseMessaging.TOPIC_NAME_PATTERN.matcher(topic).matches()) {
                throw new IllegalArgumentException("Invalid topic name: " + topic
                        + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
            }
            FirebaseInstanceId instanceId = messaging.instanceId;
            // The "S!" prefix marks a subscribe; unsubscribeFromTopic sends the same topic with
            // "U!", so the prefix alone selects the operation.
            instanceId.applyTopicOperation("S!" + topic);
        }
    }

    public static void unsubscribeFromTopic(String topic) {
        Logger.info(LOG_TAG, "Unsubscribing from topic: " + topic);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        if (messaging != null) {
            if (topic != null && topic.startsWith("/topics/")) {
                Log.w("FirebaseMessaging",
                        "Format /topics/topic-name is deprecated. Only 'topic-name' should be used in unsubscribeFromTopic.");
                topic = topic.substring(8);
            }
            if (topic == null || !FirebaseMessaging.TOPIC_NAME_PATTERN.matcher(topic).matches()) {
                throw new IllegalArgumentException("Invalid topic name: " + topic
                        + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
            }
            FirebaseInstanceId instanceId = messaging.instanceId;
            instanceId.applyTopicOperation("U!" + topic);
        }
    }

    private static final String LOG_TAG = "ApsFirebaseMsgService";
}
