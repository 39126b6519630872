/*
 * Builds a popularity-ordered view of one wallpaper category. Creating the view starts a chain of
 * background steps. First, favoriteDataSheetEntry downloads the category's favourite-count column
 * and, by polling a static completion flag, reads it into row and count lists sorted by count,
 * highest first. Next, GetXMLFromServer loads the category XML from a local copy or the network,
 * and ParseXML keeps the rows that exist there. Finally, once LoadImageUrl reports its URLs
 * loaded, refreshLayout swaps a PopularTempFragment into the frame. The static type field picks
 * the category for every step, and the pause flag gates reading the counts and swapping the
 * fragment.
 */
package com.galdador.erawallpaper;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Needs a hosting activity with a view whose id is R.id.frame, which refreshLayout replaces.
 */
public class PopularFragment extends Fragment {
    // string type is variable of category type, used in many function as flag
    protected static String type;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Set when the current ParseXML pass has found its target index, which makes the parse loop
     * exit without reading further events.
     */
    private boolean signal;
    /**
     * Next slot of position that ParseXML is looking for. After parsing it equals the size of
     * actual_position and is passed on as the item count.
     */
    private int positionIndex = 0;
    /**
     * True between onPause and onResume.
     */
    private boolean isPause;
    /**
     * Row numbers of the numeric CSV entries, reordered so the most-favourited row comes first. It
     * is kept parallel to wallpaperFavCount.
     */
    private ArrayList<Integer> position = new ArrayList<>();
    /**
     * The leading part of position that ParseXML confirmed exists in the XML.
     */
    private ArrayList<Integer> actual_position = new ArrayList<>();
    private ArrayList<Long> wallpaperFavCount = new ArrayList<>();
    /**
     * Static and visible in the package. ParseXML leaves it at the count where its last pass
     * stopped.
     */
    protected static int wallpaperIndex;

    /**
     * Leaves the static type unchanged, so the category is whatever the last constructor call set.
     */
    public PopularFragment() {
    }

    @SuppressLint("ValidFragment")
    public PopularFragment(String type) {
        // A null type falls back to "Live". Writing through this still sets the single static
        // field, so every instance switches category.
        if (type == null) {
            this.type = "Live";
        } else {
            this.type = type;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);

        mySwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        // The spinner is shown before any data loads, and only the delayed runnable in
        // refreshLayout turns it off.
        mySwipeRefreshLayout.setRefreshing(true);

        // Each view creation restarts the whole chain: download counts, sort, parse XML, load
        // URLs, then refreshLayout.
        new favoriteDataSheetEntry().execute();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * For each entry, this re-parses xml from the start and counts closing <type>Wallpaper tags.
     * At the first start tag seen once that count equals position[positionIndex], the index is
     * appended to actual_position and parsing stops. An index with no start tag after it is never
     * found, and positionIndex then stays on it for the remaining passes. So actual_position is
     * the leading run of position that exists in the XML. For example, 5 wallpapers and position
     * [3, 0, 7, 1] give actual_position [3, 0]. Each call starts again at the first entry.
     */
    public void ParseXML(String xml) {
        wallpaperIndex = 0;
        positionIndex = 0;
        // Runs one pass per entry of position. Each pass advances positionIndex by at most one, so
        // positionIndex stays below position.size() whenever it is read.
        for (int i = 0; i < position.size(); i++) {
            signal = false;
            wallpaperIndex = 0;
            try {
                // A fresh parser is built for every pass because each pass re-reads the XML from
                // its first event.
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(xml));

                int eventType = xpp.getEventType();
                String tag_name;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag_name = xpp.getName();

                        // This check runs on every start tag, including child elements of a
                        // wallpaper. An index is therefore accepted at the first start tag of any
                        // kind that appears after that many wallpaper elements have closed.
                        if (wallpaperIndex == position.get(positionIndex)) {
                            actual_position.add(wallpaperIndex);
                            positionIndex++;
                            signal = true;
                        }

                    }
                    // Only closing tags named type plus "Wallpaper" advance the count, for example
                    // </LiveWallpaper> when type is "Live".
                    if (eventType == XmlPullParser.END_TAG) {
                        tag_name = xpp.getName();
                        if (tag_name.equals(type + "Wallpaper")) {
                            wallpaperIndex++;
                        }
                    }
                    // Forcing END_DOCUMENT ends this pass straight after a hit instead of parsing
                    // the rest.
                    if (signal) {
                        eventType = XmlPullParser.END_DOCUMENT;
                    } else {
                        eventType = xpp.next();
                    }
                }
            } catch (Exception e) {
                // A parse error ends only the current pass. Later passes still run, and
                // actual_position keeps what was found.
                Log.d("HttpHandler", "Error in ParseXML()", e);
            }
        }
    }

    /**
     * When called from GetXMLFromServer, size is positionIndex, the number of confirmed positions.
     */
    public void refreshLayout(int size) {
        // The listener is installed again on every call. A pull-to-refresh reruns the whole chain,
        // which ends by calling this method again.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mySwipeRefreshLayout.setRefreshing(true);
                        new favoriteDataSheetEntry().execute();
                    }
                }
        );

        mySwipeRefreshLayout.setRefreshing(true);

        PopularTempFragment popularTempFragment = new PopularTempFragment(type, size, actual_position);

        // If the fragment is detached or paused, the swap is skipped and only the spinner timer
        // below runs.
        if (getActivity() != null && !isPause) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, popularTempFragment);
            // No back-stack entry is recorded, so Back does not bring the replaced fragment back.
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        }

        // Clears the spinner 3000 ms later whether or not the swap happened. The Handler binds to
        // the calling thread's looper, which is the main one here because the call comes from a
        // posted runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * First step of the chain: it maps the category to a sheet column, starts the download and
     * waits for it by polling.
     */
    private class favoriteDataSheetEntry extends AsyncTask<Void, Void, Void> {
        String category;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Column letters A to L follow the twelve categories in the order listed, and an
            // unknown type uses column A, the same as Live.
            switch (type) {
                case "Live":
                    category = "A";
                    break;
                case "Superheroes":
                    category = "B";
                    break;
                case "ThreeD":
                    category = "C";
                    break;
                case "Girls":
                    category = "D";
                    break;
                case "Animals":
                    category = "E";
                    break;
                case "Nature":
                    category = "F";
                    break;
                case "Flowers":
                    category = "G";
                    break;
                case "Cars":
                    category = "H";
                    break;
                case "City":
                    category = "I";
                    break;
                case "Food":
                    category = "J";
                    break;
                case "Music":
                    category = "K";
                    break;
                case "Space":
                    category = "L";
                    break;
                default:
                    category = "A";
                    break;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DownloadFiles.DownloadTask downFile = new DownloadFiles.DownloadTask(getContext());
            // Only starts the download and returns without waiting for it, so onPostExecute polls
            // the completion flag instead. The query selects the single column chosen in
            // onPreExecute.
            downFile.execute("https://docs.google.com/spreadsheets/d/SHEET_ID_PLACEHOLDER/gviz/tq?tqx=out:csv&tq=select%20" + category);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            final Handler handler = new Handler();
            // This polls every 20 ms while the fragment is added, until it has handled one
            // download. The static completion flag stays set while paused, so the first tick after
            // resuming handles the download.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is a static field of DownloadTask, so it is not tied to this
                    // particular download object.
                    if (DownloadFiles.DownloadTask.isDownloadTaskCompleted) {
                        if (!isPause) {
                            BufferedReader bufferedReader = null;
                            try {
                                // Reads the file named after the same column letter. If it is
                                // missing, the lists are still cleared below and the chain goes on
                                // with empty lists, ending in refreshLayout(0).
                                bufferedReader = new BufferedReader(new FileReader("/data/data/com.galdador.erawallpaper/favoriteDataSheet" + category + ".csv"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            try {
                                position.clear();
                                actual_position.clear();
                                wallpaperFavCount.clear();
                                if (bufferedReader != null) {
                                    String favEntry;
                                    String tempString;
                                    int index = 0;
                                    while ((favEntry = bufferedReader.readLine()) != null) {
                                        // Drops the first and last characters, such as quotes
                                        // around a CSV value. Lines that are not whole int numbers
                                        // after that, such as a text heading, are skipped and get
                                        // no row number.
                                        tempString = favEntry.substring(1, favEntry.length() - 1);
                                        if (isNumeric(tempString)) {
                                            // index counts only accepted lines, so a position is
                                            // the order of the value among numeric lines, not its
                                            // raw line number. For example, lines "\"Fav\"",
                                            // "\"7\"" and "\"3\"" give position [0, 1] and counts
                                            // [7, 3].
                                            position.add(index);
                                            // The text is parsed as an int and widened to long, so
                                            // only counts in int range reach this list.
                                            wallpaperFavCount.add(Long.valueOf(Integer.valueOf(tempString)));
                                            index++;
                                        }
                                    }
                                    bufferedReader.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                long fv;
                                int pos;
                                // For each i, any earlier count larger than count i is swapped
                                // with it, with the paired position carried along, which leaves
                                // both lists in ascending count order. For example, counts [5, 2,
                                // 9] become [2, 5, 9].
                                for (int i = 0; i < position.size(); i++) {
                                    for(int j = 0; j < i; j++) {
                                        if (wallpaperFavCount.get(j) > wallpaperFavCount.get(i)) {
                                            fv = wallpaperFavCount.get(i);
                                            pos = position.get(i);
                                            wallpaperFavCount.set(i, wallpaperFavCount.get(j));
                                            position.set(i, position.get(j));
                                            wallpaperFavCount.set(j, fv);
                                            position.set(j, pos);
                                        }
                                    }
                                }
                                // Reversing gives descending order, most favourited first. Equal
                                // counts end with the later row first, so counts [3, 3] at
                                // positions [0, 1] give positions [1, 0].
                                Collections.reverse(wallpaperFavCount);
                                Collections.reverse(position);
                                Log.i("------------", "-----------" + position);
                                // The second step starts only after the lists are sorted.
                                new GetXMLFromServer().execute();
                            } catch (Exception e) {
                                Log.e("error", e.toString());
                            }
                            // Clearing the shared flag before returning makes the next refresh
                            // wait for a new download rather than reuse this one. It is cleared
                            // even when sorting threw.
                            DownloadFiles.DownloadTask.isDownloadTaskCompleted = false;
                            return;
                        }
                    }
                    if (isAdded())
                        handler.postDelayed(this, 20);
                }
            });
        }
    }

    /**
     * Second step of the chain: it fetches the category XML, parses it, and waits for LoadImageUrl
     * before showing the list.
     */
    protected class GetXMLFromServer extends AsyncTask<String, Void, String> {
        HttpHandler sh;

        @Override
        protected String doInBackground(String... args) {

            // A local copy of the category XML takes precedence over the network.
            File file = new File("/data/data/com.galdador.erawallpaper/" + type + ".xml");
            if (file.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader("/data/data/com.galdador.erawallpaper/" + type + ".xml"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are appended without separators, so line breaks in the local XML
                        // are dropped. A read error returns whatever was read so far.
                        text.append(line);
                    }
                    br.close();
                } catch (Exception e) {
                }
                return text.toString();

            } else {
                // Without a local file, the XML is fetched from the remote repository on every
                // run, and nothing here saves it.
                String URL = "https://raw.githubusercontent.com/sample-owner/sample-repo/master/" + type + ".xml";
                sh = new HttpHandler();
                InputStream inputStream = sh.CallServer(URL);
                if (inputStream != null) {
                    return sh.StreamToString(inputStream);
                } else {
                    // This marker string makes onPostExecute skip parsing and everything after it.
                    return "NotConnected";
                }
            }
        }

        @Override
        protected void onPostExecute(String xml) {
            super.onPostExecute(xml);
            if (!xml.equals("NotConnected")) {

                // ParseXML must finish before the poll below, since refreshLayout reads the
                // positionIndex and actual_position it sets.
                ParseXML(xml);
                final LoadImageUrl loadImage = new LoadImageUrl(type);
                // LoadImageUrl runs its own fetch for the same type, and its isImageUrlLoaded
                // field is what the poll below waits for.
                loadImage.new GetXMLFromServer().execute();

                // Polls every 20 ms while the fragment is added, until LoadImageUrl reports its
                // URLs loaded, then shows the fragment once and stops.
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadImage.isImageUrlLoaded) {
                            refreshLayout(positionIndex);
                            // Resetting the field makes a later run wait for a fresh load.
                            loadImage.isImageUrlLoaded = false;
                            return;
                        }
                        if (isAdded())
                            handler.postDelayed(this, 20);
                    }
                });
            }
        }
    }

    /**
     * parseInt accepts an optional leading sign and digits only. So "-4" passes, while "4.0", " 4"
     * and values beyond the int range fail.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Writes the parser's current text into the category's ImageUrl table at [index][count].
     * Column 2 of these tables is the tag list that PerformSearch splits, and an unknown name
     * writes to LiveUrl.
     */
    public void image(String s, XmlPullParser xpp, int index, int count) {
        switch (s) {
            case "Live":
                ImageUrl.LiveUrl[index][count] = xpp.getText();
                break;
            case "ThreeD":
                ImageUrl.ThreeDUrl[index][count] = xpp.getText();
                break;
            case "Superheroes":
                ImageUrl.SuperheroesUrl[index][count] = xpp.getText();
                break;
            case "Girls":
                ImageUrl.GirlsUrl[index][count] = xpp.getText();
                break;
            case "Animals":
                ImageUrl.AnimalsUrl[index][count] = xpp.getText();
                break;
            case "Nature":
                ImageUrl.NatureUrl[index][count] = xpp.getText();
                break;
            case "Flowers":
                ImageUrl.FlowersUrl[index][count] = xpp.getText();
                break;
            case "Cars":
                ImageUrl.CarsUrl[index][count] = xpp.getText();
                break;
            case "City":
                ImageUrl.CityUrl[index][count] = xpp.getText();
                break;
            case "Food":
                ImageUrl.FoodUrl[index][count] = xpp.getText();
                break;
            case "Music":
                ImageUrl.MusicUrl[index][count] = xpp.getText();
                break;
            case "Space":
                ImageUrl.SpaceUrl[index][count] = xpp.getText();
                break;
            default:
                ImageUrl.LiveUrl[index][count] = xpp.getText();
                break;
        }
    }
}
