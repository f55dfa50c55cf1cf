/*
 * Keeps article state in the private "article_cache" preferences file: the two type lists as Gson
 * JSON strings, the search words as a string set, and the guide flag as a boolean. Every accessor
 * reads the file again through prefs(), and every save uses apply(), so a later read sees the new
 * value at once while the disk write happens in the background. clear() removes only the two type
 * entries and leaves the history and the guide flag; clearHistory() removes the history alone.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import prinotra.tv00gf.kz.core.app.App;
import prinotra.tv00gf.kz.core.model.response.article.ArticleTypeResponse;

/**
 * Kept article data: the type list, the types taken out of use, the search history and
 * whether the share guide was shown.
 */
public class ArticleCache {
    private static final ArticleCache INSTANCE = new ArticleCache();
    private final Gson gson = new Gson();

    public static ArticleCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("article_cache", Context.MODE_PRIVATE);
    }

    /** The kept type list, null when none. */
    public ArticleTypeResponse getArticleTypes() {
        // Gson returns null for a null string, so an empty store yields null rather than an
        // exception.
        return gson.fromJson(prefs().getString("types", null), ArticleTypeResponse.class);
    }

    public void saveArticleTypes(ArticleTypeResponse types) {
        prefs().edit().putString("types", gson.toJson(types)).apply();
    }

    /** The types taken out of use, null when none. */
    public List<ArticleTypeResponse.TypesBean> getAddTypes() {
        // The TypeToken keeps the element type, so the items come back as TypesBean rather than as
        // generic maps.
        return gson.fromJson(prefs().getString("addTypes", null),
                new TypeToken<List<ArticleTypeResponse.TypesBean>>() { }.getType());
    }

    public void saveAddTypes(List<ArticleTypeResponse.TypesBean> types) {
        prefs().edit().putString("addTypes", gson.toJson(types)).apply();
    }

    /** A copy of the kept search words: callers change it. */
    public Set<String> getSearchHistory() {
        // The set that getStringSet returns must not be changed, which is why a copy is handed
        // out.
        return new HashSet<>(prefs().getStringSet("searchHistory", new HashSet<String>()));
    }

    public void saveSearchHistory(Set<String> words) {
        // A fresh set is stored, so later changes to the caller's set are not shared with the
        // editor.
        prefs().edit().putStringSet("searchHistory", new HashSet<>(words)).apply();
    }

    public void clearHistory() {
        prefs().edit().remove("searchHistory").apply();
    }

    public boolean isGuideShown() {
        return prefs().getBoolean("guideShown", false);
    }

    public void setGuideShown(boolean shown) {
        prefs().edit().putBoolean("guideShown", shown).apply();
    }

    /** Drops the type data (type list and types taken out of use). */
    public void clear() {
        prefs().edit().remove("types").remove("addTypes").apply();
    }
}
