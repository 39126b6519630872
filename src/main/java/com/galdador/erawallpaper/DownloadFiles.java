package com.galdador.erawallpaper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFiles {

    /**
     * Downloads the file at sUrl[0] into the app's data directory. The result is null on success
     * or cancel, otherwise a text description of the failure.
     */
    public static class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        /**
         * Set to true whenever doInBackground exits, whether by success, error or cancel, so it
         * does not tell those outcomes apart.
         */
        public static boolean isDownloadTaskCompleted;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // The file name is the text after the last '/'. Reversing the URL turns that slash
                // into the first one, e.g. ".../data/list.xml" gives "list.xml". With no slash,
                // indexOf is -1, substring throws, and the catch returns it as text.
                String urlRaw = sUrl[0];
                StringBuilder urlRawReverse = new StringBuilder(urlRaw);
                urlRawReverse.reverse();
                int slashIndex = urlRawReverse.indexOf("/");
                String fileName = urlRawReverse.substring(0,slashIndex);
                StringBuilder fileTrueName = new StringBuilder(fileName);
                fileTrueName.reverse();
                String trueFileName = fileTrueName.toString();

                // download the file
                input = connection.getInputStream();
                // A list, whose name ends in .xml, keeps that name. Other downloads are named from
                // the URL's last character, e.g. a URL ending in 3 is saved as favoriteDataSheet3.csv.
                if (trueFileName.endsWith(".xml"))
                    output = new FileOutputStream("/data/data/com.galdador.erawallpaper/"+ trueFileName);
                else
                    output = new FileOutputStream("/data/data/com.galdador.erawallpaper/favoriteDataSheet" + sUrl[0].charAt(sUrl[0].length() - 1) + ".csv");
                // Progress is the percent of bytes read, e.g. 2048 of 8192 gives 25.
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        // The finally block still closes output and sets the completion flag on
                        // cancel.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Failures are reported as the result string rather than thrown.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
                isDownloadTaskCompleted = true;
            }
            return null;
        }
    }
}
