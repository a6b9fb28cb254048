/*
 * Checks the push side. The page's ChannelBridge turns a channel list into topic subscriptions.
 * The messaging service turns a delivered message into a notification that reopens MainActivity on
 * the message's uri. The token service stores a token only once. Results are read from log lines
 * under the FirebaseInstanceId and Analytics tags and from the shadow notification manager, and
 * AnalyticsTest reuses the logs helper.
 */
package com.ixlerel.appside;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.ixlerel.appside.aeYannLeDantec.R;
import com.ixlerel.appside.fcm.ApsFirebaseInstanceIDService;
import com.ixlerel.appside.fcm.ApsFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Collects only the message texts logged under tag, in logging order, so tests can compare
     * whole lists or check prefixes.
     */
    static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test public void pageRegistersPushChannels()
    {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelBridge bridge = (ChannelBridge)shadowOf((WebView)activity.findViewById(R.id.webView))
                .getJavascriptInterface("ChannelBridge");
        // An empty list subscribes to nothing and logs nothing.
        bridge.registerChannels("");
        assertTrue(logs("FirebaseInstanceId").isEmpty());

        // Each channel name is expected to gain this fixed prefix as its topic name.
        String prefix = "~34e5b203a1e66f5e6cedbc87f3dcac28-";
        // Names are split on commas and handled in order, and a leading ! unsubscribes: news, then
        // sport, then old.
        bridge.registerChannels("news,sport,!old");
        assertEquals(Arrays.asList("subscribed to " + prefix + "news", "subscribed to " + prefix + "sport",
                "unsubscribed from " + prefix + "old"), logs("FirebaseInstanceId"));
        try
        {
            // A name with a space is expected to throw IllegalArgumentException; fail() runs only
            // if nothing throws.
            bridge.registerChannels("bad name");
            fail();
        }
        catch (IllegalArgumentException expected) {}
    }

    @Test public void pushMessageBecomesANotificationThatOpensItsUri()
    {
        // Priority "1" is stored as a string, together with a custom sound and buzzy off. The
        // notification should then use priority 1, that sound and no system defaults.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_priority", "1")
                .putString("pref_key_sound", "content://sounds/ding").putBoolean("pref_key_buzzy", false).commit();
        // Starting the service with these extras plays a delivery from sender 1234 that carries
        // message and uri.
        Intent delivery = new Intent(app, ApsFirebaseMessagingService.class).putExtra("from", "1234")
                .putExtra("message", "Hello").putExtra("uri", "https://appserver.example/news/7");
        Robolectric.buildService(ApsFirebaseMessagingService.class, delivery).create().startCommand(0, 1);

        // The notification is expected under id 0.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(app.getString(R.string.app_name_ext), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(1, notification.priority);
        assertEquals(Uri.parse("content://sounds/ding"), notification.sound);
        assertEquals(0, notification.defaults);
        // Auto-cancel is expected, so tapping the notification removes it.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        // The content intent is expected to open MainActivity with the message uri as data, which
        // onCreate then loads.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://appserver.example/news/7", open.getDataString());
        // A push event hit that has the uri as its label is expected as the first analytics log.
        String hit = logs("Analytics").get(0);
        assertTrue(hit, hit.contains("&ec=push") && hit.contains("&ea=received")
                && hit.contains("&el=https://appserver.example/news/7"));

        // Default preferences: the system's sound and vibration
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        Robolectric.buildService(ApsFirebaseMessagingService.class, delivery).create().startCommand(0, 1);
        notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
        assertEquals(0, notification.priority);
    }

    @Test public void tokenRefreshMakesATokenOnlyWhenNoneIsStored()
    {
        Robolectric.buildService(ApsFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(Arrays.asList("new token stored"), logs("FirebaseInstanceId"));
        // With a token already stored, the second start logs nothing more, so the count stays at
        // 1.
        Robolectric.buildService(ApsFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(1, logs("FirebaseInstanceId").size());
    }
}
