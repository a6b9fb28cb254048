/*
 * Shows the app's web page in one WebView. onCreate wires a page client that drives the progress
 * bar, splash and error views, a chrome client that serves file choosing, and a JavaScript bridge.
 * It then loads the launching intent's data uri if there is one, or else the configured site.
 * onStart and onStop bracket the analytics session. When the camera started by the chrome client
 * returns, onActivityResult resizes and saves the photo, gives its uri (or null on cancel) to the
 * page's waiting file callback, and clears that callback so it is answered once.
 */
package com.ixlerel.appside;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixlerel.appside.aeYannLeDantec.R;
import com.ixlerel.appside.util.AnalyticsHelper;

public class MainActivity extends Activity
{
    private AppWebChromeClient webChromeClient;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        WebView webView = (WebView)findViewById(R.id.webView);
        // JavaScript must be on for the ChannelBridge interface to be reachable from the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AppWebViewClient((ProgressBar)findViewById(R.id.progressBar),
                findViewById(R.id.splash), findViewById(R.id.errorView)));
        webChromeClient = new AppWebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.addJavascriptInterface(new ChannelBridge(this), "ChannelBridge");

        // A tapped push opens its uri; otherwise the app's site
        Uri uri = getIntent().getData();
        webView.loadUrl(uri != null ? uri.toString() : getString(R.string.app_url));
    }

    @Override protected void onStart()
    {
        super.onStart();
        AnalyticsHelper.start(this);
    }

    @Override protected void onStop()
    {
        AnalyticsHelper.stop();
        super.onStop();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or results that arrive when no page callback waits, are
        // ignored.
        if (requestCode != AppWebChromeClient.REQUEST_IMAGE_CAPTURE || webChromeClient.filePathCallbacks == null)
            return;

        Uri[] results = null;
        if (resultCode == RESULT_OK && webChromeClient.photoUri != null)
        {
            AppWebChromeClient.resizeAndSaveImage(webChromeClient.photoUri);
            results = new Uri[] { webChromeClient.photoUri };
        }
        webChromeClient.filePathCallbacks.onReceiveValue(results);
        webChromeClient.filePathCallbacks = null;
    }
}
