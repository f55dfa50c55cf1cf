/*
 * Reads the IMEI from TelephonyManager and the model and brand from Build, all as plain strings
 * for a login.
 */
package util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device identity sent with a login.
 */
public class DeviceInfo {

    /** The IMEI, or "" when the app may not read it (Android 10+ or no phone permission). */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Build.MODEL and Build.BRAND are fixed for the device, so these two methods need no context.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
