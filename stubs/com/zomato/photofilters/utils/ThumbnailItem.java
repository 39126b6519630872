/*
 * Stand-in for the photo filter library com.zomato.photofilters, which no registry here serves:
 * one preview of the filter strip.
 */
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    public Filter filter = new Filter();
}
