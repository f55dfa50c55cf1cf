/*
 * Serves a list of fragments and titles to a ViewPager with tabs. getItem returns the caller's own
 * fragment instances and getPageTitle the title at the same index, so both lists must match in
 * length and order.
 */
package prinotra.tv00gf.kz.core.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hnyy.core.base.BaseFragment;

import java.util.List;

/**
 * ViewPager pages with their tab titles. Built with the one-argument super constructor
 * (BEHAVIOR_SET_USER_VISIBLE_HINT), so the pages get setUserVisibleHint and load on it.
 * Each page has an id of its own, so a new adapter on the same FragmentManager shows its own
 * pages, not those an earlier one made at the same position.
 */
public class TabViewPageAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments;
    public List<String> titles;
    /**
     * Shared by all instances and only ever increased. Each adapter reserves a block of
     * fragments.size() ids starting at its value.
     */
    private static long nextId;
    private final long firstId;

    @SuppressWarnings("deprecation")
    public TabViewPageAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        // A first adapter with 3 pages takes ids 0 to 2; the next one, with 2 pages, takes 3 and
        // 4.
        firstId = nextId;
        nextId += fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Asked only when the FragmentManager holds no fragment under this position's id, which
        // with fresh ids means the first time each page is needed.
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return firstId + position;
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
