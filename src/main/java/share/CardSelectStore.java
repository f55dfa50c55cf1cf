/*
 * Keeps one int under "cardType" in the private "share" preferences file, which is read afresh on
 * every call.
 */
package share;

import android.content.Context;
import android.content.SharedPreferences;

import prinotra.tv00gf.kz.core.app.App;

/**
 * The share card the user chose for moments (0 card, 1 video), kept across starts.
 */
public class CardSelectStore {

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public static void saveCardType(int type) {
        // apply() writes to disk in the background, but a getSelected call made right after
        // already sees the new value.
        prefs().edit().putInt("cardType", type).apply();
    }

    /** The chosen card type, 0 when none was chosen. */
    public static int getSelected() {
        return prefs().getInt("cardType", 0);
    }
}
