/*
 * Shows every image of one wallpaper category as cards, with the row index doubling as the adapter
 * position. The caller gives the category name and how many cards to show. Each bind loads that
 * row's small image from ImageUrl, and a click reports the position to the listener set by
 * setListener.
 */
package com.galdador.erawallpaper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    private String type;
    private Context context;
    private int image_count;
    private Listener listener;

    public ImagesAdapter(Context context, String type, int image_count) {

        this.context = context;
        this.image_count = image_count;

        // A null category falls back to "Live", which also keeps the string switches in ImageUrl
        // from receiving null.
        if (type == null) {
            this.type = "Live";
        } else {
            this.type = type;
        }
    }

    interface Listener {
        void onClick(int position);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_image, parent, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        CardView cardView = holder.cardView;
        ImageView imageView = cardView.findViewById(R.id.image);

        // Rows not yet filled by LoadImageUrl give a null address here.
        Glide.with(context)
                .load(ImageUrl.getSmallUrl(position, type))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The caller's count is used as given. It must not exceed the table's 1000 rows, since
        // each position is used as a row index.
        return image_count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;

        public ViewHolder(CardView cardView) {
            super(cardView);
            this.cardView = cardView;
        }
    }

}
