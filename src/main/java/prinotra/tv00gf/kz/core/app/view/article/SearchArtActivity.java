/*
 * Lets the user search for WeChat articles in an embedded web page and hands the chosen link back
 * to the caller. initView finds the views and installs a WebViewClient that sends every navigation
 * through handleUrl. initData then loads the search page from R.string.search_art_url, so it
 * depends on initView having run first. The caller reads the result from extra "url" when the
 * result code is RESULT_OK.
 */
package prinotra.tv00gf.kz.core.app.view.article;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.hnyy.core.base.BaseActivity;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.ArtWebView;
import prinotra.tv00gf.kz.core.app.widget.Title;

/**
 * 搜索微信文章 页面. Opening a WeChat article link returns it as extra "url" with RESULT_OK.
 */
public class SearchArtActivity extends BaseActivity {

    public Title title;
    public ArtWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_art;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        webView = findViewById(R.id.webview);

        title.setTitle("搜索文章");

        // The client is set on the inner WebView returned by getWebview before any page loads, so
        // even the first tapped link is intercepted.
        webView.getWebview().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView the app has handled the navigation and must not
                // load it; false lets the page load normally.
                return handleUrl(request.getUrl().toString());
            }
        });
    }

    @Override
    public void initData() {
        webView.loadUrl(getString(R.string.search_art_url));
    }

    /**
     * An article link ends the search with the link as result; any other page loads in place.
     */
    public final boolean handleUrl(String url) {
        // This is a plain substring test, so a url that contains the article host anywhere, even
        // inside a query string, counts as an article link.
        if (url.contains("mp.weixin.qq.com")) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            // setResult comes before finish, so the caller gets RESULT_OK with the url rather than
            // the default cancelled result.
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return false;
    }
}
