/*
 * Both public methods go through activeNetwork(), which asks ConnectivityManager for the default
 * network. getNetworkType uses the context it is given, while isConnected always uses the App
 * context.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

import prinotra.tv00gf.kz.core.app.App;

/**
 * The active network: its type and whether it is connected.
 */
@SuppressWarnings("deprecation")
public class NetworkUtil {

    /** "wifi", "mobile", another type's name in lower case, or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Locale.ROOT keeps lower-casing the same in every device language, so an "I" in a
                // type name never turns into a dotless ı.
                return info.getTypeName().toLowerCase(Locale.ROOT);
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork(App.getContext());
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
