/*
 * Opens a technician's details page, checks that the map page loads a URL with the technician's
 * coordinates, then checks the comment list: the newest comment's content, date, rating and
 * labels, and a second page loaded by scrolling to the end, including after one attempt fails.
 * Extra comments go straight into the server's data through reflection on Shop's private db field.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Shop;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private RecyclerView list;

    /**
     * Binds row i into a new holder, so any row can be read whether or not the list has laid it
     * out on screen.
     */
    private View row(int i) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void commentsPageAndMapShowsTheTechnician() throws Exception {
        // 技师 1 另有 4 条较早的评论，共 6 条，第二页有 1 条
        Field db = Shop.class.getDeclaredField("db");
        db.setAccessible(true);
        JsonArray evaluations = ((JsonObject) db.get(backend.server().shop)).getAsJsonArray("evaluations");
        // The added comments are older than the seeded ones, so they sort after them.
        for (int i = 1; i <= 4; i++) {
            evaluations.add(new JsonParser().parse("{Tid:'1',Uid:'10002',OrderID:'',Date:'2020-01-0" + i
                    + "',Level:'3',Labels:['5'],Content:'第" + i + "条'}"));
        }
        TechnicianDetailsActivity page = TechnicianDetailsActivityTest.open("1").get();

        page.findViewById(R.id.tv_technicianmap).performClick();
        WebView web = Screens.next(MapActivity.class).findViewById(R.id.webView1);
        // The map page must carry the technician's coordinates in the dest parameter of the loaded
        // URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&dest=120.1551,30.2741&"));

        page.findViewById(R.id.ll_techniciancomment).performClick();
        list = Screens.next(CommentListActivity.class).findViewById(R.id.rv_commentlist);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(6, list.getAdapter().getItemCount());
        View first = row(0);
        assertEquals("准时到达，力度合适", text(first, R.id.tv_commentcontent));
        // The newest seeded comment is five days old, so its date is computed from today rather
        // than fixed.
        assertEquals(LocalDate.now().minusDays(5).toString(), text(first, R.id.tv_commenttime));
        assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.ratb_technicianratingbar)).getRating(), 0.01);
        ViewGroup tags = first.findViewById(R.id.id_flowlayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("准时守约", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("力度适中", ((TextView) tags.getChildAt(1)).getText().toString());

        // Drains pending work before the address changes, so nothing queued earlier goes to the
        // unreachable address.
        shadowOf(Looper.getMainLooper()).idle();
        // 网络不通时翻页：提示出错；恢复后再滑到底，第二页照样来
        Constant.BASE_URL = "http://127.0.0.1:1/Api/";
        list.fling(0, 8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        Constant.BASE_URL = backend.server().url();
        // Scrolling back up and down again brings the list to its end a second time, which asks
        // for the next page again.
        list.fling(0, -8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.fling(0, 8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 7));
        // After the second page arrives, row 5 holds the first added comment.
        assertEquals("第1条", text(row(5), R.id.tv_commentcontent));
    }
}
