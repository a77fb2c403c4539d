/*
 * Drives a complaint from start to finish against the TestBackend rule. A signed-in user opens a
 * finished order's detail screen and follows its complaint button into ComplaintsActivity. The
 * test checks that complaint type 4 is refused until a reason is typed. A full submit must then
 * finish the screen, show the success toast, store the type and text on the backend order, and set
 * Constant.OrderBack to 8.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import cn.dordanor.ZLStore.Constant;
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
public class ComplaintsActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void complaintFromTheDetailNeedsTextForOtherAndIsSaved() throws Exception {
        backend.signIn();
        // The detail screen takes its order from these static Constant fields, so they must be set
        // before it is built.
        Constant.OrderID = "100007"; // 已完成
        Constant.OrderState = "6";
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        assertTrue(waitFor(() -> detail.findViewById(R.id.btn_complaints).isShown()));
        detail.findViewById(R.id.btn_complaints).performClick();
        // The complaint screen is built from the exact Intent the detail screen started, so
        // whatever the detail screen puts in it reaches ComplaintsActivity.
        ComplaintsActivity a = Robolectric.buildActivity(ComplaintsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        a.findViewById(R.id.ll_complaintype4).performClick();
        // With type 4 chosen and the content field still empty, submitting only shows a toast
        // asking for a reason. Nothing is sent and the screen stays open.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写投诉原因", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_complaintcontent)).setText("迟到半小时");
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("投诉已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The complaint is checked on the backend's copy of the order. This proves the type and
        // remark were sent, not just accepted by the screen.
        JsonObject complaint = backend.order("100007").getAsJsonObject("Complaint");
        assertEquals("4", complaint.get("Type").getAsString());
        assertEquals("迟到半小时", complaint.get("Remark").getAsString());
        assertEquals(8, Constant.OrderBack);
    }
}
