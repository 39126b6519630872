/*
 * Drives MainActivity through its drawer, tabs, pull to refresh, connectivity changes and menus.
 * It checks grids by thumbnail colour and started screens by their intents. Each test gets an
 * activity that setup() has fully created and resumed, over the list files AppTest copies in.
 */
package com.galdador.erawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void open() {
        // setup() runs create, start, post-create, resume and visible, so the screen is ready for
        // interaction.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Runs the drawer item's action directly, without opening the drawer.
     */
    private void choose(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private String started() {
        // Throws when nothing was started, as getNextStartedActivity then gives null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerCategorySetsTitleAndRebuildsRecommendedGrid() throws Exception {
        // Choosing Cars must rebuild the grid with the Cars list's thumbnails in list order.
        choose(R.id.nav_cars);
        List<Integer> thumbnails = listedColors("Cars", "shortUrl");
        waitFor(() -> cardColors(grid(activity)).equals(thumbnails));
        assertEquals("Cars", activity.getSupportActionBar().getTitle());

        // Card 1 opens position 1 of Cars.
        assertOpensWallpaper(tap(activity, grid(activity), 1), 1, "Cars");
    }

    @Test
    public void popularTabOrdersWallpapersByCountMostFirst() throws Exception {
        choose(R.id.nav_cars);
        List<Integer> thumbnails = listedColors("Cars", "shortUrl");
        waitFor(() -> cardColors(grid(activity)).equals(thumbnails));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // favoriteDataSheetH.csv counts 3, 0 and 7 for the three cars
        waitFor(() -> cardColors(grid(activity)).equals(
                Arrays.asList(thumbnails.get(2), thumbnails.get(0), thumbnails.get(1))));

        // The top card is the car with count 7, at position 2. The whole set goes with it as
        // position_data, in popularity order.
        Intent opened = tap(activity, grid(activity), 0);
        assertEquals(2, opened.getIntExtra("position", -1));
        assertEquals(Arrays.asList(2, 0, 1), opened.getIntegerArrayListExtra("position_data"));

        // the connection check and the tabs' loaders stop with the screen
        controller.pause().stop().destroy();
        // Polls until the main looper is empty, which shows that destroying the activity removed
        // every posted and delayed callback.
        waitFor(AppTest::nothingScheduled);
    }

    @Test
    public void pullRetryAndReconnectRebuildTheGrid() throws Exception {
        // Waits for the first grid to show images, so there is an earlier grid to compare with.
        waitFor(() -> !cardColors(grid(activity)).isEmpty());
        RecyclerView first = grid(activity);
        pull(activity.findViewById(R.id.refresh));
        // A different RecyclerView instance shows that the pull replaced the grid.
        waitFor(() -> grid(activity) != first && !cardColors(grid(activity)).isEmpty());

        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, the app's next connectivity check sees the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        String offline = "Check your connection and try again";
        waitFor(() -> shownText(activity.findViewById(R.id.coordinator), offline) != null);
        RecyclerView second = grid(activity);
        // Tapping the shown RETRY text must rebuild the grid while still offline, after which the
        // offline message appears again.
        shownText(activity.findViewById(R.id.coordinator), "RETRY").performClick();
        waitFor(() -> grid(activity) != second && !cardColors(grid(activity)).isEmpty());

        waitFor(() -> shownText(activity.findViewById(R.id.coordinator), offline) != null);
        RecyclerView third = grid(activity);
        // Restoring the network must hide the message and rebuild the grid without any tap.
        shadowOf(manager).setActiveNetworkInfo(online);
        waitFor(() -> shownText(activity.findViewById(R.id.coordinator), offline) == null
                && grid(activity) != third && !cardColors(grid(activity)).isEmpty());
    }

    @Test
    public void menusAndDrawerExtrasOpenTheirScreens() {
        // Search opens SearchActivity, and share sends a plain-text intent whose text ends with
        // the app's store details path.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), started());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galdador.erawallpaper"));

        // Each drawer extra starts its own screen, and the rating item views the app's store page.
        choose(R.id.nav_five_star_rating);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galdador.erawallpaper", rate.getDataString());
        choose(R.id.nav_my_local_iamges);
        assertEquals(MyLocalImagesActivity.class.getName(), started());
        choose(R.id.nav_favorites);
        assertEquals(FavoriteActivity.class.getName(), started());
        choose(R.id.nav_about_us);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // Building the about screen from the started intent checks that its text is actually
        // shown.
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertTrue(shownText(aboutUs.getWindow().getDecorView(), aboutUs.getString(R.string.about_us_text)) != null);
        // None of these menus or drawer extras changed the title from Superheroes, the one the
        // screen opened with.
        assertEquals("Superheroes", activity.getSupportActionBar().getTitle());
    }
}
