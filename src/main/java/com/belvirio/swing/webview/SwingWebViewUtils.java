/*
 * Installs a WebView client that leaves http, https and file URLs to Cordova's own loading and
 * hands every other URL to the system as an activity start. A URL with the intent scheme is turned
 * back into the Intent it encodes, and any other scheme becomes an ACTION_VIEW of the URI. When no
 * app can take the link, or an intent URL fails to parse, the failure is logged and dropped.
 */
package com.belvirio.swing.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.net.URISyntaxException;

public class SwingWebViewUtils {
    private static final String TAG = "SwingWebViewUtils";

    /**
     * The new client wraps the given engine, so the engine must exist before this runs; it
     * replaces whatever client the view had.
     */
    public void init(WebView webView, SystemWebViewEngine engine, final Activity activity) {
        webView.setWebViewClient(new SystemWebViewClient(engine) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // getScheme gives null for a schemeless string, and "http".equals(null) is false,
                // so such a URL takes the activity branch.
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    Intent intent = "intent".equals(scheme)
                            ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            : new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    Log.w(TAG, "No app for " + url, e);
                }
                // Returning true stops the WebView from loading the URL itself even when no
                // activity started, so the page stays where it was.
                return true;
            }
        });
    }
}
