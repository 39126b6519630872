/*
 * Launches MainActivity as the launcher does and waits until the grid shows as many cards as
 * Superheroes has listed short URLs. It then prints the action bar title, the selected tab and
 * each card's small URL with its colour. Finally it checks that the title is Superheroes, the tab
 * is Recommended and the card colours match the listed ones in order.
 */
package com.galdador.erawallpaper;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: MainActivity opened as the launcher opens it. It prints what the screen shows.
 */
public class StartTest extends AppTest {

    @Test
    public void opensOnSuperheroesRecommended() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> expected = listedColors("Superheroes", "shortUrl");
        // Only the count is awaited; the colours are compared in order once all cards are there.
        waitFor(() -> cardColors(grid(activity)).size() == expected.size());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        String tab = tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Tab: " + tab);
        List<Integer> shown = cardColors(grid(activity));
        for (int i = 0; i < shown.size(); i++) {
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 prints as #336699.
            System.out.printf("Card %d: %s (colour #%06X)%n", i, ImageUrl.getSmallUrl(i, "Superheroes"), shown.get(i) & 0xFFFFFF);
        }
        assertEquals("Superheroes", activity.getSupportActionBar().getTitle());
        assertEquals("Recommended", tab);
        assertEquals(expected, shown);
    }
}
