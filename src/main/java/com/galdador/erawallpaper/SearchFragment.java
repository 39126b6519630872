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

import java.util.Arrays;

/**
 * Shows search results in a 3-column grid and opens SetWallpaperActivity on a click.
 */
public class SearchFragment extends Fragment {

    /**
     * Read from the arguments, which the constructor fills and the system keeps when it makes the
     * fragment again.
     */
    private String[][] search_data;

    public SearchFragment() {
    }

    @SuppressLint("ValidFragment")
    public SearchFragment(String[][] s) {
        // Only the result rows and the empty row that ends them are kept: the whole table is too
        // large for the saved state.
        int rows = 0;
        while (s[rows][0] != null)
            rows++;
        Bundle arguments = new Bundle();
        arguments.putSerializable("search_data", Arrays.copyOfRange(s, 0, rows + 1));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        search_data = (String[][]) getArguments().getSerializable("search_data");
        // Inflate the layout for this fragment
        RecyclerView recyclerView = (RecyclerView)inflater.inflate(
                R.layout.fragment_search, container, false);

        SearchImagesAdapter adapter = new SearchImagesAdapter(getContext(), search_data);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // The callback supplies each result's own category type alongside its position.
        adapter.setListener(new FavoriteImagesAdapter.Listener() {
            @Override
            public void onClick(int position, String t) {

                Intent intent = new Intent(getActivity(), SetWallpaperActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", t);
                // position_data and type_data are static fields of SearchImagesAdapter, read at
                // click time.
                intent.putExtra("position_data", SearchImagesAdapter.position_data);
                intent.putExtra("type_data", SearchImagesAdapter.type_data);
                getActivity().startActivity(intent);
            }
        });

        return recyclerView;
    }
}
