/*
 * Article list adapter that reuses MyShareAdapter's rows and data handling unchanged. It adds only
 * a whole-list replacement built from the inherited clear and addData, plus a click callback type
 * for rows.
 */
package prinotra.tv00gf.kz.core.app.adapter.article;

import android.content.Context;
import android.view.View;

import java.util.List;

import prinotra.tv00gf.kz.core.app.adapter.me.MyShareAdapter;
import prinotra.tv00gf.kz.core.model.ArticleModel;

/**
 * Article list rows, the same as MyShareAdapter's.
 */
public class ArticleListAdapter extends MyShareAdapter {

    public ArticleListAdapter(Context context, List<ArticleModel> items) {
        super(context, items);
    }

    /**
     * Replaces the current items with the given list (null leaves the list empty).
     */
    public void setArticles(List<ArticleModel> articles) {
        // The order matters: clear must come before addData, or the newly added rows would be
        // removed right after being added.
        clear();
        addData(articles);
    }

    /**
     * Called when a row's share area is tapped.
     */
    public interface ArticleItemListener {
        /**
         * Gets the tapped view, the row's adapter position and the model shown at that position.
         */
        void onArticleClick(View view, int position, ArticleModel model);
    }
}
