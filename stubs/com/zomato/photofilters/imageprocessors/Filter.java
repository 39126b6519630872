/*
 * Stand-in for the photo filter library com.zomato.photofilters, which no registry here serves:
 * a filter is a named 4x5 colour matrix, laid out as android.graphics.ColorMatrix's, applied to
 * every pixel.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {

    private String name;
    private float[] colorMatrix;

    /** A filter with no settings: it changes nothing. */
    public Filter() {
    }

    /**
     * Takes a colour matrix, which the library's Filter has no constructor for; there a filter is
     * built by adding sub-filters.
     */
    public Filter(String name, float[] colorMatrix) {
        this.name = name;
        this.colorMatrix = colorMatrix;
    }

    public String getName() {
        return name;
    }

    /** Filters the bitmap in place when it is mutable, else a mutable copy of it. */
    public Bitmap processFilter(Bitmap inputImage) {
        if (colorMatrix == null) {
            return inputImage;
        }
        Bitmap image = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = colorMatrix;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int[] out = new int[4];
            for (int row = 0; row < 4; row++) {
                int k = row * 5;
                float v = m[k] * r + m[k + 1] * g + m[k + 2] * b + m[k + 3] * a + m[k + 4];
                out[row] = Math.max(0, Math.min(255, Math.round(v)));
            }
            pixels[i] = out[3] << 24 | out[0] << 16 | out[1] << 8 | out[2];
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }
}
