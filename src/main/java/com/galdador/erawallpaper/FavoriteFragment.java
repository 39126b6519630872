/*
 * Shows favorite images in a grid backed by FavoriteImagesAdapter, with 4 columns on tablets and 3
 * otherwise, as decided by MainActivity.isTablet. Tapping an item opens SetWallpaperActivity with
 * the tapped position and type, plus the adapter's static position_data and type_data.
 */
package com.galdador.erawallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FavoriteFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the root of fragment_favorite to be a RecyclerView, since the inflated
        // view is used directly as the list.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_favorite, container, false);
        FavoriteImagesAdapter imagesAdapter= new FavoriteImagesAdapter(getContext());
        recyclerView.setAdapter(imagesAdapter);
        recyclerView.setLayoutManager(MainActivity.isTablet(getContext()) ? new GridLayoutManager(getActivity(), 4) : new GridLayoutManager(getActivity(), 3));

        imagesAdapter.setListener(new FavoriteImagesAdapter.Listener() {
            @Override
            public void onClick(int position, String type) {
                Intent intent = new Intent(getActivity(), SetWallpaperActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                intent.putExtra("position_data",FavoriteImagesAdapter.position_data);
                intent.putExtra("type_data",FavoriteImagesAdapter.type_data);
                getActivity().startActivity(intent);
            }
        });
        return recyclerView;
    }
}
