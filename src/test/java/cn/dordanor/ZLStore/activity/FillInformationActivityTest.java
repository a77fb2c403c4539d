/*
 * Exercises the order form FillInformationActivity for home visits and store visits. form() opens
 * it the way the service detail does, with one service item in an Intent. click() taps a view and
 * checks which toast that tap alone produced. row() waits for a list row. pick() replays a
 * startActivityForResult round trip: it taps a form field, builds the picker screen from the
 * Intent the form requested, lets a Picker lambda choose, and feeds the picker's result back into
 * the form. The tests cover field validation order, screen recreation, store slots checked against
 * the local clock, and pickers that fail to load.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.bean.ServiceList;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FillInformationActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * Captured when the test instance is created. TimeZone.setDefault is JVM-wide, so restoreZone
     * must put this back or the shifted zone from the store test would leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The form as the service detail opens it, for one 经典足疗. */
    private FillInformationActivity form() {
        // Only the id and count are set. The list travels under the "mserviceLists" extra, the
        // same key under which the form later hands items to PayActivity.
        ServiceList item = new ServiceList();
        item.setId("11");
        item.setCount(1);
        ArrayList<ServiceList> items = new ArrayList<>();
        items.add(item);
        return Robolectric.buildActivity(FillInformationActivity.class, new Intent().putExtra("mserviceLists", items)).setup().get();
    }

    private static void click(Activity a, int id, String toast) {
        // Resetting first means the assertion only sees a toast from this click, never an older
        // one left over from an earlier step.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static View row(Activity a, int list, int i) throws Exception {
        RecyclerView rv = a.findViewById(list);
        // Rows appear only after the adapter loads, so this waits until index i exists. An index
        // past the loaded count fails the assertion.
        assertTrue(waitFor(() -> rv.getChildCount() > i));
        return rv.getChildAt(i);
    }

    /**
     * A functional interface whose method may throw, so the lambdas can call row(), which throws
     * Exception.
     */
    interface Picker<T> {
        void pick(T picker) throws Exception;
    }

    /** Taps the form's field, lets the picker screen it opens choose, and hands the result back. */
    private static <T extends Activity> void pick(Activity form, int id, Class<T> cls, Picker<T> choose) throws Exception {
        form.findViewById(id).performClick();
        IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        // Confirms the tap launched the expected picker class before building it from that Intent.
        assertEquals(cls.getName(), req.intent.getComponent().getClassName());
        T p = Robolectric.buildActivity(cls, req.intent).setup().get();
        choose.pick(p);
        // The picker must finish itself after a choice. Otherwise the framework would never return
        // its result to the form.
        assertTrue(p.isFinishing());
        // Delivers the picker's result code and Intent to the form's onActivityResult, as the
        // framework does when the picker closes.
        shadowOf(form).receiveResult(req.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void homeVisitAsksForEachFieldThenOpensTheConfirmation() throws Exception {
        backend.signIn();
        Constant.STATE = 1;
        FillInformationActivity a = form();
        // The settlement button checks fields in a fixed order (name, phone, area, detailed
        // address, time, technician) and reports only the first missing one. So each step fills
        // exactly one field and expects the next prompt.
        click(a, R.id.tv_settlement, "请填写姓名");
        view(a, R.id.et_username).setText("小周");
        // The phone field comes prefilled with the signed-in user's mobile; it is emptied to reach
        // the phone check.
        assertEquals(TestBackend.DEMO_MOBILE, view(a, R.id.et_usertel).getText().toString());
        view(a, R.id.et_usertel).setText("");
        click(a, R.id.tv_settlement, "请填写联系电话");
        view(a, R.id.et_usertel).setText(TestBackend.DEMO_MOBILE);
        click(a, R.id.tv_settlement, "请选择地址");

        pick(a, R.id.ll_userarea, MapSelectActivity.class, map -> {
            WebView web = map.findViewById(R.id.webView1);
            assertEquals(Constant.BASE_URL + "AmapPickerLocation.html", shadowOf(web).getLastLoadedUrl());
            // 地图页点“确定”时的 alert
            shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), "x:西湖区文二路&120.1420,30.2810", new JsResult(r -> { }));
        });
        assertEquals("西湖区文二路", view(a, R.id.tv_userarea).getText().toString());
        assertEquals("30.2810", Constant.DoorLatitude);
        click(a, R.id.tv_settlement, "请填写详细地址");
        view(a, R.id.et_useradress).setText("3号楼501");
        click(a, R.id.tv_settlement, "请选择时间");
        // The technician field is also refused until a time is chosen, because technicians are
        // listed for the chosen time.
        click(a, R.id.ll_selecttechnician, "请选择时间");

        pick(a, R.id.ll_timechoose, ScheduleActivity.class, s -> {
            // Today's rows must have loaded before switching to tomorrow. Idling the main looper
            // afterwards lets tomorrow's list bind before row 1 (10:00) is tapped.
            row(s, R.id.rv_schedule, 0);
            s.findViewById(R.id.btn_tomorrow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row(s, R.id.rv_schedule, 1).performClick();
        });
        // LocalDate.toString gives yyyy-MM-dd, so this matches the form's text only if the form
        // uses the same date format.
        String time = LocalDate.now().plusDays(1) + " 10:00";
        assertEquals(time, view(a, R.id.tv_timechoose).getText().toString());
        click(a, R.id.tv_settlement, "请选择技师");

        pick(a, R.id.ll_selecttechnician, SelectTechnicianListActivity.class, t -> {
            // The technician picker receives the chosen time as its "time" extra.
            assertEquals(time, t.getIntent().getStringExtra("time"));
            row(t, R.id.rv_selecttechnicianlist, 0).performClick();
        });
        assertEquals("已选择技师：张敏", view(a, R.id.tv_selecttechnician).getText().toString());
        assertEquals("1", Constant.TID);
        // 加项目是单选：改点第二项后第一项不再选中，再点第一项就选上第一项
        row(a, R.id.rv_addproject, 0).performClick();
        row(a, R.id.rv_addproject, 1).performClick();
        // Idling lets the adapter rebind, so the first row's checkbox shows the cleared state
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) row(a, R.id.rv_addproject, 0).findViewById(R.id.cb_selected)).isChecked());
        row(a, R.id.rv_addproject, 0).performClick();

        a.findViewById(R.id.tv_settlement).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The id extra is "0" for a home visit; the store test expects "1".
        assertEquals("0", pay.getStringExtra("id"));
        assertEquals(time, pay.getStringExtra("timechoose"));
        assertEquals("3号楼501", pay.getStringExtra("useradress"));
        List<ServiceList> items = (List<ServiceList>) pay.getSerializableExtra("mserviceLists");
        // Index 1 is the added project chosen on row 0; index 0 is the original service "11".
        assertEquals("81", items.get(1).id);
    }

    @Test
    public void aRecreatedFormShowsOnePage() {
        // 例如旋转屏幕
        FillInformationActivity a = Robolectric.buildActivity(FillInformationActivity.class, form().getIntent()).setup().recreate().get();
        int pages = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.fragment_container) pages++;
        assertEquals(1, pages);
    }

    @Test
    public void storeVisitTakesAStoreAndRefusesPastOrTakenSlots() throws Exception {
        // 本地时间设在 15 点前后：今天 09:00 已过，明天的时段都在以后
        int off = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(off > 14 ? off - 24 : off)));
        backend.server().reset();
        backend.signIn();
        Constant.TID = "1";
        FillInformationActivity a = form();
        // rb1 switches the form to a store visit. Idling lets that switch finish before the store
        // prompt is checked.
        a.findViewById(R.id.rb1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.tv_settlement, "请选择门店");

        pick(a, R.id.ll_store, StoreListActivity.class, s -> row(s, R.id.rv_storelist, 0).performClick());
        assertEquals("西湖店", view(a, R.id.tv_storename).getText().toString());
        assertEquals("30.2789", Constant.StoreLatitude);
        view(a, R.id.et_username).setText("小周");
        click(a, R.id.tv_settlement, "请选择时间");

        pick(a, R.id.ll_timechoose, ScheduleActivity.class, s -> {
            // Row 0 is today 09:00, which is already past at 15:00 local time, so it is refused
            // and the picker stays open.
            row(s, R.id.rv_schedule, 0).performClick();
            assertEquals("所选时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
            s.findViewById(R.id.btn_tomorrow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // 技师 1 明天 14:00 已有订单
            row(s, R.id.rv_schedule, 3).performClick();
            assertEquals("当前时间不可选", ShadowToast.getTextOfLatestToast());
            // Row 4 is accepted. The pay intent later shows it as tomorrow 15:00.
            row(s, R.id.rv_schedule, 4).performClick();
        });

        a.findViewById(R.id.tv_settlement).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("1", pay.getStringExtra("id"));
        assertEquals("1", pay.getStringExtra("storeid"));
        // For a store visit, the area and address sent to payment come from the chosen store, not
        // from typed fields.
        assertEquals("西湖店", pay.getStringExtra("userarea"));
        assertEquals("西湖区文三路100号", pay.getStringExtra("useradress"));
        assertEquals(LocalDate.now().plusDays(1) + " 15:00", pay.getStringExtra("timechoose"));
    }

    @Test
    public void storeVisitPicksATechnicianAfterTheHomeVisitPickedOne() throws Exception {
        backend.signIn();
        Constant.STATE = 1;
        FillInformationActivity a = form();
        // The same time and technician choices are reused before and after switching to a store
        // visit. This checks that the switch still lets a technician be picked and shown.
        Picker<ScheduleActivity> tomorrow10 = s -> {
            row(s, R.id.rv_schedule, 0);
            s.findViewById(R.id.btn_tomorrow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row(s, R.id.rv_schedule, 1).performClick();
        };
        Picker<SelectTechnicianListActivity> first = t -> row(t, R.id.rv_selecttechnicianlist, 0).performClick();
        pick(a, R.id.ll_timechoose, ScheduleActivity.class, tomorrow10);
        pick(a, R.id.ll_selecttechnician, SelectTechnicianListActivity.class, first);
        assertEquals("1", Constant.TID);

        a.findViewById(R.id.rb1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(a, R.id.ll_timechoose, ScheduleActivity.class, tomorrow10);
        pick(a, R.id.ll_selecttechnician, SelectTechnicianListActivity.class, first);
        assertEquals("已选择技师：张敏", view(a, R.id.tv_selecttechnician).getText().toString());
    }

    @Test
    public void pickersShowAFailedLoadAndARefusedTechnicianListComesOnRefresh() throws Exception {
        Intent pick = new Intent().putExtra("time", LocalDate.now().plusDays(1) + " 10:00");
        // Loopback port 1 normally refuses connections, so both pickers' first loads fail with the
        // network-error toast.
        Constant.BASE_URL = "http://127.0.0.1:1/Api/";
        Robolectric.buildActivity(ScheduleActivity.class).setup();
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        Robolectric.buildActivity(SelectTechnicianListActivity.class, pick).setup();
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));

        // 首次加载被服务器拒绝，下拉刷新后列表出来（一页 5 位）
        Constant.BASE_URL = backend.server().url();
        backend.server().requestKey = "another key";
        SelectTechnicianListActivity t = Robolectric.buildActivity(SelectTechnicianListActivity.class, pick).setup().get();
        // Waits until the loading dialog closes, which means the refused request has been handled.
        // Only then is the key restored, so the first load cannot succeed by accident.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        backend.server().requestKey = null;
        // SwipeRefreshLayout keeps its refresh listener in a private field. It is read by
        // reflection and called directly to simulate a pull-down.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(t.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        RecyclerView rv = t.findViewById(R.id.rv_selecttechnicianlist);
        // The adapter can still be null until a load succeeds, so that is checked before counting
        // the five technicians.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5));
    }
}
