/*
 * Shows a horizontal strip of filter previews for one image and passes the chosen filter to
 * whoever registered with setListener. onCreateView wires the RecyclerView to a ThumbnailsAdapter
 * that shares the fragment's thumbnailItemList, then calls prepareThumbnail. That method scales
 * the image to 100 by 100 on a worker thread and queues one unfiltered entry plus one per filter
 * from the filter pack in the library's ThumbnailsManager. It then refills the shared list on the
 * UI thread. Taps come back from the adapter through onFilterSelected.
 */
package com.galdador.erawallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.erawallpaper.utils.BitmapUtils;
import com.galdador.erawallpaper.utils.SpacesItemDecoration;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

public class FiltersListFragment extends Fragment implements ThumbnailsAdapter.ThumbnailsAdapterListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    List<ThumbnailItem> thumbnailItemList;
    ThumbnailsAdapter mAdapter;
    FiltersListFragmentListener listener;

    public void setListener(FiltersListFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters_list, container, false);
        ButterKnife.bind(this, view);

        // The adapter keeps this same list object, so later updates must clear and refill it in
        // place rather than assign a new list.
        thumbnailItemList = new ArrayList<>();
        mAdapter = new ThumbnailsAdapter(getActivity(), thumbnailItemList, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Converts 8 dp to whole pixels for the gap between thumbnails. At a density of 2.0 this
        // gives 16 px, and the int cast drops any fraction.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacesItemDecoration(space));
        recyclerView.setAdapter(mAdapter);

        // build the thumbnails from the saved image
        prepareThumbnail(null);

        return view;
    }

    // preparing filter image for thumbnail preview
    public void prepareThumbnail(final Bitmap bitmap) {
        // The worker uses the activity taken here, since the fragment may be gone before it ends;
        // a fragment that is gone already builds nothing.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        // Decoding and filtering run off the UI thread. Only the list and adapter refresh is
        // posted back to it.
        Runnable r = new Runnable() {
            @Override
            public void run() {

                Bitmap thumbImage;

                if (bitmap == null) {
                    thumbImage = BitmapUtils.getBitmapFromInternal(activity,
                            "/data/data/com.galdador.erawallpaper/image.gif", 100, 100);
                } else {
                    // A given bitmap is stretched to exactly 100 by 100 without filtering, so its
                    // aspect ratio is not kept.
                    thumbImage = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                }

                // With no image, nothing is queued and the strip keeps whatever it showed before.
                if (thumbImage == null)
                    return;

                // ThumbnailsManager keeps its queue statically, so it is emptied first; otherwise
                // thumbnails from an earlier call would be processed again.
                ThumbnailsManager.clearThumbs();

                // add normal bitmap first
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                // The first entry has no filter set and is labelled with the normal-filter string,
                // so it sits at the start of the strip.
                thumbnailItem.image = thumbImage;
                thumbnailItem.filterName = activity.getString(R.string.filter_normal);
                ThumbnailsManager.addThumb(thumbnailItem);

                List<Filter> filters = FilterPack.getFilterPack(activity);

                for (Filter filter : filters) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = thumbImage;
                    tI.filter = filter;
                    tI.filterName = filter.getName();
                    ThumbnailsManager.addThumb(tI);
                }

                final List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(activity);

                // The adapter's list is refilled and redrawn on the UI thread, where the strip
                // reads it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailItemList.clear();
                        thumbnailItemList.addAll(thumbs);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        new Thread(r).start();
    }

    /**
     * Called by ThumbnailsAdapter when a thumbnail is tapped; taps that arrive before setListener
     * is called are dropped.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        if (listener != null)
            listener.onFilterSelected(filter);
    }

    public interface FiltersListFragmentListener {
        void onFilterSelected(Filter filter);
    }

}
