/*
 * Tests paying order 100001, unpaid at 98, by balance, WeChat and Alipay. payScreen opens the
 * order detail, clicks pay, builds OrderPayActivity from the intent that click started and waits
 * until the account balance shows. weChatAnswers imitates the WeChat app delivering a pay result
 * while the pay screen is paused, and the tests check what the screen does on resume. After each
 * attempt the backend's order state and balance and the Constant fields MainID and OrderType are
 * checked, and the main screen follows the latter to show the paid orders.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.fragment.OrderFragmentTest;
import cn.dordanor.ZLStore.util.ApiUtil;
import cn.dordanor.ZLStore.util.StringUtil;
import cn.dordanor.ZLStore.wxapi.WXPayEntryActivity;
import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    /** 订单详情里的“付款”打开付款页。 */
    static ActivityController<OrderPayActivity> payScreen() throws Exception {
        Constant.OrderID = "100001"; // 未付款，98元
        Constant.OrderState = "0";
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        // The pay button shows only after the unpaid order's detail has loaded, so clicking
        // earlier would do nothing.
        assertTrue(waitFor(() -> detail.findViewById(R.id.btn_pay).isShown()));
        detail.findViewById(R.id.btn_pay).performClick();
        ActivityController<OrderPayActivity> c = Robolectric.buildActivity(OrderPayActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        OrderPayActivity a = c.get();
        assertEquals("¥ 98", ((TextView) a.findViewById(R.id.tv_payamount)).getText().toString());
        // The balance is loaded separately, and a non-empty text marks that it has arrived.
        assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.tv_accountbalance)).length() > 0));
        return c;
    }

    @Test
    public void balancePaysTheOrderAndOpensThePaidTab() throws Exception {
        backend.signIn();
        OrderPayActivity a = payScreen().get();
        assertEquals("¥ 413.00", ((TextView) a.findViewById(R.id.tv_accountbalance)).getText().toString());
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("1", backend.order("100001").get("State").getAsString());
        // Paying by balance deducts the order: 413.00 − 98 = 315.00.
        assertEquals("315.00", backend.balance());
        assertEquals(1, Constant.MainID);
        assertEquals(2, Constant.OrderType);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> OrderFragmentTest.list(main) != null && OrderFragmentTest.list(main).getChildCount() > 0));
        RecyclerView rv = OrderFragmentTest.list(main);
        assertEquals("已付款", OrderFragmentTest.status(rv, 0));
        // Two orders plus one extra row at the end of the list.
        assertEquals(2 + 1, rv.getAdapter().getItemCount());
    }

    /** WeChat's pay answer, sent as the WeChat app sends it; WXPayEntryActivity takes it and closes. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The bundle carries the PayResp fields and the message token; send delivers it to the
        // named class in this app's package, and the entry activity must finish right after taking
        // the answer.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        assertTrue(Screens.next(WXPayEntryActivity.class).isFinishing());
    }

    @Test
    public void weChatAnswerIsCheckedWhenThePayScreenComesBack() throws Exception {
        backend.signIn();
        ActivityController<OrderPayActivity> c = payScreen().pause();
        // The answer with errCode −2 must lead, on resume, to the cancelled toast and leave the
        // order unpaid on the backend.
        weChatAnswers(-2);
        c.resume();
        assertTrue(waitFor(c.get()::isFinishing));
        assertEquals("付款取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.order("100001").get("State").getAsString());

        ActivityController<OrderPayActivity> again = payScreen().pause();
        // The backend marks the order paid before the success answer, so the check on resume finds
        // it paid and sets the constants for the paid orders.
        backend.payOrder("100001");
        weChatAnswers(0);
        again.resume();
        assertTrue(waitFor(again.get()::isFinishing));
        assertEquals(1, Constant.MainID);
        assertEquals(2, Constant.OrderType); // 已付款
    }

    @Test
    public void smallBalanceIsRefusedWeChatIsMissingAndAlipayComesBackUnpaid() throws Exception {
        backend.signIn();
        Map<String, String> f = new HashMap<>();
        f.put("uid", DEMO_UID);
        f.put("money", "400");
        // The five bank fields only need a value; the signature covers exactly the form the
        // request sends.
        for (String k : new String[]{"bankCard", "bankUserName", "bankAddress", "mobile", "bank"}) f.put(k, "x");
        String ts = String.valueOf(System.currentTimeMillis());
        ApiUtil.getMapApi().UserApplyWithdraw(ts, EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(f), ts + Constant.REQUESTKEY).toLowerCase(),
                DEMO_UID, "400", "x", "x", "x", "x", "x").toBlocking().first(); // 提现后余额13元
        OrderPayActivity a = payScreen().get();
        // With 13 left, the 98 order cannot be paid from balance, and the screen stays open.
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));

        a.findViewById(R.id.ll_wechatpay).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast())));
        // The missing-WeChat refusal keeps the screen open; Alipay, which comes back unpaid here,
        // closes it and leaves OrderType at 1 rather than 2.
        assertFalse(a.isFinishing());

        a.findViewById(R.id.ll_alipay).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("付款取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", backend.order("100001").get("State").getAsString());
        assertEquals(1, Constant.OrderType);
    }
}
