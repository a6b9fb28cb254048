/*
 * Checks analytics through the log of the GoogleAnalytics stub. The "stats" preference decides
 * whether hits are kept or dropped. An activity's start and stop produce a screen view, a dispatch
 * and a stop report, and event and dimension calls send hits with the expected parameters.
 */
package com.ixlerel.appside;

import com.ixlerel.appside.util.AnalyticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static com.ixlerel.appside.PushTest.logs;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
    /**
     * Writes the switch straight into the app's shared preferences with commit, which is
     * synchronous, so the next call already sees it.
     */
    private static void setStats(boolean on)
    {
        AppPreferences.getInstance().preferences.edit().putBoolean("stats", on).commit();
    }

    @Test public void activityStartsAndStopsTheTrackerOptedOutWithStatsOff()
    {
        setStats(false);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        AnalyticsHelper.trackEvent("page", "open", "x");
        // With stats off, no hit may be logged, including the one from trackEvent; the stub logs a
        // drop instead.
        for (String log : logs("Analytics")) assertFalse(log, log.startsWith("hit "));
        assertTrue(logs("Analytics").contains("opted out, hit dropped"));

        ShadowLog.clear();
        setStats(true);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        List<String> logs = logs("Analytics");
        // The order is expected as follows: the screen view from onStart, then the dispatch of
        // that single hit, then the stop report.
        assertTrue(logs.toString(), logs.get(0).startsWith("hit ") && logs.get(0).contains("&t=screenview")
                && logs.get(0).contains("&cd=" + MainActivity.class.getName()));
        assertEquals("dispatched 1 hits", logs.get(1));
        assertEquals("activity stopped", logs.get(2));
    }

    @Test public void trackEventAndSetDimensionSendHits()
    {
        setStats(true);
        AnalyticsHelper.trackEvent("menu", "tap", "settings");
        AnalyticsHelper.setDimension(3, "blue");
        List<String> logs = logs("Analytics");
        assertTrue(logs.toString(), logs.get(0).contains("&t=event") && logs.get(0).contains("&ec=menu")
                && logs.get(0).contains("&ea=tap") && logs.get(0).contains("&el=settings"));
        // setDimension is expected to send its own screenview hit that carries custom dimension 3
        // as &cd3.
        assertTrue(logs.toString(), logs.get(1).contains("&t=screenview") && logs.get(1).contains("&cd3=blue"));
    }
}
