/*
 * Opens a URL and returns its body as a buffered stream, and reads such a stream into one string.
 * Callers pass the first method's result to the second. The stream must not be null, because
 * InputStreamReader throws on a null stream.
 */
package com.galdador.erawallpaper;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches the body of an address: http(s) from a server, file: from this device.
 */
public class HttpHandler {

    /**
     * The response body, or null when there is no connection or the server answers other than
     * HTTP 200.
     */
    public InputStream CallServer(String reqUrl) {
        try {
            URLConnection connection = new URL(reqUrl).openConnection();
            // Only HTTP connections have a status to check; a file: connection goes straight to
            // its stream. getResponseCode also sends the request, so a 404 returns null here
            // before any body is read.
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The caller owns this stream and must close it; StreamToString closes it once it has
            // read to the end.
            return new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
            Log.d("HttpHandler", "Error in CallServer()", e);
            return null;
        }
    }

    // The whole text, one "\n" after each line.
    public String StreamToString(InputStream inputStream) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine strips each line ending, so "a\r\nb" comes back as "a\nb\n". A last line
            // without an ending still gains one.
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // A failed read keeps the lines read so far, so the result can be partial rather than
            // empty.
            Log.d("HttpHandler", "Error in StreamToString()", e);
        }
        return text.toString();
    }
}
