/*
 * Hosts a grid of one category's selected images and opens the wallpaper screen when one is
 * tapped. The constructor copies the first image_count real indices into position_data, with a
 * parallel type_data list that holds the category once per image. onCreateView hands the index
 * list to PopularImagesAdapter. A tap arrives as a grid slot, which is mapped back through
 * actual_position before it is sent with both lists to SetWallpaperActivity.
 */
package com.galdador.erawallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PopularTempFragment extends Fragment {

    ArrayList<Integer> position_data = new ArrayList<>();
    ArrayList<String> type_data = new ArrayList<>();
    private String type;
    private int image_count;
    ArrayList<Integer> actual_position = new ArrayList<>();

    public PopularTempFragment() {
    }

    /**
     * Arguments are kept only in fields; the empty constructor leaves type null, the count zero
     * and the lists empty.
     */
    @SuppressLint("ValidFragment")
    public PopularTempFragment(String type, int image_count, ArrayList<Integer> temp_position) {
        this.image_count = image_count;
        this.actual_position = temp_position;

        if (type == null) {
            this.type = "Live";
        } else {
            this.type = type;
        }

        position_data.clear();
        type_data.clear();
        // temp_position must hold at least image_count entries; e.g. count 3 with [7, 2, 9, 4]
        // gives position_data [7, 2, 9] and type_data holding the category three times.
        for (int i = 0; i < image_count; i++) {
            position_data.add(temp_position.get(i));
            type_data.add(this.type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RecyclerView recyclerView = (RecyclerView)inflater.inflate(
                R.layout.fragment_popular_temp, container, false);

        PopularImagesAdapter adapter = new PopularImagesAdapter(getContext(), type, image_count, actual_position);
        recyclerView.setAdapter(adapter);

        // Tablets get four columns and phones get three, with the same adapter either way.
        if (MainActivity.isTablet(getContext())) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            // Phone mode
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

        adapter.setListener(new PopularImagesAdapter.Listener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), SetWallpaperActivity.class);
                // position is the grid slot, and actual_position turns it into the real image
                // index; e.g. slot 1 of [7, 2, 9] sends 2.
                intent.putExtra("position", actual_position.get(position));
                intent.putExtra("type", type);
                intent.putExtra("position_data", position_data);
                intent.putExtra("type_data", type_data);
                getActivity().startActivity(intent);
            }
        });

        return recyclerView;
    }
}
