/*
 * Tests the settlement screen for a home visit. pay() signs in, puts the technician and door
 * location in Constant, and builds PayActivity with the extras a booking would send for one unit
 * of service 11 tomorrow at the given hour. It then waits until the total shows or the screen
 * closes. The tests check the bill lines with the travel fee, coupon choice, a resume that
 * recalculates without duplicating lines, and order creation handing the discounted amount to
 * OrderPayActivity. The refusals covered are a technician not offering the service, a taken slot
 * and a bad login token.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.bean.ServiceList;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import java.time.LocalDate;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /** PayActivity as the home-visit form opens it for service 11, once the settlement has arrived. */
    private ActivityController<PayActivity> pay(String tid, String hour) throws Exception {
        backend.signIn();
        Constant.TID = tid;
        Constant.TNAME = "张敏";
        Constant.TSEX = "2";
        Constant.DoorLatitude = "30.3100";
        Constant.DoorLongitude = "120.1000";
        ServiceList item = new ServiceList();
        item.setId("11");
        item.setName("经典足疗");
        item.setCount(1);
        ArrayList<ServiceList> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent().putExtra("id", "0").putExtra("mserviceLists", items).putExtra("note", "")
                .putExtra("timechoose", LocalDate.now().plusDays(1) + " " + hour).putExtra("username", "小周")
                .putExtra("usertel", TestBackend.DEMO_MOBILE).putExtra("storeid", "").putExtra("userarea", "西湖区文二路")
                .putExtra("useradress", "3号楼501");
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, intent).setup();
        // A refusal closes the screen before any total appears, so either outcome ends the wait;
        // refusalsAreShown relies on that.
        assertTrue(waitFor(() -> text(c.get(), R.id.tv_total).length() > 0 || c.get().isFinishing()));
        return c;
    }

    private static String text(Object v, int id) {
        // Takes either a row view or the PayActivity, whose decor view is searched, so one helper
        // reads list rows and screen fields alike.
        View root = v instanceof View ? (View) v : ((PayActivity) v).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 从优惠券列表选“满50元减10元”。 */
    private static void chooseTheCoupon(PayActivity a) {
        a.findViewById(R.id.ll_mycoupon).performClick();
        ListView coupons = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        // Two choices, no coupon and the one usable coupon; position 1 takes 10 off the 106,
        // leaving 96.
        assertEquals(2, coupons.getCount());
        assertEquals("不使用优惠券", coupons.getAdapter().getItem(0));
        coupons.performItemClick(null, 1, 1);
        assertEquals("满50元减10元", text(a, R.id.tv_mycoupon));
        assertEquals("96", text(a, R.id.tv_realpay));
    }

    @Test
    public void showsTheBillTakesACouponAndCreatesTheOrder() throws Exception {
        ActivityController<PayActivity> c = pay("1", "15:00");
        PayActivity a = c.get();
        RecyclerView lines = a.findViewById(R.id.rv_selsectedprojectlist);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lines.getChildCount());
        assertEquals("经典足疗   x1", text(lines.getChildAt(0), R.id.tv_projectname));
        assertEquals("¥ 98", text(lines.getChildAt(0), R.id.tv_projectprice));
        assertEquals("技师出行车费", text(lines.getChildAt(1), R.id.tv_projectname));
        assertEquals("¥ 8", text(lines.getChildAt(1), R.id.tv_projectprice));
        // 98 for the service plus the 8 travel fee gives 106, and with no coupon the amount to pay
        // equals the total.
        assertEquals("¥ 106", text(a, R.id.tv_total));
        assertEquals("106", text(a, R.id.tv_realpay));

        chooseTheCoupon(a);

        // 回到本页时重新结算：各行与优惠券不重复，选中的优惠券一并取消
        ((TextView) a.findViewById(R.id.tv_total)).setText("");
        c.pause().resume();
        assertTrue(waitFor(() -> text(a, R.id.tv_total).length() > 0));
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("", text(a, R.id.tv_mycoupon));
        assertEquals("106", text(a, R.id.tv_realpay));
        chooseTheCoupon(a);

        a.findViewById(R.id.tv_payment).performClick();
        // Creating the order waits on the server, so the next activity appears only once it has
        // answered.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("96", next.getStringExtra("total"));
        // The new order is stored under Constant.OrderID with the discounted 96 and state 0, so it
        // is created unpaid.
        assertEquals("96", backend.order(Constant.OrderID).get("PayMoney").getAsString());
        assertEquals("0", backend.order(Constant.OrderID).get("State").getAsString());
    }

    @Test
    public void refusalsAreShown() throws Exception {
        // Technician 5 does not offer service 11, so the screen closes during settlement with the
        // refusal toast.
        assertTrue(pay("5", "15:00").get().isFinishing());
        assertEquals("该技师不提供所选项目", ShadowToast.getTextOfLatestToast());

        // Technician 1 at 14:00 passes settlement, but creating the order is refused as the slot
        // is taken, and no activity starts.
        PayActivity a = pay("1", "14:00").get();
        a.findViewById(R.id.tv_payment).performClick();
        assertTrue(waitFor(() -> "该技师此时段已被预约，请重新选择".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(a).getNextStartedActivity());

        // With the login token replaced, the next request fails the token check and brings up
        // VerifyLoginTokenDialog.
        Constant.LoginToken = "stale";
        a.findViewById(R.id.tv_payment).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyLoginTokenDialog));
    }
}
