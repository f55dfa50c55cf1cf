package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prinotra.tv00gf.kz.core.app.adapter.TabViewPageAdapter;
import prinotra.tv00gf.kz.core.app.adapter.article.ArticleListAdapter;
import prinotra.tv00gf.kz.core.app.fragment.SearchFragment;
import prinotra.tv00gf.kz.core.app.fragment.article.MyArtcleFragment;
import prinotra.tv00gf.kz.core.app.fragment.article.UploadArtFragment;
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.app.view.article.SearchArtActivity;
import prinotra.tv00gf.kz.core.app.view.article.UploadArtActivity;
import prinotra.tv00gf.kz.core.app.view.main.MainActivity;
import prinotra.tv00gf.kz.core.app.widget.TagView;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.article.UploadArticleRequest;
import store.ArticleCache;

public class SearchUploadTest extends Screens {

    static Object page(int type, int page) {
        UploadArtActivity a = Robolectric.buildActivity(UploadArtActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        frames();
        roomBelowTitle(a, a.viewPager);
        return ((TabViewPageAdapter) a.viewPager.getAdapter()).fragments.get(page);
    }

    static TextView tag(TagView tags, String word) {
        for (int i = 1; i < tags.getChildCount(); i++) {
            TextView t = (TextView) tags.getChildAt(i);
            if (t.getText().toString().equals(word)) return t;
        }
        return null;
    }

    /** Searches with the button and waits for the answer. */
    static void search(SearchFragment s, String word) {
        long sent = count("/article/search");
        s.searchEdt.setText(word);
        s.searchBtn.performClick();
        waitUntil(() -> count("/article/search") > sent);
        frames();
    }

    static String upload(UploadArtFragment u, String link) {
        ((ClipboardManager) u.getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", link));
        u.pasteHint.performClick();
        assertEquals(link, u.linkEdit.getText().toString());
        ShadowToast.reset();
        u.uploadButton.performClick();
        waitUntil(() -> toast() != null);
        return toast();
    }

    @Test
    public void searchFindsArticlesAndKeepsTheWordAsATagUntilCleared() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabGroup.check(R.id.tab_search);
        SearchFragment s = (SearchFragment) main.fragments.get(1);
        long none = count("/article/search");
        s.searchBtn.performClick();
        frames();
        assertEquals(none, count("/article/search"));

        search(s, "第7篇");
        assertEquals(View.VISIBLE, s.resultList.getVisibility());
        ArticleListAdapter rows = (ArticleListAdapter) s.resultList.getAdapter();
        assertTrue(rows.getItemCount() > 0);
        for (int i = 0; i < rows.getItemCount(); i++) assertTrue(rows.getItem(i).getArtTitle().contains("第7篇"));
        search(s, "没有这篇");
        assertEquals(View.GONE, s.resultList.getVisibility());
        assertEquals(Set.of("第7篇", "没有这篇"), ArticleCache.getInstance().getSearchHistory());

        s.searchEdt.setText("");
        frames();
        long sent = count("/article/search");
        tag(s.tagView, "第7篇").performClick();
        waitUntil(() -> count("/article/search") > sent && s.resultList.getVisibility() == View.VISIBLE);
        assertEquals("第7篇", s.searchEdt.getText().toString());

        s.historyClean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rightBtn).performClick();
        assertEquals(2, ArticleCache.getInstance().getSearchHistory().size());
        s.historyClean.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leftBtn).performClick();
        assertTrue(ArticleCache.getInstance().getSearchHistory().isEmpty());
        assertNull(tag(s.tagView, "第7篇"));

        s.searchEdt.setText("第8篇");
        serverDown(exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        }, s.searchBtn::performClick);
        assertEquals("搜索失败:获取数据为空", toast());
    }

    /** The tag view sits 15dp in: two tags 138 and 10dp apart fill its 290 wide row together. */
    @Test
    public void historyTagsFillTheirRowAndTagsAddedWhilePlacingAllShow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabGroup.check(R.id.tab_search);
        SearchFragment s = (SearchFragment) main.fragments.get(1);
        String a = "a".repeat(118), b = "b".repeat(118);
        ArticleCache.getInstance().saveSearchHistory(Set.of(a, b));
        s.loadHistory();
        frames();
        assertEquals(290, s.tagView.getWidth());
        assertEquals(tag(s.tagView, a).getTop(), tag(s.tagView, b).getTop());
        assertTrue(Math.max(tag(s.tagView, a).getRight(), tag(s.tagView, b).getRight()) <= 290);
        s.tagView.addTags(List.of("c"));
        s.tagView.addTags(List.of("d"));
        frames();
        assertNotNull(tag(s.tagView, "c"));
        assertNotNull(tag(s.tagView, "d"));
    }

    @Test
    public void uploadShowsTheLimitTakesAPastedLinkAndIsRefusedPastTheLimit() {
        login("13902001601");
        server.state.setLimit(2);
        try {
            UploadArtFragment u = (UploadArtFragment) page(0, 0);
            waitUntil(() -> u.tipsText.getText().toString().equals("今天已上传0篇，还可上传2篇。"));
            assertTrue(u.note3Text.getText().toString().contains("每天最多上传2篇"));
            long none = count("/article/upload");
            u.uploadButton.performClick();
            assertEquals("文章地址不能是空,请重新粘贴要上传的文章地址", toast());
            assertEquals(none, count("/article/upload"));
            assertEquals("上传成功，文章已通过审核", upload(u, "https://mp.weixin.qq.com/s/ok"));
            assertEquals("上传成功，但这不是公众号文章，审核未通过", upload(u, "https://example.com/no"));
            assertEquals("今天已上传2篇，明天再来吧", upload(u, "https://mp.weixin.qq.com/s/more"));
            assertEquals("[2, 1]", list("uplist", 0).stream().map(ArticleModel::getArtstatus)
                    .collect(Collectors.toList()).toString());
        } finally {
            server.state.setLimit(5);
        }
    }

    @Test
    public void aWeChatArticleFoundInSearchLandsInTheUploadBox() {
        UploadArtFragment u = (UploadArtFragment) page(0, 0);
        u.searchWxLayout.performClick();
        Intent intent = shadowOf(u.getActivity()).getNextStartedActivityForResult().intent;
        SearchArtActivity search = Robolectric.buildActivity(SearchArtActivity.class, intent).setup().get();
        roomBelowTitle(search, search.webView);
        WebView web = search.webView.getWebview();
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://weixin.sogou.com/weixin?query=a")));
        assertFalse(search.isFinishing());
        String link = "https://mp.weixin.qq.com/s/found";
        assertTrue(client.shouldOverrideUrlLoading(web, request(link)));
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(u.getActivity()).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(link, u.linkEdit.getText().toString());
    }

    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void myArticlesOpenOnlyTheApprovedOnesAndPageAgainAfterAFailedPageOrAPull() throws Exception {
        login("13902001801");
        server.state.setLimit(11);
        for (int i = 1; i <= 9; i++) {
            post("/article/upload", new UploadArticleRequest("https://mp.weixin.qq.com/s/older" + i));
        }
        post("/article/upload", new UploadArticleRequest("https://mp.weixin.qq.com/s/mine"));
        post("/article/upload", new UploadArticleRequest("https://example.com/mine"));
        server.state.setLimit(5);
        MyArtcleFragment mine = (MyArtcleFragment) page(1, 1);
        assertEquals(1, ((UploadArtActivity) mine.getActivity()).viewPager.getCurrentItem());
        waitUntil(() -> mine.adapter.getItemCount() == 10);
        row(mine.recyclerView, 0).performClick();
        assertNull(next(mine.getActivity()));
        row(mine.recyclerView, 1).performClick();
        Intent open = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(mine.adapter.getItem(1).getArtId(), ((ArticleModel) open.getSerializableExtra("model")).getArtId());
        assertEquals(1, mine.adapter.getItem(1).getArtstatus());
        serverDown(null, () -> scrollToEnd(mine.recyclerView));
        assertEquals(10, mine.adapter.getItemCount());
        scrollToEnd(mine.recyclerView);
        waitUntil(() -> mine.adapter.getItemCount() == 11);
        pull(mine.refreshLayout);
        waitUntil(() -> mine.adapter.getItemCount() == 10);
        scrollToEnd(mine.recyclerView);
        waitUntil(() -> mine.adapter.getItemCount() == 11);
    }
}
