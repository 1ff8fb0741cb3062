/*
 * Tests of the network layer against a local HTTP server that is created before each test and
 * stopped after it. They cover RestClient's decoding by content type and gzip, RestMethod's
 * callbacks, Downloader's image fetch, the connectivity checks and RequestParameters parsing. The
 * server reads the content type, body and encoding from the request path, so each test chooses the
 * response by URL alone. base holds the server's address for building those URLs.
 */
package com.sellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellalia.network.CheckInternetConection;
import com.sellalia.network.Downloader;
import com.sellalia.network.RequestParameters;
import com.sellalia.network.RestClient;
import com.sellalia.network.RestMethod;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

public class NetworkTest extends AppTest {
    /**
     * A fresh server per test, started in startEndpoint and stopped in stopEndpoint.
     */
    private HttpServer http;
    private String base;

    /**
     * Answers /TYPE/NAME[/HOW] with that content type (_ for /, ~ for ;) and a body by name, gzip-encoded,
     * or plain when HOW is plain, or gzip cut short when HOW is cut; /image with a PNG.
     */
    @Before
    public void startEndpoint() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build base.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The leading slash makes parts[0] empty, so "/application_json/object/plain" splits
            // into "", "application_json", "object", "plain".
            String[] parts = exchange.getRequestURI().getPath().split("/");
            byte[] body;
            // The image branch sends a 3 by 2 PNG and sets no content type header.
            if (parts[1].equals("image")) {
                Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                body = png.toByteArray();
            } else {
                // Without a third segment the body is gzipped.
                String how = parts.length > 3 ? parts[3] : "gzip";
                // The name "array" gives a JSON array, and any other name gives the object with
                // status ok.
                body = (parts[2].equals("array") ? "[1,2,3]" : "{\"status\":\"ok\"}").getBytes("UTF-8");
                if (!how.equals("plain")) {
                    ByteArrayOutputStream gz = new ByteArrayOutputStream();
                    try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                        out.write(body);
                    }
                    // The cut mode keeps only the first 16 bytes of the gzip stream, short of the
                    // whole stream, so decoding it must fail; every other mode keeps the full
                    // length.
                    body = java.util.Arrays.copyOf(gz.toByteArray(), how.equals("cut") ? 16 : gz.size());
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                }
                // Example: "application_json~charset=utf-8" becomes
                // "application/json;charset=utf-8".
                exchange.getResponseHeaders().set("Content-Type", parts[1].replace('_', '/').replace('~', ';'));
            }
            // The declared length matches the bytes sent, so even a cut body arrives as a complete
            // HTTP response whose gzip content is truncated.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        System.clearProperty("sellalia.api");
    }

    @After
    public void stopEndpoint() {
        http.stop(0);
    }

    /**
     * Runs a GET through RestClient and returns the parsed response, which tests cast to
     * JSONObject or expect to be null.
     */
    private Object fetch(String path) throws Exception {
        RestClient client = new RestClient(base + path, "GET");
        client.Submit();
        return client.getResponse();
    }

    @Test
    public void restClientReadsJsonPlainOrGzippedAndFailsOnACutBody() throws Exception {
        // JSON is parsed with or without a charset parameter and whether the body is gzipped or
        // plain. text/plain yields null, and a truncated gzip body must raise IOException.
        assertEquals("ok", ((JSONObject) fetch("/application_json/object")).getString("status"));
        assertEquals("ok", ((JSONObject) fetch("/application_json~charset=utf-8/object")).getString("status"));
        assertEquals("ok", ((JSONObject) fetch("/application_json/object/plain")).getString("status"));
        assertNull(fetch("/text_plain/object"));
        try {
            fetch("/application_json/object/cut");
            fail("a cut body was taken as whole");
        } catch (IOException expected) {
        }
    }

    @Test
    public void restMethodWrapsArraysAndReportsErrors() {
        Object[] answer = new Object[2];
        // An array response is expected to reach onResult wrapped as an object under "result".
        new RestMethod(base + "/application_json/array") {
            public void onResult(JSONObject result) { answer[0] = result; }
            public void onError(String message) { answer[0] = message; }
        }.execute(RuntimeEnvironment.getApplication(), true);
        // The post goes to port 9 on the same host instead of the server. The failure must come
        // back through onError as the no-connection message.
        new RestMethod(base.replace(":" + http.getAddress().getPort(), ":9") + "/x", "post") {
            public void onResult(JSONObject result) { answer[1] = result; }
            public void onError(String message) { answer[1] = message; }
        }.setPostContent(new JSONObject()).execute(RuntimeEnvironment.getApplication(), true);
        // Both requests run asynchronously and write into their own slot of the shared array, so
        // the test waits until both slots are filled.
        waitFor(() -> answer[0] != null && answer[1] != null);
        assertEquals("{\"result\":[1,2,3]}", answer[0].toString());
        assertTrue(answer[1].toString().startsWith("Sorry, we are unable to detect the Internet connection"));
    }

    @Test
    public void downloaderGivesBitmapOrNull() {
        // A width of 3 shows the PNG was decoded, and a file address with no file behind it gives
        // null rather than an exception.
        Bitmap image = new Downloader().DownloadImage(base + "/image");
        assertEquals(3, image.getWidth());
        assertNull(new Downloader().DownloadImage("file:///tmp/none.png"));
    }

    @Test
    public void internetCheckNeedsAConnectedNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi counts as internet.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(CheckInternetConection.isInternetConnection(app));
        // With Wi-Fi and mobile both disconnected there is no internet, yet isWifi is still
        // expected true, so it does not require a connected Wi-Fi network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(CheckInternetConection.isInternetConnection(app));
        assertTrue(CheckInternetConection.isWifi(app));
        // A Wi-Fi-only device has no mobile network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // A missing mobile entry must not make the checks throw; both report false.
        assertFalse(CheckInternetConection.isInternetConnection(app));
        assertFalse(CheckInternetConection.isOtherNetwork(app));
    }

    @Test
    public void requestParametersKeepOrderAndSplitPairs() {
        RequestParameters params = new RequestParameters();
        // Spaces around the name and value are trimmed, and isEqual matches names ignoring case. A
        // duplicate name is kept as its own entry in order, giving four entries. "a=b=c" gets
        // value "b", and "flag" with no equals sign gets a null value.
        params.append(new com.sellalia.network.NameValuePair(" q = goa "));
        params.append("q", "kerala");
        params.append(new com.sellalia.network.NameValuePair("a=b=c"));
        params.append(new com.sellalia.network.NameValuePair("flag"));
        assertEquals(4, params.count());
        assertTrue(params.Item(0).isEqual("Q"));
        assertEquals("goa", params.Item(0).getValue());
        assertEquals("kerala", params.Item(1).getValue());
        assertEquals("b", params.Item(2).getValue());
        assertNull(params.Item(3).getValue());
    }
}
