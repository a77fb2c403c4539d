/*
 * Checks that evaluating a completed order requires at least one tag, and that the saved
 * evaluation shows up in the technician's comment list. EvaluationActivity loads five tags from
 * the backend. After a 4-star rating, two tags and a text are submitted. The test then checks the
 * order's backend State and Constant.OrderType. Finally, CommentListActivity for technician 1 must
 * show the same text, rating and tags in its first row.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import com.zhy.view.flowlayout.TagFlowLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluationActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void tagsAreRequiredAndTheEvaluationReachesTheTechniciansComments() throws Exception {
        backend.signIn();
        Constant.OrderID = "100007"; // 已完成，技师 1
        EvaluationActivity a = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        TagFlowLayout tags = a.findViewById(R.id.id_flowlayout);
        // The tags arrive after a network load, so the test waits for all five children before it
        // reads one by index.
        assertTrue(waitFor(() -> tags.getChildCount() == 5));
        assertEquals("服务热情", ((TextView) tags.getChildAt(2)).getText().toString());
        // Submitting before any tag is chosen is refused with a toast, even though the rating and
        // text have defaults.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择评论标签", ShadowToast.getTextOfLatestToast());

        ((RatingBar) a.findViewById(R.id.ratb_technicianratingbar)).setRating(4);
        // Tags 0 and 2 are chosen, so the comment row later shows exactly two tags. Tag 2 ("服务热情")
        // appears there at index 1 because only the chosen ones are kept.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        ((EditText) a.findViewById(R.id.et_evaluationcontent)).setText("手法到位");
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("7", backend.order("100007").get("State").getAsString());
        assertEquals(8, Constant.OrderType);

        // CommentListActivity picks its technician from the static Constant.TID, which must match
        // the technician of order 100007.
        Constant.TID = "1";
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        RecyclerView rv = comments.findViewById(R.id.rv_commentlist);
        // The comment list fills after its own request, so the test waits for a first row before
        // reading it.
        assertTrue(waitFor(() -> rv.getChildCount() > 0));
        assertEquals("手法到位", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_commentcontent)).getText().toString());
        assertEquals(4f, ((RatingBar) rv.getChildAt(0).findViewById(R.id.ratb_technicianratingbar)).getRating(), 0);
        TagFlowLayout chosen = rv.getChildAt(0).findViewById(R.id.id_flowlayout);
        assertEquals(2, chosen.getChildCount());
        assertEquals("服务热情", ((TextView) chosen.getChildAt(1)).getText().toString());
    }
}
