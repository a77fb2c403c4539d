/*
 * Checks MainActivity's bottom tabs and navigation. Each tab must show its fragment and mark
 * itself selected. A home-page category opens the service tab's pager on that category, and "more
 * technicians" opens the technician tab. Constant.MainID 1 forces the order tab at start and again
 * on resume. The back key must be pressed twice to finish.
 */
package cn.dordanor.ZLStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.fragment.HomeFragment;
import cn.dordanor.ZLStore.fragment.OrderFragment;
import cn.dordanor.ZLStore.fragment.ProjectFragment;
import cn.dordanor.ZLStore.fragment.TechnicianFragment;
import cn.dordanor.ZLStore.fragment.UserFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void eachTabShowsItsPage() {
        backend.signIn();
        MainActivity main = Screens.main();
        assertTrue(Screens.shown(main) instanceof HomeFragment);
        // tabs and pages are parallel arrays. Home comes last, so the loop also checks returning
        // to Home from another tab.
        int[] tabs = {R.id.ll_TechnicianLayout, R.id.ll_ProjectLayout, R.id.ll_OrderLayout, R.id.ll_UserLayout, R.id.ll_HomeLayout};
        Class<?>[] pages = {TechnicianFragment.class, ProjectFragment.class, OrderFragment.class, UserFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling before the check lets the tab's fragment switch complete.
            Screens.idle();
            assertEquals(pages[i], Screens.shown(main).getClass());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void homeCategoryOpensTheServiceTabOnItAndMoreTechniciansTheTechnicianTab() {
        MainActivity main = Screens.main();
        main.findViewById(R.id.tv_type3).performClick();
        Screens.idle();
        ViewPager pager = Screens.shown(main).getView().findViewById(R.id.viewPager);
        // The third home category opens the service tab with its pager on index 2, whose title is
        // "SPA专栏".
        assertEquals(2, pager.getCurrentItem());
        assertEquals("SPA专栏", pager.getAdapter().getPageTitle(2));

        main.findViewById(R.id.ll_HomeLayout).performClick();
        Screens.idle();
        main.findViewById(R.id.tv_moretechnician).performClick();
        Screens.idle();
        assertTrue(Screens.shown(main) instanceof TechnicianFragment);
    }

    @Test
    public void mainIdOneOpensTheOrderTabAtStartAndOnReturn() {
        backend.signIn();
        Constant.MainID = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        assertTrue(Screens.shown(controller.get()) instanceof OrderFragment);
        // MainID is set back to -1 once used, so the order tab is forced only once per setting.
        assertEquals(-1, Constant.MainID);

        controller.get().findViewById(R.id.ll_HomeLayout).performClick();
        Screens.idle();
        // 付款页退出时设置
        Constant.MainID = 1;
        // Setting MainID again and cycling pause/resume must switch to the order tab on resume
        // too, not only at creation.
        controller.pause().resume();
        Screens.idle();
        assertTrue(Screens.shown(controller.get()) instanceof OrderFragment);
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Screens.main();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast; the activity keeps running.
        assertEquals("再按一次退出程序哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
