package com.ixlerel.appside;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlerel.appside.aeYannLeDantec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here (not a test): mvn -q test -Dtest=RunApp [-Durl=...].
 * Launches MainActivity through the app's launcher intent, with -Durl as the intent's data (as a
 * tapped push does), plays the WebView engine's part for the page the app asked for, and prints what
 * the WebView was told to load and which views show.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
    @Test public void run()
    {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent, so startup matches a tap on the app icon.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String url = System.getProperty("url");
        // An empty -Durl counts as absent, so the app's own url is loaded.
        if (url != null && !url.isEmpty()) intent.setData(Uri.parse(url));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView engine = shadowOf(webView);
        WebViewClient client = engine.getWebViewClient();
        show(activity, "started");

        // setup() has already asked the WebView to load this page.
        String page = engine.getLastLoadedUrl();
        System.out.println("load: " + page);
        client.onPageStarted(webView, page, null);
        // Plays the engine's part; no network is reached.
        client.onPageFinished(webView, page);
        // After finish, the last load is the app's javascript: setup call, not the page.
        System.out.println("load: " + engine.getLastLoadedUrl());
        // Runs delayed view changes, such as hiding the splash, within 2 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        show(activity, "page finished");
    }

    private static void show(MainActivity activity, String when)
    {
        System.out.println(when + ": splash " + shows(activity, R.id.splash) + ", page " + shows(activity, R.id.webView)
                + ", error view " + shows(activity, R.id.errorView));
    }

    private static String shows(MainActivity activity, int id)
    {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
