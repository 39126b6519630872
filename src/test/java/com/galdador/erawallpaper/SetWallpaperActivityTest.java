/*
 * Tests SetWallpaperActivity under Robolectric. openCar loads Cars.xml through LoadImageUrl and
 * starts the screen with the extras a grid of three cars sends. saved compares a file's bytes with
 * DATA's image.gif, shownPage finds the pager child scrolled into view, and wallpaperColor reads
 * the system wallpaper's first pixel. The tests check opening on the tapped page and paging on, a
 * picked filter changing the shown image and the wallpaper that is set, and a local image shown as
 * one page that is saved and set.
 */
package com.galdador.erawallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SetWallpaperActivityTest extends AppTest {

    /** Opened as a grid of the three cars opens it, once it has loaded their list. */
    static SetWallpaperActivity openCar(int position) throws Exception {
        // Parsing Cars.xml before the launch fills the Cars tables that the pages read their
        // addresses from.
        new LoadImageUrl("Cars").ParseXML(new String(Files.readAllBytes(Paths.get(DATA, "Cars.xml"))));
        // The two lists give every page a row and a category, here Cars rows 0 to 2, so page 2
        // shows listed("Cars", "longUrl").get(2).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetWallpaperActivity.class)
                .putExtra("position", position)
                .putExtra("type", "Cars")
                .putExtra("position_data", new ArrayList<>(Arrays.asList(0, 1, 2)))
                .putExtra("type_data", new ArrayList<>(Arrays.asList("Cars", "Cars", "Cars")));
        return Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
    }

    static boolean saved(String address) {
        try {
            return Arrays.equals(Files.readAllBytes(Paths.get(address.substring("file://".length()))),
                    Files.readAllBytes(Paths.get(DATA, "image.gif")));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The page that the pager shows. */
    static ImageView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is in view when its left edge equals the pager's scroll X, for example 2W for
            // item 2 of a pager W wide. With no such child, as before layout, the result is null.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        return null;
    }

    private static int wallpaperColor(SetWallpaperActivity activity) {
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0);
    }

    @Test
    public void opensOnTheTappedPageSavesItAndPagesOn() throws Exception {
        SetWallpaperActivity activity = openCar(1);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager starts on the position extra, not on page 0.
        assertEquals(1, pager.getCurrentItem());
        String full = listed("Cars", "longUrl").get(1);
        waitFor(() -> saved(full) && shownColor(shownPage(pager)) == colorOf(full));

        // With smoothScroll false, the scroll jumps straight to page 2, so shownPage finds it
        // without an animation.
        pager.setCurrentItem(2, false);
        String next = listed("Cars", "longUrl").get(2);
        waitFor(() -> saved(next) && shownColor(shownPage(pager)) == colorOf(next));
    }

    @Test
    public void aPickedFilterChangesTheShownImageAndIsSetAsWallpaper() throws Exception {
        SetWallpaperActivity activity = openCar(0);
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView strip = activity.findViewById(R.id.filters_list);
        int original = colorOf(listed("Cars", "longUrl").get(0));
        // Waits until the original image shows and the filter strip holds four items, with item 1
        // bound to a view that can be clicked.
        waitFor(() -> shownColor(shownPage(pager)) == original
                && strip.getAdapter().getItemCount() == 4 && strip.findViewHolderForAdapterPosition(1) != null);

        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Read straight after the click, so the shown page must already be filtered by the time
        // performClick returns.
        int filtered = shownColor(shownPage(pager));
        assertNotEquals(original, filtered);
        activity.findViewById(R.id.set_wallpaper).performClick();
        // The wallpaper that is set gets the filtered colour, not the original.
        assertEquals(filtered, wallpaperColor(activity));
    }

    @Test
    public void aLocalImageIsOnePageThatIsSavedAndSet() throws Exception {
        String picked = DATA + "images/Food1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetWallpaperActivity.class)
                .putExtra("position", 0)
                .putExtra("type", "MyLocalImages")
                .putExtra("localImagePath", picked);
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // A local image gives exactly one page, with no position or type lists needed.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.favorite).getVisibility());
        waitFor(() -> saved("file://" + picked) && shownColor(shownPage(pager)) == colorOf("file://" + picked));

        activity.findViewById(R.id.set_wallpaper).performClick();
        assertEquals(colorOf("file://" + picked), wallpaperColor(activity));
    }
}
