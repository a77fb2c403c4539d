package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.fragment.OrderFragmentTest;
import cn.dordanor.ZLStore.util.ApiUtil;
import cn.dordanor.ZLStore.util.StringUtil;
import com.blankj.utilcode.util.EncryptUtils;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    /** 订单详情里的“付款”打开付款页。 */
    static OrderPayActivity payScreen() throws Exception {
        Constant.OrderID = "100001"; // 未付款，98元
        Constant.OrderState = "0";
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        assertTrue(waitFor(() -> detail.findViewById(R.id.btn_pay).isShown()));
        detail.findViewById(R.id.btn_pay).performClick();
        OrderPayActivity a = Robolectric.buildActivity(OrderPayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("¥ 98", ((TextView) a.findViewById(R.id.tv_payamount)).getText().toString());
        assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.tv_accountbalance)).length() > 0));
        return a;
    }

    @Test
    public void balancePaysTheOrderAndOpensThePaidTab() throws Exception {
        backend.signIn();
        OrderPayActivity a = payScreen();
        assertEquals("¥ 413.00", ((TextView) a.findViewById(R.id.tv_accountbalance)).getText().toString());
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("1", backend.order("100001").get("State").getAsString());
        assertEquals("315.00", backend.balance());
        assertEquals(1, Constant.MainID);
        assertEquals(2, Constant.OrderType);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> OrderFragmentTest.list(main) != null && OrderFragmentTest.list(main).getChildCount() > 0));
        RecyclerView rv = OrderFragmentTest.list(main);
        assertEquals("已付款", OrderFragmentTest.status(rv, 0));
        assertEquals(2 + 1, rv.getAdapter().getItemCount());
    }

    @Test
    public void smallBalanceIsRefusedWeChatIsMissingAndAlipayComesBackUnpaid() throws Exception {
        backend.signIn();
        Map<String, String> f = new HashMap<>();
        f.put("uid", DEMO_UID);
        f.put("money", "400");
        for (String k : new String[]{"bankCard", "bankUserName", "bankAddress", "mobile", "bank"}) f.put(k, "x");
        String ts = String.valueOf(System.currentTimeMillis());
        ApiUtil.getMapApi().UserApplyWithdraw(ts, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(f), ts + Constant.REQUESTKEY).toLowerCase(),
                DEMO_UID, "400", "x", "x", "x", "x", "x").toBlocking().first(); // 提现后余额13元
        OrderPayActivity a = payScreen();
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));

        a.findViewById(R.id.ll_wechatpay).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());

        a.findViewById(R.id.ll_alipay).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("付款取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.order("100001").get("State").getAsString());
        assertEquals(1, Constant.OrderType);
    }
}
