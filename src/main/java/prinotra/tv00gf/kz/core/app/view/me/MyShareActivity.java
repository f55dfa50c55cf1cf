/*
 * Lists the articles the user has shared, requested with scene type "share", in a paged list with
 * pull-to-refresh, using MyShareAdapter. pageNo and hasMore are shared by the scroll listener, the
 * refresh listener and loadPage. initData requests page 1, an idle scroll at the bottom requests
 * the next page while more remain and the spinner is off, and a pull-down empties the list and
 * restarts at page 1. A page holding fewer than 10 articles ends paging. Tapping a row opens
 * ArticleActivity with its model, and the article callback reports a share through Analytics.
 */
package prinotra.tv00gf.kz.core.app.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseActivity;

import http.HttpCallback;
import http.HttpClient;

import share.Analytics;

import java.util.ArrayList;
import java.util.List;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.article.ArticleListAdapter;
import prinotra.tv00gf.kz.core.app.adapter.me.MyShareAdapter;
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.article.ArtListRequest;
import prinotra.tv00gf.kz.core.model.response.article.ArtListResponse;

/**
 * 我的——我的转发 页面
 */
public class MyShareActivity extends BaseActivity {

    public Title title;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public MyShareAdapter adapter;
    /**
     * Handed to the adapter as the same list object; refresh clears it directly, then notifies the
     * adapter.
     */
    public List<ArticleModel> articles;

    // 当前请求的页码
    public int pageNo = 0;

    /**
     * Turned false by a short or empty page; only onRefresh sets it true again.
     */
    public boolean hasMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_share;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);

        title.setTitle("我的转发");
        refreshLayout.setColorSchemeResources(R.color.color_main);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // All three conditions must hold: scrolling has stopped, the list cannot move down
                // and it can move up, so content that fits on one screen never triggers a next
                // page here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && (recyclerView.canScrollVertically(-1))) {
                    // 已滑到底部
                    // While a page is still loading (spinner on), no second one starts.
                    if (hasMore && !refreshLayout.isRefreshing()) {
                        loadPage();
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                articles.clear();
                adapter.notifyDataSetChanged();
                // Zero so that loadPage's increment yields page 1; the gesture has already
                // switched the spinner on.
                pageNo = 0;
                hasMore = true;

                loadPage();
            }
        });

        articles = new ArrayList<>();
        adapter = new MyShareAdapter(getContext(), articles);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ArticleModel model = adapter.getItem(position);
                final Intent intent = new Intent(getContext(), ArticleActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        adapter.setItemClickListener(new ArticleListAdapter.ArticleItemListener() {
            @Override
            public void onArticleClick(View view, int position, ArticleModel model) {
                // Hands the tapped article's getCtxData and getArtId to Analytics together with
                // the fixed "article" and "timegroup" values.
                Analytics.getInstance().share(getContext(), "article", "timegroup", null, model.getCtxData(), model.getArtId());
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loadPage();
    }

    public final void loadPage() {
        // Turning the spinner on first marks a load as running, which the scroll listener reads to
        // avoid a second request.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // Advanced before the request, e.g. from 0 to 1 on the first load.
        pageNo ++;

        ArtListRequest request = new ArtListRequest();
        request.setPageNo(pageNo);
        request.setSceneType("share");

        HttpClient.post("/article/list", request, new HttpCallback() {
            @Override
            public void onFail(String errMsg) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // The page was not loaded, so the next load asks for it again.
                pageNo--;
            }

            @Override
            public void onSuccess(String body) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // When Gson yields null, as for an empty body, the list is left as is and pageNo
                // keeps its advanced value.
                final ArtListResponse response = new Gson().fromJson(body, ArtListResponse.class);
                if (response != null) {
                    // A first page replaces any rows shown before.
                    if (pageNo == 1) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // For example, a page of 4 articles resets pageNo to 0 and sets hasMore false,
                    // so further bottom scrolls load nothing until a refresh.
                    if (response.getArtlist() == null || response.getArtlist().size() < 10) { // 已判定没有更多数据请求了
                        pageNo = 0;
                        hasMore = false;
                    }

                    adapter.addData(response.getArtlist());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
