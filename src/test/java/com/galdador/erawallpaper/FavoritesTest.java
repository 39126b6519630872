/*
 * Checks that the favourite toggle on the wallpaper screen keeps both favorite.txt and each
 * wallpaper's count in the Firebase Realtime Database. Also checks FavoriteActivity's grid and its
 * empty layout. The toggle test moves between pages to show the toggle follows each page's own
 * entry.
 */
package com.galdador.erawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ToggleButton;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavoritesTest extends AppTest {

    private static List<String> favorites() throws Exception {
        return Files.readAllLines(Paths.get(DATA, "favorite.txt"));
    }

    /** The favourite count that the database holds for one wallpaper, null where there is none. */
    private static Object count(String type, int position) {
        // A one-slot array lets the anonymous listener hand the value back to this method.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(type).child(String.valueOf(position)).child("count")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        value[0] = dataSnapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // Gives whatever the listener stored by this point, which is null when it has not fired
        // yet.
        return value[0];
    }

    @Test
    public void theToggleKeepsFavoriteTxtAndTheCounts() throws Exception {
        SetWallpaperActivity activity = SetWallpaperActivityTest.openCar(0);
        ViewPager pager = activity.findViewById(R.id.pager);
        ToggleButton favorite = activity.findViewById(R.id.favorite);

        // Marks Cars 0, moves to page 1 and marks Cars 1, then goes back to page 0, where the
        // toggle reloads as checked from favorite.txt.
        favorite.performClick();
        pager.setCurrentItem(1, false);
        favorite.performClick();
        pager.setCurrentItem(0, false);
        assertTrue(favorite.isChecked());
        favorite.performClick();
        // This click unmarks Cars 0. Waiting for its count to reach 0 lets the removal finish
        // before the file is read, which leaves only 1|Cars.
        waitFor(() -> Integer.valueOf(0).equals(count("Cars", 0)));
        assertEquals(Collections.singletonList("1|Cars"), favorites());
        assertEquals(1, count("Cars", 1));

        // Marking Cars 0 again appends it after 1|Cars, so the file keeps the order in which
        // favourites were added.
        favorite.performClick();
        waitFor(() -> Integer.valueOf(1).equals(count("Cars", 0)));
        assertEquals(Arrays.asList("1|Cars", "0|Cars"), favorites());
    }

    @Test
    public void favoriteActivityShowsAGridOfTheFavorites() throws Exception {
        // Two favourites from different lists; the grid must show the third Cars thumbnail, then
        // the second Music one, in file order.
        Files.write(Paths.get(DATA, "favorite.txt"), "2|Cars\n1|Music\n".getBytes());
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        List<Integer> thumbnails = Arrays.asList(
                listedColors("Cars", "shortUrl").get(2), listedColors("Music", "shortUrl").get(1));
        waitFor(() -> cardColors(grid(activity)).equals(thumbnails));

        // Card 1 is the Music entry, so the tap opens position 1 of Music.
        assertOpensWallpaper(tap(activity, grid(activity), 1), 1, "Music");
    }

    @Test
    public void favoriteActivityWithoutFavoritesShowsTheNoFavoriteLayout() {
        // No favorite.txt exists at this point, because clean deleted it after the previous test.
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_favorite_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frame).getVisibility());
    }
}
