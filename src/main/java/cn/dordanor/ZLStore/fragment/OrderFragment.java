/*
 * Hosts the order list screen: a scrollable TabLayout bound to a ViewPager of ten page fragments,
 * one per entry in titles. onCreateView must run before the other methods, since it finds both
 * views and copies the pending tab from Constant.OrderType. initData, getResumeOrderPosition and
 * onResume each rebuild the whole adapter with fresh page instances and then select a tab. The
 * shared static Constant.OrderType and Constant.OrderBack carry a requested tab in from elsewhere
 * and are reset to -1 once initData or onResume has jumped.
 */
package cn.dordanor.ZLStore.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.adapter.FixedPagerAdapter;
import cn.dordanor.ZLStore.adapter.OrderListAdapter;
import cn.dordanor.ZLStore.callback.onResumeOrder;
import cn.dordanor.ZLStore.dialog.CustomDialog;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage0Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage1Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage2Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage3Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage4Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage5Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage6Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage7Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage8Fragment;
import cn.dordanor.ZLStore.pagefragment.order.OrderPage9Fragment;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements onResumeOrder {

    /**
     * Tab index copied from Constant.OrderType when the view is created; -1 means stay on the
     * first tab without jumping.
     */
    int mParam1 = -1;
    private FixedPagerAdapter mAdapter;

    private List<Fragment> mFragments;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CustomDialog customDialog;
    private OrderListAdapter orderListAdapter;
    /**
     * Tab labels in page order: index i labels OrderPage{i}Fragment, so the ten labels and the ten
     * pages must stay in step, and any tab index used below must lie in 0..9.
     */
    private String[] titles = new String[]{"全部", "未付款", "已付款", "技师接单", "技师出发", "技师到达", "开始服务", "已完成", "已评价", "已取消"};


    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }


    /**
     * Builds the pager and jumps to mParam1 when one was requested; mTabLayout and mViewPager are
     * set only in onCreateView, so this must run after it.
     */
    @Override
    public void initData() {
        // The adapter is created on the child fragment manager, so the page fragments are managed
        // by this fragment rather than by the activity.
        mAdapter = new FixedPagerAdapter(getChildFragmentManager());
        mAdapter.setTitles(titles);
        mFragments = new ArrayList<>();
        mFragments.add(OrderPage0Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage1Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage2Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage3Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage4Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage5Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage6Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage7Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage8Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage9Fragment.newInstance(titles[0]));
        mAdapter.setFragments(mFragments);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The adapter is set before setupWithViewPager so the tabs can be created from the
        // adapter's page titles when the two are linked.
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Example: Constant.OrderType of 2 set before the view was created opens the third tab,
        // then both shared values go back to -1 so the next onCreateView reads -1; mParam1 itself
        // keeps 2 until then.
        if (mParam1 != -1) {
            mViewPager.setCurrentItem(mParam1);
            mTabLayout.getTabAt(mParam1).select();
            Constant.OrderBack = -1;
            Constant.OrderType = -1;
        }
    }

    /**
     * Rebuilds the same ten pages and jumps to position, a 0-based tab index, when called through
     * onResumeOrder. Unlike the other two paths it leaves Constant.OrderBack and OrderType
     * untouched. getTabAt returns null outside 0..9, so an out-of-range position fails at
     * select().
     */
    @Override
    public void getResumeOrderPosition(int position) {
        mAdapter = new FixedPagerAdapter(getChildFragmentManager());
        mAdapter.setTitles(titles);
        mFragments = new ArrayList<>();
        mFragments.add(OrderPage0Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage1Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage2Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage3Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage4Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage5Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage6Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage7Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage8Fragment.newInstance(titles[0]));
        mFragments.add(OrderPage9Fragment.newInstance(titles[0]));
        mAdapter.setFragments(mFragments);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(position);
        mTabLayout.getTabAt(position).select();
    }

    @Override
    public void initTitle() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Read after the views are found, so initData sees the tab requested at the time this view
        // was created.
        mParam1 = Constant.OrderType;
        return view;
    }


    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }


    /**
     * Rebuilds only when logged in, on show, and a return position is pending. Constant.OrderBack
     * is that 0-based tab. It is cleared together with OrderType after use, so each request causes
     * one jump.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Example: logged in, visible and OrderBack set to 7 rebuilds all pages and opens the
        // eighth tab; with OrderBack at -1 the existing pages are kept as they are.
        if (Constant.LonginState == 1 && Constant.OrderBack != -1 && !isHidden()) {
            mAdapter = new FixedPagerAdapter(getChildFragmentManager());
            mAdapter.setTitles(titles);
            mFragments = new ArrayList<>();
            mFragments.add(OrderPage0Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage1Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage2Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage3Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage4Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage5Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage6Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage7Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage8Fragment.newInstance(titles[0]));
            mFragments.add(OrderPage9Fragment.newInstance(titles[0]));
            mAdapter.setFragments(mFragments);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mViewPager.setAdapter(mAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mViewPager.setCurrentItem(Constant.OrderBack);
            mTabLayout.getTabAt(Constant.OrderBack).select();
            Constant.OrderBack = -1;
            Constant.OrderType = -1;

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

}
