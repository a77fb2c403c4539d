/*
 * Tests the technician details screen for the id in Constant.TID. It shows the technician and
 * their services and sums the chosen services into a cart. It needs a login before booking or
 * collecting, and carries the action on once the user comes back. The open helper waits for both
 * detail loads, from onCreate and onResume, so later checks never meet a late answer. The
 * controller and page fields are shared with the tap and login helpers. The heart toggles the
 * collected state and must keep working after a refused or failed request.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.bean.ServiceList;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Shop;

@RunWith(RobolectricTestRunner.class)
public class TechnicianDetailsActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Lifecycle controller of the page under test. logInAndReturn stops and restarts the page with
     * it around the login screen.
     */
    private ActivityController<TechnicianDetailsActivity> controller;
    private TechnicianDetailsActivity page;

    /**
     * Opens a technician's page, as a row of the list leaves it, and waits until both detail
     * requests (onCreate and onResume) are answered, in whatever order they come back.
     */
    static ActivityController<TechnicianDetailsActivity> open(String tid) throws InterruptedException {
        Constant.TID = tid;
        // Only created here, so the watcher is attached before start and resume send the second
        // request.
        ActivityController<TechnicianDetailsActivity> c = Robolectric.buildActivity(TechnicianDetailsActivity.class).create();
        AtomicInteger answers = new AtomicInteger();
        ((TextView) c.get().findViewById(R.id.tv_technicianviews)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                // Each detail answer sets the views text, so two changes mean both answers have
                // arrived.
                answers.incrementAndGet();
            }
        });
        c.start().postCreate(null).resume().visible();
        assertTrue(waitFor(() -> answers.get() == 2));
        // A short idle lets the list and cart updates posted by the last answer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void tap(int row, int id) {
        ((ListView) page.findViewById(R.id.lv_projectlist)).getChildAt(row).findViewById(id).performClick();
        // Idles so the cart total and price are updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tap sent the user to LoginActivity: log in there as the demo user and come back. */
    private void logInAndReturn() throws InterruptedException {
        // Takes the login intent the tap started. The details page is paused and stopped as if the
        // login screen covered it.
        Intent login = Screens.started(LoginActivity.class);
        controller.pause().stop();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.et_usertel)).setText(TestBackend.DEMO_MOBILE);
        ((EditText) activity.findViewById(R.id.et_userpwd)).setText(TestBackend.DEMO_PASSWORD);
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(waitFor(activity::isFinishing));
        // Restarting runs onResume again, which reloads the details and carries out the action
        // that waited for login.
        controller.restart().start().resume();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void servicesAddUpAndGoToBookingAfterLogin() throws Exception {
        controller = open("1");
        page = controller.get();
        assertEquals("张敏", text(R.id.tv_technicianname));
        assertEquals("可接单", text(R.id.tv_technicianstate));
        assertEquals("8年经验", text(R.id.tv_workexperience));
        assertEquals("从业8年，持有按摩师资格证，擅长经典足疗、养生足疗。", text(R.id.tv_technicianintroduction));
        assertEquals("准时到达，力度合适", text(R.id.tv_techniciancomment));
        // Four service rows are laid out for this technician.
        assertEquals(4, ((ListView) page.findViewById(R.id.lv_projectlist)).getChildCount());

        // Row 0 goes to 2 and back to 1, and row 1 goes to 1. The minus on row 2 at zero changes
        // nothing, so the cart holds 2 items whose prices sum to ¥236.0.
        tap(0, R.id.iv_add);
        tap(0, R.id.iv_add);
        tap(1, R.id.iv_add);
        tap(0, R.id.iv_sub);
        tap(2, R.id.iv_sub);
        assertEquals("¥236.0", text(R.id.tv_show_price));
        assertEquals("2", text(R.id.shopping_cart_total_num));

        page.findViewById(R.id.tv_settlement).performClick();
        logInAndReturn();
        Intent booking = Screens.started(FillInformationActivity.class);
        List<ServiceList> chosen = (List<ServiceList>) booking.getSerializableExtra("mserviceLists");
        assertEquals(2, chosen.size());
        assertEquals("11", chosen.get(0).id);
        assertEquals(1, chosen.get(0).count);
        assertEquals("12", chosen.get(1).id);
        // Booking from this page keeps Constant.TID and sets Constant.STATE to 0, where the
        // service page sets 1.
        assertEquals("1", Constant.TID);
        assertEquals(0, Constant.STATE);
        // Stops this page while the booking form covers it, then closes the form with its back
        // button.
        controller.pause().stop();
        Robolectric.buildActivity(FillInformationActivity.class, booking).setup().get().findViewById(R.id.titlebar_left_img).performClick();

        // 从预约页返回：重新加载后各行为0，购物车随之清零
        controller.restart().start().resume();
        assertTrue(waitFor(() -> text(R.id.shopping_cart_total_num).equals("0")));
        assertEquals("¥0.0", text(R.id.tv_show_price));
        page.findViewById(R.id.tv_settlement).performClick();
        assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());
        // An empty cart only shows a toast and starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void collectLogsInFirstThenTogglesCollected() throws Exception {
        controller = open("2");
        page = controller.get();
        assertEquals("收藏", text(R.id.tv_collectstate));
        page.findViewById(R.id.ll_techniciancollect).performClick();
        // Collecting while logged out goes to login first. After the return, the test waits for
        // the page to reload, seen as the views text 983, before tapping the heart.
        logInAndReturn();
        assertTrue(waitFor(() -> text(R.id.tv_technicianviews).equals("983"))); // 登录后重新加载

        page.findViewById(R.id.ll_techniciancollect).performClick();
        assertTrue(waitFor(() -> text(R.id.tv_collectstate).equals("已收藏")));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting appends the id to the user's list after the existing 1 and 3.
        assertEquals("[\"1\",\"3\",\"2\"]", backend.server().shop.user(TestBackend.DEMO_UID).get("Collections").toString());

        page.findViewById(R.id.ll_techniciancollect).performClick();
        assertTrue(waitFor(() -> text(R.id.tv_collectstate).equals("收藏")));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unavailableTechnicianHasNoCartAndUnknownOneIsRefused() throws Exception {
        // Technician 5 cannot take orders, so the cart bar is hidden and the no-order bar is shown
        // instead.
        page = open("5").get();
        assertEquals("不可接单", text(R.id.tv_technicianstate));
        assertEquals(View.GONE, page.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_nobottom).getVisibility());

        Constant.TID = "99";
        // Built straight through setup, and only the server's refusal toast is awaited.
        page = Robolectric.buildActivity(TechnicianDetailsActivity.class).setup().get();
        assertTrue(waitFor(() -> "技师不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The main layout stays invisible when the technician is refused.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.mian_layout).getVisibility());
    }

    @Test
    public void heartWorksAgainAfterARefusedOrFailedCollect() throws Exception {
        backend.signIn();
        controller = open("2");
        page = controller.get();
        // 技师下架后点收藏：服务器拒绝，再上架后点收藏仍能收藏
        Field db = Shop.class.getDeclaredField("db");
        db.setAccessible(true);
        // Removing index 1 from the private technicians array makes the server refuse to collect
        // this technician. The removed entry is put back after the refusal.
        JsonArray technicians = ((JsonObject) db.get(backend.server().shop)).getAsJsonArray("technicians");
        JsonElement t2 = technicians.remove(1);
        page.findViewById(R.id.ll_techniciancollect).performClick();
        assertTrue(waitFor(() -> "技师不存在".equals(ShadowToast.getTextOfLatestToast())));
        technicians.add(t2);
        // A refused collect must leave the heart usable, so the next tap succeeds.
        page.findViewById(R.id.ll_techniciancollect).performClick();
        assertTrue(waitFor(() -> text(R.id.tv_collectstate).equals("已收藏")));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // 网络不通时点取消收藏：提示出错；回到本页只重新加载，不补做取消
        Constant.BASE_URL = "http://127.0.0.1:1/Api/";
        page.findViewById(R.id.ll_techniciancollect).performClick();
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        Constant.BASE_URL = backend.server().url();
        // The wait relies on the views text changing when the details are loaded again.
        String views = text(R.id.tv_technicianviews);
        controller.pause().resume();
        assertTrue(waitFor(() -> !text(R.id.tv_technicianviews).equals(views)));
        assertEquals("已收藏", text(R.id.tv_collectstate));
        // Still collected on screen and on the server, so resuming only reloads and does not
        // repeat the failed uncollect.
        assertEquals("[\"1\",\"3\",\"2\"]", backend.server().shop.user(TestBackend.DEMO_UID).get("Collections").toString());
    }
}
