/*
 * Shows the favorites screen. The first line of the local favorites file decides whether an
 * empty-state layout or a FavoriteFragment grid is shown. If the network is up at creation, a
 * GetXMLFromServer task is started and a main-thread runnable polls its isDataIncluded flag every
 * 20 ms, committing the fragment when data arrives. A second runnable checks connectivity every 2
 * s, shows an indefinite snackbar while offline, and reloads favorites once the connection
 * returns. Swipe-to-refresh and the snackbar's RETRY action both re-run atLeastOneFavorite, and
 * onStop removes both polling runnables.
 */
package com.galdador.erawallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.FileReader;

public class FavoriteActivity extends AppCompatActivity{

    /**
     * Set in onPause and cleared in onResume; the snackbar poller reads it and skips its
     * connectivity check while the activity is paused.
     */
    private boolean isActivityPause;
    /**
     * A null image_type means no favorite was found; favoriteFragmentCommit uses it to choose
     * between the empty-state layout and the grid.
     */
    private String line = "", image_type;
    private LinearLayout noFavoriteFoundLayout;
    private FragmentTransaction fragmentTransaction;
    private FrameLayout frameLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * snackbarHandler is created with the field, but handler is only created in loadWholeData, so
     * it stays null when the network was down at creation; onStop checks for that.
     */
    private Handler handler, snackbarHandler =new Handler();
    private Runnable runnable, snackbarRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10);

        if(isNetworkAvailable()){
            // The server fetch only starts here; the reconnect and RETRY paths call
            // atLeastOneFavorite, not loadWholeData.
            loadWholeData();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                atLeastOneFavorite();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Runs whatever the network state, so the local file decides the first layout even when
        // offline.
        atLeastOneFavorite();
        noInternetSnackbar();
    }

    /**
     * The runnable reposts itself every 20 ms whether or not data has arrived, until onStop
     * removes it. Each time it sees the flag set, it commits the fragment and clears the flag, so
     * one data arrival leads to one commit.
     */
    public void loadWholeData(){
        final SearchActivity searchActivity = new SearchActivity();
        searchActivity.new GetXMLFromServer().execute("Live");
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if (searchActivity.isDataIncluded) {
                    noFavoriteFoundLayout = findViewById(R.id.no_favorite_layout);
                    frameLayout = findViewById(R.id.frame);
                    favoriteFragmentCommit();
                    searchActivity.isDataIncluded = false;
                }
                handler.postDelayed(this, 20);
            }
        };
        handler.post(runnable);
    }

    /**
     * A null image_type hides the frame and shows the empty-state layout. Otherwise a new
     * FavoriteFragment replaces whatever is in R.id.frame, and the swap is kept off the back
     * stack, so Back does not undo it.
     */
    private void favoriteFragmentCommit(){
        if(image_type==null) {
            frameLayout.setVisibility(View.INVISIBLE);
            noFavoriteFoundLayout.setVisibility(View.VISIBLE);
        }else{
            noFavoriteFoundLayout.setVisibility(View.INVISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
            FavoriteFragment favoriteFragment = new FavoriteFragment();
            fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame,favoriteFragment);
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        }
    }

    // Checks whether at least one favorite is stored
    public void atLeastOneFavorite(){
        swipeRefreshLayout.setRefreshing(true);
        image_type = null;
        try (BufferedReader br = new BufferedReader(new FileReader("/data/data/com.galdador.erawallpaper/favorite.txt"))) {

            // Only the first line is read, and the type is the text after its first '|', e.g.
            // "12|Live" gives "Live". On an empty or missing file the exception is swallowed and
            // image_type stays null.
            line = br.readLine();
            // If the line has no '|', indexOf gives -1 and the substring starts at 0, so the whole
            // line becomes the type.
            int separatorIndex = line.indexOf("|");
            image_type = line.substring(separatorIndex+1, line.length());
        } catch (Exception ignored) {
        }

        // The views are looked up here as well, because this can run before the polling runnable
        // has found them.
        noFavoriteFoundLayout = findViewById(R.id.no_favorite_layout);
        frameLayout = findViewById(R.id.frame);
        favoriteFragmentCommit();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both pollers reschedule themselves with no end, so they are removed here to stop them
        // while the activity is stopped.
        if(handler!=null && runnable!=null)
            handler.removeCallbacks(runnable);

        if(snackbarHandler!=null && snackbarRunnable!=null)
            snackbarHandler.removeCallbacks(snackbarRunnable);
    }

    private void noInternetSnackbar() {
        final Snackbar snackbar = Snackbar
                .make(findViewById(R.id.coordinator), "Check your connection and try again", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        atLeastOneFavorite();
                    }
                });
        // A one-element array lets the anonymous runnable change a flag captured from a final
        // local. It remembers that an outage was seen, so favorites reload once when the
        // connection comes back, not every 2 s.
        final boolean[] isSnackbarShow = {false};
        snackbarRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isActivityPause) {
                    if (!isNetworkAvailable()) {
                        snackbar.show();
                        isSnackbarShow[0] = true;
                    } else {
                        snackbar.dismiss();
                        if (isSnackbarShow[0])
                            atLeastOneFavorite();
                        isSnackbarShow[0] = false;
                    }
                }
                // This reposts even while paused, so checks resume after onResume without a new
                // post.
                snackbarHandler.postDelayed(this, 2000);
            }
        };
        snackbarHandler.post(snackbarRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SearchActivity data = new SearchActivity();
        data.isDataIncluded = false;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and a network that
        // exists but is not connected also counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

}
