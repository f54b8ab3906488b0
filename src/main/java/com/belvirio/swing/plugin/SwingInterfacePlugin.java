/*
 * Bridges JavaScript calls to native Android features. execute matches the action string, runs the
 * work (mostly posted to the UI thread) and answers through the CallbackContext, returning false
 * for unknown actions. Device queries delegate to DeviceUtils, while getGeoLocale and getImei
 * create SwingLocalUtils instances that are kept in a list so onDestroy can stop their location
 * updates. The "open" action goes through _open, which resolves the URL to a local file path,
 * builds a VIEW intent and, on Android N and later, shares the file through a FileProvider content
 * URI.
 */
package com.belvirio.swing.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;

import io.github.pwlin.cordova.plugins.fileopener2.FileProvider;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingInterfacePlugin extends CordovaPlugin {
    /**
     * Grows by one for each getGeoLocale or getImei call that reaches the add; entries are
     * released in onDestroy but never removed from the list.
     */
    private final List<SwingLocalUtils> swingLocalUtilsList = new ArrayList<>();

    @Override
    public void onDestroy() {
        // Each release removes that instance's location listener from its LocationManager.
        for (SwingLocalUtils swingLocalUtils : swingLocalUtilsList) {
            swingLocalUtils.release();
        }
    }

    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {

        // Actions posted with runOnUiThread make execute return true at once; the JS callback
        // fires only later, when the runnable runs.
        if ("doBlockCapture".equals(action)) {
            final Activity activity = cordova.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // FLAG_SECURE marks the window content as secure, so Android blocks
                    // screenshots of it and blanks it in the recent-apps preview.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    callbackContext.success();
                }
            });
        } else if ("isCanBackKey".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // If building the result throws, the stack trace is printed and the call
                        // still succeeds with an object that has no result key; the other posted
                        // actions handle failures the same way.
                        result.put("result", webView.canGoBack());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("setBlackStatusBarColor".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // The runnable carries RequiresApi because setStatusBarColor exists only
                        // from Lollipop; success is sent with an empty object.
                        cordova.getActivity().getWindow().setStatusBarColor(Color.parseColor("#000000"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("doBack".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // backHistory reports whether it actually went back, so JS receives false
                        // when there is no earlier page.
                        result.put("result", webView.backHistory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("isCanForwardKey".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // Unlike isCanBackKey, this unwraps the Cordova view to the Android
                        // WebView to query forward history; if the engine view is not a WebView
                        // the cast throws and the result key is left out.
                        result.put("result", ((WebView) webView.getView()).canGoForward());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        }

        else if ("runAndApp".equals(action)) {
            try {
                // data[0] is a package name; getLaunchIntentForPackage returns null when that
                // package has no launcher activity or is not installed, which maps to the App not
                // found error. This action runs on the calling thread, not the UI thread.
                Intent launchIntent = webView.getContext().getPackageManager().getLaunchIntentForPackage(data.getString(0));
                if (launchIntent != null) {
                    launchIntent.setAction(Intent.ACTION_MAIN);
                    webView.getContext().startActivity(launchIntent);
                    callbackContext.success();
                } else {
                    callbackContext.error("App not found");
                }
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
        }

        else if ("open".equals(action)) {
            // data[0] is the URL and data[1] the MIME type; the optional data[2] chooses the
            // default handler (true, also used when absent) versus a chooser. A missing first or
            // second entry makes execute throw JSONException.
            String url = data.getString(0);
            String contentType = data.getString(1);
            Boolean openWithDefault = true;
            if (data.length() > 2) {
                openWithDefault = data.getBoolean(2);
            }
            _open(url, contentType, openWithDefault, callbackContext);
        }

        else if ("clearHistory".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        webView.clearHistory();
                        // result is true whenever clearHistory returned without throwing.
                        result.put("result", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("getOperatorName".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // Reads the carrier name directly rather than through DeviceUtils, so a
                        // failure here yields an object without result instead of an empty string.
                        TelephonyManager manager = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        result.put("result", manager.getNetworkOperatorName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("getCountrylso".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("result", DeviceUtils.getCountrylso(cordova.getActivity()) );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("getRoamingState".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("result", DeviceUtils.getRoamingState(cordova.getActivity()) );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("getLanguage".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("result", DeviceUtils.getLanguage(cordova.getActivity()) );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("getGeoLocale".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // A new SwingLocalUtils is started on every call and getLocale runs right
                        // after init, so the answer is the country name (in Korean) of the last
                        // known fix, or empty when there is no fix or no enabled provider.
                        SwingLocalUtils swingLocalUtils = new SwingLocalUtils(cordova.getActivity());
                        swingLocalUtils.init();
                        swingLocalUtilsList.add(swingLocalUtils);
                        result.put("result", swingLocalUtils.getLocale() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("getImei".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // A SwingLocalUtils is also started and tracked here, while the IMEI value
                        // itself comes from DeviceUtils.
                        SwingLocalUtils swingLocalUtils = new SwingLocalUtils(cordova.getActivity());
                        swingLocalUtils.init();
                        swingLocalUtilsList.add(swingLocalUtils);
                        result.put("result", DeviceUtils.getImei(cordova.getActivity()) );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        } else if ("getPhoneNumber".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("result", DeviceUtils.getPhoneNumber(cordova.getActivity()) );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        }   else if ("getGoogleId".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        // Only JSONException is caught here; getGoogleAccount already turns its
                        // own failures into an empty string.
                        result.put("result", DeviceUtils.getGoogleAccount(cordova.getActivity()) );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(result);
                }
            });
        }

        else {
            // Returning false tells Cordova the action is not handled, which it reports to JS as
            // an invalid action.
            return false;
        }

        return true;
    }


    private void _open(String url, String contentType, Boolean openWithDefault, final CallbackContext callbackContext) throws JSONException {

        String fileUrl = "";

        try {
            // remapUri applies Cordova's URI remapping and the scheme is then stripped to get a
            // filesystem path; any exception falls back to using the raw url string as the path.
            CordovaResourceApi resourceApi = webView.getResourceApi();
            fileUrl = resourceApi.remapUri(Uri.parse(url)).toString();
            fileUrl = stripFileProtocol(fileUrl);
        } catch (Exception e) {
            fileUrl = url;
        }

        // Only an existing file proceeds; anything else, including a URL that does not map to a
        // local path, gets the File not found error object.
        File file = new File(fileUrl);
        if (file.exists()) {
            try {
                Uri path = Uri.fromFile(file);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                String mimeType = contentType;
                // The text "null" is checked because JSONArray.getString turns a JSON null into
                // that string; the type is then guessed from the file name's extension and can
                // stay null when the extension is unknown.
                if (mimeType == null || "null".equals(mimeType) || "".equals(mimeType.trim())) {
                    mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Context context = cordova.getActivity().getApplicationContext();
                    path = FileProvider.getUriForFile(context, cordova.getActivity().getPackageName() + ".opener.provider", file);
                    intent.setDataAndType(path, mimeType);
                    // setFlags replaces any earlier flags before NO_HISTORY is added, so the
                    // viewer activity is not kept in the history stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Each activity able to handle the intent is explicitly granted read and write
                    // access to the URI, in addition to the read grant carried by the intent flag.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    intent.setDataAndType(path, mimeType);
                    // Before N the plain file URI is sent as is.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                // With openWithDefault false the intent is wrapped in a chooser titled "Open File
                // in...", so the user picks an app on every open.
                if (openWithDefault) {
                    cordova.getActivity().startActivity(intent);
                } else {
                    cordova.getActivity().startActivity(Intent.createChooser(intent,"Open File in..."));
                }

                callbackContext.success();

            } catch (ActivityNotFoundException e) {
                // Error objects carry the ordinal of PluginResult.Status.ERROR plus a message, the
                // same shape as the File not found branch below.
                JSONObject errorObj = new JSONObject();
                errorObj.put("status",PluginResult.Status.ERROR.ordinal());
                errorObj.put("message","Activity not found: " + e.getMessage());
                callbackContext.error(errorObj);
            }
        } else {
            JSONObject errorObj = new JSONObject();
            errorObj.put("status",PluginResult.Status.ERROR.ordinal());
            errorObj.put("message","File not found");
            callbackContext.error(errorObj);
        }
    }

    private String stripFileProtocol(String uriString) {
        if (uriString.startsWith("file://")) {
            uriString = uriString.substring(7);
        } else if (uriString.startsWith("content://")) {
            uriString = uriString.substring(10);
        }
        return uriString;
    }
}
