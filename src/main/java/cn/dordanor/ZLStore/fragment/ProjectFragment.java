/*
 * Hosts the project catalogue: a scrollable TabLayout over a ViewPager of eight project pages,
 * each created with its own title from titles. onCreateView keeps a single inflated view, finds
 * the tab and pager views, reads the pending project from Constant.ProjectType and builds the
 * pages by calling initData itself, so each call gets a fresh adapter. A requested project opens
 * its tab once, after which Constant.ProjectType is reset to -1.
 */
package cn.dordanor.ZLStore.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.FixedPagerAdapter;
import cn.dordanor.ZLStore.pagefragment.project.ProjectPage1Fragment;
import cn.dordanor.ZLStore.pagefragment.project.ProjectPage2Fragment;
import cn.dordanor.ZLStore.pagefragment.project.ProjectPage3Fragment;
import cn.dordanor.ZLStore.pagefragment.project.ProjectPage4Fragment;
import cn.dordanor.ZLStore.pagefragment.project.ProjectPage5Fragment;
import cn.dordanor.ZLStore.pagefragment.project.ProjectPage6Fragment;
import cn.dordanor.ZLStore.pagefragment.project.ProjectPage7Fragment;
import cn.dordanor.ZLStore.pagefragment.project.ProjectPage8Fragment;

import java.util.ArrayList;
import java.util.List;

public class ProjectFragment extends BaseFragment {
    private FixedPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private View mView;

    /**
     * Project type read from Constant.ProjectType, 1-based; -1 means no jump.
     */
    int mParam1 = -1;
    /**
     * Eight tab labels; titles[i] is both the label of tab i and the argument passed to
     * ProjectPage{i+1}Fragment.
     */
    private String[] titles = new String[]{"足疗", "中医推拿", "SPA专栏", "理疗", "采耳", "小儿推拿", "修脚", "加钟"};


    public static ProjectFragment newInstance() {
        ProjectFragment fragment = new ProjectFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_project, container, false);
        }
        mTabLayout = mView.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        mParam1 = Constant.ProjectType;
        // Comes after the views are found, because initData uses both of them.
        initData();


        return mView;
    }

    @Override
    public void initData() {
        mAdapter = new FixedPagerAdapter(getChildFragmentManager());
        mAdapter.setTitles(titles);
        mFragments = new ArrayList<>();
        mFragments.add(ProjectPage1Fragment.newInstance(titles[0]));
        mFragments.add(ProjectPage2Fragment.newInstance(titles[1]));
        mFragments.add(ProjectPage3Fragment.newInstance(titles[2]));
        mFragments.add(ProjectPage4Fragment.newInstance(titles[3]));
        mFragments.add(ProjectPage5Fragment.newInstance(titles[4]));
        mFragments.add(ProjectPage6Fragment.newInstance(titles[5]));
        mFragments.add(ProjectPage7Fragment.newInstance(titles[6]));
        mFragments.add(ProjectPage8Fragment.newInstance(titles[7]));
        mAdapter.setFragments(mFragments);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // project types are 1-based, tab positions 0-based
        if (mParam1 != -1) {
            // Example: ProjectType 3 selects tab index 2, the third page, built with titles[2];
            // valid types are 1..8, since getTabAt returns null for an index outside 0..7.
            mViewPager.setCurrentItem(mParam1 - 1);
            mTabLayout.getTabAt(mParam1 - 1).select();
            // Only ProjectType is cleared; mParam1 keeps its value until the next onCreateView
            // reads the reset -1.
            Constant.ProjectType = -1;
        }

    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }


}
