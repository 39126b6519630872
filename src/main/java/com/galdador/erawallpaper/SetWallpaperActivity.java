/*
 * Shows one wallpaper per ViewPager page and lets the user filter it, set it as the wallpaper or
 * toggle it as a favourite. Every page change runs showPage, which clears both bitmaps, sets the
 * toggle from favorite.txt and starts a SaveImage task. That task downloads the page's image in
 * the background; if the page is still current, it stores the decoded bitmap, swaps it into the
 * page's view and hands it to the filter list. A chosen filter runs on a copy of savedBitmap, and
 * setAsWallpaper applies whatever is shown. The adapter, address and the task all index both lists
 * by page, so the lists must be the same length.
 */
package com.galdador.erawallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Pages through the set the opening grid sent, as the parallel lists position_data and type_data,
 * one full image a page. The shown page's image is saved as image.gif, feeds the filter strip and
 * can be set, filtered or not, as the device wallpaper.
 */
public class SetWallpaperActivity extends AppCompatActivity
        implements FiltersListFragment.FiltersListFragmentListener {

    /**
     * Index i of position_data and of type_data together name page i's wallpaper; the pager's page
     * count is position_data's size.
     */
    private ArrayList<Integer> position_data;
    private ArrayList<String> type_data;
    /**
     * Read only for pages whose type is MyLocalImages; null when the intent carried no path.
     */
    private String localImagePath;
    private ViewPager viewPager;
    /**
     * The views the pager currently holds, keyed by page, so a finished download can reach its
     * page's view. destroyItem drops entries so a removed page is never updated.
     */
    private SparseArray<ImageView> pages = new SparseArray<>();
    private ToggleButton favoriteButton;
    private FiltersListFragment filtersListFragment;
    // savedBitmap is the shown page's saved image, shownBitmap what the page shows of it now.
    private Bitmap savedBitmap, shownBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Missing extras give position 0 and a null type.
        int position = intent.getIntExtra("position", 0);
        String type = intent.getStringExtra("type");
        position_data = intent.getIntegerArrayListExtra("position_data");
        type_data = intent.getStringArrayListExtra("type_data");
        // My local images sends one picked file in place of a set.
        localImagePath = intent.getStringExtra("localImagePath");
        // With no list, the set is just the one wallpaper, so the pager has one page and the
        // search below finds page 0.
        if (position_data == null) {
            position_data = new ArrayList<>(Collections.singletonList(position));
            type_data = new ArrayList<>(Collections.singletonList(type));
        }

        favoriteButton = findViewById(R.id.favorite);
        // Comparing from the constant side makes a null type plain false instead of a
        // NullPointerException.
        if ("MyLocalImages".equals(type)) {
            favoriteButton.setVisibility(View.GONE);
        }

        filtersListFragment = (FiltersListFragment) getSupportFragmentManager().findFragmentById(R.id.filters_list);
        // Registering this activity lets filter choices in the list reach onFilterSelected.
        filtersListFragment.setListener(this);

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return position_data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, as instantiateItem returns the
                // view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int page) {
                ImageView imageView = new ImageView(SetWallpaperActivity.this);
                // The shown page may have its saved image before the pager makes its view.
                if (page == viewPager.getCurrentItem() && shownBitmap != null) {
                    imageView.setImageBitmap(shownBitmap);
                } else {
                    // Other pages get their image from their address through Glide, which fills
                    // the view once it has loaded.
                    Glide.with(SetWallpaperActivity.this).load(address(page)).into(imageView);
                }
                container.addView(imageView);
                // Recorded so show can replace this page's picture when its saved image arrives.
                pages.put(page, imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
                container.removeView((View) object);
                // After this, a result for the page only lands in shownBitmap, for instantiateItem
                // to use if the page is made again.
                pages.remove(page);
            }
        });

        // The page of the tapped wallpaper: its position and type, as the set may mix types.
        int page = 0;
        // The loop keeps the last match and leaves page 0 when nothing matches. Example: position
        // 4 of Cars in the set [(4, Music), (4, Cars)] gives page 1, because the types differ.
        for (int i = 0; i < position_data.size(); i++) {
            if (position_data.get(i) == position && type_data.get(i).equals(type)) {
                page = i;
            }
        }
        // The current item is set before the listener is added, so this does not call showPage;
        // the explicit call below covers the first page exactly once.
        viewPager.setCurrentItem(page);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showPage(page);
            }
        });
        showPage(page);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whatever screen started this one.
        finish();
        return true;
    }

    // A picked file whose path could not be resolved has no address.
    private String address(int page) {
        // A picked file becomes a file: Uri, which HttpHandler opens as a local file and Glide
        // loads like any other address.
        if ("MyLocalImages".equals(type_data.get(page))) {
            return localImagePath == null ? null : Uri.fromFile(new File(localImagePath)).toString();
        }
        return ImageUrl.getUrl(position_data.get(page), type_data.get(page));
    }

    private void showPage(int page) {
        // Clearing both first means a filter or Set tapped before the new page's image arrives
        // does nothing, instead of acting on the previous page's image.
        savedBitmap = null;
        shownBitmap = null;
        favoriteButton.setChecked(isFavorite(page));
        // A task started for an earlier page may still be running; it drops its result because its
        // page is no longer current.
        new SaveImage().execute(page);
    }

    // The page shows the bitmap in place of what Glide loads into it.
    private void show(int page, Bitmap bitmap) {
        ImageView imageView = pages.get(page);
        if (imageView != null) {
            // Clearing Glide's request first stops a load still in flight from later overwriting
            // this bitmap.
            Glide.with(this).clear(imageView);
            imageView.setImageBitmap(bitmap);
        }
        // Kept even when the page has no view yet, so instantiateItem can show it when the pager
        // creates the page.
        shownBitmap = bitmap;
    }

    @Override
    public void onFilterSelected(Filter filter) {
        if (savedBitmap != null) {
            // The copy is mutable ARGB_8888 and is all the filter receives, so savedBitmap stays
            // unfiltered and each choice starts from the original image.
            show(viewPager.getCurrentItem(), filter.processFilter(savedBitmap.copy(Bitmap.Config.ARGB_8888, true)));
        }
    }

    public void setAsWallpaper(View view) {
        // Nothing is set until the current page's image has been saved and decoded.
        if (shownBitmap == null) {
            return;
        }
        try {
            // shownBitmap is what the page shows, so a chosen filter is included. A failure only
            // logs, and no toast appears.
            WallpaperManager.getInstance(this).setBitmap(shownBitmap);
            Toast.makeText(this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.d("SetWallpaperActivity", "Error in setAsWallpaper()", e);
        }
    }

    public void favoriteClicked(View view) {
        // A ToggleButton flips its state before the click handler runs, so checked means the user
        // has just marked it.
        int page = viewPager.getCurrentItem();
        new FavoriteEntryHandler().favoriteEntry(
                favoriteButton.isChecked() ? "insert" : "delete", position_data.get(page), type_data.get(page));
    }

    // favorite.txt holds the page's "position|type" line
    private boolean isFavorite(int page) {
        // Example: position 2 of type Cars is the line "2|Cars". File lines are trimmed before
        // they are compared.
        String entry = position_data.get(page) + "|" + type_data.get(page);
        try {
            // A missing file raises an IOException here, which reads as not a favourite.
            BufferedReader br = new BufferedReader(new FileReader("/data/data/com.galdador.erawallpaper/favorite.txt"));
            String line;
            boolean found = false;
            // The loop stops right after the first matching line.
            while ((line = br.readLine()) != null && !found) {
                found = line.trim().equals(entry);
            }
            br.close();
            return found;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the page's image as image.gif and decodes it. Only the page still shown takes the
     * result, as its saved image and the source of the filter strip.
     */
    private class SaveImage extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Set in the background and read in onPostExecute, so the result is matched against the
         * page the task was started for.
         */
        private int page;

        @Override
        protected Bitmap doInBackground(Integer... pageNumber) {
            page = pageNumber[0];
            // Null covers a failed connection, a status other than 200 and a null address, because
            // new URL(null) throws a MalformedURLException, which is an IOException.
            InputStream input = new HttpHandler().CallServer(address(page));
            if (input == null) {
                return null;
            }
            String path = "/data/data/com.galdador.erawallpaper/image.gif";
            try {
                OutputStream output = new FileOutputStream(path);
                byte[] data = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until read gives -1 at the end of the stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
            } catch (IOException e) {
                Log.d("SetWallpaperActivity", "Error in SaveImage", e);
                return null;
            }
            // decodeFile gives null when the bytes are not an image it can read, and onPostExecute
            // ignores a null.
            return BitmapFactory.decodeFile(path);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result, or a page the user has already left, leaves the screen unchanged.
            if (bitmap != null && page == viewPager.getCurrentItem()) {
                savedBitmap = bitmap;
                show(page, bitmap);
                // The filter list builds its previews from this bitmap.
                filtersListFragment.prepareThumbnail(bitmap);
            }
        }
    }
}
