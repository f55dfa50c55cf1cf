/*
 * Stores server-issued settings as strings in the private preferences file app_config, behind one
 * shared instance. Each getter reads its key again and returns an empty string when nothing was
 * saved; each setter writes with apply. CryptoUtil reads the aes key from here on every
 * encryption, so a new key applies to the next call. App's context must be set before any access.
 */
package manager;

import android.content.Context;
import android.content.SharedPreferences;

import prinotra.tv00gf.kz.core.app.App;

/**
 * Settings the server hands out (page urls, AES key, package name, share solution), kept across starts.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on every call; the framework caches SharedPreferences by name, so repeated
        // lookups return the same object.
        return App.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates memory at once and writes the file in the background, so a get right after
        // a put already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public String getAgreementUrl() {
        return get("agreementUrl");
    }

    public void setAgreementUrl(String url) {
        put("agreementUrl", url);
    }

    public String getAboutUsUrl() {
        return get("aboutUsUrl");
    }

    public void setAboutUsUrl(String url) {
        put("aboutUsUrl", url);
    }

    public String getAes() {
        return get("aes");
    }

    public void setAes(String aes) {
        put("aes", aes);
    }

    public String getApprenticeUrl() {
        return get("apprenticeUrl");
    }

    public void setApprenticeUrl(String url) {
        put("apprenticeUrl", url);
    }

    public String getApprenticeChildUrl() {
        return get("apprenticeChildUrl");
    }

    public void setApprenticeChildUrl(String url) {
        put("apprenticeChildUrl", url);
    }

    public String getPackageName() {
        return get("packageName");
    }

    public void setPackageName(String packageName) {
        put("packageName", packageName);
    }

    public String getShareSolution() {
        return get("shareSolution");
    }

    public void setShareSolution(String shareSolution) {
        put("shareSolution", shareSolution);
    }
}
