/*
 * Static helpers that read device and SIM facts: carrier name, SIM country code, roaming flag,
 * IMEI, phone number, a Google account name, a model string and a supported UI language. Each
 * telephony or account lookup is wrapped in a catch-all, so a missing permission or service yields
 * the preset fallback (empty string or false) instead of an exception; getLanguage has no such
 * guard. None of the methods keep state between calls.
 */
package com.belvirio.swing.plugin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class DeviceUtils {
    public static String getOperatorName(Activity activity) {
        String operatorName = "";
        try {
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = manager.getNetworkOperatorName();
        } catch (Exception e) {
        }
        return operatorName;
    }

    public static String getDeviceProductName() {
        // Model and device are separated by a comma but device and product are joined directly,
        // e.g. model "A1", device "b", product "c" gives "A1,bc".
        return Build.MODEL + "," + Build.DEVICE + Build.PRODUCT;
    }

    public static String getGoogleAccount(Activity activity) {
        String googleAccount = "";
        try {
            AccountManager manager = AccountManager.get(activity);
            Account[] accounts = manager.getAccounts();
            // When several accounts have type com.google, the loop keeps overwriting, so the last
            // one listed is returned; every account's name and type is also written to the debug
            // log.
            for (Account account : accounts) {
                Log.d("HSGIL", "Account - name: " + account.name + ", type :" + account.type );

                if (account.type.equals("com.google")) {
                    googleAccount = account.name;
                }
            }
        } catch (Exception e) {
            googleAccount = "";
        }
        return googleAccount;
    }

    public static String getPhoneNumberIncludeCountry(Activity activity) {
        String mPhoneNumber = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            mPhoneNumber = tMgr.getLine1Number();
            String country = tMgr.getSimCountryIso();

            // A calling-code prefix is added only when the number has no plus sign. The SIM
            // country is upper-cased before comparing, so "01012345678" with country "kr" becomes
            // "+8201012345678". Countries outside the list come back unchanged, and a null number
            // or country ends in the catch and yields an empty string.
            if (mPhoneNumber.indexOf("+") < 0) {
                if ("US".equals(country.toUpperCase())) {
                    mPhoneNumber = "+1" + mPhoneNumber;
                } else if ("KR".equals(country.toUpperCase())) {
                    mPhoneNumber = "+82" + mPhoneNumber;
                } else if ("CN".equals(country.toUpperCase())) {
                    mPhoneNumber = "+86" + mPhoneNumber;
                } else if ("JP".equals(country.toUpperCase())) {
                    mPhoneNumber = "+81" + mPhoneNumber;
                } else if ("GB".equals(country.toUpperCase()) || "IM".equals(country.toUpperCase())) {
                    mPhoneNumber = "+44" + mPhoneNumber;
                } else if ("FR".equals(country.toUpperCase()) || "IM".equals(country.toUpperCase())) {
                    mPhoneNumber = "+33" + mPhoneNumber;
                }
            }
        } catch (Exception e) {
            mPhoneNumber = "";
        }
        return mPhoneNumber;
    }

    public static String getPhoneNumber(Activity activity) {
        String phoneNumber = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String mPhoneNumber = tMgr.getLine1Number();
            tMgr.getSimCountryIso();
            // The number is returned exactly as reported, with or without a leading plus; it stays
            // empty only if the lookup throws.
            if (mPhoneNumber.indexOf("+") > 0)
                phoneNumber = mPhoneNumber;
            else {
                phoneNumber = mPhoneNumber;
            }
        } catch (Exception e) {
            ;
        }
        return phoneNumber;
    }

    public static String getCountrylso(Activity activity) {
        String simCountryIso = "";
        try {
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            simCountryIso = manager.getSimCountryIso();
        } catch (Exception e) {;}
        return simCountryIso;
    }

    public static String getImei(Activity activity) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the telephony service's value as is; only a thrown exception leaves the
            // empty default.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {;}
        return deviceId;
    }

    public static boolean getRoamingState(Activity activity) {
        boolean isNetworkRoaming = false;
        try {
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            isNetworkRoaming = manager.isNetworkRoaming();
        } catch (Exception e) {;}
        return isNetworkRoaming;
    }

    public static String getLanguage(Context context) {
        // Only Korean, English, Japanese, Chinese and "in" (Java's legacy code for Indonesian)
        // pass through; any other language, e.g. "fr", falls back to "en". Only the language part
        // is compared, so zh-TW and zh-CN both give "zh".
        final String findLanguge = context.getResources().getConfiguration().locale.getLanguage();
        String defaultLanguage = "en";

        if (
            findLanguge.equals(Locale.KOREAN.toString()) ||
            findLanguge.equals(Locale.ENGLISH.toString()) ||
            findLanguge.equals(Locale.JAPANESE.toString()) ||
            findLanguge.equals(Locale.CHINESE.toString()) ||
            findLanguge.equals("in")
        ) {
            defaultLanguage = findLanguge;
        }

        return defaultLanguage;
    }
}
