package prinotra.tv00gf.kz.core.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hnyy.core.base.BaseFragment;

import java.util.List;

/**
 * ViewPager pages with their tab titles. Built with the one-argument super constructor
 * (BEHAVIOR_SET_USER_VISIBLE_HINT), so the pages get setUserVisibleHint and load on it.
 */
public class TabViewPageAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments;
    public List<String> titles;

    @SuppressWarnings("deprecation")
    public TabViewPageAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
