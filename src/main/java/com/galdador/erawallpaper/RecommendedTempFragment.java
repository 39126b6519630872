/*
 * Shows the first image_count images of a category in a grid and opens the wallpaper screen on a
 * tap. Positions are plain indices 0 to image_count-1, so position_data is just that range and a
 * tapped slot is sent unchanged. ImagesAdapter draws the cells, and type_data repeats the category
 * once per image so the wallpaper screen gets two parallel lists.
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

public class RecommendedTempFragment extends Fragment {

    ArrayList<Integer> position_data = new ArrayList<>();
    ArrayList<String> type_data = new ArrayList<>();
    private String type;
    private int image_count;

    public RecommendedTempFragment() {
    }

    @SuppressLint("ValidFragment")
    public RecommendedTempFragment(String t, int i) {
        // The constructor keeps its arguments only in fields; the empty constructor leaves type
        // null and the count zero.
        image_count = i;
        if (t == null) {
            type = "Live";
        } else {
            type = t;
        }

        position_data.clear();
        type_data.clear();
        // E.g. t "Cars" and i 3 give position_data [0, 1, 2] and type_data ["Cars", "Cars",
        // "Cars"]; i 0 leaves both lists empty.
        for (int j = 0; j < i; j++) {
            position_data.add(j);
            type_data.add(type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RecyclerView recyclerView = (RecyclerView)inflater.inflate(
                R.layout.fragment_recommended_temp, container, false);

        ImagesAdapter adapter = new ImagesAdapter(getContext(), type, image_count);
        recyclerView.setAdapter(adapter);

        // Four columns on tablets, three on phones.
        if (MainActivity.isTablet(getContext())) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            // Phone mode
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

        adapter.setListener(new ImagesAdapter.Listener() {
            @Override
            public void onClick(int position) {

                Intent intent = new Intent(getActivity(), SetWallpaperActivity.class);
                // The slot serves as the image index because position_data is the plain range 0 to
                // image_count-1.
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                intent.putExtra("position_data", position_data);
                intent.putExtra("type_data", type_data);
                getActivity().startActivity(intent);
            }
        });

        return recyclerView;
    }
}
