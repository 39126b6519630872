/*
 * Binds a list of ThumbnailItem objects to rows inflated from thumbnail_list_item; each row shows
 * the item's preview image and filter name. A click is passed out through
 * ThumbnailsAdapterListener, so the screen that owns the strip decides what a filter choice does.
 */
package com.galdador.erawallpaper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

/**
 * The filter strip: one preview and name per ThumbnailItem. A tap hands the item's filter to the
 * listener.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ViewHolder> {

    private Context context;
    private List<ThumbnailItem> thumbnailItemList;
    private ThumbnailsAdapterListener listener;

    /**
     * The list is kept by reference, so later changes to it show once the caller notifies the
     * adapter.
     */
    public ThumbnailsAdapter(Context context, List<ThumbnailItem> thumbnailItemList, ThumbnailsAdapterListener listener) {
        this.context = context;
        this.thumbnailItemList = thumbnailItemList;
        this.listener = listener;
    }

    interface ThumbnailsAdapterListener {
        void onFilterSelected(Filter filter);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.thumbnail_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener below captures the item bound at this position.
        final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);

        holder.thumbnail.setImageBitmap(thumbnailItem.image);
        holder.filterName.setText(thumbnailItem.filterName);

        // Each bind sets a new listener that replaces the one from the holder's previous item, so
        // a recycled row reports its current filter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterSelected(thumbnailItem.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnailItemList.size();
    }

    /**
     * Holds the row's two views so each bind does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView filterName;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            filterName = view.findViewById(R.id.filter_name);
        }
    }
}
