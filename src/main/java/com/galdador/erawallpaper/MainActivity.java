/*
 * Hosts the wallpaper browser. A drawer picks a category and two tabs pick Recommended or Popular.
 * Each category or tab choice replaces the single fragment in the frame container with a new
 * RecommendedFragment or PopularFragment built for the current category. The category key in type
 * and the tab mode in isRecommended are shared state: the drawer and tab handlers write them, and
 * fragmentCommit reads them for pull-to-refresh, the Retry action and the connection poll. A
 * handler checks connectivity every two seconds, shows an indefinite snackbar while offline and
 * reloads the fragment once the connection returns. Lifecycle callbacks pass pause, resume and
 * destroy on to the banner ad, and onDestroy also starts one download task per category.
 */
package com.galdador.erawallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private NavigationView navigationView;
    /**
     * True selects the Recommended tab's fragment and false the Popular one. Only onTabTapped sets
     * it, and the drawer handler and fragmentCommit read it, so switching category keeps the last
     * chosen tab mode.
     */
    private boolean isRecommended = true;
    private AdView adView;
    /**
     * Set in onPause and cleared in onResume. The connection poll skips its check while this is
     * true, so no snackbar or reload happens while the activity is paused.
     */
    private boolean isActivityPause;
    /** Runs the connection poll on the main thread; onDestroy removes it. */
    private final Handler handler = new Handler();
    /**
     * Category key handed to each new fragment. The drawer writes it, and tab taps, refresh and
     * retry reuse it, so they reload the category chosen last.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.nav_open_drawer, R.string.nav_close_drawer);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The tab listener is installed before the first fragment is built. noInternetSnackbar
        // only queues the first poll run on the handler, so that run executes after onCreate
        // returns.
        setupTabLayout();
        noInternetSnackbar();

        // Menu index 2 is checked and dispatched through the drawer handler. setCheckedItem then
        // moves the highlight to the superheroes item, and type is forced to Superheroes.
        // refreshLayout commits one more replace, so the frame ends up showing the Superheroes
        // fragment in Recommended mode whatever item sits at index 2.
        navigationView.getMenu().getItem(2).setChecked(true);
        onNavigationItemSelected(navigationView.getMenu().getItem(2));
        navigationView.setCheckedItem(R.id.nav_superheroes);
        type = "Superheroes";
        refreshLayout();

        // The ad is loaded last, after the content fragment is queued. adView is assigned only
        // here, which is why the lifecycle methods null-check it.
        adView = findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Search consumes the event by returning true. Share breaks out of the switch and
            // returns the superclass result, as unknown items do.
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;

            case R.id.action_share:
                // Plain-text share intent, started directly without wrapping it in a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Era Wallpaper is providing Live and beautiful HD wallpapers. Try it now. https://play.google.com/store/apps/details?id=com.galdador.erawallpaper");
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Fragment swaps are never added to the back stack, so
        // the next back press leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before the superclass call and resumed after it in onResume, so the two
        // mirror each other. Setting the flag is what halts the poll's checks.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        isActivityPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        isActivityPause = false;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Passing null removes every queued run, including the self-reposting poll, so it stops
        // touching views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Category files are fetched at destroy time, after the ad and the handler are torn down.
        // Each task gets this activity as its context.
        downloadUrlFile();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each category branch sets the toolbar title, builds the fragment for the current tab
        // mode and records the category key. Branches that start another activity leave fragment
        // null, so the frame and type stay unchanged.
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_superheroes:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.superheroes));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Superheroes");
                } else {
                    fragment = new PopularFragment("Superheroes");
                }
                type = "Superheroes";
                break;
            case R.id.nav_live_wallpaper:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.live));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Live");
                } else {
                    fragment = new PopularFragment("Live");
                }
                type = "Live";
                break;
            case R.id.nav_3D:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.three_d));
                if (isRecommended) {
                    fragment = new RecommendedFragment("ThreeD");
                } else {
                    fragment = new PopularFragment("ThreeD");
                }
                type = "ThreeD";
                break;
            case R.id.nav_girls:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.girls));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Girls");
                } else {
                    fragment = new PopularFragment("Girls");
                }
                type = "Girls";
                break;
            case R.id.nav_animals:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.animals));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Animals");
                } else {
                    fragment = new PopularFragment("Animals");
                }
                type = "Animals";
                break;
            case R.id.nav_nature:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.nature));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Nature");
                } else {
                    fragment = new PopularFragment("Nature");
                }
                type = "Nature";
                break;
            case R.id.nav_flowers:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.flowers));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Flowers");
                } else {
                    fragment = new PopularFragment("Flowers");
                }
                type = "Flowers";
                break;
            case R.id.nav_cars:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.cars));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Cars");
                } else {
                    fragment = new PopularFragment("Cars");
                }
                type = "Cars";
                break;
            case R.id.nav_city:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.city));
                if (isRecommended) {
                    fragment = new RecommendedFragment("City");
                } else {
                    fragment = new PopularFragment("City");
                }
                type = "City";
                break;
            case R.id.nav_food:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.food));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Food");
                } else {
                    fragment = new PopularFragment("Food");
                }
                type = "Food";
                break;
            case R.id.nav_music:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.music));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Music");
                } else {
                    fragment = new PopularFragment("Music");
                }
                type = "Music";
                break;
            case R.id.nav_space:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.space));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Space");
                } else {
                    fragment = new PopularFragment("Space");
                }
                type = "Space";
                break;

            case R.id.nav_my_local_iamges:
                startActivity(new Intent(this, MyLocalImagesActivity.class));
                fragment = null;
                break;
            // Opens the app's store page through a view intent on a web address instead of
            // swapping content.
            case R.id.nav_five_star_rating:
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.galdador.erawallpaper")));
                fragment = null;
                break;
            case R.id.nav_favorites:
                startActivity(new Intent(this, FavoriteActivity.class));
                fragment = null;
                break;
            case R.id.nav_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                fragment = null;
                break;
            // Unknown item ids fall back to the superheroes branch, so a fragment is still
            // committed for them.
            default:
                getSupportActionBar().setTitle(this.getResources().getString(R.string.superheroes));
                if (isRecommended) {
                    fragment = new RecommendedFragment("Superheroes");
                } else {
                    fragment = new PopularFragment("Superheroes");
                }
                type = "Superheroes";
                break;
        }

        // Replace drops whatever fragment was in the frame, and the transaction stays off the back
        // stack, so only the newest category remains.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame, fragment);
            transaction.disallowAddToBackStack();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }

        // The drawer closes for every item, including those that launch activities. Returning true
        // marks the tapped item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setupTabLayout() {
        TabLayout tabLayout = findViewById(R.id.tabs);

        // Select and reselect both rebuild the fragment, so tapping the active tab again acts as a
        // reload. Unselect does nothing because the next selection replaces the fragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabTapped(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabTapped(tab.getPosition());
            }
        });
    }

    /**
     * Position 0 is Recommended and 1 is Popular; any other position is ignored. The flag is set
     * before the fragment is built, so later drawer choices and refreshes keep this mode. Each
     * case repeats what fragmentCommit does once the flag is set.
     */
    private void onTabTapped(int position) {
        switch (position) {
            case 0:
                isRecommended = true;
                RecommendedFragment recommendedFragment = new RecommendedFragment(type);
                FragmentTransaction recommendedTransaction =
                        getSupportFragmentManager().beginTransaction();
                recommendedTransaction.replace(R.id.frame, recommendedFragment);
                recommendedTransaction.disallowAddToBackStack();
                recommendedTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                recommendedTransaction.commit();
                break;
            case 1:
                isRecommended = false;
                PopularFragment popularFragment = new PopularFragment(type);
                FragmentTransaction popularTransaction =
                        getSupportFragmentManager().beginTransaction();
                popularTransaction.replace(R.id.frame, popularFragment);
                popularTransaction.disallowAddToBackStack();
                popularTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                popularTransaction.commit();
                break;
        }
    }

    /**
     * Installs the pull-to-refresh listener and does one reload right away. Calling it again
     * replaces the listener instead of adding a second one. The spinner is switched on and off
     * around the commit in the same pass, so it clears as soon as the transaction is queued.
     */
    public void refreshLayout() {
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(true);
                        fragmentCommit();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

        swipeRefreshLayout.setRefreshing(true);
        fragmentCommit();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Rebuilds the current category in the current tab mode. With type Cars and isRecommended
     * false, it commits a new PopularFragment for Cars. A new instance is made on each call, so no
     * fragment object is reused.
     */
    public void fragmentCommit() {
        if (isRecommended) {
            RecommendedFragment recommendedFragment = new RecommendedFragment(type);
            FragmentTransaction recommendedTransaction =
                    getSupportFragmentManager().beginTransaction();
            recommendedTransaction.replace(R.id.frame, recommendedFragment);
            recommendedTransaction.disallowAddToBackStack();
            recommendedTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            recommendedTransaction.commit();
        } else {
            PopularFragment popularFragment = new PopularFragment(type);
            FragmentTransaction popularTransaction = getSupportFragmentManager().beginTransaction();
            popularTransaction.replace(R.id.frame, popularFragment);
            popularTransaction.disallowAddToBackStack();
            popularTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            popularTransaction.commit();
        }
    }

    /**
     * Starts twelve separate download tasks, one per category key, in the same order as the drawer
     * switch. The file names match the keys stored in type. No result is awaited here.
     */
    public void downloadUrlFile() {
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Superheroes.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Live.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/ThreeD.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Girls.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Animals.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Nature.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Flowers.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Cars.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/City.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Food.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Music.xml");
        new DownloadFiles.DownloadTask(this)
                .execute("https://raw.githubusercontent.com/example-dev/wallpapers/master/Space.xml");
    }

    // Checking internet connection.......
    private boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline. A
        // network that exists but is not connected also counts as offline.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // No internet connection SnackBar.......
    private void noInternetSnackbar() {
        final CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        // LENGTH_INDEFINITE keeps the message up until the poll dismisses it. Its Retry action
        // reloads the current fragment through refreshLayout without checking connectivity first.
        final Snackbar snackbar =
                Snackbar.make(
                        coordinatorLayout, "Check your connection and try again", Snackbar.LENGTH_INDEFINITE)
                        .setAction(
                                "RETRY",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refreshLayout();
                                    }
                                });

        // A single-element array gives the anonymous Runnable a mutable flag, because captured
        // locals must be effectively final. The flag records whether the snackbar was shown, so a
        // reload runs only on the offline-to-online change. For ticks that read offline, offline,
        // online, online: the first two show the snackbar, the third dismisses it and calls
        // refreshLayout once, and the fourth only dismisses.
        final boolean[] isSnackbarShow = {false};
        handler.post(
                new Runnable() {
                    public void run() {
                        if (!isActivityPause) {
                            if (!isNetworkAvailable()) {
                                snackbar.show();
                                isSnackbarShow[0] = true;
                            } else {
                                snackbar.dismiss();
                                if (isSnackbarShow[0]) {
                                    refreshLayout();
                                }
                                isSnackbarShow[0] = false;
                            }
                        }
                        // The task is reposted even while paused, so checks resume on the first
                        // tick after onResume, until onDestroy removes it.
                        handler.postDelayed(this, 2000);
                    }
                });
    }

    // Checking tablet or phone device........
    public static boolean isTablet(Context context) {
        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Estimates the screen diagonal in inches by dividing pixel size by density. For 1080 by
        // 1920 pixels at 480 dpi, x is 2.25, y is 4.0 and the diagonal is about 4.59, so the
        // device counts as a phone. Seven inches or more counts as a tablet.
        double x = (double) displayMetrics.widthPixels / displayMetrics.densityDpi;
        double y = (double) displayMetrics.heightPixels / displayMetrics.densityDpi;
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        return screenInches >= 7.0;
    }
}
