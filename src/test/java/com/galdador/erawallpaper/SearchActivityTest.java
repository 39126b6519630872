/*
 * Drives SearchActivity under Robolectric. Each test opens the screen, waits for its data, types a
 * query and fires the keyboard's search action, then polls until the grid's card colours equal the
 * colours of the expected listed wallpapers. Other tests cover the no-result layout, the erase
 * menu item, pull-to-refresh, and the spinner stopping when a category list is missing.
 * PerformSearch.search is also called directly against ImageUrl's tag tables, which are blanked by
 * reflection and refilled, and it writes into the shared RESULTS table.
 */
package com.galdador.erawallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SearchActivityTest extends AppTest {
    /**
     * Static and reused by every results() call, so rows left by one search stay until a later
     * search overwrites or clears them. Each row holds the index in column 0 and the category in
     * column 1.
     */
    private static final String[][] RESULTS = new String[100][2];
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;
    private EditText field;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
        field = activity.findViewById(R.id.search_edit_text);
        // Runs after the activity reports its data included, so every test's search starts against
        // loaded data.
        waitFor(() -> activity.isDataIncluded);
    }

    private void search(String text) {
        field.setText(text);
        // Firing IME_ACTION_SEARCH on the field stands in for pressing the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void sharedTagShowsMatchesInCategoryOrder() throws Exception {
        search("classic");
        // One Cars wallpaper and one Music wallpaper share the tag, and the Cars card is expected
        // first.
        List<Integer> matches = Arrays.asList(
                listedColors("Cars", "shortUrl").get(1), listedColors("Music", "shortUrl").get(1));
        waitFor(() -> cardColors(grid(activity)).equals(matches));

        // Card 1 is the Music match, so the screen opens at position 1 of type Music.
        assertOpensWallpaper(tap(activity, grid(activity), 1), 1, "Music");

        // the screen made again, as after a rotation, shows the same results
        activity = controller.recreate().get();
        waitFor(() -> cardColors(grid(activity)).equals(matches));
    }

    @Test
    public void noMatchShowsNoResultLayout() {
        search("volcano");
        waitFor(() -> activity.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE);
        // The frame is made INVISIBLE rather than GONE while the no-result layout shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void eraseEmptiesTheFieldAndPullSearchesItsTextAgain() throws Exception {
        search("classic");
        shadowOf(activity).clickMenuItem(R.id.action_erase_text);
        assertEquals("", field.getText().toString());

        field.setText("rose");
        // The field was refilled after erasing, so the pull searches "rose" without another
        // keyboard action.
        pull(activity.findViewById(R.id.swiperefresh));
        List<Integer> rose = Collections.singletonList(listedColors("Flowers", "shortUrl").get(0));
        waitFor(() -> cardColors(grid(activity)).equals(rose));
        // each search's pollers stop once it has shown its results
        waitFor(AppTest::nothingScheduled);
    }

    @Test
    public void aListThatCannotBeLoadedEndsTheSearchSpinner() throws Exception {
        // the screen is left, and opened again when Space.xml is gone and can't be fetched
        controller.pause().stop().destroy();
        Files.delete(Paths.get(DATA, "Space.xml"));
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        field = activity.findViewById(R.id.search_edit_text);
        search("classic");
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swiperefresh);
        // Both checks matter: the spinner must stop, and no poller may be left scheduled.
        waitFor(() -> !spinner.isRefreshing() && nothingScheduled());
    }

    private static List<String> results(String query) {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setText(query);
        PerformSearch.search(text, RESULTS);
        List<String> found = new ArrayList<>();
        // Reading stops at the first row whose column 0 is null, which is why stale rows from a
        // longer earlier result would show up.
        for (int i = 0; RESULTS[i][0] != null; i++) {
            found.add(RESULTS[i][1] + " " + RESULTS[i][0]);
        }
        return found;
    }

    @Test
    public void performSearchMatchesWholeTagsTheirEndWordsAndPlurals() throws Exception {
        // Every public field of ImageUrl is cast to String[][], and its rows are nulled, so only
        // the tags set below can match.
        for (Field table : ImageUrl.class.getFields()) {
            for (String[] row : (String[][]) table.get(null)) {
                Arrays.fill(row, null);
            }
        }
        // Tags sit in column 2, separated by commas.
        ImageUrl.CarsUrl[0][2] = "Iron Man, dark knight rises";
        ImageUrl.CarsUrl[1][2] = "cars";
        ImageUrl.CarsUrl[2][2] = "flower";
        ImageUrl.SpaceUrl[0][2] = "red car, car";

        // "iron man", "IRON" and "Rises" all find row 0 whatever their case, but "knight", the
        // middle word of "dark knight rises", finds nothing.
        assertEquals(Collections.singletonList("Cars 0"), results("iron man"));
        assertEquals(Collections.singletonList("Cars 0"), results("IRON"));
        assertEquals(Collections.singletonList("Cars 0"), results("Rises"));
        assertEquals(Collections.emptyList(), results("knight"));
        // "car" finds "cars", "flowers" finds "flower"; a wallpaper with two matching tags is listed once
        assertEquals(Arrays.asList("Cars 1", "Space 0"), results("car"));
        assertEquals(Collections.singletonList("Cars 2"), results("flowers"));
        // a shorter result clears the rows of the one before
        assertEquals(Collections.singletonList("Cars 0"), results("man"));
        assertEquals(Collections.emptyList(), results(""));
    }
}
