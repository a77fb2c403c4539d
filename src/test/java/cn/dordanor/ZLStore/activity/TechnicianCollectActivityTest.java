/*
 * Covers the list of collected technicians. Collecting on a technician's page adds them to the
 * list, and the heart on a row removes them. Pages of five load as the list is scrolled to its
 * last item. Failed requests leave both the rows and the server unchanged and are not replayed,
 * and resuming the screen reloads from the first page.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.Screens.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.text;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Shop;

@RunWith(RobolectricTestRunner.class)
public class TechnicianCollectActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    static String names(RecyclerView rv) {
        // Only rows laid out on screen are read, and children without a name view are skipped. For
        // example, three visible rows give "a;b;c;".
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
        // The details page reads its technician from Constant.TID.
        Constant.TID = "2";
        TechnicianDetailsActivity t = Robolectric.buildActivity(TechnicianDetailsActivity.class).setup().get();
        assertTrue(waitFor(() -> text(t, R.id.tv_collectstate).equals("收藏")));
        t.findViewById(R.id.ll_techniciancollect).performClick();
        assertTrue(waitFor(() -> text(t, R.id.tv_collectstate).equals("已收藏")));

        MainActivity main = userTab();
        main.findViewById(R.id.ll_technicianscollect).performClick();
        TechnicianCollectActivity c = next(TechnicianCollectActivity.class);
        RecyclerView rv = c.findViewById(R.id.rv_techniciancollect);
        // The newly collected technician is listed first, because removing row 0 below brings the
        // server list back to ["1","3"].
        assertTrue(waitFor(() -> names(rv).equals("李静;王强;张敏;")));
        rv.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        assertTrue(waitFor(() -> names(rv).equals("王强;张敏;")));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"1\",\"3\"]", backend.server().shop.user(DEMO_UID).get("Collections").toString());
    }

    /** The colour in the middle of the heart on the row of that name: red when collected, grey when not. */
    static int heart(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView n = rv.getChildAt(i).findViewById(R.id.tv_technicianname);
            if (n != null && n.getText().toString().equals(name)) {
                Bitmap b = ((BitmapDrawable) ((ImageView) rv.getChildAt(i).findViewById(R.id.iv_collect)).getDrawable()).getBitmap();
                // The centre pixel is read as an ARGB int. The 0 below means no laid-out row has
                // that name.
                return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            }
        }
        return 0;
    }

    @Test
    public void failedUncollectAndPageAreRetriedAndComingBackShowsTheFirstPage() throws Exception {
        backend.signIn();
        // 再收藏 4 到 9 号，共 8 位，第二页 3 位
        Field db = Shop.class.getDeclaredField("db");
        db.setAccessible(true);
        for (JsonElement u : ((JsonObject) db.get(backend.server().shop)).getAsJsonArray("users")) {
            // The ID check sits in the loop condition, so for any other user the loop body never
            // runs.
            for (int i = 4; u.getAsJsonObject().get("ID").getAsString().equals(DEMO_UID) && i <= 9; i++) {
                u.getAsJsonObject().getAsJsonArray("Collections").add(String.valueOf(i));
            }
        }
        ActivityController<TechnicianCollectActivity> c = Robolectric.buildActivity(TechnicianCollectActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_techniciancollect);
        // The first page holds 5 technicians plus one extra adapter item. Only the first three
        // rows are laid out, and those are what names reads.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5 + 1));
        assertEquals("吴芳;周杰;孙丽;", names(rv));

        // 网络不通：取消收藏（服务中的孙丽）和加载下一页都提示出错，孙丽仍显示已收藏
        Constant.BASE_URL = "http://127.0.0.1:1/Api/";
        rv.getChildAt(2).findViewById(R.id.iv_collect).performClick();
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        // The heart stays red (0xffe8503a) after the failed removal, so the row keeps its
        // collected state.
        assertTrue(waitFor(() -> heart(rv, "孙丽") == 0xffe8503a));
        // Cleared so the next wait cannot match the toast left by the failed removal.
        ShadowToast.reset();
        // Position 5 is the last adapter item. Reaching it asks for the next page, which also
        // fails.
        rv.smoothScrollToPosition(5);
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));

        // 恢复后再滑到底：第二页来一次
        Constant.BASE_URL = backend.server().url();
        // Scrolls back until the first row sits at 0, so the next scroll to the end is a fresh
        // arrival at the last item.
        rv.smoothScrollToPosition(0);
        assertTrue(waitFor(() -> rv.getChildAt(0).getTop() == 0));
        rv.smoothScrollToPosition(5);
        // The second page adds the remaining 3 exactly once, giving 8 + 1 items.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 8 + 1));

        // 回到本页：从第一页重新显示，没有未点的取消收藏
        c.pause().resume();
        // The failed removal was not retried, so all 8 collections remain on the server.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 5 + 1));
        assertEquals(8, backend.server().shop.user(DEMO_UID).getAsJsonArray("Collections").size());
    }
}
