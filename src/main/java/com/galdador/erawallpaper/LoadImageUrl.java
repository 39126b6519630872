/*
 * Loads one category's list of image addresses and stores them in ImageUrl's static tables.
 * GetXMLFromServer reads the category's XML on a background thread, from a local copy when one
 * exists and otherwise over the network through HttpHandler. It then hands the text to ParseXML on
 * the UI thread. ParseXML walks the XML and writes each entry's shortUrl and longUrl through image
 * into that entry's table row, then sets isImageUrlLoaded to report whether parsing finished.
 */
package com.galdador.erawallpaper;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadImageUrl {

    protected boolean isImageUrlLoaded;
    private String type;
    /**
     * The counter is static, so the current row is shared by every instance; ParseXML resets it to
     * 0 before each parse.
     */
    protected static int i;

    public LoadImageUrl(String type) {
        this.type = type;
    }

    public void ParseXML(String xmldata) {

        i=0;
        XmlPullParserFactory xmlFactoryObject;
        try {
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser parser = xmlFactoryObject.newPullParser();
            StringReader stringReader = new StringReader(xmldata);
            parser.setInput(stringReader);

            int eventType = parser.getEventType();

            while(eventType!= XmlPullParser.END_DOCUMENT) {

                if(eventType == XmlPullParser.START_TAG) {

                    String XmlTagName = parser.getName();

                    // The tag's text is the next event, so the parser is advanced one step. An
                    // empty element yields its end tag instead, and nothing is stored.
                    if(XmlTagName.equals("shortUrl")) {
                        eventType = parser.next();
                        if(eventType == XmlPullParser.TEXT) {
                            image(type,parser,i,0);
                        }
                    }
                    else if(XmlTagName.equals("longUrl")) {
                        eventType = parser.next();
                        if(eventType == XmlPullParser.TEXT) {
                            image(type,parser,i,1);
                        }
                    }
                }
                else if(eventType == XmlPullParser.END_TAG) {
                    String XmlTagName = parser.getName();
                    // one wallpaper entry finished, move to the next row
                    if(XmlTagName.equals(type + "Wallpaper")) {
                        i++;
                    }
                }

                eventType = parser.next();
            }
            // This is reached only when the whole document parsed. An exception, including a
            // 1001st entry overflowing the table, leaves earlier rows written but sets the flag to
            // false.
            isImageUrlLoaded=true;
        }
        catch (Exception e) {
            Log.d("HttpHandler", "Error in ParseXML()", e);
            isImageUrlLoaded=false;
        }

    }

    /**
     * The i and j parameters here are the row and column, not the static counter. Unknown category
     * names write into the Live table.
     */
    public void image(String type,XmlPullParser parser,int i,int j) {

        switch(type) {
            case "Live":
                ImageUrl.LiveUrl[i][j] = parser.getText();
                break;
            case "Superheroes":
                ImageUrl.SuperheroesUrl[i][j] = parser.getText();
                break;
            case "ThreeD":
                ImageUrl.ThreeDUrl[i][j] = parser.getText();
                break;
            case "Girls":
                ImageUrl.GirlsUrl[i][j] = parser.getText();
                break;
            case "Animals":
                ImageUrl.AnimalsUrl[i][j] = parser.getText();
                break;
            case "Nature":
                ImageUrl.NatureUrl[i][j] = parser.getText();
                break;
            case "Flowers":
                ImageUrl.FlowersUrl[i][j] = parser.getText();
                break;
            case "Cars":
                ImageUrl.CarsUrl[i][j] = parser.getText();
                break;
            case "City":
                ImageUrl.CityUrl[i][j] = parser.getText();
                break;
            case "Food":
                ImageUrl.FoodUrl[i][j] = parser.getText();
                break;
            case "Music":
                ImageUrl.MusicUrl[i][j] = parser.getText();
                break;
            case "Space":
                ImageUrl.SpaceUrl[i][j] = parser.getText();
                break;
            default:
                ImageUrl.LiveUrl[i][j] = parser.getText();
                break;
        }
    }

    /**
     * This is an inner class, so it reads the outer instance's type and parses into that same
     * instance.
     */
    protected class GetXMLFromServer extends AsyncTask<String, Void, String> {

        HttpHandler sh;

        @Override
        protected String doInBackground(String... s) {


            // Files are looked up as "<type>.xml" in the app's data directory, for example
            // Nature.xml.
            File file =new File("/data/data/com.galdador.erawallpaper/" + type + ".xml");

            if (file.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    String line;
                    BufferedReader br = new BufferedReader(new FileReader(
                            "/data/data/com.galdador.erawallpaper/" + type + ".xml"));
                    while ((line = br.readLine()) != null) {
                        // Lines are joined without line breaks, so text split across lines in the
                        // file is run together.
                        text.append(line);
                    }
                    br.close();
                } catch (Exception e) { }

                return text.toString();
            }

            else {
                String url = "https://raw.githubusercontent.com/example-user/images" +
                        "/master/" + type + ".xml";

                sh = new HttpHandler();
                InputStream inputStream = sh.CallServer(url);
                if (inputStream != null) {
                    return sh.StreamToString(inputStream);
                }
                else
                    return "NotConnected";
            }
        }

        @Override
        protected void onPostExecute(String xml) {
            super.onPostExecute(xml);
            if (!xml.equals("NotConnected"))
                ParseXML(xml);
        }
    }

}
