/*
 * All three values come through the App context, with a new TelephonyManager lookup for each
 * operator read; none of the methods takes a context from the caller.
 */
package util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import prinotra.tv00gf.kz.core.app.App;

/**
 * Phone identity sent with a login: Android id, network operator, SIM operator.
 */
public class PhoneInfo {

    public static String getAndroidId() {
        return Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Name of the network operator, e.g. "China Mobile". */
    public static String getOperator() {
        return telephony().getNetworkOperatorName();
    }

    /** MCC+MNC of the SIM's operator ("" without a SIM). */
    public static String getSim() {
        // Three MCC digits plus a two- or three-digit MNC give five or six characters when a SIM
        // is present.
        return telephony().getSimOperator();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
