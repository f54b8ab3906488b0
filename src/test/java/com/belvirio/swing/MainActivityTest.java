/*
 * Checks how the activity starts and how its WebView client routes links. The client is taken from
 * the shadow WebView once per test and called directly, so each call's return value and the next
 * started activity show the routing without loading a page.
 */
package com.belvirio.swing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.belvirio.swing.plugin.SwingInterfacePlugin;
import com.belvirio.swing.webview.SwingWebViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String START_PAGE = "file:///android_asset/www/index.html";
    private final AppHost app = new AppHost();
    private final WebViewClient client = shadowOf(app.webView).getWebViewClient();

    @Test
    public void startsFromConfigXmlWithPluginAndLinkHandling() {
        assertEquals(START_PAGE, shadowOf(app.webView).getLastLoadedUrl());
        assertTrue(app.webView.getCordovaWebView().getPluginManager().getPlugin("SwingInterfacePlugin") instanceof SwingInterfacePlugin);
        // The client must be the anonymous subclass created inside SwingWebViewUtils.init.
        assertEquals(SwingWebViewUtils.class, client.getClass().getEnclosingClass());

        Configuration landscape = new Configuration(app.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.controller.configurationChange(landscape);
        // Robolectric recreates the activity on a configuration change unless the activity handles
        // that change itself, so an unchanged instance shows it was handled in place.
        assertSame("handled by onConfigurationChanged, not recreated", app.activity, app.controller.get());
    }

    @Test
    public void linksToOtherAppsStartThemInsteadOfLoading() {
        // tel has no special case, so it becomes a plain ACTION_VIEW of the same URI.
        assertTrue(client.shouldOverrideUrlLoading(app.webView, "tel:0212345678"));
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("tel:0212345678"), view.getData());

        assertTrue(client.shouldOverrideUrlLoading(app.webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        Intent parsed = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("com.example.scanner", parsed.getPackage());
        assertEquals(Uri.parse("zxing://scan/"), parsed.getData());
        // Neither link reached the WebView, which still shows the start page.
        assertEquals(START_PAGE, shadowOf(app.webView).getLastLoadedUrl());
    }

    @Test
    public void fileLinksKeepCordovasHandling() {
        // A file URL goes to Cordova's client, which answers false here, and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(app.webView, START_PAGE + "#next"));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void linkThatNoAppHandlesDoesNothing() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves; the client catches it and still returns true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(app.webView, "market://details?id=com.example.none"));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }
}
