/*
 * Stand-in for the photo filter library com.zomato.photofilters, which no registry here serves:
 * collects the previews and applies each one's filter to its image.
 */
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsManager {

    private static List<ThumbnailItem> filterThumbs = new ArrayList<>();

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static void clearThumbs() {
        filterThumbs = new ArrayList<>();
    }

    /** Each item's image becomes a filtered copy, so items may share one source image. */
    public static List<ThumbnailItem> processThumbs(Context context) {
        for (ThumbnailItem thumb : filterThumbs) {
            // Keeps each image at full size, whereas the library first scales it down to its
            // thumbnail size.
            thumb.image = thumb.filter.processFilter(thumb.image.copy(Bitmap.Config.ARGB_8888, true));
        }
        return new ArrayList<>(filterThumbs);
    }
}
