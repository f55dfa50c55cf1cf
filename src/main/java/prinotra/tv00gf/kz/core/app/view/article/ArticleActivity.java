/*
 * Shows one article in an ArtWebView with a collect toggle and two share buttons. The ArticleModel
 * passed as the "model" extra drives everything: loadArticleUrl opens its openUrl with signed
 * headers, checkCollected asks /article/isStored for the current state, and collectArticle posts
 * to /article/store. Both responses set collectStatus and the title icon. The page's script
 * reaches this activity as "android" to open the system browser or a related article. On a first
 * visit a guide dialog appears once, and its button starts the pyq share.
 */
package prinotra.tv00gf.kz.core.app.view.article;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseActivity;

import http.HttpCallback;
import http.HttpClient;

import store.ArticleCache;
import manager.UserManager;

import share.Analytics;
import share.CardSelectStore;

import config.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import util.RequestSigner;

import helper.BrowserUtil;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.widget.ArtWebView;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.app.widget.dialog.MainGuideArtDialog;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;
import prinotra.tv00gf.kz.core.model.request.article.CollectArtRequest;
import prinotra.tv00gf.kz.core.model.response.article.CollectArtResponse;

/**
 * 功能描述:文章详情界面
 */
public class ArticleActivity extends BaseActivity {
    public Title titleBar;
    public ArtWebView webView;
    public LinearLayout shareWxGroup;
    public LinearLayout shareWxPyq;
    //当前页面的文章对象
    public ArticleModel article;
    //当前文章是否收藏
    public int collectStatus;
    /**
     * Kept in a field so the dialog's own click listener can dismiss it. It is created only on the
     * first-visit path.
     */
    public MainGuideArtDialog guideDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title);
        webView = findViewById(R.id.webview);
        shareWxGroup = findViewById(R.id.share_wx_group);
        shareWxPyq = findViewById(R.id.share_wx_pyq);
        // Every method reads this model without a null check, so the activity must be started with
        // a "model" extra.
        article = (ArticleModel) getIntent().getSerializableExtra("model");

        // The not-collected icon shows until the checkCollected response replaces it.
        titleBar.setRightImage(R.mipmap.icon_collect_no);
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectArticle();
            }
        });
        shareWxGroup.setOnClickListener(this);
        shareWxPyq.setOnClickListener(this);


        titleBar.setTitle("精彩文章");
        initWebView();

        //第一次提示
        if (!ArticleCache.getInstance().isGuideShown()) {
            // The dialog is posted 50 ms later rather than shown directly during initView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideDialog = new MainGuideArtDialog(getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guideDialog.dismiss();
                            shareArticle("pyq");
                        }
                    });
                    guideDialog.show();
                    ArticleCache.getInstance().setGuideShown(true);
                }
            }, 50);
        }
    }

    /**
     * 收藏取消收藏文章
     */
    public final void collectArticle() {
        // The current collectStatus is sent as store, and the new state comes from the server's
        // reply rather than a local flip. For example, collectStatus 0 is sent as store 0, and a
        // reply with store 1 switches to the filled icon.
        CollectArtRequest request = new CollectArtRequest();
        request.setArtId(article.getArtId());
        request.setArtTypeId(article.getArtTypeId());
        request.setArtClassify(article.getArtClassify());
        request.setStore(collectStatus);

        HttpClient.post("/article/store", request, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CollectArtResponse response = new Gson().fromJson(result, CollectArtResponse.class);
                collectStatus = response.getStore();
                if (collectStatus == 1) {
                    titleBar.setRightImage(R.mipmap.icon_collect_yes);
                } else {
                    titleBar.setRightImage(R.mipmap.icon_collect_no);
                }
            }

            // A failed request leaves collectStatus and the icon unchanged.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        // Registered before loadArticleUrl, so the first page load already sees the "android"
        // object.
        webView.addJavascriptInterface(this, "android");
        loadArticleUrl();
    }

    /**
     * Builds the same fields as collectArticle but without store. The reply sets collectStatus and
     * the icon in the same way.
     */
    public final void checkCollected() {
        CollectArtRequest request = new CollectArtRequest();
        request.setArtId(article.getArtId());
        request.setArtTypeId(article.getArtTypeId());
        request.setArtClassify(article.getArtClassify());
        HttpClient.post("/article/isStored", request, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CollectArtResponse response = new Gson().fromJson(result, CollectArtResponse.class);
                collectStatus = response.getStore();
                if (collectStatus == 1) {
                    titleBar.setRightImage(R.mipmap.icon_collect_yes);
                } else {
                    titleBar.setRightImage(R.mipmap.icon_collect_no);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    public void initData() {
        // Only the collect-state query runs here; initView already started the page load through
        // initWebView.
        checkCollected();
    }

    /**
     * 加载对应的页面
     */
    public final void loadArticleUrl() {
        // These are the same three headers that WebFragment sends: the signature of an empty
        // BaseRequest, the token and sysname.
        Map<String, String> headers = new HashMap<>();
        headers.put("sppid", RequestSigner.sign(new BaseRequest()));
        headers.put("token", UserManager.getInstance().getToken());
        headers.put("sysname", getString(R.string.sysname));
        webView.loadUrl(article.getOpenUrl(), headers);
    }

    public final void shareArticle(String shareType) {
        // Only "wx" takes the timegroup branch, with no card and no context data. Every other
        // value, including the guide's "pyq", shares to timeline with the card from
        // CardSelectStore and the article's ctxData.
        if (shareType.equals("wx")) {
            Analytics.getInstance().share(this, "article", "timegroup", null, null, article.getArtId());
        } else {
            Analytics.getInstance().share(this, "article", "timeline", CardSelectStore.getSelected(), article.getCtxData(), article.getArtId());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_wx_group:
                shareArticle("wx");
                break;
            case R.id.share_wx_pyq:
                shareArticle("pyq");
                break;
        }
    }

    //唤起系统浏览器打开网页
    @JavascriptInterface
    public void openSystemBrowser(String url) {
        // An empty or null link from the page is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BrowserUtil.open(this, url);
    }

    @JavascriptInterface
    public void toWebDetailActivity(String artId, int artTypeId, int artClassify, String requestId, String ctxData, String articleTitle) {
        // The view URL is built on the client from the base URL and the ids, with source fixed to
        // wz. For example, artId a1, type 3, classify 2 and requestId r9 give
        // base/article/view?artid=a1&typeid=3&classify=2&source=wz&sysname=…&rec_requestid=r9.
        String artUrl = String.format("%s/article/view?artid=%s&typeid=%s&classify=%s&source=wz&sysname=%s&rec_requestid=%s",
                ServerConfig.getBaseUrl(), artId, artTypeId, artClassify, getString(R.string.sysname), requestId);

        ArticleModel articleModel = new ArticleModel();

        articleModel.setArtId(artId);
        articleModel.setArtTypeId(artTypeId);
        articleModel.setRequestId(requestId);
        articleModel.setArtClassify(artClassify);
        articleModel.setCtxData(ctxData);
        articleModel.setOpenUrl(artUrl);

        // The related article opens through the same "model" extra that initView reads.
        Intent intent = new Intent(getContext(), ArticleActivity.class);
        intent.putExtra("model", articleModel);
        startActivity(intent);
    }
}
