/*
 * Withdrawal screen with two tabs, each a web fragment made by
 * ArticleListManager.newInstanceOfInviteWeb. The first tab loads the page from extra "url" and the
 * second the history page from extra "urlHistory". Fragments and titles are paired by index and
 * passed to TabViewPageAdapter, and the TabLayout is then bound to the ViewPager. initData relies
 * on the views found in initView.
 */
package prinotra.tv00gf.kz.core.app.view.me;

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
import prinotra.tv00gf.kz.core.app.widget.ArticleListManager;
import prinotra.tv00gf.kz.core.app.widget.Title;

/**
 * 提现 页面: web tabs "提现" (extra "url") and "提现记录" (extra "urlHistory").
 */
public class CashActivity extends BaseActivity {

    public Title title;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        title = findViewById(R.id.title);
        tabLayout = findViewById(R.id.cash_tabs);
        viewPager = findViewById(R.id.cash_pager);

        title.setTitle("提现");
    }

    @Override
    public void initData() {
        List<BaseFragment> fragments = new ArrayList<>();
        // getStringExtra returns null when the caller did not put the extra, and that null is
        // passed on as it is.
        fragments.add(ArticleListManager.newInstanceOfInviteWeb(getIntent().getStringExtra("url")));
        fragments.add(ArticleListManager.newInstanceOfInviteWeb(getIntent().getStringExtra("urlHistory")));
        List<String> titles = new ArrayList<>();
        titles.add("提现");
        titles.add("提现记录");

        // The adapter is set first, then setupWithViewPager builds the tabs from this adapter's
        // titles.
        viewPager.setAdapter(new TabViewPageAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }
}
