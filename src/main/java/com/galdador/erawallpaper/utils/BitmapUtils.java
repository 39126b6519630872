/*
 * Loads an image file from a path and stretches it to a given size.
 */
package com.galdador.erawallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * The image file at path, scaled to width x height; null when there is no image there.
     */
    public static Bitmap getBitmapFromInternal(Context context, String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Width and height are used exactly, so the aspect ratio is not kept; false turns off
        // bilinear filtering when scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
