/*
 * Searches across every wallpaper category. On creation it chains one background load per
 * category, reading a cached XML file if one exists and downloading it otherwise, and parses each
 * into that category's ImageUrl table; isDataIncluded turns true only after the twelfth category.
 * A search, started by the keyboard's search key or by a swipe, posts a main-thread poller that
 * waits for that flag, passes the query view and search_data to PerformSearch, then shows either a
 * SearchFragment or the no-result panel. A second poller removes the first once a stop flag is
 * set. Every poller shares one Handler, which onDestroy clears.
 */
package com.galdador.erawallpaper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchActivity extends AppCompatActivity {

    private ImageView imageView;
    private TextView textView;

    private FragmentTransaction fragmentTransaction;
    private EditText editText;
    private MenuItem erase_text_icon;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Each stop flag ends the watcher of its own search path, and isDataIncluded marks that every
     * category has been parsed.
     */
    protected boolean isRefreshHandlerStopped, isSearchHandlerStopped, isDataIncluded;
    /** Runs the search pollers on the main thread; onDestroy removes them. */
    private final Handler handler = new Handler();
    private String type;
    /**
     * Row of the category table being filled while parsing; ParseXML resets it per category and
     * advances it at each closing entry tag.
     */
    private int track;
    /**
     * Result table of 100000 rows of two strings each; refreshLayout treats a null first cell as
     * no results, and SearchFragment keeps only the rows before the first null row.
     */
    private String[][] search_data = new String[100000][2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //Load data of all categories; the search runs once everything is loaded
        new GetXMLFromServer().execute("Live");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10);

        mySwipeRefreshLayout = findViewById(R.id.swiperefresh);
        editText = findViewById(R.id.search_edit_text);

        //Show keyboard when opening search activity
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // A swipe runs the search again on the current text; the spinner is hidden at once, and
        // refreshLayout hides it again after showing results.
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mySwipeRefreshLayout.setRefreshing(false);

                //Setting up fragment
                final TextView textView1 = findViewById(R.id.search_edit_text);

                // Polls every 20 ms until all categories are loaded, then searches and shows
                // results; it keeps reposting until the watcher below removes it.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // onPostExecute writes this flag and the poller reads it, both on the main
                        // thread, so no locking is needed.
                        if (isDataIncluded) {
                            PerformSearch.search(textView1, search_data);

                            refreshLayout();

                            // Signals the watcher, which then removes this poller's pending
                            // repost.
                            isRefreshHandlerStopped = true;
                        }
                        handler.postDelayed(this, 20);
                    }
                };

                handler.post(runnable);

                // Second poller that removes the search poller's pending post once
                // isRefreshHandlerStopped is set, and then stops too.
                Runnable runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        if (isRefreshHandlerStopped) {
                            handler.removeCallbacks(runnable);
                            return;
                        }
                        handler.postDelayed(this, 20);
                    }
                };

                handler.post(runnable1);
            }
        });

        //Listener on enter button of search activity
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    //Hide cursor and delete icon
                    editText.setCursorVisible(false);
                    // erase_text_icon is assigned in onCreateOptionsMenu, so the menu must exist
                    // before the first search key press.
                    erase_text_icon.setVisible(false);

                    //Disable delete button
                    erase_text_icon.setEnabled(false);

                    // Hide keyboard if a view has focus
                    View v1 = getCurrentFocus();
                    if (v1 != null) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }

                    // The spinner stays on until refreshLayout or the watcher below turns it off.
                    mySwipeRefreshLayout.setRefreshing(true);

                    //Setting up fragment
                    textView = v;

                    // The same wait-then-search poller as on a swipe, except that it sets
                    // isSearchHandlerStopped, the flag its own watcher checks.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (isDataIncluded) {
                                PerformSearch.search(textView, search_data);

                                refreshLayout();

                                isSearchHandlerStopped = true;
                            }
                            handler.postDelayed(this, 20);
                        }
                    };

                    handler.post(runnable);

                    // It also ends the spinner, which a search whose lists could not load leaves on.
                    Runnable runnable1 = new Runnable() {
                        @Override
                        public void run() {
                            if (isSearchHandlerStopped) {
                                handler.removeCallbacks(runnable);
                                mySwipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            handler.postDelayed(this, 20);
                        }
                    };

                    handler.post(runnable1);

                    // Returning true consumes the action so the editor does not also run its
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_erase_text, menu);

        // Kept in a field so the search key handler and the edit-text click handler can hide or
        // show it.
        erase_text_icon = menu.findItem(R.id.action_erase_text);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_erase_text:

                // Only the field is emptied; the results shown stay until the next search.
                editText.setText("");

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending poller post so none runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    //Fire when clicked on search edit-text
    public void searchEditTextClicked(View view) {
        //Show delete icon
        erase_text_icon.setVisible(true);

        //Enable delete button
        erase_text_icon.setEnabled(true);

        // Reverses the cursor hiding done when a search was submitted.
        editText.setCursorVisible(true);
    }

    //Parse loaded data and save it to the ImageUrl arrays of the current type
    public void ParseXML(String xmlData) {

        // Each category's rows start again at 0. type must already be set by the background task,
        // because image() picks the table by it.
        track = 0;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlData));
            int eventType = xpp.getEventType();

            // A shortUrl, longUrl or discription start tag stores the text that follows in column
            // 0, 1 or 2 of the current row; e.g. two LiveWallpaper entries fill LiveUrl rows 0 and
            // 1.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag_name = xpp.getName();

                    if (tag_name.equals("shortUrl")) {
                        // next() moves onto the element's content; an empty element gives END_TAG
                        // instead, and nothing is stored.
                        if (xpp.next() == XmlPullParser.TEXT) {

                            //Store the extracted text
                            image(type, xpp, track, 0);

                        }
                    } else if (tag_name.equals("longUrl")) {
                        if (xpp.next() == XmlPullParser.TEXT) {

                            //Store the extracted text
                            image(type, xpp, track, 1);

                        }
                    } else if (tag_name.equals("discription")) {
                        if (xpp.next() == XmlPullParser.TEXT) {

                            //Store the extracted text
                            image(type, xpp, track, 2);

                        }
                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                    String tag_name = xpp.getName();
                    // Closing an entry element named after the category plus "Wallpaper", e.g.
                    // LiveWallpaper for "Live", moves to the next row.
                    if (tag_name.equals(type + "Wallpaper")) {
                        track++;
                    }
                }
                // After a text branch the parser already sits on the text, so this call steps on
                // to its closing tag.
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // A parse error stops this category at the point reached and keeps the rows stored so
            // far; onPostExecute still goes on to the next category.
            Log.d("HttpHandler", "Error in ParseXML()", e);
        }
    }

    /**
     * Called by the search pollers on the main thread once a search has run.
     */
    public void refreshLayout() {

        final LinearLayout no_result_layout = findViewById(R.id.no_result_layout);
        final FrameLayout frame = findViewById(R.id.frame);

        // A null first result cell means no row matched, so the no-result panel replaces the grid.
        if (search_data[0][0] == null) {
            frame.setVisibility(View.INVISIBLE);
            no_result_layout.setVisibility(View.VISIBLE);
        } else {
            no_result_layout.setVisibility(View.INVISIBLE);
            frame.setVisibility(View.VISIBLE);
            // A new SearchFragment per search replaces any earlier one in the frame.
            SearchFragment fragment = new SearchFragment(search_data);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Plain commit throws IllegalStateException if the activity has already saved its
            // state.
            fragmentTransaction.commit();
        }

        // This runs on both branches, so a search with no results also ends the spinner.
        mySwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Writes into the shared static ImageUrl tables. A track past a table's row count throws, and
     * ParseXML's catch then ends that category's parse.
     */
    public void image(String type, XmlPullParser xpp, int track, int i) {

        //Store the extracted text into the array of the given type
        switch (type) {
            case "Live":

                ImageUrl.LiveUrl[track][i] = xpp.getText();

                break;

            case "Superheroes":

                ImageUrl.SuperheroesUrl[track][i] = xpp.getText();

                break;

            case "ThreeD":

                ImageUrl.ThreeDUrl[track][i] = xpp.getText();

                break;

            case "Girls":

                ImageUrl.GirlsUrl[track][i] = xpp.getText();

                break;

            case "Animals":

                ImageUrl.AnimalsUrl[track][i] = xpp.getText();

                break;

            case "Nature":

                ImageUrl.NatureUrl[track][i] = xpp.getText();

                break;

            case "Flowers":

                ImageUrl.FlowersUrl[track][i] = xpp.getText();

                break;

            case "Cars":

                ImageUrl.CarsUrl[track][i] = xpp.getText();

                break;

            case "City":

                ImageUrl.CityUrl[track][i] = xpp.getText();

                break;

            case "Food":

                ImageUrl.FoodUrl[track][i] = xpp.getText();

                break;

            case "Music":

                ImageUrl.MusicUrl[track][i] = xpp.getText();

                break;

            case "Space":

                ImageUrl.SpaceUrl[track][i] = xpp.getText();

                break;

            //Default to LiveUrl
            default:

                ImageUrl.LiveUrl[track][i] = xpp.getText();
                break;
        }
    }

    //Inner class to load data on a separate thread
    protected class GetXMLFromServer extends AsyncTask<String, Void, String> {

        /**
         * Created only when a download is needed; a cached file is read without it.
         */
        HttpHandler httpHandler;

        @Override
        protected String doInBackground(String... type) {

            // Sets the activity's shared type field, which ParseXML and onPostExecute later read
            // to choose the table and the next category.
            SearchActivity.this.type = type[0];

            //Check if file exists then return file content
            if ((new File("/data/data/com.galdador.erawallpaper/" + SearchActivity.this.type + ".xml")).exists()) {

                // Lines are joined with the line breaks dropped.
                StringBuilder text = new StringBuilder();

                try {
                    BufferedReader br = new BufferedReader(new FileReader("/data/data/com.galdador.erawallpaper/" + SearchActivity.this.type + ".xml"));
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    br.close();
                } catch (Exception e) {
                    //You'll need to add proper error handling here
                }

                // If reading fails, whatever was read so far is returned, which may be an empty
                // string.
                return text.toString();

            } else {

                //Creating a URL
                String url = "https://files.example/wallpaper/master/" + SearchActivity.this.type + ".xml";

                //Get result from url
                httpHandler = new HttpHandler();
                // A null stream is reported as the "NotConnected" marker that onPostExecute
                // checks.
                InputStream inputStream = httpHandler.CallServer(url);

                //Convert Stream to String
                if (inputStream != null) {
                    return httpHandler.StreamToString(inputStream);
                } else {
                    return "NotConnected";
                }
            }
        }

        @Override
        protected void onPostExecute(String xml) {
            super.onPostExecute(xml);
            // On no connection the chain ends here, so later categories are not loaded and
            // isDataIncluded stays false. The stop flags then end the searches that wait for it.
            if (xml.equals("NotConnected")) {
                isRefreshHandlerStopped = isSearchHandlerStopped = true;
                return;
            }

            //Get result then parse the data
            ParseXML(xml);

            // With no type set there is no next category to start, so the chain stops here.
            if (SearchActivity.this.type == null || SearchActivity.this.type.isEmpty()) return;

            // Each parsed category starts the next in a fixed order: Live, Superheroes, ThreeD,
            // Girls, Animals, Nature, Flowers, Cars, City, Food, Music, Space. The next task sets
            // type as soon as it runs, so only one branch may be taken.
            if (SearchActivity.this.type.equals("Live")) {
                new GetXMLFromServer().execute("Superheroes");
            }

            else if (SearchActivity.this.type.equals("Superheroes")) {
                new GetXMLFromServer().execute("ThreeD");
            }

            else if (SearchActivity.this.type.equals("ThreeD")) {
                new GetXMLFromServer().execute("Girls");
            }

            else if (SearchActivity.this.type.equals("Girls")) {
                new GetXMLFromServer().execute("Animals");
            }

            else if (SearchActivity.this.type.equals("Animals")) {
                new GetXMLFromServer().execute("Nature");
            }

            else if (SearchActivity.this.type.equals("Nature")) {
                new GetXMLFromServer().execute("Flowers");
            }

            else if (SearchActivity.this.type.equals("Flowers")) {
                new GetXMLFromServer().execute("Cars");
            }

            else if (SearchActivity.this.type.equals("Cars")) {
                new GetXMLFromServer().execute("City");
            }

            else if (SearchActivity.this.type.equals("City")) {
                new GetXMLFromServer().execute("Food");
            }

            else if (SearchActivity.this.type.equals("Food")) {
                new GetXMLFromServer().execute("Music");
            }

            else if (SearchActivity.this.type.equals("Music")) {
                new GetXMLFromServer().execute("Space");
            }

            else if (SearchActivity.this.type.equals("Space")) {
                // Only the last category sets the flag that the search pollers wait for.
                isDataIncluded = true;
            }

        }
    }
}
