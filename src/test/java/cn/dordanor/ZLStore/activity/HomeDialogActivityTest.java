/*
 * Checks receiving a coupon from the home screen's coupon dialog. The dialog lists three coupons.
 * Tapping "receive" while logged out starts LoginActivity and leaves the label unchanged. After
 * signing in, the label changes at once and a success toast follows. A second tap gets the
 * already-received toast and adds no second backend record. Rebinding a recycled row must show
 * each coupon's own state, and the received coupon must count in MyCouponActivity's first tab.
 */
package cn.dordanor.ZLStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeDialogActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Counts the backend coupon records with this CouponID. A repeated tap that stored a duplicate
     * would push the count above 1.
     */
    private int received(String couponId) {
        int n = 0;
        for (JsonObject c : backend.coupons()) if (c.get("CouponID").getAsString().equals(couponId)) n++;
        return n;
    }

    @Test
    public void aCouponIsReceivedOnceWhenLoggedInAndShowsInMyCoupons() throws Exception {
        Screens.main().findViewById(R.id.tv_coupon).performClick();
        HomeDialogActivity dialog = Screens.next(HomeDialogActivity.class);
        RecyclerView list = dialog.findViewById(R.id.rv_coupons);
        assertTrue(TestBackend.waitFor(() -> list.getChildCount() == 3));
        View row = list.getChildAt(1);
        assertEquals("满100元可用", ((TextView) row.findViewById(R.id.tv_preferentialconditions)).getText().toString());
        TextView receive = row.findViewById(R.id.tv_receive);

        receive.performClick();
        Screens.started(LoginActivity.class);
        // The label is still "领取", so a logged-out tap changes nothing locally.
        assertEquals("领取", receive.getText().toString());

        backend.signIn();
        receive.performClick();
        // The label switches before the server answers, so it is asserted at once while the toast
        // is waited for.
        assertEquals("已领取", receive.getText().toString());
        assertTrue(TestBackend.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        receive.performClick();
        assertTrue(TestBackend.waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
        // Row 1 is expected to be coupon "2", and exactly one record of it must exist after two
        // taps.
        assertEquals(1, received("2"));
        // 条目复用：领取过的条目拿去显示未领取的优惠券，再拿回来
        RecyclerView.ViewHolder held = list.getChildViewHolder(row);
        list.getAdapter().bindViewHolder(held, 0);
        assertEquals("领取", receive.getText().toString());
        list.getAdapter().bindViewHolder(held, 1);
        assertEquals("已领取", receive.getText().toString());

        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        // The tabs fill after a load, so the test waits for a first tab whose title carries the
        // unused count of three.
        assertTrue(TestBackend.waitFor(() -> tabs.getTabCount() > 0 && "未使用（3)".equals(String.valueOf(tabs.getTabAt(0).getText()))));
    }
}
