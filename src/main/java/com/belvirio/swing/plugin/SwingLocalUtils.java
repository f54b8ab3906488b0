/*
 * Looks up the country name of the device's location. init picks the best enabled location
 * provider, seeds the current fix from the last known location and subscribes a listener that
 * replaces the fix on each update. getLocale reverse-geocodes the current fix through a Geocoder
 * set to Korean, so the country name comes back in Korean. init must run before release, and each
 * failure path (no fix, no address or an I/O error) gives an empty string.
 */
package com.belvirio.swing.plugin;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SwingLocalUtils {

    private Activity activity = null;
    private Address address;
    private Location loc;
    private List<Address> addresses;
    private LocationManager mLocationManager;
    private Geocoder mGeocoder;
    private String mProvider;
    private static final String TAG = "TestGetPhoneLocationActivity";

    public SwingLocalUtils(Activity mActivity){
        this.activity = mActivity;
    }

    public void init() {
        mLocationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        // The criteria ask for fine accuracy at low power with cost allowed; true limits the
        // choice to enabled providers, so with location off this is null and init stops without a
        // geocoder or listener.
        mProvider = mLocationManager.getBestProvider(setCriteria(), true);
        if (mProvider == null) return;
        // Seeding from the cached fix lets getLocale answer right after init; it is null when the
        // provider has no cached fix.
        loc = mLocationManager.getLastKnownLocation(mProvider);
        mGeocoder = new Geocoder(this.activity, Locale.KOREAN);
        // Updates arrive at most every 2000 ms with no minimum distance; this overload uses the
        // calling thread's Looper, so init has to run on a thread that has one, such as the UI
        // thread.
        mLocationManager.requestLocationUpdates(mProvider, 2000L, 0.0F, mLocationListener);
    }
    public void release() {
        mLocationManager.removeUpdates(mLocationListener);
    }
    public String getLocale(){
        return this.getFromLocation(loc);
    }


    private Criteria setCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Each update replaces loc, so a later getLocale uses the newest fix; the geocoding call in
     * the listener discards its result.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            loc = location;
            getFromLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    private String getFromLocation(Location location) {
        String result = "";

        if (location == null) return result;

        try {
            // Asks for up to five matches but uses only the first one's country name; the address
            // fields are cleared right after, so no address data is held between calls.
            addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
            if (addresses.size() > 0) {
                address = addresses.get(0);
                result = address.getCountryName();
                addresses.clear();
                addresses = null;
                address = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
