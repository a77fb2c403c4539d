/*
 * Checks the order tab of the main screen for a signed-in user. Each status tab lists only its own
 * orders, five per page, followed by a load-more footer. Scrolling loads the next page exactly
 * once, even after the tab's view was destroyed and rebuilt, and a failed page load shows a toast
 * and is fetched again on the next scroll. Rows open the order details and can be deleted. The
 * static helpers find the list of the visible pager page and switch tabs, and allOrdersOn moves
 * every backend order into one state so that a tab gets a second page.
 */
package cn.dordanor.ZLStore.fragment;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.activity.MainActivity;
import cn.dordanor.ZLStore.activity.OrderDetailActivity;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
    @Rule public TestBackend backend = new TestBackend();

    /**
     * Index 0 shows all orders and index n shows orders whose State is n - 1; that title is also
     * the status text a row shows, so State 0 reads as 未付款.
     */
    static final String[] TITLES = {"全部", "未付款", "已付款", "技师接单", "技师出发", "技师到达", "开始服务", "已完成", "已评价", "已取消"};

    /** The list of the order page the pager shows. */
    public static RecyclerView list(MainActivity main) {
        // Returns null until the order fragment exists and one of its child pages is user-visible
        // with a view, so callers poll it rather than reading it once.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("fragment_order");
        if (f == null) return null;
        for (Fragment p : f.getChildFragmentManager().getFragments()) {
            if (p != null && p.getUserVisibleHint() && p.getView() != null) return p.getView().findViewById(R.id.rv_orderlist);
        }
        return null;
    }

    /**
     * The row index counts laid-out children, not adapter positions.
     */
    public static String status(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_orderstatus)).getText().toString();
    }

    /** Jumps to the tab (pages two or more away lose their views) and waits until its list is shown and the answers asked for have arrived. */
    static RecyclerView show(MainActivity main, int tab) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        // The tab title is the failure message, so a timeout names the tab that never showed its
        // list.
        assertTrue(TITLES[tab], waitFor(() -> list(main) != null && list(main).getAdapter() != null));
        // Then waits a fixed second so that every request the page fired has answered before the
        // caller counts rows; here waitFor serves only as a sleep.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        return list(main);
    }

    /** All nine orders of the demo user go into the tab's state, so the tab has two pages (全部 has them anyway). */
    private void allOrdersOn(int tab) {
        // Tab 0 is left alone; for tab n every order is set to state n - 1, so the nine orders
        // fill a page of five and a page of four. For example, tab 3 puts all orders in state 2.
        for (JsonObject o : backend.orders()) if (tab > 0) backend.setOrderState(o.get("OrderID").getAsString(), String.valueOf(tab - 1));
    }

    @Test
    public void tabsListOrdersByStateAndRowOpensDetail() throws Exception {
        backend.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_OrderLayout).performClick();
        assertTrue(waitFor(() -> list(main) != null && list(main).getAdapter() != null));
        RecyclerView rv = list(main);
        assertEquals(5 + 1, rv.getAdapter().getItemCount()); // 一页5条，加上“加载更多”
        long end = System.currentTimeMillis() + 1000; // 第 1 页要了两次，两次都到了再滚
        waitFor(() -> System.currentTimeMillis() > end);
        // Scrolling to the footer at position 5 asks for page two, and its four orders make nine
        // plus the footer.
        rv.smoothScrollToPosition(5);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 9 + 1));
        String shown = status(rv, 0);
        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The click stored the order's id and state in Constant; the backend state for that id
        // must match and map to the status shown, where state s shows TITLES[s + 1].
        String state = backend.order(Constant.OrderID).get("State").getAsString();
        assertEquals(state, Constant.OrderState);
        assertEquals(TITLES[Integer.parseInt(state) + 1], shown);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Each of the nine status tabs must show exactly one order, with its status in the first
        // row, plus the footer.
        for (int i = 1; i < TITLES.length; i++) {
            tabs.getTabAt(i).select();
            final int t = i;
            assertTrue(TITLES[i], waitFor(() -> list(main) != null && list(main).getChildCount() > 0 && status(list(main), 0).equals(TITLES[t])));
            assertEquals(1 + 1, list(main).getAdapter().getItemCount());
        }
        // The loop ends on the last tab, so the delete removes that tab's only order, which is
        // order 100009.
        list(main).getChildAt(0).findViewById(R.id.btn_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认删除订单吗？", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        ask.findViewById(R.id.dialog_confirm).performClick();
        // After the delete only the footer is left, which is the one row without a status label,
        // and the backend no longer has the order.
        assertTrue(waitFor(() -> list(main).getAdapter().getItemCount() == 1 && list(main).getChildAt(0).findViewById(R.id.tv_orderstatus) == null));
        assertNull(backend.order("100009"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabShownAgainLoadsNextPageOnce() throws Exception {
        backend.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_OrderLayout).performClick();
        assertTrue(waitFor(() -> list(main) != null));
        for (int i = 0; i < TITLES.length; i++) {
            // Showing the tab, jumping five tabs away so its view is destroyed, and coming back
            // rebuilds the list; it must restart at page one with six items, and one scroll must
            // add exactly the second page.
            allOrdersOn(i);
            show(main, i);
            show(main, (i + 5) % 10);
            RecyclerView rv = show(main, i);
            assertEquals(TITLES[i], 5 + 1, rv.getAdapter().getItemCount());
            rv.smoothScrollToPosition(5);
            assertTrue(TITLES[i], waitFor(() -> rv.getAdapter().getItemCount() == 9 + 1));
        }
    }

    @Test
    public void failedLoadMoreShowsErrorAndSamePageLoadsOnRetry() throws Exception {
        backend.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_OrderLayout).performClick();
        assertTrue(waitFor(() -> list(main) != null));
        for (int i = 0; i < TITLES.length; i++) {
            allOrdersOn(i);
            RecyclerView rv = show(main, i);
            // The toast is cleared first so that a toast from the previous tab can't satisfy the
            // wait.
            ShadowToast.reset();
            // With the base URL on a port where nothing listens, the page-two request fails.
            Constant.BASE_URL = "http://127.0.0.1:1/Api/";
            rv.smoothScrollToPosition(5);
            assertTrue(TITLES[i], waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
            Constant.BASE_URL = backend.server().url();
            // Scrolling up and then back to the footer triggers the load again, and the same page
            // must arrive, giving nine orders and the footer with no page skipped or doubled.
            rv.scrollBy(0, -100);
            rv.smoothScrollToPosition(5);
            assertTrue(TITLES[i], waitFor(() -> rv.getAdapter().getItemCount() == 9 + 1));
        }
    }
}
