/*
 * Checks the service detail screen for the id held in Constant.SID. Its fields and three tabbed
 * text pages come from the test backend. The settle button sends a logged-out user to login, then
 * continues to the booking form once they come back. An unknown id shows the server's message.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.adapter.FixedPagerAdapter;
import cn.dordanor.ZLStore.bean.ServiceList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Reads through the decor view, so any view in the activity's window can be read by id.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServiceAndItsPagesAndBooksOnceLoggedIn() throws Exception {
        // The screen reads its id from Constant.SID rather than from an intent, so it must be set
        // before building.
        Constant.SID = "11";
        ActivityController<ProjectDetailActivity> c = Robolectric.buildActivity(ProjectDetailActivity.class).setup();
        ProjectDetailActivity a = c.get();
        View v = a.getWindow().getDecorView();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The pager gets its adapter only after the detail answer. Idling then lets the page
        // fragments create the views that getView below needs.
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("经典足疗", text(v, R.id.tv_projectname));
        assertEquals("98元/人次", text(v, R.id.tv_dayprojectprice));
        assertEquals("118元/人次", text(v, R.id.tv_nightprojectprice));
        assertEquals("60分钟", text(v, R.id.tv_projecttime));
        assertEquals("(咨询电话：400-800-6688)", text(v, R.id.tv_customerservicetel));
        String[] titles = {"功效特色", "禁忌说明", "下单需知"};
        String[] pages = {"热水泡脚后按揉足底反射区，舒缓疲劳。", "饭后一小时内、醉酒、发热及皮肤破损者不宜。",
                "下单后请在30分钟内付款，超时订单将自动取消；22:00至次日6:00按夜间价格计费。"};
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Each pager fragment holds the text for the tab with the same index.
            assertEquals(pages[i], text(((FixedPagerAdapter) pager.getAdapter()).getItem(i).getView(), R.id.tv_projectinstructions));
        }

        a.findViewById(R.id.tv_settlement).performClick();
        // Not logged in yet, so settling opens LoginActivity and the booking waits.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        backend.signIn();
        // Resuming after login carries out the waiting booking. It sends one entry for service
        // "11" with count 1 and sets Constant.STATE to 1.
        c.pause().resume();
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(FillInformationActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, Constant.STATE);
        ServiceList item = ((List<ServiceList>) form.getSerializableExtra("mserviceLists")).get(0);
        assertEquals("11", item.id);
        assertEquals(1, item.count);
    }

    @Test
    public void unknownServiceShowsTheServerMessage() throws Exception {
        Constant.SID = "999";
        Robolectric.buildActivity(ProjectDetailActivity.class).setup();
        // Id 999 has no record, and the toast text comes from the server's reply.
        assertTrue(waitFor(() -> "服务项目不存在".equals(ShadowToast.getTextOfLatestToast())));
    }
}
