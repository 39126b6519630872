/*
 * Starts a JDK HttpServer on a free loopback port that serves one small list and a csv sheet. It
 * runs DownloadFiles.DownloadTask and HttpHandler against that server. Each download clears the
 * task's static completion flag and then polls it, so the downloads run one after another.
 */
package com.galdador.erawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The cache refresh and the list fetch, against a list server on the loopback address.
 */
public class DownloadFilesTest extends AppTest {
    /**
     * One list holding one empty entry; its exact text is compared after the round trip.
     */
    private static final String LIST = "<LiveWallpapers>\n<LiveWallpaper/>\n</LiveWallpapers>\n";
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 takes any free port, and url reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lists/Live.xml", exchange -> reply(exchange, LIST));
        // The query string is not part of the path, so the sheet address with its query still
        // reaches this context.
        server.createContext("/sheet", exchange -> reply(exchange, "\"count\"\n\"4\"\n"));
        server.start();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        // The length counts characters, which equals the byte count only for ASCII bodies like
        // these.
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body.getBytes());
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void download(String url) {
        // The flag is static and stays true from the last run, so it is cleared before each start.
        DownloadFiles.DownloadTask.isDownloadTaskCompleted = false;
        new DownloadFiles.DownloadTask(RuntimeEnvironment.getApplication()).execute(url);
        waitFor(() -> DownloadFiles.DownloadTask.isDownloadTaskCompleted);
    }

    @Test
    public void downloadTaskSavesListsUnderTheirNamesAndSheetsByColumn() throws Exception {
        download(url("/lists/Live.xml"));
        assertEquals(LIST, new String(Files.readAllBytes(Paths.get(DATA, "Live.xml"))));

        // A query selecting column C is saved as favoriteDataSheetC.csv, one of the names clean
        // removes.
        download(url("/sheet?tqx=out:csv&tq=select%20C"));
        assertEquals("\"count\"\n\"4\"\n", new String(Files.readAllBytes(Paths.get(DATA, "favoriteDataSheetC.csv"))));

        // No context serves this path, so the server answers 404 and no file is left behind.
        download(url("/lists/Missing.xml"));
        assertFalse(new File(DATA, "Missing.xml").exists());
    }

    @Test
    public void httpHandlerGivesTheBodyOfA200AndNullOtherwise() {
        HttpHandler handler = new HttpHandler();
        assertEquals(LIST, handler.StreamToString(handler.CallServer(url("/lists/Live.xml"))));
        // The same 404 makes CallServer give null rather than an error body.
        assertNull(handler.CallServer(url("/lists/Missing.xml")));
    }
}
