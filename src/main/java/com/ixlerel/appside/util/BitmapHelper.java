/*
 * Resizes bitmaps while keeping their aspect ratio, and rotates them upright from the orientation
 * stored in a file's EXIF data.
 */
package com.ixlerel.appside.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public final class BitmapHelper {

    /**
     * Picks the smaller of the two ratios, so the result fits in the box: one side matches exactly
     * and the other stays within it. Example: 100x50 into 200x200 gives k1=2, k2=4, so it
     * scales to width, giving 200x100.
     */
    public static Bitmap scaleToFit(Bitmap bm, int width, int height) {
        float k1 = (float)width/(float)bm.getWidth();
        float k2 = (float)height/(float)bm.getHeight();
        return k1 < k2 ? scaleToWidth(bm, width) : scaleToHeight(bm, height);
    }

    private static Bitmap scaleToWidth(Bitmap bm, int width) {
        float scale = (float)width/(float)bm.getWidth();
        // The other side is rounded: 300x199 scaled to width 150 gives scale 0.5 and height
        // round(99.5) = 100.
        int height = Math.round(scale*bm.getHeight());
        // At scale exactly 1 the input bitmap itself is returned, not a copy.
        if (scale != 1) bm = Bitmap.createScaledBitmap(bm, width, height, true);
        return bm;
    }

    private static Bitmap scaleToHeight(Bitmap bm, int height) {
        float scale = (float)height/(float)bm.getHeight();
        int width = Math.round(scale*bm.getWidth());
        if (scale != 1) bm = Bitmap.createScaledBitmap(bm, width, height, true);
        return bm;
    }

    public static Bitmap rotateByExif(Bitmap bm, String path) {
        Bitmap retBitmap = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            float degrees = 0;
            // Only the three pure rotations change degrees; normal, undefined and mirrored
            // orientations leave an identity matrix.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:    degrees =  90; break;
                case ExifInterface.ORIENTATION_ROTATE_180:   degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270:   degrees = 270; break;
            }
            Matrix matrix = new Matrix ();
            if (degrees != 0) matrix.preRotate(degrees);
            retBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (Exception e) { Logger.error("BitmapHelper", e.toString()); }
        return retBitmap;
    }
}
