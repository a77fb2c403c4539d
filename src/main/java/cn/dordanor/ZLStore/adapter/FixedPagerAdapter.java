/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, with page
 * titles taken from a parallel array at the same index. Both setters must be called before the
 * pager asks for pages. getCount comes from the fragment list only, so titles needs at least as
 * many entries.
 */
package cn.dordanor.ZLStore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 固定页数的 ViewPager 适配器，标题给 TabLayout 用。
 */
public class FixedPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;

    public FixedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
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
        return titles[position];
    }
}
