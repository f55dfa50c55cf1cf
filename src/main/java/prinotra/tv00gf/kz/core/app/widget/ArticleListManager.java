/*
 * Builds fragments with their arguments already set: an article-list fragment carrying a
 * serialized type bean under "bean", and a web fragment carrying a URL under "url". Each key must
 * match the one the receiving fragment reads from its arguments.
 */
package prinotra.tv00gf.kz.core.app.widget;

import android.os.Bundle;

import com.hnyy.core.base.BaseFragment;

import prinotra.tv00gf.kz.core.app.fragment.article.ArticleListFragment;
import prinotra.tv00gf.kz.core.app.fragment.invite.WebFragment;
import prinotra.tv00gf.kz.core.model.response.article.ArticleTypeResponse;

public class ArticleListManager {
    public static BaseFragment newInstance(ArticleTypeResponse.TypesBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        ArticleListFragment articleListFragment = new ArticleListFragment();
        articleListFragment.setArguments(bundle);
        return articleListFragment;
    }

    public static BaseFragment newInstanceOfInviteWeb(String url) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", url);
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        return webFragment;
    }
}
