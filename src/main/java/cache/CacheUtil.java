/*
 * Keeps long values across app starts in the private preferences file "cache", through one shared
 * instance. Each call reads or writes through App's context, so App.onCreate must have run first.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

import prinotra.tv00gf.kz.core.app.App;

/**
 * Small values kept across starts.
 */
public class CacheUtil {
    private static final CacheUtil INSTANCE = new CacheUtil();

    public static CacheUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /** The kept value, 0 when none. */
    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // getLong right after already sees the new value.
        prefs().edit().putLong(key, value).apply();
    }
}
