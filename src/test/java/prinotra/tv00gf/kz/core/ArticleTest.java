/*
 * Drives the article screens under Robolectric against the server from Harness. The helpers open
 * MainActivity and return its first fragment, read the tab texts, open an article page with a
 * model carried in the intent, and scroll or pull a list; each one waits on the main looper until
 * the app's answers arrive. The tests cover categories as tabs, paging in tens with the guide
 * shown once, taking a category out of use, collecting and the signed page load, and shares that
 * get as far as finding WeChat missing. Most tests first log in with a phone number of their own.
 */
package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import config.ServerConfig;
import prinotra.tv00gf.kz.core.app.fragment.ArticleFragment;
import prinotra.tv00gf.kz.core.app.fragment.article.ArticleListFragment;
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.app.view.article.EditArtTypeActivity;
import prinotra.tv00gf.kz.core.app.view.main.MainActivity;
import prinotra.tv00gf.kz.core.app.view.me.MyCollectActivity;
import prinotra.tv00gf.kz.core.app.widget.dialog.MainGuiListDialog;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;
import prinotra.tv00gf.kz.core.model.response.article.ArticleTypeResponse;
import store.ArticleCache;

public class ArticleTest extends Screens {
    /**
     * The five categories the tests expect by default; the first test restores them after adding a
     * sixth.
     */
    static final String[] TYPES = {"推荐", "健康", "美食", "旅行", "科技"};

    static ArticleFragment articles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArticleFragment f = (ArticleFragment) main.fragments.get(0);
        waitUntil(() -> f.typeAdapter != null);
        frames();
        return f;
    }

    static List<String> tabs(ArticleFragment f) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < f.articleTypeLayout.getTabCount(); i++) {
            names.add(String.valueOf(f.articleTypeLayout.getTabAt(i).getText()));
        }
        return names;
    }

    static ArticleListFragment firstList() {
        // Page 0 of the type adapter is the first category's list, and it has rows once its first
        // page has loaded.
        ArticleListFragment list = (ArticleListFragment) articles().typeAdapter.getItem(0);
        waitUntil(() -> list.adapter.getItemCount() > 0);
        return list;
    }

    static ArticleModel model(int i) {
        ArticleTypeResponse types = new Gson().fromJson(post("/type/list", new BaseRequest()), ArticleTypeResponse.class);
        return list("list", types.getTypes().get(0).getTypeid()).get(i);
    }

    static ArticleActivity open(ArticleModel model) {
        ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class,
                new Intent().putExtra("model", model)).setup().get();
        frames();
        return a;
    }

    static int icon(ArticleActivity a) {
        // The resource id that the title bar's right image was created from, which tells collected
        // apart from not collected.
        return shadowOf(a.titleBar.imgRight.getDrawable()).getCreatedFromResId();
    }

    static void scrollToEnd(ArticleListFragment list) {
        // Unlike the Harness overload for a RecyclerView, this one neither lays the list out nor
        // advances the clock for the animation.
        list.recyclerView.smoothScrollToPosition(list.adapter.getItemCount() - 1);
        frames();
    }

    static void shared(View button, String artId) {
        // Resetting toasts first keeps a toast from an earlier share from satisfying the wait.
        ShadowToast.reset();
        button.performClick();
        // This toast comes from Analytics.sendToWeChat after an answer with ret_code 1, because
        // WeChat is not installed under the test.
        waitUntil(() -> "请先安装微信客户端".equals(toast()));
        // The test expects the share just made to head the server's share list.
        assertEquals(artId, list("share", 0).get(0).getArtId());
    }

    @Test
    public void categoriesShowAsTabsAndANewVersionReplacesTheKeptOnes() {
        login("13902001001");
        List<String> more = new ArrayList<>(Arrays.asList(TYPES));
        more.add("财经");
        // Six categories: the five defaults plus one more, which a fresh fragment shows as a sixth
        // tab and keeps at index 5.
        server.state.setCategories(more.toArray(new String[0]));
        assertEquals(more, tabs(articles()));
        assertEquals("财经", ArticleCache.getInstance().getArticleTypes().getTypes().get(5).getTypename());
        // Back to five: a fresh fragment shows five tabs, so the kept six do not outlast the
        // server's change.
        server.state.setCategories(TYPES);
        assertEquals(Arrays.asList(TYPES), tabs(articles()));
    }

    /** A pull shows page 1 again, and scrolling then loads page 2. */
    static void pullShowsPageOneThenPageTwo(ArticleListFragment list) throws Exception {
        pull(list.refreshLayout);
        // A pull goes back to page 1, so the 20 rows drop back to 10 before page 2 is loaded
        // again.
        waitUntil(() -> list.adapter.getItemCount() == 10);
        assertTrue(list.adapter.getItem(0).getArtTitle().contains("第1篇"));
        scrollToEnd(list);
        waitUntil(() -> list.adapter.getItemCount() == 20);
        assertTrue(list.adapter.getItem(10).getArtTitle().contains("第11篇"));
    }

    @Test
    public void listLoadsPagesUntilAShortOneAndShowsTheGuideOnce() throws Exception {
        login("13902001101");
        ArticleListFragment list = firstList();
        // Pages hold ten rows, and after the first page the share guide is already marked as
        // shown.
        assertEquals(10, list.adapter.getItemCount());
        assertTrue(ArticleCache.getInstance().isGuideShown());
        scrollToEnd(list);
        waitUntil(() -> list.adapter.getItemCount() == 20);
        pullShowsPageOneThenPageTwo(list);
        scrollToEnd(list);
        // The third page holds only three rows, 23 in all; a page shorter than ten marks the end.
        waitUntil(() -> list.adapter.getItemCount() == 23);
        long sent = count("/article/list");
        scrollToEnd(list);
        // Once the end is reached, scrolling sends no further /article/list request.
        assertEquals(sent, count("/article/list"));
        pullShowsPageOneThenPageTwo(list);
        // After two pulls and several pages, the guide dialog has still been shown only once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MainGuiListDialog).count());

        // a category with one article: shown again, its short first page replaces the rows
        byte[] shortPage = "{\"ret_code\":1,\"artlist\":[{\"artId\":\"9001\",\"artTitle\":\"短\"}]}".getBytes(StandardCharsets.UTF_8);
        // Every request in this step gets the hand-made one-article answer with ret_code 1.
        serverDown(exchange -> {
            exchange.sendResponseHeaders(200, shortPage.length);
            exchange.getResponseBody().write(shortPage);
            exchange.close();
        }, () -> {
            list.setUserVisibleHint(true);
            frames();
        });
        // The single row replaces the 20 that were there, so a short first page clears the old
        // rows instead of appending to them.
        assertEquals(1, list.adapter.getItemCount());
    }

    @Test
    public void aCategoryTakenOutOfUseLeavesTheTabs() {
        login("13902001201");
        ArticleFragment f = articles();
        String first = tabs(f).get(0);
        int shown = tabs(f).size();
        f.articleTypeMore.performClick();
        // The more button starts EditArtTypeActivity for a result, and the test builds that
        // activity from the same intent.
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        EditArtTypeActivity edit = Robolectric.buildActivity(EditArtTypeActivity.class, intent).setup().get();
        // Outside edit mode a tap leaves the first category where it is, as the next assert shows.
        row(edit.useList, 0).findViewById(R.id.item_type_name).performClick();
        assertEquals(first, edit.useTypes.get(0).getTypename());
        // The first press enters edit mode, where a tap on row 0 takes that category out of use;
        // the second press saves and finishes.
        edit.editColumnButton.performClick();
        row(edit.useList, 0).findViewById(R.id.item_type_name).performClick();
        edit.editColumnButton.performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(first, ArticleCache.getInstance().getAddTypes().get(0).getTypename());
        // Hands the edit screen's result back to the main activity, as the system would.
        shadowOf(f.getActivity()).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> tabs(f).size() == shown - 1);
        assertFalse(tabs(f).contains(first));
        for (int i = 0; i < tabs(f).size(); i++) {
            String tab = tabs(f).get(i);
            f.viewPager.setCurrentItem(i, false);
            frames();
            ArticleListFragment page = (ArticleListFragment) f.getChildFragmentManager().getFragments().stream()
                    .filter(p -> !p.isDetached() && p.getUserVisibleHint()).findFirst().get();
            waitUntil(() -> page.adapter.getItemCount() > 0);
            // Each remaining tab's page shows articles whose titles start with the tab name and a
            // space, so pages still match their tabs after the shift.
            assertTrue(tab, page.adapter.getItem(0).getArtTitle().startsWith(tab + " "));
        }
    }

    @Test
    public void collectingShowsInMyCollectionAndThePageIsSignedAndLinksOn() throws Exception {
        String token = login("13902001301").getToken();
        ArticleModel model = model(0);
        ArticleActivity a = open(model);
        // A fresh login has nothing collected, so the not-collected icon shows first.
        assertEquals(R.mipmap.icon_collect_no, icon(a));
        a.titleBar.imgRight.performClick();
        waitUntil(() -> icon(a) == R.mipmap.icon_collect_yes);
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        waitUntil(() -> mine.adapter.getItemCount() == 1);
        assertEquals(model.getArtId(), mine.adapter.getItem(0).getArtId());
        a.titleBar.imgRight.performClick();
        waitUntil(() -> icon(a) == R.mipmap.icon_collect_no);
        // A second tap removes the collection, and the server's store list is empty again.
        assertTrue(list("store", 0).isEmpty());

        ShadowWebView web = shadowOf(a.webView.getWebview());
        assertEquals(model.getOpenUrl(), web.getLastLoadedUrl());
        String sysname = a.getString(R.string.sysname);
        byte[] bare = ("{\"sysname\":\"" + sysname + "\"}").getBytes(StandardCharsets.UTF_8);
        // BigInteger with signum 1 reads the digest as positive, and %032x pads it to 32 lowercase
        // hex digits, the same form RequestSigner produces.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bare)));
        // The page request carries exactly three headers: sppid, the login token and sysname.
        assertEquals(Map.of("sppid", md5, "token", token, "sysname", sysname), web.getLastAdditionalHttpHeaders());

        ((ArticleActivity) web.getJavascriptInterface("android")).toWebDetailActivity("1002", 1, 1, "r9", "c", "t");
        // The call above, made as page JavaScript would make it, starts a new ArticleActivity with
        // a model built from the arguments.
        Intent next = shadowOf(a).getNextStartedActivity();
        ArticleModel linked = (ArticleModel) next.getSerializableExtra("model");
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        // The URL joins the base URL and /article/view with artid, typeid, classify, a fixed
        // source=wz, sysname and rec_requestid; the last two arguments of the call do not appear
        // in it.
        assertEquals(ServerConfig.getBaseUrl() + "/article/view?artid=1002&typeid=1&classify=1&source=wz&sysname="
                + sysname + "&rec_requestid=r9", linked.getOpenUrl());
        assertEquals("1002", linked.getArtId());
    }

    @Test
    public void sharesFromARowAndThePageAreRecordedAndReachWeChat() {
        // No login yet: the article is fetched before any user exists.
        ArticleModel model = model(1);
        ArticleActivity a = open(model);
        a.shareWxGroup.performClick();
        // Sharing while logged out stops at a login toast.
        waitUntil(() -> "请先登录".equals(toast()));
        login("13902001401");
        shared(a.shareWxPyq, model.getArtId());
        ArticleListFragment list = firstList();
        // Row 2 of the list shares its own article, not the page's.
        shared(row(list.recyclerView, 2).findViewById(R.id.item_art_share), list.adapter.getItem(2).getArtId());
        shared(a.shareWxGroup, model.getArtId());
    }
}
