/*
 * Checks that cancelling an unpaid order from the order list asks for a typed reason when the
 * chosen reason needs one, that submitting stores the cancelled state and reason on the server,
 * and that the reloaded order list then shows the order as cancelled. The test builds
 * CancelOrderActivity from the intent MainActivity started and moves MainActivity through pause,
 * stop, restart and resume itself.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.fragment.OrderFragmentTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void cancelFromTheListNeedsAReasonAndOpensTheCancelledTab() throws Exception {
        backend.signIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        for (int id : new int[]{R.id.ll_OrderLayout, R.id.ll_HomeLayout, R.id.ll_OrderLayout}) { // 第二次进订单页：先前的订单页仍在，隐藏着
            main.findViewById(id).performClick();
            Screens.idle();
        }
        // The list fills from a server answer, so the looper is advanced until rows appear.
        assertTrue(waitFor(() -> OrderFragmentTest.list(main) != null && OrderFragmentTest.list(main).getChildCount() > 0));
        OrderFragmentTest.list(main).getChildAt(0).findViewById(R.id.btn_cancel).performClick(); // 100001，未付款
        // Pausing and stopping main matches it going behind the cancel page; the later restart and
        // resume make it reload.
        c.pause().stop();
        CancelOrderActivity a = Robolectric.buildActivity(CancelOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView explain = a.findViewById(R.id.tv_instructions);
        // The explanation text arrives from the server; its first line is the rule for cancelling
        // before a technician accepts.
        assertTrue(waitFor(() -> explain.getText().toString().startsWith("技师接单前取消订单，不收取任何费用\n")));

        // Choosing this reason and submitting with the text box empty must only toast, not cancel.
        a.findViewById(R.id.ll_reasontype4).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写取消订单的原因", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_reason)).setText("临时有事");
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // The server stores the cancelled order with State "8" and keeps the typed reason.
        assertEquals("8", backend.order("100001").get("State").getAsString());
        assertEquals("临时有事", backend.order("100001").get("Reason").getAsString());

        c.restart().resume();
        assertTrue(waitFor(() -> OrderFragmentTest.list(main) != null && OrderFragmentTest.list(main).getAdapter() != null
                && OrderFragmentTest.list(main).getAdapter().getItemCount() == 2 + 1));
        RecyclerView rv = OrderFragmentTest.list(main);
        // Row 0 is expected to show the just-cancelled order with the cancelled label.
        assertEquals("已取消", OrderFragmentTest.status(rv, 0));
    }
}
