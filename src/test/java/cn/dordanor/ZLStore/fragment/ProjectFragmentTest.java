/*
 * Tests the service tab that a home category opens. Each of its eight pages lists the services of
 * one category, a row opens the service details, and the row's photo opens a viewer that closes
 * after a single tap. Each page reports its own failed request. firstRow finds the page fragment
 * by class name and waits for its server answer. The tests idle the main looper by hand so that
 * fragment transactions and delayed callbacks run.
 */
package cn.dordanor.ZLStore.fragment;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.activity.MainActivity;
import cn.dordanor.ZLStore.activity.ProjectDetailActivity;
import cn.dordanor.ZLStore.image.ImageDetailActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The first service name expected on each of the eight tabs, in tab order.
     */
    private static final String[] FIRST = {"经典足疗", "全身推拿", "精油SPA", "艾灸理疗", "舒适采耳", "小儿健脾推拿", "专业修脚", "加钟30分钟"};

    /** The first row of the tab's page, once the server's answer is shown. */
    private static View firstRow(Fragment project, int tab) throws Exception {
        Fragment page = null;
        for (Fragment f : project.getChildFragmentManager().getFragments()) {
            // Pages are matched by class name, ProjectPage1Fragment for tab 0 up to
            // ProjectPage8Fragment for tab 7; if the pager hasn't created the page, page stays
            // null and the next line throws.
            if (f.getClass().getSimpleName().equals("ProjectPage" + (tab + 1) + "Fragment")) page = f;
        }
        RecyclerView rv = page.getView().findViewById(R.id.rv_projectlist);
        // The wait ends once a child has a project name view, which means the server answer has
        // filled the list.
        assertTrue(waitFor(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.tv_projectname) != null));
        return rv.getChildAt(0);
    }

    @Test
    public void tabsListTheirServicesRowOpensDetailPhotoOpensViewer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 首页的分类入口：第 8 类
        main.onHomeSelected(8);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment project = main.getSupportFragmentManager().findFragmentByTag("fragment_project");
        TabLayout tabs = project.getView().findViewById(R.id.tabLayout);
        // Home category 8 opens the tab at position 7, so categories count from one.
        assertEquals(7, tabs.getSelectedTabPosition());
        // Walks the tabs backwards from the preselected last tab and checks each page's first
        // service.
        for (int i = FIRST.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(FIRST[i], ((TextView) firstRow(project, i).findViewById(R.id.tv_projectname)).getText().toString());
        }
        View row = firstRow(project, 0);
        assertEquals("98元/人次", ((TextView) row.findViewById(R.id.tv_projectprice)).getText().toString());
        assertEquals("60分钟", ((TextView) row.findViewById(R.id.tv_projecttime)).getText().toString());

        row.performClick();
        // Clicking the row stores the service id in Constant.SID for ProjectDetailActivity.
        assertEquals("11", Constant.SID);
        assertEquals(ProjectDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row.findViewById(R.id.iv_projectphoto).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives, in its url extra, the photo address built from the base URL and the
        // service id 11.
        assertEquals(Constant.BASE_URL + "Img/s11.png", viewer.getStringExtra("url"));

        ImageDetailActivity image = Robolectric.buildActivity(ImageDetailActivity.class, viewer).setup().get();
        ImageView photo = image.findViewById(R.id.image);
        assertTrue(waitFor(() -> photo.getDrawable() != null));
        // A down and an up 50 ms apart at the image centre make one tap; the viewer is still open
        // right after it and finishes only once 400 ms of main-looper time have passed.
        long t = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(image.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(image.isFinishing());
    }

    @Test
    public void eachTabShowsItsListsFailure() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onHomeSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment project = main.getSupportFragmentManager().findFragmentByTag("fragment_project");
        firstRow(project, 0);
        TabLayout tabs = project.getView().findViewById(R.id.tabLayout);
        // From here on, every newly built page sends its request to a port where nothing listens.
        Constant.BASE_URL = "http://127.0.0.1:1/Api/";
        // 每步只新建一页的列表（往右建右邻，往回建左邻），8 页都轮到；它的请求失败要提示出来
        for (int t : new int[]{1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1}) {
            // The toast is reset first so that the previous tab's toast can't satisfy the wait.
            ShadowToast.reset();
            tabs.getTabAt(t).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("tab " + t, waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        }
    }
}
