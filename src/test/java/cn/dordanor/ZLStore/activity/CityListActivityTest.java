/*
 * Checks the city picker opened from the home page: the current city is checked, a row's check
 * mark follows its data when a view holder is reused, going back keeps the city, and picking
 * another updates Constant.CID, the home page title and the hot technician list. openCities and
 * answer do by hand what the platform would: build the picker from the intent MainActivity started
 * and deliver its result back.
 */
package cn.dordanor.ZLStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private MainActivity main;
    /**
     * The intent MainActivity started, kept so answer delivers the result for that same request.
     */
    private Intent request;

    /** Opens the city list from the home page, as a tap on the city does. */
    private RecyclerView openCities() throws Exception {
        main.findViewById(R.id.tv_city).performClick();
        request = Screens.started(CityListActivity.class);
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, request).setup().get();
        RecyclerView list = cities.findViewById(R.id.rv_opencitylist);
        // The server lists two open cities, so two rows mean its answer has been bound.
        assertTrue(TestBackend.waitFor(() -> list.getChildCount() == 2));
        return list;
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.cb_selected)).isChecked();
    }

    private void answer(CityListActivity cities) {
        // The picker must have finished itself before its result is handed back.
        assertTrue(cities.isFinishing());
        // Delivers the picker's result code and intent to MainActivity as the platform would, then
        // lets the home page react.
        shadowOf(main).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        Screens.idle();
    }

    @Test
    public void theCurrentCityIsCheckedAndPickingAnotherSetsItOnTheHomePage() throws Exception {
        // Set before MainActivity is created so the home page shows this city from the start.
        Constant.CID = "1";
        Constant.CNAME = "杭州市";
        main = Screens.main();
        TextView city = main.findViewById(R.id.tv_city);
        assertEquals("杭州市", city.getText().toString());

        RecyclerView list = openCities();
        CityListActivity cities = (CityListActivity) list.getContext();
        assertEquals("杭州市", ((TextView) cities.findViewById(R.id.tv_currentcity)).getText().toString());
        assertTrue(checked(list.getChildAt(0)));
        assertFalse(checked(list.getChildAt(1)));
        // 条目复用：显示过杭州的条目拿去显示上海，再拿回来显示杭州
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder bound to row 0, then row 1, then row 0 again shows whether a check mark
        // is left over from an earlier binding.
        RecyclerView.ViewHolder held = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(held, 0);
        adapter.bindViewHolder(held, 1);
        assertFalse(checked(held.itemView));
        adapter.bindViewHolder(held, 0);
        assertTrue(checked(held.itemView));
        // 返回：城市不变
        cities.findViewById(R.id.titlebar_left_img).performClick();
        answer(cities);
        assertEquals("杭州市", city.getText().toString());
        assertEquals("1", Constant.CID);

        list = openCities();
        assertEquals("上海市", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cityname)).getText().toString());
        // Picking the second row must move the check mark at once, before the picker finishes.
        list.getChildAt(1).performClick();
        Screens.idle();
        assertFalse(checked(list.getChildAt(0)));
        assertTrue(checked(list.getChildAt(1)));
        answer((CityListActivity) list.getContext());
        assertEquals("上海市", city.getText().toString());
        assertEquals("2", Constant.CID);
        // 首页按新城市重新请求：只有上海的技师
        RecyclerView hot = main.findViewById(R.id.rv_hottechnician);
        // After the change the home page must request technicians for city 2: two of them, with
        // the first row showing the seeded technician for that city.
        assertTrue(TestBackend.waitFor(() -> hot.getAdapter().getItemCount() == 2 && hot.getChildCount() > 0
                && "周杰".equals(((TextView) hot.getChildAt(0).findViewById(R.id.tv_technicianname)).getText().toString())));
    }
}
