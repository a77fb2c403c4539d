/*
 * Tests the coupon screens: taking a coupon from the home-page dialog, the three tabs of
 * MyCouponActivity with their counts and rows, and paging of the unused tab. rows and tab read
 * what a tab's RecyclerView shows. recharges adds unused coupons through the API and marks each
 * recharge paid, while scrollToEnd and settle drive page requests and wait them out. The paging
 * test checks that the unused list asks for each page once after a failed request, a tab switch
 * and a view rebuilt by the pager.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.util.ApiUtil;
import cn.dordanor.ZLStore.util.StringUtil;
import com.blankj.utilcode.util.EncryptUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    /** Each shown row of the list: "满X元可用" and whether it is marked used/expired. */
    static List<String> rows(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_preferentialconditions);
            View mark = rv.getChildAt(i).findViewById(R.id.iv_usestate);
            // Children without the condition view, such as a footer row, are left out.
            if (t != null) l.add(t.getText() + (mark.getVisibility() == View.VISIBLE ? " x" : ""));
        }
        return l;
    }

    /** Opens the tab and waits for its list. */
    static List<String> tab(MyCouponActivity a, int i) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        // The list is reached through the fragment the adapter returns for the tab, and the wait
        // needs both an adapter and a shown child before rows are read.
        RecyclerView rv = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_mycouponlist);
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0));
        return rows(rv);
    }

    @Test
    public void threeTabsWithCountsAndACouponTakenOnTheHomePage() throws Exception {
        backend.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_coupon).performClick();
        HomeDialogActivity home = next(HomeDialogActivity.class);
        RecyclerView offered = home.findViewById(R.id.rv_coupons);
        assertTrue(waitFor(() -> offered.getChildCount() == 3));
        offered.getChildAt(2).findViewById(R.id.tv_receive).performClick();
        // The success toast confirms the server took the offer before the user tab is opened and
        // the counts are read.
        assertTrue(waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));

        main.findViewById(R.id.ll_UserLayout).performClick();
        // Idling the main looper lets the tab switch finish, so ll_mycoupon is on screen before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_mycoupon).performClick();
        MyCouponActivity a = next(MyCouponActivity.class);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertTrue(waitFor(() -> tabs.getTabCount() == 3));
        // Each tab title carries its group's count, and the rows below must agree: 3 unused, 2
        // used, 1 expired, with the mark shown only on used and expired rows.
        assertEquals("未使用（3)", tabs.getTabAt(0).getText());
        assertEquals("已使用（2)", tabs.getTabAt(1).getText());
        assertEquals("已过期（1)", tabs.getTabAt(2).getText());
        assertEquals("[满300元可用, 满50元可用, 满200元可用]", tab(a, 0).toString());
        assertEquals("[满150元可用 x, 满100元可用 x]", tab(a, 1).toString());
        assertEquals("[满150元可用 x]", tab(a, 2).toString());
    }

    /** The demo user recharges n times, each one paid: n more unused coupons, dated today. */
    private void recharges(int n) {
        for (int i = 0; i < n; i++) {
            String ts = String.valueOf(System.currentTimeMillis());
            Map<String, String> f = new HashMap<>();
            f.put("uid", TestBackend.DEMO_UID);
            f.put("optionId", "1");
            // The request is signed as the app signs it: MD5 of the form's key-value string keyed
            // with the same timestamp plus REQUESTKEY, lowercased; toBlocking().first() waits for
            // the answer so payLastRecharge finds this recharge.
            ApiUtil.getMapApi().UserRechargeAliPaySignature(ts, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(f), ts + Constant.REQUESTKEY).toLowerCase(),
                    TestBackend.DEMO_UID, "1").toBlocking().first();
            backend.payLastRecharge();
        }
    }

    /** From the top, scrolls down to the footer, which asks for the next page. */
    private static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(0);
        // Jumping to the top and idling first makes the smooth scroll travel down to the footer,
        // bringing it into view anew so it requests the next page.
        shadowOf(Looper.getMainLooper()).idle();
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
    }

    /** Lets the answers still on their way arrive. */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 2000;
        // A fixed two-second pause: waitFor's result is ignored, and its condition turns true only
        // once the time has passed.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void unusedTabPagesOnceAfterAFailureATabSwitchAndARebuiltView() throws Exception {
        backend.signIn();
        recharges(10); // 12 unused: pages of 5, 5 and 2
        MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertTrue(waitFor(() -> tabs.getTabCount() == 3));
        ViewPager pager = a.findViewById(R.id.viewPager);
        Fragment unused = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView rv = unused.getView().findViewById(R.id.rv_mycouponlist);
        // 5 + 1 is the first page plus the footer row.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5 + 1));
        settle(); // 打开时第 1 页要了两次（onResume 与 setUserVisibleHint），两次都到了再滚

        // 断网时翻页：提示错误；联网后再翻，来的是第 2 页
        Constant.BASE_URL = "http://127.0.0.1:1/Api/";
        // With BASE_URL pointing at a port with no server the page-2 request fails; after
        // restoring it, the next scroll must add exactly page 2, giving 10 + 1.
        scrollToEnd(rv);
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        Constant.BASE_URL = backend.server().url();
        scrollToEnd(rv);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10 + 1));

        // 切到别的页再回来：从第 1 页重新列出
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0);
        // Switching to tab 1 and back must reset the unused list to page 1 rather than keep 11
        // items.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 5 + 1));

        // 切远再回来，视图重建：一次翻页只来一页
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        settle();
        // The list being scrolled must be the one the fragment now shows, or the counts below
        // would not describe the visible list.
        assertEquals(rv, unused.getView().findViewById(R.id.rv_mycouponlist));
        scrollToEnd(rv);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10 + 1));
        settle();
        // After a further wait the count must still be 11; a late duplicate of page 2 would add
        // another 5 rows and make it 16.
        assertEquals(10 + 1, rv.getAdapter().getItemCount());
    }
}
