/*
 * Checks DeviceUtils' static helpers against values set on Robolectric's telephony and build
 * shadows. The activity and the telephony shadow are built once per test instance and share the
 * same system service.
 */
package com.belvirio.swing.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowTelephonyManager telephony =
            shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));

    @Test
    public void phoneNumberGetsTheSimCountrysCallingCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony.setLine1Number("01012345678");
        telephony.setSimCountryIso("kr");
        assertEquals("+8201012345678", DeviceUtils.getPhoneNumberIncludeCountry(activity));
        telephony.setSimCountryIso("cn");
        assertEquals("+8601012345678", DeviceUtils.getPhoneNumberIncludeCountry(activity));
        telephony.setLine1Number("+441234567890");
        assertEquals("+441234567890", DeviceUtils.getPhoneNumberIncludeCountry(activity));
    }

    @Test
    public void productNameAndOperatorName() {
        ShadowBuild.setModel("SM-G991N");
        ShadowBuild.setDevice("o1s");
        ShadowBuild.setProduct("o1sks");
        // The expected name is the model, a comma, then device and product joined with no
        // separator.
        assertEquals("SM-G991N,o1so1sks", DeviceUtils.getDeviceProductName());

        telephony.setNetworkOperatorName("KT");
        // The operator name is expected exactly as the shadow reports it.
        assertEquals("KT", DeviceUtils.getOperatorName(activity));
    }
}
