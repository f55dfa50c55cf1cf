/*
 * Hosts two article tabs: uploading a new article and listing the user's own articles. initData
 * builds a fragment list and a matching title list, hands both to TabViewPageAdapter, then binds
 * the TabLayout to the ViewPager. The views it uses are found in initView, which must run first.
 * An int extra "type" picks the starting tab.
 */
package prinotra.tv00gf.kz.core.app.view.article;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hnyy.core.base.BaseActivity;
import com.hnyy.core.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.adapter.TabViewPageAdapter;
import prinotra.tv00gf.kz.core.app.fragment.article.MyArtcleFragment;
import prinotra.tv00gf.kz.core.app.fragment.article.UploadArtFragment;
import prinotra.tv00gf.kz.core.app.widget.Title;

/**
 * 上传文章 页面: tabs "上传文章" and "我的文章". Extra "type" 1 opens on "我的文章".
 */
public class UploadArtActivity extends BaseActivity {

    public Title title;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_art;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        tabLayout = findViewById(R.id.upload_art_tabs);
        viewPager = findViewById(R.id.upload_art_pager);

        title.setTitle("上传文章");
    }

    @Override
    public void initData() {
        // Fragments and titles are paired by index, so both lists must keep the same order and
        // length: index 0 is the upload page and index 1 is the user's articles.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new UploadArtFragment());
        fragments.add(new MyArtcleFragment());
        List<String> titles = new ArrayList<>();
        titles.add("上传文章");
        titles.add("我的文章");

        viewPager.setAdapter(new TabViewPageAdapter(getSupportFragmentManager(), fragments, titles));
        // The tabs take their titles from the adapter set just above, so this call comes after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // A missing extra defaults to 0, which keeps the first tab. Only the value 1 switches, so
        // for example type 2 still opens on "上传文章".
        if (getIntent().getIntExtra("type", 0) == 1) {
            viewPager.setCurrentItem(1);
        }
    }
}
