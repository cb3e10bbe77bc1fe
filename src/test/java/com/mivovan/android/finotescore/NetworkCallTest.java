package com.mivovan.android.finotescore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mivovan.android.finotescore.annotation.Domain;
import com.mivovan.android.finotescore.annotation.Observe;
import com.mivovan.android.finotescore.annotation.Server;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Network calls made through OkHttp3Client, and ones reported with onNetworkCallCompleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkCallTest.ShopApp.class)
public class NetworkCallTest extends SdkTestSupport {

    @Server(host = "localhost:18443")
    @Observe(domains = {@Domain(hostName = "127.0.0.1", timeOut = 300)}, urlPatterns = {"http://127.0.0.1:18480/items/{id}"})
    public static class ShopApp extends android.app.Application {
    }

    private HttpServer shop;
    private OkHttpClient client;

    @Before
    public void startShop() throws Exception {
        // A backlog of 0 lets the system pick its default.
        shop = HttpServer.create(new InetSocketAddress("127.0.0.1", 18480), 0);
        shop.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A round trip of 50 ms, as over a network; /slow takes 800 ms.
            if (!path.startsWith("/items")) {
                try {
                    Thread.sleep(path.startsWith("/slow") ? 800 : 50);
                } catch (InterruptedException e) {
                    // Keeps the thread's interrupt status set after catching it.
                    Thread.currentThread().interrupt();
                }
            }
            // /drop closes the connection without answering.
            if (!path.startsWith("/drop")) {
                // A length of -1 sends the headers with no response body.
                exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, -1);
            }
            exchange.close();
        });
        shop.start();
        initAndRegister();
        // Every call in these tests goes through this wrapped client, and it is those calls that
        // are expected to produce tickets.
        client = new OkHttp3Client(new OkHttpClient.Builder()).build();
    }

    @After
    public void stopShop() {
        shop.stop(0);
    }

    private int get(String url) throws IOException {
        // try-with-resources closes each Response, so its connection is released before the next
        // call.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        }
    }

    @Test
    public void aFailedCallA404ASlowCallAndARepeatEachBecomeATicket() throws Exception {
        assertEquals(404, get("http://127.0.0.1:18480/missing"));
        assertEquals(200, get("http://127.0.0.1:18480/slow"));
        // /items/7 is called twice in a row to produce the duplicate-call ticket.
        assertEquals(200, get("http://127.0.0.1:18480/items/7"));
        assertEquals(200, get("http://127.0.0.1:18480/items/7"));
        // /drop closes without headers, so OkHttp throws an IOException; the test expects it to
        // reach the caller and also to appear as a ticket.
        try {
            get("http://127.0.0.1:18480/drop");
            fail("the failure should reach the caller");
        } catch (IOException expected) {
        }

        awaitTicket("GET on http://127.0.0.1:18480/missing responded with 404 status code");
        awaitTicket("GET on http://127.0.0.1:18480/slow got delayed");
        awaitTicket("GET on http://127.0.0.1:18480/drop failed with IOException exception");
        // The duplicate ticket is matched by a substring of the raw JSON, since only the start of
        // its text is fixed here.
        await("the repeated call", () -> backend.tickets.stream().anyMatch(t -> t.contains("Duplicate API call made for GET request on")));
        // The repeated call matched the urlPattern, which names it (hashed, as configured) in the ticket.
        String repeated = backend.tickets.stream().filter(t -> t.contains("Duplicate API call")).findFirst().get();
        assertTrue(repeated, repeated.contains(Utils.sha256("http://127.0.0.1:18480/items/{id}")));
    }

    @Test
    public void anUnmatchedUrlNamesTheCallAndOnlyTheConfiguredDomainIsTracked() throws Exception {
        get("http://127.0.0.1:18480/missing/1");
        get("http://localhost:18480/missing/2");

        JSONObject unmatched = awaitTicket("GET on http://127.0.0.1:18480/missing/1 responded with 404 status code");
        // /missing/1 matches no urlPattern, so the event carries the hash of the full URL.
        assertTrue(unmatched.getString("event").contains(Utils.sha256("http://127.0.0.1:18480/missing/1")));
        // Half a second for a ticket from the localhost call to arrive, had one been raised,
        // before asserting that none did.
        Thread.sleep(500);
        assertNull(find(backend.tickets, "GET on http://localhost:18480/missing/2 responded with 404 status code"));
    }

    @Test
    public void onlyStatusCodesOutside200To398AreReported() throws Exception {
        long now = System.currentTimeMillis();
        for (int status : new int[] {199, 200, 398, 399}) {
            // Only the URL and status differ between the four calls; all other arguments stay
            // fixed.
            Fn.onNetworkCallCompleted("https://api.example.org/pay/" + status, null, null, "POST", status, 10L, now, 1000L, now, now);
        }

        // 199 is reported as failed and 399 by its status code, while 200 and 398 give nothing, so
        // 200 to 398 inclusive counts as success.
        awaitTicket("POST on https://api.example.org/pay/199 failed");
        awaitTicket("POST on https://api.example.org/pay/399 responded with 399 status code");
        assertNull(find(backend.tickets, "POST on https://api.example.org/pay/200 responded with 200 status code"));
        assertNull(find(backend.tickets, "POST on https://api.example.org/pay/398 responded with 398 status code"));
    }
}
