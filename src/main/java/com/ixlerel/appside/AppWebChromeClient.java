/*
 * Answers two WebView requests from page content. Permission requests are granted in full only to
 * origins on the app's own host, its subdomains or numeric 192.168. and 10.0. addresses. File
 * chooser requests launch the camera instead: createImageCaptureIntent creates an empty JPEG in
 * the app's external pictures folder and points the camera at it through photoUri, and the chooser
 * callback is kept in filePathCallbacks. resizeAndSaveImage shrinks, rotates and recompresses a
 * photo in place.
 */
package com.ixlerel.appside;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixlerel.appside.util.BitmapHelper;
import com.ixlerel.appside.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class AppWebChromeClient extends WebChromeClient 
{
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override public void onPermissionRequest(PermissionRequest req)
	{
		Logger.log(Log.DEBUG, "ApsWebChromeClient", "onPermissionRequest: " + Arrays.toString(req.getResources()));
		// All requested resources are granted together or the whole request is denied, with no
		// per-resource choice.
		if (isAppOrigin(req.getOrigin()))
			req.grant(req.getResources());
		else
			req.deny();
	}

	private static boolean isAppOrigin(Uri origin)
	{
		if (origin == null) return false;
		String scheme = origin.getScheme();
		if (!"http".equals(scheme) && !"https".equals(scheme) && !"file".equals(scheme))
			return false;
		String host = origin.getHost();
		// A file: origin normally has no host, so it is rejected here even though it passes the
		// scheme check.
		if (TextUtils.isEmpty(host)) return false;
		String lower = host.toLowerCase(Locale.US);
		String appHost = "appserver.example".toLowerCase(Locale.US);
		return lower.equals(appHost) || lower.endsWith("." + appHost)
				|| ((host.startsWith("192.168.") || host.startsWith("10.0.")) && host.matches("[0-9.]+"));
	}

	ValueCallback<Uri> filePathCallback;
	ValueCallback<Uri[]> filePathCallbacks;
	
	Uri photoUri = null;

	static final int REQUEST_IMAGE_CAPTURE = 1;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params)
	{
		// The cast assumes the WebView has an Activity context. The params are never read, so
		// every chooser opens the camera, and returning false when no camera exists leaves the
		// callback unused.
		Activity activity = (Activity)webView.getContext();
		Intent takePictureIntent = createImageCaptureIntent(activity);
		if (takePictureIntent == null)
			return false;

		filePathCallbacks = callback;
		activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
		return true;
	}
	
	private String currentPhotoPath;

	final Intent createImageCaptureIntent(Activity activity)
	{
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null)
		{
			// Create the File where the photo should go
			File photoFile = null;

			try
			{
				// Create an image file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
				String imageFileName = "JPEG_" + timeStamp + "_";

				File storageDir = new File(activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator);

				if (!storageDir.exists())
					storageDir.mkdirs();

				// createTempFile adds a unique suffix, so two captures in the same second get
				// different files, named like JPEG_<timestamp>_<digits>.jpg.
				photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);

				this.currentPhotoPath = photoFile.getAbsolutePath();

				photoUri = Uri.fromFile(new File(currentPhotoPath));
			}
			catch (IOException ex)
			{
				// Error occurred while creating the File
				ex.printStackTrace();
				return null;
			}

			// With EXTRA_OUTPUT set, the camera writes the full-size photo to this file instead of
			// returning a thumbnail.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			return takePictureIntent;
		}

		return null;
	}


	static void resizeAndSaveImage(Uri photoUri)
	{
		if (photoUri == null)
			return;

		String path = new File(photoUri.getPath()).getAbsolutePath();

		int maxWidth = 1920;
		int maxHeight = 1080;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Decode at the largest sample size that still leaves the photo at least as big as the box
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For a 4000x3000 photo this is min(4000/1920, 3000/1080) = min(2, 2) = 2, so it decodes
		// at about 2000x1500. A 3000x2000 photo gives 1 and decodes at full size.
		options.inSampleSize = Math.max(1, Math.min(Math.max(options.outWidth, options.outHeight) / maxWidth,
				Math.min(options.outWidth, options.outHeight) / maxHeight));
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// Landscape bitmaps are fitted into 1920x1080, and portrait or square ones into 1080x1920.
		if (w>h) {
			bitmap = BitmapHelper.scaleToFit(bitmap, maxWidth, maxHeight);
		}else{
			bitmap = BitmapHelper.scaleToFit(bitmap, maxHeight, maxWidth);
		}

		// EXIF is read from path while it still holds the camera's file. This must come before the
		// overwrite below, because Bitmap.compress writes no EXIF.
		bitmap = BitmapHelper.rotateByExif(bitmap, path);
		if (bitmap == null)
			return;

		FileOutputStream out = null;

		try {
			out = new FileOutputStream(path);

			// overwrite the original file with a recompressed JPEG
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
