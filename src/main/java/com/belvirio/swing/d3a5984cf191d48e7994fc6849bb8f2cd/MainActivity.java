/*
 * Launches the Cordova web app: onCreate builds the Cordova web view, hands the underlying Android
 * WebView and its engine to SwingWebViewUtils, and only then loads the configured start page. The
 * lifecycle, view-creation and action-mode overrides call straight through to their superclass. An
 * orientation change to portrait prints a fixed string to standard output, while landscape adds
 * nothing beyond the superclass handling.
 */
package com.belvirio.swing.d3a5984cf191d48e7994fc6849bb8f2cd;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;

import com.belvirio.swing.webview.SwingWebViewUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // init creates appView, so it must run before the engine is read from it below.
        super.init();

        // The casts assume the default system engine; any other engine type would throw
        // ClassCastException here.
        SystemWebViewEngine engine = (SystemWebViewEngine) this.appView.getEngine();
        WebView webView = (WebView) engine.getView();

        SwingWebViewUtils swingWebViewUtils = new SwingWebViewUtils();
        swingWebViewUtils.init(webView, engine, this);

        // Loading after the SwingWebViewUtils setup means the first page already runs with that
        // configuration; launchUrl is the start page the superclass read from the Cordova
        // configuration.
        loadUrl(launchUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            System.out.print("test");
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return super.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }
}
