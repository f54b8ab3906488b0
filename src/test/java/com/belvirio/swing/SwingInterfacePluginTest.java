/*
 * Drives SwingInterfacePlugin through the same bridge calls the page makes and checks both the
 * encoded answers and the changes to the window, web history, started activities and device
 * services. Robolectric's shadows provide telephony, location, accounts and packages, and Geocoder
 * is replaced so that any lookup names one Korean country. Each test gets a fresh AppHost because
 * JUnit creates a new test instance per method.
 */
package com.belvirio.swing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.belvirio.swing.plugin.SwingLocalUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwingInterfacePluginTest.GeocodingService.class)
public class SwingInterfacePluginTest {
    private final AppHost app = new AppHost();

    /** The device's geocoding service: it knows one country. */
    @Implements(Geocoder.class)
    public static class GeocodingService {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.KOREAN);
            address.setCountryName("대한민국");
            return new ArrayList<>(Collections.singletonList(address));
        }
    }

    @Test
    public void windowActions() throws Exception {
        // doBlockCapture only has to answer OK with any payload; the real check is the secure flag
        // on the window.
        assertTrue(app.exec("doBlockCapture", "[]").contains("S01 SwingInterfacePlugin1"));
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // Starting from white proves that black was set by the action and is not a default.
        app.activity.getWindow().setStatusBarColor(Color.WHITE);
        assertTrue(app.exec("setBlackStatusBarColor", "[]").contains("S01 SwingInterfacePlugin1 {}"));
        assertEquals(Color.BLACK, app.activity.getWindow().getStatusBarColor());
    }

    @Test
    public void historyActions() throws Exception {
        // With no history, going back is impossible; after two entries are pushed, back becomes
        // possible while forward is not.
        assertTrue(app.exec("isCanBackKey", "[]").contains("{\"result\":false}"));
        shadowOf(app.webView).pushEntryToHistory("file:///android_asset/www/index.html");
        shadowOf(app.webView).pushEntryToHistory("file:///android_asset/www/index.html#second");
        assertTrue(app.exec("isCanBackKey", "[]").contains("{\"result\":true}"));
        assertTrue(app.exec("isCanForwardKey", "[]").contains("{\"result\":false}"));

        // After doBack, the second entry is ahead, so forward turns true.
        assertTrue(app.exec("doBack", "[]").contains("{\"result\":true}"));
        assertTrue(app.exec("isCanForwardKey", "[]").contains("{\"result\":true}"));

        assertTrue(app.exec("clearHistory", "[]").contains("{\"result\":true}"));
        assertTrue(shadowOf(app.webView).wasClearHistoryCalled());
        // After clearHistory the forward entry is gone as well.
        assertTrue(app.exec("isCanForwardKey", "[]").contains("{\"result\":false}"));
    }

    @Test
    public void runAndAppStartsAnInstalledAppOnly() throws Exception {
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        // Registers an activity with a MAIN/LAUNCHER filter so that a launch intent for that
        // package resolves.
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(other, launcher);

        app.exec("runAndApp", "[\"com.example.other\"]");
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals(other, started.getComponent());

        // For a package with no launcher activity nothing starts; the answer is not checked.
        app.exec("runAndApp", "[\"com.example.missing\"]");
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void openShowsTheFileThroughTheOpenerProvider() throws Exception {
        File pdf = new File(app.activity.getFilesDir(), "guide.pdf");
        assertTrue(pdf.createNewFile());
        // The expected content URI is this authority followed by files/ and the file name, mapping
        // from the app's files directory.
        String authority = app.activity.getPackageName() + ".opener.provider";

        assertTrue(app.exec("open", "[\"file://" + pdf + "\", \"application/pdf\"]").contains("S01 SwingInterfacePlugin1"));
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://" + authority + "/files/guide.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());

        File text = new File(app.activity.getFilesDir(), "notes.txt");
        assertTrue(text.createNewFile());
        // A bare path, an empty MIME type and a third argument of false are expected to yield a
        // chooser around a VIEW intent whose type comes from the .txt extension.
        app.exec("open", "[\"" + text + "\", \"\", false]");
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        String missing = app.exec("open", "[\"" + new File(app.activity.getFilesDir(), "none.pdf") + "\", \"application/pdf\"]");
        // F09 marks a failure with status 9, not kept, whose JSON payload repeats status 9 and the
        // message.
        assertTrue(missing, missing.contains("F09 SwingInterfacePlugin1 {\"status\":9,\"message\":\"File not found\"}"));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void phoneFacts() throws Exception {
        // Telephony values behind this permission are set on the shadow so each action answers
        // with them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("SKTelecom");
        shadowOf(telephony).setSimCountryIso("kr");
        shadowOf(telephony).setIsNetworkRoaming(true);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setLine1Number("01012345678");
        LocationManager locations = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false); // location off: getImei still answers
        }

        assertTrue(app.exec("getOperatorName", "[]").contains("{\"result\":\"SKTelecom\"}"));
        // The action name is spelled getCountrylso, exactly as the plugin is called here.
        assertTrue(app.exec("getCountrylso", "[]").contains("{\"result\":\"kr\"}"));
        assertTrue(app.exec("getRoamingState", "[]").contains("{\"result\":true}"));
        assertTrue(app.exec("getImei", "[]").contains("{\"result\":\"356938035643809\"}"));
        assertTrue(app.exec("getPhoneNumber", "[]").contains("{\"result\":\"01012345678\"}"));
    }

    @Test
    @Config(qualifiers = "ko")
    public void getLanguageAnswersASupportedLanguage() throws Exception {
        assertTrue(app.exec("getLanguage", "[]").contains("{\"result\":\"ko\"}"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void getLanguageFallsBackToEnglish() throws Exception {
        assertTrue(app.exec("getLanguage", "[]").contains("{\"result\":\"en\"}"));
    }

    @Test
    public void getGeoLocaleNamesTheCountryOfTheLastLocation() throws Exception {
        LocationManager locations = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        // With every provider off there is no location, and the answer is OK with an empty string.
        assertTrue(app.exec("getGeoLocale", "[]").contains("S01 SwingInterfacePlugin1 {\"result\":\"\"}"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location seoul = new Location(LocationManager.GPS_PROVIDER);
        seoul.setLatitude(37.5665);
        seoul.setLongitude(126.978);
        // SwingLocalUtils is used directly here: after init, a fix that arrives later and is
        // delivered by idling the looper must update getLocale to the geocoded country name.
        SwingLocalUtils local = new SwingLocalUtils(app.activity);
        local.init();
        shadowOf(locations).simulateLocation(seoul); // a fix that arrives after init
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("대한민국", local.getLocale());
        local.release();

        // The plugin path reads the last known GPS location, so a stored fix is enough for the
        // answer.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, seoul);
        assertTrue(app.exec("getGeoLocale", "[]").contains("{\"result\":\"대한민국\"}"));
        app.controller.pause().stop().destroy();
        // Destroying the activity must leave no location listener registered.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void getGoogleIdNamesTheGoogleAccount() throws Exception {
        // With no accounts the answer is an empty string; with two accounts, only the one of type
        // com.google is expected back.
        assertTrue(app.exec("getGoogleId", "[]").contains("{\"result\":\"\"}"));
        shadowOf(AccountManager.get(app.activity)).addAccount(new Account("other@example.com", "com.example"));
        shadowOf(AccountManager.get(app.activity)).addAccount(new Account("swing.user@gmail.com", "com.google"));
        assertTrue(app.exec("getGoogleId", "[]").contains("{\"result\":\"swing.user@gmail.com\"}"));
    }

    @Test
    public void unknownActionAnswersCordovasInvalidAction() throws Exception {
        String answer = app.exec("doSomethingElse", "[]");
        // F07 is a failure with status 7, not kept; an s before the text marks a string payload.
        assertTrue(answer, answer.contains("F07 SwingInterfacePlugin1 sInvalid action"));
    }
}
