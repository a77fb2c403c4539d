package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.Screens.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.text;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnicianCollectActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    static String names(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_technicianname);
            if (name != null) b.append(name.getText()).append(";");
        }
        return b.toString();
    }

    @Test
    public void collectedOnTheirPageAndRemovedWithTheHeart() throws Exception {
        backend.signIn();
        Constant.TID = "2";
        TechnicianDetailsActivity t = Robolectric.buildActivity(TechnicianDetailsActivity.class).setup().get();
        assertTrue(waitFor(() -> text(t, R.id.tv_collectstate).equals("收藏")));
        t.findViewById(R.id.ll_techniciancollect).performClick();
        assertTrue(waitFor(() -> text(t, R.id.tv_collectstate).equals("已收藏")));

        MainActivity main = userTab();
        main.findViewById(R.id.ll_technicianscollect).performClick();
        TechnicianCollectActivity c = next(TechnicianCollectActivity.class);
        RecyclerView rv = c.findViewById(R.id.rv_techniciancollect);
        assertTrue(waitFor(() -> names(rv).equals("李静;王强;张敏;")));
        rv.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        assertTrue(waitFor(() -> names(rv).equals("王强;张敏;")));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"1\",\"3\"]", backend.server().shop.user(DEMO_UID).get("Collections").toString());
    }
}
