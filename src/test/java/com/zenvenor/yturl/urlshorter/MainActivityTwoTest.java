/*
 * Robolectric tests that drive MainActivityTwo against a local short-link HTTP server, started
 * fresh on a free port before each test and stopped after it. setUp points the shortlinks.api
 * system property at that server's /api/ address before building the activity. The shorten helper
 * types a long URL, clicks Go, then polls the latest dialog while idling the main looper until it
 * closes, and reads the short-link field. The tests cover the action bar's up button, the
 * empty-input and network-failure toasts, and the copy, open and clear buttons.
 */
package com.zenvenor.yturl.urlshorter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shortlinks.ShortLinkServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTwoTest {

    /**
     * The '&' and the space must survive the request unchanged, because the redirect check expects
     * this exact string back as Location.
     */
    private static final String LONG_URL = "https://example.com/page?q=1&r=a b";

    private HttpServer server;
    private MainActivityTwo activity;

    @Before
    public void setUp() throws Exception {
        server = ShortLinkServer.start(0);
        System.setProperty("shortlinks.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        activity = Robolectric.buildActivity(MainActivityTwo.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private String shorten(String longUrl) throws Exception {
        field(R.id.etLongURL).setText(longUrl);
        activity.findViewById(R.id.btn_go).performClick();
        // This waits at most 200 polls of 50 ms, about 10 seconds. Each pass gives the request
        // time to run and then idles the main looper so posted results can run. The click must
        // have shown a dialog, because a null latest dialog would throw here.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a timeout this still returns whatever the field holds.
        return field(R.id.etShortURL).getText().toString();
    }

    @Test
    public void startsWithTitleAndUpThatFinishes() {
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("CreateShortUrl", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // A menu item with the id android.R.id.home stands for a tap on the up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goShortensLinkOrToastsWhy() throws Exception {
        // An empty long-URL field gives a toast and no dialog.
        activity.findViewById(R.id.btn_go).performClick();
        assertEquals("Please enter Field Data", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Redirects are not followed, so the 302 and its Location header can be checked directly.
        HttpURLConnection redirect = (HttpURLConnection) new URL(shorten(LONG_URL)).openConnection();
        redirect.setInstanceFollowRedirects(false);
        assertEquals(302, redirect.getResponseCode());
        assertEquals(LONG_URL, redirect.getHeaderField("Location"));

        // With the server stopped, the request fails. A new activity starts with empty fields, so
        // an empty short field shows that nothing was filled in.
        server.stop(0);
        activity = Robolectric.buildActivity(MainActivityTwo.class).setup().get();
        assertEquals("", shorten(LONG_URL));
        assertEquals("check your network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyOpenAndClearWorkOnTheShortLink() throws Exception {
        // Before any link exists, Open starts no activity.
        activity.findViewById(R.id.btn_open).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        String link = shorten(LONG_URL);
        // Copy should put the short link as the first item of the primary clip.
        activity.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copy", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_open).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());

        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", field(R.id.etLongURL).getText().toString());
        assertEquals("", field(R.id.etShortURL).getText().toString());
    }
}
