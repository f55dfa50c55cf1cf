/*
 * Shows one article type's list in pages fetched from "/article/list", with the type read from the
 * "bean" argument. Loads start in three ways: 50 ms after the fragment becomes visible, on
 * pull-to-refresh, and when scrolling stops at the bottom. The first two reset paging to page 1.
 * These paths share pageNo, hasMore and the refresh spinner. The spinner marks a request in
 * flight, page 1 replaces the adapter rows and later pages append. The first non-empty response
 * also opens a guide dialog for a random article, once, tracked by a flag in ArticleCache.
 */
package prinotra.tv00gf.kz.core.app.fragment.article;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseFragment;

import http.HttpCallback;
import http.HttpClient;

import store.ArticleCache;

import share.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.article.ArticleListAdapter;
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.app.widget.dialog.MainGuiListDialog;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.article.ArtListRequest;
import prinotra.tv00gf.kz.core.model.response.article.ArtListResponse;
import prinotra.tv00gf.kz.core.model.response.article.ArticleTypeResponse;

public class ArticleListFragment extends BaseFragment {

    /**
     * Set from the arguments in initView. loadArticles dereferences it, so the fragment needs a
     * "bean" argument.
     */
    public ArticleTypeResponse.TypesBean articleType;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public List<ArticleModel> articleList;
    public ArticleListAdapter adapter;
    /**
     * This is the number of the last page requested; 0 means the next load asks for page 1.
     */
    public int pageNo = 0;
    /**
     * The same value is sent as the page size and used as the end-of-data threshold.
     */
    public int pageSize = 10;
    /**
     * This is cleared when a short page arrives, and scroll paging only loads while it is true.
     */
    public boolean hasMore = true;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_list, null);
    }

    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView(View parent, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            articleType = (ArticleTypeResponse.TypesBean) arguments.getSerializable("bean");
        }

        refreshLayout = parent.findViewById(R.id.refresh_layout);
        recyclerView = parent.findViewById(R.id.recyclerView);

        refreshLayout.setColorSchemeResources(R.color.color_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 刷新，继续上拉加载/下滑加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ArticleListFragment.this.recyclerView.canScrollVertically(1)) {
                    // Being able to scroll up means the rows overflow the screen, so a list short
                    // enough to fit never pages from this listener.
                    if (ArticleListFragment.this.recyclerView.canScrollVertically(-1)) {
                        // While a page is still loading (spinner on), no second one starts.
                        if (hasMore && !refreshLayout.isRefreshing()) {
                            loadArticles();
                        }
                    }
                }
            }
        });

        // On a user swipe the layout has already turned the spinner on, so loadArticles leaves it
        // as it is.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared before the request, so the list stays blank until the response
                // arrives. Loading starts again at page 1, and may page again.
                articleList.clear();
                adapter.notifyDataSetChanged();
                pageNo = 0;
                hasMore = true;
                loadArticles();
            }
        });

        // The adapter is attached with an empty list, and later loads fill it through setArticles
        // and addData.
        articleList = new ArrayList<>();
        adapter = new ArticleListAdapter(getActivity(), articleList);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved through the adapter, which holds the rows set by
                // setArticles or addData.
                ArticleModel articleModel = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("model", articleModel);
                startActivity(intent);
            }
        });

        adapter.setItemClickListener(new ArticleListAdapter.ArticleItemListener() {
            @Override
            public void onArticleClick(View view, int position, ArticleModel model) {
                // Sharing goes through Analytics with the article's ctx data and id.
                Analytics.getInstance().share(getActivity(), "article", "timegroup", null, model.getCtxData(), model.getArtId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Nothing loads here; the first page comes from setUserVisibleHint.
     */
    @Override
    public void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The host calls this whenever visibility changes. Only a switch to visible reloads, which
        // discards any appended pages.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The no-argument Handler uses the calling thread's Looper, so the reload runs on that
            // thread 50 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With pageNo at 0, the increment in loadArticles() sends page 1, and the
                    // response replaces the adapter contents. Scroll paging may go on again.
                    pageNo = 0;
                    hasMore = true;
                    loadArticles();
                }
            }, 50);
        }
    }

    public final void loadArticles() {
        // A swipe has already set the spinner. Otherwise it is switched on here, which also blocks
        // scroll paging until a callback clears it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // The page number is incremented before sending. With pageNo at 2 the request asks for
        // page 3, and a failure puts it back to 2.
        pageNo++;
        ArtListRequest request = new ArtListRequest();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setTypeid(articleType.getTypeid());
        request.setSceneType("list");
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
                // Both callbacks stop the spinner first, which lets scroll paging start again.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Gson returns null for an empty body, and in that case nothing on screen changes.
                ArtListResponse response = new Gson().fromJson(body, ArtListResponse.class);
                if (response != null) {
                    if (!ArticleCache.getInstance().isGuideShown()
                            && response.getArtlist() != null && !response.getArtlist().isEmpty()) {
                        // nextInt(size) picks an index from 0 to size - 1, for example 0 to 9 for
                        // a full page of 10.
                        int position = new Random().nextInt(response.getArtlist().size());
                        ArticleModel model = response.getArtlist().get(position);
                        new MainGuiListDialog(getActivity(), model).show();
                        // The flag is set after the dialog is shown, so later responses that read
                        // the same flag skip the dialog.
                        ArticleCache.getInstance().setGuideShown(true);
                    }
                    // pageNo is 1 after a reset from visibility, refresh or a short page, so those
                    // loads replace the rows.
                    if (pageNo == 1) {
                        adapter.setArticles(response.getArtlist());
                    } else {
                        // Later pages append: page 3 returning 4 of 10 items is added to the rows,
                        // then the check below ends paging.
                        adapter.addData(response.getArtlist());
                    }
                    adapter.notifyDataSetChanged();
                    // A page with fewer than 10 items, or no list, marks the end of the data.
                    // Scroll paging stops and pageNo returns to 0, after a short page 1 has
                    // replaced the rows.
                    if (response.getArtlist() == null || response.getArtlist().size() < pageSize) {
                        hasMore = false;
                        pageNo = 0;
                    }
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // This only forwards to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
