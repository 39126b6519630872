/*
 * Feeds a RecyclerView with image cards for search results, where each image is identified by a
 * numeric position and a type string. The constructor copies rows from a string table into
 * parallel arrays. It also fills static lists shared by every instance, clearing them first so
 * they hold only the latest search. Binding loads a small image for a row through Glide and wires
 * a click that passes the row's position and type to the listener given to setListener.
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

public class SearchImagesAdapter extends RecyclerView.Adapter<SearchImagesAdapter.ViewHolder> {

    public static ArrayList<Integer> position_data=new ArrayList<>();
    public static ArrayList<String> type_data=new ArrayList<>();
    private FavoriteImagesAdapter.Listener listener;
    private Context context;
    /**
     * Parallel to image_type, index i holds the parsed position of row i, so at most 4056 rows
     * fit.
     */
    private int[] image_position = new int[4056];
    private String[] image_type = new String[4056];
    /**
     * Number of rows the constructor read, which also bounds every index used when binding.
     */
    private int len = 0;
    public SearchImagesAdapter(Context context,String[][] searchList){
        this.context=context;
        // Clearing first means a new adapter replaces the static lists' contents instead of
        // appending to them.
        position_data.clear(); type_data.clear();
        // rows are read until the first one without a position
        for(int i=0; searchList[i][0] !=null;i++)
        {
            // The first entry must be a decimal integer string, so "12" becomes 12, while a
            // non-numeric value makes parseInt throw NumberFormatException.
            image_position[i]=Integer.parseInt(searchList[i][0]);
            position_data.add(image_position[i]);
            image_type[i]=searchList[i][1];
            type_data.add(image_type[i]);
            len++;
        }
    }

    interface Listener{
        void onClick(int position,String type);
    }
    public void setListener(FavoriteImagesAdapter.Listener listener){
        this.listener=listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        public ViewHolder(CardView v){
            super(v);
            cardView=v;
        }
    }

    @Override
    @NonNull
    public SearchImagesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        CardView cv = (CardView) LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.card_image,viewGroup,false);
        return new SearchImagesAdapter.ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchImagesAdapter.ViewHolder viewHolder, final int position) {
        CardView cardView=viewHolder.cardView;
        ImageView imageView =cardView.findViewById(R.id.image);
        Glide.with(context).load(ImageUrl.getSmallUrl(image_position[position],image_type[position])).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, the click is ignored.
                if (listener!=null){
                    listener.onClick(image_position[position],image_type[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return len;
    }
}
