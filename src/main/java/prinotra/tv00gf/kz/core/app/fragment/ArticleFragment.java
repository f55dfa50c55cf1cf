/*
 * Shows article categories as tabs over a pager, with one list page per category, plus entries to
 * upload articles and to edit the category set. Categories are fetched from the server once the
 * view is built and merged into the ArticleCache copy. The tabs are then rebuilt from the cache,
 * not from the reply. Returning from the category editor with RESULT_OK fetches again, so changes
 * there reach the tabs through the same fetch, merge and rebuild path.
 */
package prinotra.tv00gf.kz.core.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.hnyy.core.base.BaseFragment;

import http.HttpCallback;
import http.HttpClient;

import store.ArticleCache;

import util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.TabViewPageAdapter;
import prinotra.tv00gf.kz.core.app.view.article.EditArtTypeActivity;
import prinotra.tv00gf.kz.core.app.view.article.UploadArtActivity;
import prinotra.tv00gf.kz.core.app.widget.ArticleListManager;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;
import prinotra.tv00gf.kz.core.model.response.article.ArticleTypeResponse;

public class ArticleFragment extends BaseFragment {
    public TextView myArticleView;
    public TextView uploadArticleView;

    public ViewPager viewPager;
    public TabLayout articleTypeLayout;
    public ImageView articleTypeMore;
    public TabViewPageAdapter typeAdapter;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, null);
    }

    /**
     * API 23 is needed for Context.getColor and for the light-status-bar flag used below.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // A white bar needs dark icons, hence the light-status-bar flag on the next line.
        getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.white));
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        myArticleView = view.findViewById(R.id.my_artice);
        uploadArticleView = view.findViewById(R.id.upload_artice);
        articleTypeLayout = view.findViewById(R.id.article_type_layout);
        articleTypeMore = view.findViewById(R.id.article_type_more);
        viewPager = view.findViewById(R.id.viewpager);

        myArticleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), UploadArtActivity.class);
                // The "my articles" entry opens the same upload screen as the upload entry; the
                // two are told apart only by this type extra of 1, which the upload entry does not
                // send.
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        uploadArticleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UploadArtActivity.class));
            }
        });
        articleTypeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult checks before fetching the
                // categories again.
                startActivityForResult(new Intent(getActivity(), EditArtTypeActivity.class), 100);
            }
        });
    }

    @Override
    public void initData() {
        //请求文章分类
        requestArticleTypes();
    }

    /**
     * 获取文章分类
     */
    public final void requestArticleTypes() {
        // Sends an empty BaseRequest; tabs are built only when a successful reply arrives.
        HttpClient.post("/type/list", new BaseRequest(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ArticleTypeResponse typeResponse = new Gson().fromJson(response, ArticleTypeResponse.class);
                // A null parse or a ret_code other than 1 leaves both the cache and the tabs
                // unchanged, with no message.
                if (typeResponse != null && typeResponse.getRet_code() == 1) {
                    //检查是否需要更新缓存
                    mergeArticleTypes(typeResponse);
                    //刷新tab
                    setupTabs();
                }
            }

            @Override
            public void onFail(String msg) {
                // The message from HttpClient is appended to the toast text.
                ToastUtil.show("获取文章分类失败:" + msg);
            }
        });
    }

    /**
     * Keeps ArticleCache in step with the server by version. With no cache, or with a different
     * version, the cache is cleared and the new reply is saved whole. With the same version the
     * new list is ignored, and the cached list is pruned instead by removing every type whose
     * typeid appears in getAddTypes.
     */
    public final void mergeArticleTypes(ArticleTypeResponse newType) {
        if (newType == null) return;
        ArticleTypeResponse cacheType = ArticleCache.getInstance().getArticleTypes();
        if (cacheType == null) {
            //保存本地数据、也用于记录版本号
            ArticleCache.getInstance().clear();
            ArticleCache.getInstance().saveArticleTypes(newType);
        } else {
            // Same-version example: cached types with ids 1, 2, 3 and 4 and added types 2 and 4
            // leave 1 and 3 saved. Running it again changes nothing, since 2 and 4 are already
            // gone.
            if (cacheType.getVersion().equals(newType.getVersion())) {
                //版本相同，更新缓存
                List<ArticleTypeResponse.TypesBean> totalTypes = cacheType.getTypes();
                List<ArticleTypeResponse.TypesBean> selectedTypes = ArticleCache.getInstance().getAddTypes();
                // With nothing added, the cached list is kept as is and is not saved again.
                if (selectedTypes == null || selectedTypes.size() == 0) return;
                //扣除已保存数据
                Iterator<ArticleTypeResponse.TypesBean> iterator = totalTypes.iterator();
                while (iterator.hasNext()) {
                    ArticleTypeResponse.TypesBean t = iterator.next();
                    for (ArticleTypeResponse.TypesBean st : selectedTypes) {
                        if (st.getTypeid() == t.getTypeid()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                cacheType.setTypes(totalTypes);
                ArticleCache.getInstance().saveArticleTypes(cacheType);
            } else {
                //版本不同，数据全部重置
                ArticleCache.getInstance().clear();
                ArticleCache.getInstance().saveArticleTypes(newType);
            }
        }
    }

    /**
     * Builds one ArticleListManager page and one title per cached type, in the same order, so tab
     * i and page i hold the same type. An absent cache leaves the tabs untouched.
     */
    public final void setupTabs() {
        ArticleTypeResponse response = ArticleCache.getInstance().getArticleTypes();
        if (response == null) return;
        //生成tab
        List<String> titles = new ArrayList<>();
        List<BaseFragment> tagFragments = new ArrayList<>();
        for (ArticleTypeResponse.TypesBean t : response.getTypes()) {
            articleTypeLayout.addTab(articleTypeLayout.newTab().setText(t.getTypename()));
            tagFragments.add(ArticleListManager.newInstance(t));
            titles.add(t.getTypename());
        }
        // Set up again after each type request: the listeners of the last setup go first.
        articleTypeLayout.clearOnTabSelectedListeners();
        viewPager.clearOnPageChangeListeners();
        articleTypeLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the page with the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A fresh adapter replaces the old one on every rebuild; it uses the child fragment
        // manager because the pages are nested inside this fragment.
        typeAdapter = new TabViewPageAdapter(getChildFragmentManager(), tagFragments, titles);
        viewPager.setAdapter(typeAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Links the tab row to the pager so that swiping updates the selected tab.
        articleTypeLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or an editor closed without RESULT_OK, leaves the categories as
        // they are.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            //重新请求分类
            requestArticleTypes();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity window is shared, so the white bar and dark icons are reapplied each time
        // this fragment is shown again.
        if (!hidden) {
            getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.white));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
