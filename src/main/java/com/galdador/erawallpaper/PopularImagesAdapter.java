/*
 * Feeds a RecyclerView grid of card thumbnails for a chosen subset of one category's images. The
 * grid has image_count cells, and cell n loads the small image for the real index stored at
 * actual_position[n], so the list maps displayed slots to image indices. Glide fetches each
 * thumbnail asynchronously into the card's ImageView. A click reports the displayed slot, not the
 * real index, to the registered Listener, so the caller must map it back itself.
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

import java.util.ArrayList;

public class PopularImagesAdapter extends RecyclerView.Adapter<PopularImagesAdapter.ViewHolder> {

    /**
     * Number of grid cells; it must not exceed actual_position's size, or binding a high slot
     * throws IndexOutOfBoundsException.
     */
    private int image_count;
    private String type;
    private Context context;
    private Listener listener;
    /**
     * Maps a displayed slot to the real image index used for the URL; e.g. [7, 2] makes slot 1
     * show image 2. The constructor replaces this empty list with the caller's own list object.
     */
    ArrayList<Integer> actual_position = new ArrayList<>();

    public PopularImagesAdapter(Context context, String type, int image_count, ArrayList<Integer> actual_position) {
        this.context = context;
        this.image_count = image_count;
        this.actual_position = actual_position;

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

    @Override
    @NonNull
    public PopularImagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_image, parent, false);
        return new PopularImagesAdapter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull PopularImagesAdapter.ViewHolder holder, final int position) {
        final CardView cardView = holder.cardView;
        ImageView imageView = cardView.findViewById(R.id.image);

        //Glide library to load image with cross fade
        Glide.with(context)
                .load(ImageUrl.getSmallUrl(actual_position.get(position), type))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        // The listener is read at click time, so one set after binding still receives clicks, and
        // with none set a click does nothing.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return image_count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;

        public ViewHolder(CardView v) {
            super(v);
            cardView = v;
        }
    }
}
