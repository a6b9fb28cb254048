/*
 * Keeps navigation to the app's own host inside the WebView, hands other links to outside apps,
 * and switches the surrounding views as pages load. The progress bar shows during a load, the
 * first finished page fades the splash out and the WebView in, and a load error swaps the WebView
 * for an error view. errorShown links these steps: onPageStarted clears it, onReceivedError sets
 * it, and onPageFinished restores the WebView only while it is still clear.
 */
package com.ixlerel.appside;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixlerel.appside.ui.SnackbarHelper;
import com.ixlerel.appside.aeYannLeDantec.R;
import com.ixlerel.appside.util.Logger;

public final class AppWebViewClient extends WebViewClient
{
    private ProgressBar progressBar;
    private View splashView;
    private View errorView;
    private Button reloadButton;
    private boolean errorShown = false;

    public AppWebViewClient(ProgressBar progressBar, View splashView, View errorView)
    {
        this.progressBar = progressBar;
        this.splashView = splashView;
        this.errorView = errorView;

        // errorView must contain a Button with id reloadBtn, since onReceivedError uses it without
        // a null check.
        this.reloadButton = (Button)this.errorView.findViewById(R.id.reloadBtn);
    }

    @Override public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        String host = Uri.parse(url).getHost();
        boolean isHost = TextUtils.isEmpty(host) ||
                ("." + host.toLowerCase()).endsWith("." + "appserver.example".toLowerCase());

        // When host is empty, isHost is already true, so host.startsWith is never reached for it.
        isHost = isHost || ((host.startsWith("192.168.") || host.startsWith("10.0.")) && host.matches("[0-9.]+"));

        // Returning false lets the WebView load the URL itself. A URL with another scheme, or on
        // any other host, falls through to an outside app.
        if (isHost && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")))
            return false;

        Logger.log(Log.DEBUG, "ApsWebViewClient", "opening in external browser");

        if (url.startsWith("market://") ||
                url.startsWith("vnd:youtube") ||
                url.startsWith("tel:") ||
                url.startsWith("mailto:") ||
                url.startsWith("geo:")) {
            Logger.log(Log.DEBUG, "ApsWebViewClient", "special intent");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no installed app handles the intent, the exception is swallowed, and the WebView
            // still does not navigate because true is returned.
            try { webView.getContext().startActivity(intent); } catch (ActivityNotFoundException e) { /* no app handles it: stay */ }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try { webView.getContext().startActivity(intent); } catch (ActivityNotFoundException e) { /* no app handles it: stay */ }
        }

        return true;
    }

    @Override public final void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        super.onPageStarted(webView, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
        // Clearing the flag at each new load lets an error during that load set it again before
        // onPageFinished reads it.
        errorShown = false;
    }

    @Override public final void onPageFinished(WebView webView, final String url)
    {
        progressBar.setVisibility(View.GONE);
        // Calls the page's nativeAppSetup function with '2.0' after every finished load, not only
        // the first.
        webView.loadUrl("javascript:nativeAppSetup('2.0')");

        // The splash stays visible only until its fadeout ends, so this branch handles the first
        // finished page.
        if (splashView.getVisibility() == View.VISIBLE)
        {
            Animation rotatex = AnimationUtils.loadAnimation(webView.getContext(), R.anim.rotatex);
            splashView.findViewById(R.id.appTitle).startAnimation(rotatex);

            final View splash = splashView;
            Animation fadein = AnimationUtils.loadAnimation(splash.getContext(), R.anim.fadein);
            Animation fadeout = AnimationUtils.loadAnimation(splash.getContext(), R.anim.fadeout);
            fadeout.setAnimationListener(new Animation.AnimationListener()
            {
                @Override public final void onAnimationStart(Animation animation) {}
                @Override public final void onAnimationRepeat(Animation animation) {}
                @Override public final void onAnimationEnd(Animation animation) {
                    // Setting GONE when the fadeout ends keeps the splash hidden once the
                    // animation stops.
                    splash.setVisibility(View.GONE);
                }
            });

            webView.setVisibility(View.VISIBLE);
            webView.startAnimation(fadein);
            splash.startAnimation(fadeout);

            Logger.log(Log.DEBUG, "ApsWebViewClient", "page finished");

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)progressBar.getLayoutParams();
            // After the splash, the progress bar sits at the top edge for later loads.
            lp.gravity = Gravity.TOP;
            progressBar.setLayoutParams(lp);

            // If notifications are off, the snackbar's action opens this app's system settings
            // page.
            if (!NotificationManagerCompat.from(Application.getInstance()).areNotificationsEnabled())
            {
                SnackbarHelper.makeColored(webView,
                        R.string.no_push,
                        SnackbarHelper.SnackbarColor.RED)
                        .setAction(R.string.no_push_change, new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                openAppSettings(Application.getInstance());
                            }
                        }).show();
            }
        }
        else
        {
            // If onReceivedError ran during this load, the error view stays up and the WebView
            // stays hidden.
            if (!errorShown)
            {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public final void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl)
    {
        progressBar.setVisibility(View.GONE);
        // The label matches what the click does: go back when there is history, otherwise reload
        // the failing page.
        reloadButton.setText(webView.canGoBack() ? R.string.back : R.string.retry);
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorShown = true;

        reloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public final void onClick(View v)
            {
                if (webView.canGoBack()) webView.goBack();
                else webView.reload();
            }
        });
    }

    public static void openAppSettings(Context context) {
        if (context == null) return;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is required when starting an activity from a non-Activity context such as the
        // Application. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the
        // back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(intent);
    }
}
