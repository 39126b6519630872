/*
 * A base class for the app's Robolectric tests. Before each test it copies stubs/lists into the
 * app's data folder; afterwards it deletes those copies plus the files screens write. Its static
 * helpers drive the main looper until a condition holds, find the grid in an activity's frame, and
 * compare the colours cards show with the colours of listed images. They also tap, pull to refresh
 * and find shown text. The colour comparison only works if each listed image is a single colour,
 * because cardColors reads a card's centre pixel and colorOf reads the top-left one.
 */
package com.galdador.erawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Gives each test the app's data folder as the app's own cache download leaves it: the lists of
 * stubs/lists, their counts and the images they name. What the test wrote there is removed after.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * This is the folder that SetWallpaperActivity reads favorite.txt from and writes image.gif
     * to.
     */
    static final String DATA = "/data/data/com.galdador.erawallpaper/";
    private static final Path LISTS = Paths.get("stubs/lists");
    /**
     * True only when this test made the folder, so clean removes the folder only in that case.
     */
    private boolean createdData;

    @Before
    public void copyLists() throws IOException {
        // as in a new process
        DownloadFiles.DownloadTask.isDownloadTaskCompleted = false;
        // mkdirs gives false when the folder already exists, so a folder made before the test
        // survives clean.
        createdData = new File(DATA).mkdirs();
        try (Stream<Path> files = Files.walk(LISTS)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                // Relativizing keeps the layout: stubs/lists/a/b.png becomes DATA plus a/b.png.
                Path to = Paths.get(DATA).resolve(LISTS.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    // REPLACE_EXISTING overwrites a copy left by an earlier run instead of
                    // failing.
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @After
    public void clean() throws IOException {
        // Rebuilt from the stubs, so only the files this class copied and the named files screens
        // write are deleted.
        List<Path> written = new ArrayList<>();
        try (Stream<Path> files = Files.walk(LISTS)) {
            files.forEach(from -> written.add(Paths.get(DATA).resolve(LISTS.relativize(from).toString())));
        }
        for (String name : new String[]{"image.gif", "favorite.txt", "tempFile.txt", "favoriteDataSheetC.csv"}) {
            written.add(Paths.get(DATA, name));
        }
        if (createdData) {
            written.add(Paths.get(DATA));
        }
        // A child path sorts after its parent, so reverse order deletes a folder's contents before
        // the folder; deleteIfExists fails on a non-empty folder.
        written.sort(Comparator.reverseOrder());
        for (Path path : written) {
            Files.deleteIfExists(path);
        }
    }

    /** Runs the main looper, its clock and the app's background work until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // The wait is bounded by 15 seconds of wall time; the assertion fails the test once that
        // has passed.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the looper's clock by 20 ms runs posted and delayed main-thread work, such
            // as AsyncTask results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The short real sleep gives background threads time to progress between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Nothing waits on the main looper: whatever the screens set going has stopped. */
    static boolean nothingScheduled() {
        // A zero time means no task is queued.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
    }

    /** The grid that the activity's frame shows, null while there is none. */
    static RecyclerView grid(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        // A frame with no fragment, or with a fragment whose view is not a RecyclerView, gives
        // null, so waitFor keeps polling.
        return fragment != null && fragment.getView() instanceof RecyclerView ? (RecyclerView) fragment.getView() : null;
    }

    /** The colour each card of the grid shows, in grid order; empty until all show an image. */
    static List<Integer> cardColors(RecyclerView grid) {
        List<Integer> colors = new ArrayList<>();
        // A null grid gives an empty list.
        for (int i = 0; grid != null && i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(i);
            // A card that is not laid out, or still has no bitmap, counts as 0. Any 0 empties the
            // whole result, so a half-loaded grid never equals an expected list.
            int color = card == null ? 0 : shownColor((ImageView) card.itemView.findViewById(R.id.image));
            if (color == 0) {
                return new ArrayList<>();
            }
            colors.add(color);
        }
        return colors;
    }

    /** The colours of the images that one tag of a list names, in list order. */
    static List<Integer> listedColors(String type, String tag) throws IOException {
        List<Integer> colors = new ArrayList<>();
        for (String address : listed(type, tag)) {
            colors.add(colorOf(address));
        }
        return colors;
    }

    /** Taps a card of the grid and gives what the tap started. */
    static Intent tap(FragmentActivity activity, RecyclerView grid, int card) {
        // Throws if that card is not laid out. The result is the next intent the shadow recorded,
        // or null when the tap started nothing.
        grid.findViewHolderForAdapterPosition(card).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent opens the wallpaper screen on that wallpaper. */
    static void assertOpensWallpaper(Intent opened, int position, String type) {
        assertEquals(SetWallpaperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(position, opened.getIntExtra("position", -1));
        assertEquals(type, opened.getStringExtra("type"));
    }

    /** Pulls to refresh, as a swipe down ends. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The field is read by reflection and its listener called directly, which runs the refresh
        // callback without a gesture or spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The shown view under root that shows this text, null where none does. */
    static View shownText(View root, String text) {
        // Only exact text matches, and only when the view and all its ancestors are visible.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        // The search is depth-first, so the first match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The addresses that one tag of a list names, in list order. */
    static List<String> listed(String type, String tag) throws IOException {
        String xml = new String(Files.readAllBytes(LISTS.resolve(type + ".xml")));
        // The non-greedy group gives one match per tag pair, and . does not cross line breaks.
        // Example: <shortUrl>a</shortUrl><shortUrl>b</shortUrl> gives [a, b].
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
        List<String> found = new ArrayList<>();
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    /** The colour of the placeholder image at a listed file: address. */
    static int colorOf(String address) {
        return BitmapFactory.decodeFile(address.substring("file://".length())).getPixel(0, 0);
    }

    /** The colour in the middle of what the view shows, 0 while it shows no bitmap. */
    static int shownColor(ImageView view) {
        Drawable d = view.getDrawable();
        // A TransitionDrawable is a fade between layers, and layer 1 is the image it fades to.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        android.graphics.Bitmap b = ((BitmapDrawable) d).getBitmap();
        // For a 100 x 60 bitmap this reads pixel (50, 30).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
