/*
 * Shows the saved favorite wallpapers as a list of image cards. The constructor reads a local text
 * file once, one entry per line, into two parallel arrays and two static lists kept in the same
 * order. The adapter itself then reads only the arrays. Each bound card fetches that entry's small
 * image through ImageUrl.getSmallUrl, and a click hands the stored position and type to the
 * listener, which the caller wires in with setListener.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class FavoriteImagesAdapter extends RecyclerView.Adapter<FavoriteImagesAdapter.ViewHolder> {

    private Context context;
    private int length;
    private Listener listener;
    private String[] image_type = new String[4056];
    private int[] image_position = new int[4056];
    /**
     * These lists are static, so every instance shares them. Each construction clears and refills
     * them, so they hold the file's contents as read by the newest adapter.
     */
    public static ArrayList<Integer> position_data = new ArrayList<>();
    public static ArrayList<String> type_data = new ArrayList<>();

    public FavoriteImagesAdapter(Context context) {
        this.context = context;
        position_data.clear();
        type_data.clear();
        try (BufferedReader br = new BufferedReader(new FileReader(
                "/data/data/com.galdador.erawallpaper/favorite.txt"))) {
            String text;
            int i = 0;
            // Any exception is swallowed: a missing file, a line without "|", a non-numeric
            // position, or more than 4056 lines. length then stays 0, so the list is empty, while
            // position_data and type_data keep the rows added before the failure.
            // each line is "<position>|<type>"
            while ((text = br.readLine()) != null) {
                // indexOf finds the first bar, so "12|Nature" gives k = 2, position 12 and type
                // "Nature". Anything after the first bar, further bars included, becomes the type.
                int k = text.indexOf("|");
                image_position[i] = Integer.parseInt(text.substring(0, k));
                position_data.add(image_position[i]);
                image_type[i] = text.substring(k + 1, text.length());
                type_data.add(image_type[i]);
                i++;
            }
            length = i;
        } catch (Exception e) { }
    }

    interface Listener {
        void onClick(int position, String type);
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

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // Disk caching is turned off for these loads, so nothing is written to or read from
        // Glide's disk cache for favorites.
        Glide.with(context)
                .load(ImageUrl.getSmallUrl(image_position[position], image_type[position]))
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        // The listener is read when the click happens, not at bind time, so calling setListener
        // after the list is shown still takes effect. The values sent are the ones stored for this
        // row, not the adapter position.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(image_position[position], image_type[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;

        public ViewHolder(CardView cardView) {
            super(cardView);
            this.cardView = cardView;
        }
    }

}
