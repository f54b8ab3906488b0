/*
 * Boots the main activity through its full Robolectric lifecycle and talks to its Cordova bridge
 * the way cordova.js does. The field initialisers run in order before the constructor body: the
 * built activity yields the WebView, and the WebView yields the JavaScript interface. The
 * constructor then asks for the bridge secret, which every exec and retrieveJsMessages call must
 * carry.
 */
package com.belvirio.swing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;

import com.belvirio.swing.d3a5984cf191d48e7994fc6849bb8f2cd.MainActivity;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does and talks to its native side as cordova.js does. */
class AppHost {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    /**
     * Assumes the web view is the first child of the content root.
     */
    final SystemWebView webView = (SystemWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    private final ExposedJsApi bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    private final int secret;

    AppHost() {
        // The callback is a no-op; only the string result the chrome client stores is read back.
        JsPromptResult prompt = new JsPromptResult(result -> { });
        // A prompt whose default value is "gap_init:0" and whose message is empty is how Cordova
        // hands out the bridge secret as the prompt's result.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "", "gap_init:0", prompt);
        secret = Integer.parseInt(prompt.getStringResult());
    }

    /** cordova.exec(ok, err, "SwingInterfacePlugin", action, args): the answers that reach the page. */
    String exec(String action, String args) throws Exception {
        String answers = bridge.exec(secret, "SwingInterfacePlugin", action, "SwingInterfacePlugin1", args);
        // Idling the main looper runs any work the plugin posted to the UI thread, so results sent
        // later are queued before they are retrieved.
        shadowOf(Looper.getMainLooper()).idle();
        // Joins the synchronous reply with the queued messages so callers can search both with
        // contains; each message reads like "S01 SwingInterfacePlugin1 {}" (success, not kept, OK
        // status, callback id, payload).
        return answers + bridge.retrieveJsMessages(secret, false);
    }
}
