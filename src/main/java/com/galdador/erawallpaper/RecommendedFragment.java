/*
 * Shows a category's recommended images once their URL list has loaded, with swipe-to-refresh to
 * reload it. onViewCreated starts a LoadImageUrl download and polls its isImageUrlLoaded flag on
 * the main thread. When the flag is set, refreshLayout installs a swipe handler that repeats the
 * same load-and-poll cycle, and it swaps a new RecommendedTempFragment sized by LoadImageUrl.i
 * into the frame. The category lives in a static field, so every instance shares it and the most
 * recently constructed one sets it.
 */
package com.galdador.erawallpaper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RecommendedFragment extends Fragment {

    private static String type;
    private SwipeRefreshLayout mySwipeRefreshLayout;

    public RecommendedFragment() {
    }

    @SuppressLint("ValidFragment")
    public RecommendedFragment(String t) {
        if (t == null){
            type = "Live";
        }else {
            type = t;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(
                R.layout.fragment_recommended, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mySwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // The spinner shows from the first load, and only the timer at the end of refreshLayout
        // turns it off.
        mySwipeRefreshLayout.setRefreshing(true);

        // GetXMLFromServer is an inner class of LoadImageUrl, so this task is bound to this loader
        // instance, whose flag the poller below watches.
        final LoadImageUrl reference = new LoadImageUrl(type);
        reference.new GetXMLFromServer().execute();

        // Poll until the image urls are loaded
        final Handler handler = new Handler();
        // Every 20 ms this checks the loader's flag. The flag is cleared after each rebuild, so
        // one finished load triggers one refreshLayout. The runnable reposts itself while the
        // fragment is added, and stops once it is replaced or gone.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (reference.isImageUrlLoaded) {

                    refreshLayout();

                    reference.isImageUrlLoaded = false;
                }
                if (isAdded())
                    handler.postDelayed(this, 20);
            }
        };

        handler.post(runnable);

    }

    /**
     * Each call registers a fresh refresh listener in place of the previous one, then rebuilds the
     * grid from LoadImageUrl.i and keeps the spinner on for three seconds.
     */
    public void refreshLayout() {
        //Refresh to be done by swiping down screen
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mySwipeRefreshLayout.setRefreshing(true);

                // Each swipe starts its own loader and poller, as in onViewCreated; that poller
                // calls back into refreshLayout, which re-registers this listener.
                final LoadImageUrl reference = new LoadImageUrl(type);
                reference.new GetXMLFromServer().execute();

                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (reference.isImageUrlLoaded) {

                            refreshLayout();

                            reference.isImageUrlLoaded = false;
                        }
                        if (isAdded())
                            handler.postDelayed(this, 20);
                    }
                };

                handler.post(runnable);

            }
        });

        // Explicitly set refresh state
        // setRefreshing() doesn't always result in an onRefresh callback
        mySwipeRefreshLayout.setRefreshing(true);

        //Setting up fragment
        RecommendedTempFragment fragment = new RecommendedTempFragment(type, LoadImageUrl.i);

        // getActivity is null once the fragment is detached; the grid swap is then skipped, but
        // the spinner timer below is still posted.
        if (getActivity() != null) {

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the swap go through after the activity has saved its
            // state, where commit would throw IllegalStateException.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // The spinner is hidden a fixed 3000 ms later, however long the new grid takes to appear.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }
}
