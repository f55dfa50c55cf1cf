/*
 * Runs a search screen: stored queries appear as tags in a history panel, and a query submitted
 * from the button or a tag is first added to the history set in ArticleCache, then posted to
 * "/article/search". A successful non-empty result hides the history panel and shows a newly built
 * result list. Emptying the text field swaps the panels back and reloads the tags. A confirm
 * dialog clears the stored history and the tag views together. The other methods use the views
 * bound in initView, so initView has to run before loadHistory, search or showClearDialog.
 */
package prinotra.tv00gf.kz.core.app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hnyy.core.base.BaseFragment;

import http.HttpCallback;
import http.HttpClient;

import store.ArticleCache;

import share.Analytics;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.ToastUtil;

import helper.ClipboardUtils;
import helper.EditTextUtil;

import kotlin.Unit;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.article.ArticleListAdapter;
import prinotra.tv00gf.kz.core.app.view.article.ArticleActivity;
import prinotra.tv00gf.kz.core.app.widget.TagView;
import prinotra.tv00gf.kz.core.app.widget.dialog.NoticeDialog;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.article.ArtSearchRequest;
import prinotra.tv00gf.kz.core.model.response.article.ArtListResponse;

import kotlin.jvm.functions.Function1;

public class SearchFragment extends BaseFragment {

    /**
     * The view references are assigned in initView. Each showClearDialog call replaces
     * noticeDialog, and that dialog's button callbacks read it back.
     */
    public EditText searchEdt;
    public TextView searchBtn;
    public LinearLayout historyLayout;
    public TextView historyClean;
    public TagView tagView;
    public RecyclerView resultList;
    public NoticeDialog noticeDialog;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root element's layout_ attributes are
        // not resolved against container.
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void initData() {
        // Only the history tags are filled here. The @RequiresApi matches the one on loadHistory.
        loadHistory();
    }

    @Override
    public void initView(View parent, @Nullable Bundle savedInstanceState) {
        searchEdt = parent.findViewById(R.id.search_edt);
        searchBtn = parent.findViewById(R.id.search);
        historyLayout = parent.findViewById(R.id.search_history_layout);
        historyClean = parent.findViewById(R.id.search_history_clean);
        tagView = parent.findViewById(R.id.tagview);
        resultList = parent.findViewById(R.id.history_list);

        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));

        historyClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        // A tag tap copies its text into the field and searches it. History only holds non-empty
        // text, so the watcher below leaves the panels as they are. Returning null satisfies the
        // Function1 signature.
        tagView.setClick(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                searchEdt.setText(s);
                search(s);
                return null;
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared and the keyboard hidden before the field is read. An empty
                // field makes search return at once.
                searchEdt.clearFocus();
                ClipboardUtils.hideKeyboard(searchEdt);
                String text = EditTextUtil.getText(searchEdt);
                search(text);
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty field acts here: the history panel returns and the tags are
                // reloaded, so queries added since the last load show up. Other edits leave the
                // results visible.
                if (s.length() == 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    loadHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field gives back the focus and cursor that the search button
                // cleared. Returning false lets the EditText still handle the touch as usual.
                searchEdt.requestFocus();
                searchEdt.setCursorVisible(true);
                return false;
            }
        });
    }

    public final void showClearDialog() {
        // The left button confirms and clears; the right button only dismisses.
        noticeDialog = new NoticeDialog(getActivity(),
                "是否确定要清除所有搜索记录?", "确定", "取消", new NoticeDialog.OnNoticeBtnClick() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onLeftBtnClick() {
                noticeDialog.dismiss();
                // Both the stored history and the tag views are cleared; the result list and its
                // visibility are left unchanged.
                ArticleCache.getInstance().clearHistory();
                tagView.clearAllViews();
            }

            @Override
            public void onRightBtnClick() {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.show();
    }

    public final void search(String words) {
        // TextUtils.isEmpty treats null the same as "", so neither one reaches the history or the
        // network.
        if (TextUtils.isEmpty(words)) {
            return;
        }
        // History is a set, so a repeated query is kept once: searching "news" twice leaves one
        // entry. A null or empty set is replaced by a new HashSet before the add.
        Set<String> words_cache = ArticleCache.getInstance().getSearchHistory();
        if (words_cache == null || words_cache.size() == 0) {
            words_cache = new HashSet<>();
        }
        words_cache.add(words);
        // History is saved before the request is sent, so a query is recorded even if the search
        // then fails.
        ArticleCache.getInstance().saveSearchHistory(words_cache);

        ArtSearchRequest request = new ArtSearchRequest();
        request.setText(words);
        HttpClient.post("/article/search", request, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                // Gson returns null for an empty body, which leads to the "data empty" toast
                // below.
                ArtListResponse response = new Gson().fromJson(body, ArtListResponse.class);
                if (response != null) {
                    // A ret_code of 1 is the success case; any other code shows the server's
                    // msg_desc.
                    if (response.getRet_code() == 1) {
                        if (response.getArtlist() == null || response.getArtlist().size() == 0) {
                            // When nothing matches, history is shown again and the list is hidden,
                            // keeping whatever adapter it had.
                            historyLayout.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.GONE);
                        } else {
                            historyLayout.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                            showResults(response.getArtlist());
                        }
                    } else {
                        ToastUtil.show(response.getMsg_desc());
                    }
                } else {
                    ToastUtil.show("搜索失败:获取数据为空");
                }
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.show("搜索失败:" + errMsg);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void loadHistory() {
        Set<String> words_cache = ArticleCache.getInstance().getSearchHistory();
        if (words_cache != null && words_cache.size() > 0) {
            tagView.setTags(words_cache);
        }
    }

    /**
     * A new adapter is built for every result set and replaces the previous one on the list.
     */
    public final void showResults(List<ArticleModel> list) {
        ArticleListAdapter adapter = new ArticleListAdapter(getContext(), list);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleModel model = adapter.getItem(position);
                // The tapped model is passed to ArticleActivity under the "model" key.
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        adapter.setItemClickListener(new ArticleListAdapter.ArticleItemListener() {
            @Override
            public void onArticleClick(View view, int position, ArticleModel model) {
                // The second listener shares the article through Analytics, passing its ctx data
                // and id.
                Analytics.getInstance().share(getActivity(), "article", "timegroup", null, model.getCtxData(), model.getArtId());
            }
        });
        resultList.setAdapter(adapter);
    }
}
