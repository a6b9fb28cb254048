/*
 * Drives MainActivity under Robolectric, with the test acting as the WebView engine. It feeds page
 * events to the activity's own WebViewClient and WebChromeClient. It then checks which of the
 * splash, page, progress bar and error views show, what gets loaded, which links leave the app,
 * which origins get web permissions, the notifications-off snackbar, and a camera upload from
 * start to finish. Each test gets a fresh activity from the field initialisers.
 */
package com.ixlerel.appside;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ixlerel.appside.aeYannLeDantec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * JUnit makes a new instance for each test, so each test has its own set-up activity, WebView
     * and client.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webView = activity.findViewById(R.id.webView);
    /**
     * The client MainActivity installed, taken from the shadow so the test can call its callbacks
     * directly.
     */
    private final WebViewClient client = shadowOf(webView).getWebViewClient();

    /** Plays the WebView engine's part for a page load; failing adds a load error. */
    private void load(String url, boolean failing)
    {
        // Calls follow the engine's order: started, then an optional error, then finished.
        client.onPageStarted(webView, url, null);
        if (failing) client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        client.onPageFinished(webView, url);
        // Runs main-looper tasks posted within the next two seconds, so any delayed view changes
        // after the load have happened before the asserts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private boolean shows(int id) { return activity.findViewById(id).getVisibility() == View.VISIBLE; }

    @Test public void startShowsSplashThenThePage()
    {
        // Starting the activity is expected to log once under Fabric, store version 20 and clear
        // firstlaunch.
        assertEquals(1, ShadowLog.getLogsForTag("Fabric").size());
        assertEquals(20, AppPreferences.getInstance().preferences.getInt("version", 0));
        assertFalse(AppPreferences.getInstance().preferences.getBoolean("firstlaunch", true));
        // Without intent data, the configured app_url is what gets loaded.
        assertEquals("https://appserver.example/", shadowOf(webView).getLastLoadedUrl());
        // The splash covers the page until a page finishes.
        assertTrue(shows(R.id.splash));
        assertFalse(shows(R.id.webView));

        client.onPageStarted(webView, "https://appserver.example/", null);
        assertTrue(shows(R.id.progressBar));
        load("https://appserver.example/", false);
        assertFalse(shows(R.id.progressBar));
        // A good load is expected to end by calling nativeAppSetup in the page through a
        // javascript: URL, passing '2.0'.
        assertEquals("javascript:nativeAppSetup('2.0')", shadowOf(webView).getLastLoadedUrl());
        assertFalse(shows(R.id.splash));
        assertTrue(shows(R.id.webView));

        // A tapped push opens its uri
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("https://appserver.example/news/7"));
        // A second activity whose intent carries data loads that uri instead of the site.
        Activity pushed = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertEquals("https://appserver.example/news/7",
                shadowOf((WebView)pushed.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test public void inAppLinksStayAndOthersOpenOutside()
    {
        // Same-site addresses with or without www, private-network hosts and bundled asset files
        // return false, so the WebView loads them itself.
        for (String url : new String[] { "https://appserver.example/a", "http://www.appserver.example/b",
                "http://192.168.1.5/c", "http://10.0.0.2/d", "file:///android_asset/e.html" })
            assertFalse(url, client.shouldOverrideUrlLoading(webView, url));
        // None of those starts an outside activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Other schemes and hosts go out as an ACTION_VIEW intent with the same data. The list
        // includes hosts that only contain or begin like the app's host, so a substring or prefix
        // match would fail here.
        for (String url : new String[] { "tel:+123", "mailto:a@b.example", "market://details?id=x",
                "https://other.example/", "https://evilappserver.example/", "http://192.168.evil.example/" })
        {
            assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }

        // A link that no installed app handles leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown-scheme:x"));
    }

    /** A failing load shows the error view and its button; the button, then a good load, brings the page back. */
    private void failAndRecover(String url, int buttonText)
    {
        // The button label depends on history: retry when the WebView can't go back, back when it
        // can.
        Button button = activity.findViewById(R.id.reloadBtn);
        load(url, true);
        assertTrue(shows(R.id.errorView));
        assertEquals(activity.getString(buttonText), button.getText().toString());
        // The click is expected to reload or go back, and the shadow only counts the call, so the
        // test plays the following good load itself.
        button.performClick();
        load("https://appserver.example/", false);
        assertFalse(shows(R.id.errorView));
        assertTrue(shows(R.id.webView));
    }

    @Test public void loadErrorShowsErrorViewUntilAGoodLoad()
    {
        failAndRecover("https://appserver.example/", R.string.retry);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // With history, the error view is expected to offer Back and call goBack instead of
        // reload.
        shadowOf(webView).setCanGoBack(true);
        failAndRecover("https://appserver.example/away", R.string.back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test public void pushOffSnackbarAfterTheFirstPage()
    {
        load("https://appserver.example/", false);
        // With notifications allowed, finishing a page adds no snackbar.
        assertNull(activity.findViewById(R.id.snackbar_text));

        Activity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Notifications are switched off only after setup, so the check is expected at page
        // finish, not at creation.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class))
                .setNotificationsEnabled(false);
        WebView secondView = second.findViewById(R.id.webView);
        shadowOf(secondView).getWebViewClient().onPageFinished(secondView, "https://appserver.example/");
        TextView text = second.findViewById(R.id.snackbar_text);
        assertEquals(second.getString(R.string.no_push), text.getText().toString());
        assertEquals(second.getResources().getColor(R.color.red), text.getCurrentTextColor());

        ((ViewGroup)text.getParent()).getChildAt(1).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + second.getPackageName(), settings.getDataString());
        // Taking the action also removes the bar.
        assertNull(second.findViewById(R.id.snackbar_text));
    }

    /**
     * Returns "none" if the chrome client neither grants nor denies before returning, so an answer
     * given later fails the asserts.
     */
    private String askPermission(final String origin)
    {
        final String[] answer = { "none" };
        shadowOf(webView).getWebChromeClient().onPermissionRequest(new PermissionRequest()
        {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() { return new String[] { RESOURCE_VIDEO_CAPTURE }; }
            @Override public void grant(String[] resources) { answer[0] = "granted " + resources[0]; }
            @Override public void deny() { answer[0] = "denied"; }
        });
        return answer[0];
    }

    @Test public void webPermissionsOnlyForTheAppsOrigins()
    {
        // Only the app's own origin gets the camera. Other hosts, including one whose name starts
        // like a private-network address, and local files are denied.
        assertEquals("granted " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, askPermission("https://appserver.example"));
        assertEquals("denied", askPermission("https://evil.example"));
        assertEquals("denied", askPermission("https://10.0.evil.example"));
        assertEquals("denied", askPermission("file:///sdcard/Download/page.html"));
    }

    /** The platform's media store, which the host lacks: a scanned file (arg) is given its own file uri. */
    public static class MediaStoreProvider extends ContentProvider
    {
        /**
         * Answers any method with a Bundle holding a file uri for the path in arg; the other
         * operations return null or zero.
         */
        @Override public Bundle call(String method, String arg, Bundle extras)
        {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Native graphics are needed so that bitmaps really encode and decode and their sizes can be
     * checked.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void photoUploadComesBackScaledAndUpright() throws Exception
    {
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>()
        {
            @Override public void onReceiveValue(Uri[] value) { received[0] = value; }
        };
        // With no camera app resolving ACTION_IMAGE_CAPTURE, the chooser is expected to return
        // false.
        assertFalse(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null));

        // Registers the provider above under the media store's authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // With a camera app present, the chooser returns true and starts it for a result.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null));

        // The camera app writes a 2000x1500 photo taken sideways (EXIF: turn 90 degrees)
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT is the file uri the app prepared; the test writes the photo there as a
        // camera would.
        Uri photoUri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photoUri.getPath());
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(photoUri.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // receiveResult delivers RESULT_OK to onActivityResult with the request code of the
        // started intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertArrayEquals(new Uri[] { photoUri }, received[0]);
        Bitmap uploaded = BitmapFactory.decodeFile(photoUri.getPath());
        // Turned upright, the 2000x1500 photo is 1500x2000. Scaling by 1080/1500 = 0.72 gives
        // 1080x1440, which matches the expected size.
        assertEquals(1080, uploaded.getWidth());
        assertEquals(1440, uploaded.getHeight());
    }
}
