/*
 * Shows a paged article list fetched from "/article/list" with scene type "uplist", sending only a
 * page number. initData builds the adapter and loads page 1. Pull-to-refresh reloads page 1, and
 * stopping at the bottom of a scrollable list loads the next page. The spinner marks a request in
 * flight; page 1 replaces the rows and later pages append. A row tap opens ArticleActivity only
 * when artstatus is 1. initData uses recyclerView and refreshLayout from initView, so initView
 * must run first.
 */
package prinotra.tv00gf.kz.core.app.fragment.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseFragment;

import http.HttpCallback;
import http.HttpClient;

import share.Analytics;

import java.util.ArrayList;
import java.util.List;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.article.ArticleListAdapter;
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.article.ArtListRequest;
import prinotra.tv00gf.kz.core.model.response.article.ArtListResponse;

public class MyArtcleFragment extends BaseFragment {

    public ArticleListAdapter adapter;
    public boolean hasMore = true;
    /**
     * This is the last page requested. A short page does not reset it; only a refresh sets it back
     * to 0.
     */
    public int pageNo = 0;
    public List<ArticleModel> articleList;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;


    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_article, null);
    }

    @Override
    public void initData() {
        // Adapter setup happens in initData and relies on recyclerView having been bound in
        // initView.
        articleList = new ArrayList<>();
        adapter = new ArticleListAdapter(getActivity(), articleList);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleModel articleModel = adapter.getItem(position);
                // Rows with any other artstatus ignore the tap.
                if (articleModel.getArtstatus() != 1) {
                    return;
                }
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
        // On the first load pageNo goes from 0 to 1, so the response replaces the empty rows.
        loadArticles();
    }

    @Override
    public void initView(View parent, @Nullable Bundle savedInstanceState) {
        refreshLayout = parent.findViewById(R.id.refresh_layout);
        recyclerView = parent.findViewById(R.id.recyclerView);

        refreshLayout.setColorSchemeResources(R.color.color_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 刷新，继续上拉加载/下滑加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // recyclerView here is the callback parameter. Requiring that it can scroll up
                    // keeps a list that fits on screen from paging.
                    if (recyclerView.canScrollVertically(-1)) {
                        // While a page is still loading (spinner on), no second one starts.
                        if (hasMore && !refreshLayout.isRefreshing()) {
                            loadArticles();
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNo is reset so the next request is page 1, which replaces the adapter
                // contents instead of appending, and scroll paging may go on again.
                pageNo = 0;
                hasMore = true;
                // Rows are not cleared first, so the old ones stay visible until page 1 replaces
                // them.
                loadArticles();
            }
        });
    }

    public final void loadArticles() {
        // The spinner is switched on unconditionally, which also blocks scroll paging until a
        // callback clears it.
        refreshLayout.setRefreshing(true);
        // The page number is incremented before sending: from 1 the request asks for page 2, and a
        // failure puts it back to 1.
        pageNo++;
        ArtListRequest request = new ArtListRequest();
        request.setPageNo(pageNo);
        // No page size is set on the request; the end-of-data check below assumes pages of 10.
        request.setSceneType("uplist");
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
                ArtListResponse response = new Gson().fromJson(body, ArtListResponse.class);
                if (response != null) {
                    // Fewer than 10 items, or no list, ends scroll paging. For example, page 2
                    // with 3 items is appended and hasMore turns false.
                    if (response.getArtlist() == null || response.getArtlist().size() < 10) {
                        hasMore = false;
                    }
                    // This check comes after the hasMore update, so a short page 1 still replaces
                    // the rows.
                    if (pageNo == 1) {
                        adapter.setArticles(response.getArtlist());
                    } else {
                        adapter.addData(response.getArtlist());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
