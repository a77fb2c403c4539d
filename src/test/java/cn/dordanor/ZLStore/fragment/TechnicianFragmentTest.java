/*
 * Tests the technician tab: the list, the sort menu, the state filters, search, paging with a
 * load-more footer, reloading after a technician page was opened, distance order from the device
 * position, and recovery from a failed page. openTab builds the main screen and stores the tab
 * view and its list in fields that every helper reads, so it must run first. Each server answer
 * installs a new adapter, so an answer counts as arrived once the adapter instance changes. row
 * binds adapter positions directly, so rows off the screen can be read too.
 */
package cn.dordanor.ZLStore.fragment;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.webkit.WebView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.activity.MainActivity;
import cn.dordanor.ZLStore.activity.MapActivity;
import cn.dordanor.ZLStore.activity.Screens;
import cn.dordanor.ZLStore.activity.TechnicianDetailsActivity;
import cn.dordanor.ZLStore.presenter.TechnicianListPresenter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnicianFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by openTab; browseSortFilterSearchAndPage keeps using tab and list after the activity
     * restart, so the tab's views must survive it.
     */
    private MainActivity main;
    private View tab;
    private RecyclerView list;

    /** Taps the view and waits for the list the answer builds. */
    private void reload(int id) throws InterruptedException {
        // Each answer sets a new adapter, so a different adapter instance shows that the reload
        // has arrived.
        RecyclerView.Adapter before = list.getAdapter();
        tab.findViewById(id).performClick();
        assertTrue(waitFor(() -> list.getAdapter() != before));
    }

    /** Row i as the list's own adapter shows it. */
    private View row(int i) {
        RecyclerView.Adapter a = list.getAdapter();
        // Creates and binds a separate view holder for position i instead of reading a child view,
        // so rows beyond the screen, including the footer, can be read.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Drains pending work, flings down, then advances the main looper two seconds so that the
     * scroll settles and the load-more trigger fires.
     */
    private void fling() {
        shadowOf(Looper.getMainLooper()).idle();
        list.fling(0, 8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The footer row has no name view, so names() returns technicians only.
            View name = row(i).findViewById(R.id.tv_technicianname);
            if (name != null) names.add(((TextView) name).getText().toString());
        }
        return names;
    }

    private ActivityController<MainActivity> openTab() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.ll_TechnicianLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the tab's fragment transaction commit, so the tag lookup finds it.
        tab = main.getSupportFragmentManager().findFragmentByTag("fragment_technician").getView();
        list = tab.findViewById(R.id.rv_technicianlist);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return controller;
    }

    /** Sends the tab's requests to url from now on; its presenter keeps the address it was built with. */
    private void serveFrom(String url) throws Exception {
        Constant.BASE_URL = url;
        TechnicianFragment f = (TechnicianFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_technician");
        // The presenter keeps the address it was built with, so changing Constant.BASE_URL alone
        // would not redirect it; a new presenter is set by reflection, and the field name must
        // match TechnicianFragment's.
        Field presenter = TechnicianFragment.class.getDeclaredField("technicianListPresenter");
        presenter.setAccessible(true);
        presenter.set(f, new TechnicianListPresenter(f));
    }

    @Test
    public void aPageThatFailsIsShownAndComesOnTheNextScroll() throws Exception {
        openTab();
        serveFrom("http://127.0.0.1:1/Api/"); // 没有服务在听
        fling();
        // The second page fails and shows the network failure toast.
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        serveFrom(backend.server().url());
        // Scrolling back up and flinging again retries that page: nine technicians plus the footer
        // make ten items.
        list.scrollToPosition(0);
        fling();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals(Arrays.asList("张敏", "李静", "王强", "赵磊", "陈红", "刘洋", "孙丽", "周杰", "吴芳"), names());
    }

    @Test
    public void distanceOrderAndRouteStartFromTheDevicePosition() throws Exception {
        // Permission, an enabled provider and a last known position are set before the tab opens,
        // so the first list is already ordered by distance from that point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.26);
        here.setLongitude(120.175);
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        openTab();
        // With a position known, the first entry of the sort menu reads distance order.
        assertEquals("按距离排序", ((TextView) ((ViewGroup) tab.findViewById(R.id.dm_filter)).getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("王强", "张敏", "李静", "陈红", "孙丽"), names());
        // Distances under a kilometre show in metres and longer ones in kilometres with one
        // decimal, measured from the device position to the technician's coordinates.
        assertEquals("735m", text(row(0), R.id.tv_technicianmap));
        assertEquals("2.5km", text(row(1), R.id.tv_technicianmap));

        list.getChildAt(0).performClick();
        TechnicianDetailsActivity page = Screens.next(TechnicianDetailsActivity.class);
        // The details page shows the same distance once its own answer arrives.
        assertTrue(waitFor(() -> "735m".equals(((TextView) page.findViewById(R.id.tv_techniciandistance)).getText().toString())));
        page.findViewById(R.id.tv_technicianmap).performClick();
        WebView route = Screens.next(MapActivity.class).findViewById(R.id.webView1);
        // The route address starts with the device's longitude and latitude, then gives the
        // technician's coordinates with four decimals.
        assertTrue(shadowOf(route).getLastLoadedUrl().startsWith("https://m.amap.com/navi/?start=120.175,30.26&dest=120.1700,30.2650&"));
    }

    @Test
    public void browseSortFilterSearchAndPage() throws Exception {
        ActivityController<MainActivity> controller = openTab();
        assertEquals(Arrays.asList("张敏", "李静", "王强", "赵磊", "陈红"), names());
        View first = row(0);
        assertEquals("可接单", text(first, R.id.tv_technicianstate));
        // Available technicians get the mechanic_state_view background.
        assertEquals(R.drawable.mechanic_state_view, shadowOf(first.findViewById(R.id.tv_technicianstate).getBackground()).getCreatedFromResId());
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.ratb_technicianratingbar)).getRating(), 0.01);
        assertEquals("326单", text(first, R.id.tv_techniciansingular));
        assertEquals("浏览量 1520", text(first, R.id.tv_technicianviews));
        assertEquals("从业8年，持有按摩师资格证，擅长经典足疗、养生足疗。", text(first, R.id.tv_technicianintroduction));
        assertEquals("服务中", text(row(2), R.id.tv_technicianstate));

        // 排序：按接单量
        ViewGroup menu = tab.findViewById(R.id.dm_filter);
        menu.getChildAt(0).performClick();
        ListView items = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView.Adapter before = list.getAdapter();
        // Popup item 2 orders by the number of orders taken, and the answer is detected by the
        // adapter changing, as in reload.
        items.performItemClick(null, 2, 2);
        assertTrue(waitFor(() -> list.getAdapter() != before));
        assertEquals(Arrays.asList("王强", "张敏", "周杰", "李静", "陈红"), names());

        // Each state filter reloads the list; the second tv_donotorder tap brings back five rows,
        // so tapping an active filter again clears it.
        reload(R.id.tv_inservice);
        assertEquals(Arrays.asList("王强", "孙丽"), names());
        reload(R.id.tv_donotorder);
        assertEquals(Arrays.asList("陈红"), names());
        reload(R.id.tv_donotorder);
        assertEquals(5, names().size());
        reload(R.id.tv_canorder);
        assertEquals(Arrays.asList("张敏", "周杰", "李静", "赵磊", "刘洋"), names());
        reload(R.id.tv_canorder);

        EditText search = tab.findViewById(R.id.et_search);
        search.setText("王");
        RecyclerView.Adapter all = list.getAdapter();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> list.getAdapter() != all));
        assertEquals(Arrays.asList("王强"), names());
        // An empty search reloads the unfiltered list, and the sort chosen earlier still applies,
        // as the order after the restart shows.
        search.setText("");
        RecyclerView.Adapter one = list.getAdapter();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> list.getAdapter() != one));

        // 翻页：滑到底加载下一页
        fling();
        // Page two adds the remaining four technicians: nine names plus the footer make ten items,
        // and the ninth name is the last technician.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("吴芳", names().get(8));

        // 点一行进技师页；回来时列表从第一页重新加载，不重复已加载的页
        list.getChildAt(0).performClick();
        Screens.started(TechnicianDetailsActivity.class);
        RecyclerView.Adapter paged = list.getAdapter();
        // Taking the activity through stop and restart makes the tab reload from page one with the
        // same sort, replacing the two-page list with a single page.
        controller.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> list.getAdapter() != paged));
        assertEquals(Arrays.asList("王强", "张敏", "周杰", "李静", "陈红"), names());

        // 到底后显示没有更多
        fling();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        fling();
        assertTrue(waitFor(() -> "没有更多了".equals(text(row(9), R.id.loadmore_text))));
    }
}
