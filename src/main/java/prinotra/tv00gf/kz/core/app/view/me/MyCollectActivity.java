/*
 * Lists the user's saved articles, requested with scene type "store", in a paged list with
 * pull-to-refresh. The scroll listener, the refresh listener and loadPage share pageNo and
 * hasMore. initData loads page 1, reaching the bottom loads the next page while more remain and no
 * load is running, and pulling down clears the rows and starts again at page 1. A page of fewer
 * than 10 articles ends paging. Tapping a row opens ArticleActivity with its model, and the
 * adapter's article callback reports a share through Analytics.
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
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.app.widget.Title;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.article.ArtListRequest;
import prinotra.tv00gf.kz.core.model.response.article.ArtListResponse;

/**
 * 我的——我的收藏 页面
 */
public class MyCollectActivity extends BaseActivity {

    public Title title;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public ArticleListAdapter adapter;
    /**
     * The same list object is given to the adapter and is cleared directly on refresh before the
     * adapter is notified.
     */
    public List<ArticleModel> articles;

    // 当前请求的页码
    public int pageNo = 0;

    /**
     * Set false by the first page with fewer than 10 items; only a refresh sets it back to true.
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

        title.setTitle("我的收藏");
        refreshLayout.setColorSchemeResources(R.color.color_main);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bottom counts only when the list cannot scroll down but can scroll up, so a
                // list short enough to fit the screen never pages from scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //SCROLL_STATE_IDLE是当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1;
                    //SCROLL_STATE_SETTLING由于用户的操作，屏幕产生惯性滑动时为2
                    if (!recyclerView.canScrollVertically(1) && (recyclerView.canScrollVertically(-1))) {
                        // 已滑到底部
                        // While a page is still loading (spinner on), no second one starts.
                        if (hasMore && !refreshLayout.isRefreshing()) {
                            loadPage();
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                articles.clear();
                adapter.notifyDataSetChanged();
                // Reset to 0 because loadPage increments before requesting, so the next request
                // asks for page 1; the spinner is already on from the gesture.
                pageNo = 0;
                hasMore = true;

                loadPage();
            }
        });

        articles = new ArrayList<>();
        adapter = new ArticleListAdapter(getContext(), articles);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleModel model = adapter.getItem(position);
                Intent intent = new Intent(getContext(), ArticleActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        adapter.setItemClickListener(new ArticleListAdapter.ArticleItemListener() {
            @Override
            public void onArticleClick(View v, int pos, ArticleModel model) {
                // Passes the clicked article's getCtxData and getArtId to Analytics with the fixed
                // "article" and "timegroup" arguments.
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
        // The spinner doubles as the busy flag the scroll listener checks, so it is switched on
        // before the request goes out.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // Incremented before the request: the first call turns 0 into 1.
        pageNo ++;

        ArtListRequest request = new ArtListRequest();
        request.setPageNo(pageNo);
        request.setSceneType("store");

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

                // If Gson returns null, for example on an empty body, only the spinner changes and
                // pageNo stays advanced.
                ArtListResponse response = new Gson().fromJson(body, ArtListResponse.class);
                if (response != null) {
                    // Page 1 means a fresh load, so earlier rows are dropped first.
                    if (pageNo == 1) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // A page of, say, 7 articles is taken as the last: pageNo returns to 0 and
                    // hasMore turns false, so scrolling stops loading until a pull-to-refresh.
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
