/*
 * Drives the main screen's home tab under Robolectric against the server of the TestBackend rule
 * and checks what the user sees. It covers hot technicians opening a technician, the search word
 * moving to the technician tab, a rejected request, the banner page, the upgrade prompt and the
 * location request. Each test starts the main screen with Screens.main and then polls with
 * TestBackend.waitFor, because server answers arrive off the main thread. Results are read back
 * from views, toasts, dialogs, started intents and the static fields of Constant that the screens
 * share.
 */
package cn.dordanor.ZLStore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.activity.HomeDetailsActivity;
import cn.dordanor.ZLStore.activity.MainActivity;
import cn.dordanor.ZLStore.activity.Screens;
import cn.dordanor.ZLStore.activity.TechnicianDetailsActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Reads the name from the row-th laid-out child view, not from an adapter position, so callers
     * first wait for getChildCount() > 0.
     */
    static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_technicianname)).getText().toString();
    }

    @Test
    public void hotTechniciansOpenTheTechnicianAndTheSearchFiltersTheTechnicianTab() throws Exception {
        MainActivity main = Screens.main();
        RecyclerView hot = main.findViewById(R.id.rv_hottechnician);
        assertTrue(TestBackend.waitFor(() -> hot.getChildCount() > 0));
        // The server sends four hot technicians; clicking the first must copy its id, name and sex
        // into Constant before its details open.
        assertEquals(4, hot.getAdapter().getItemCount());
        assertEquals("王强", name(hot, 0));
        hot.getChildAt(0).performClick();
        Screens.started(TechnicianDetailsActivity.class);
        // TechnicianDetailsActivity reads the clicked technician from these static fields; the
        // first row carries id 3 and sex 1.
        assertEquals("3", Constant.TID);
        assertEquals("王强", Constant.TNAME);
        assertEquals("1", Constant.TSEX);

        EditText search = main.findViewById(R.id.et_search);
        search.setText("张");
        // Typing alone does nothing; firing the search action is what switches the main screen to
        // the technician tab and carries the word over.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.idle();
        View page = Screens.shown(main).getView();
        assertTrue(Screens.shown(main) instanceof TechnicianFragment);
        assertEquals("张", ((TextView) page.findViewById(R.id.et_search)).getText().toString());
        RecyclerView list = page.findViewById(R.id.rv_technicianlist);
        // The technician list fills from its own request, so the wait needs both a laid-out row
        // and a first row that matches the filtered result.
        assertTrue(TestBackend.waitFor(() -> list.getChildCount() > 0 && name(list, 0).equals("张敏")));
    }

    @Test
    public void aRejectedRequestShowsTheServersMessage() throws Exception {
        // With a different expected request key, the server rejects the home screen's first
        // request, and its own rejection text must appear as the toast.
        backend.server().requestKey = "another key";
        Screens.main();
        assertTrue(TestBackend.waitFor(() -> "请求校验失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theBannerOpensItsPage() throws Exception {
        MainActivity main = Screens.main();
        View banner = main.findViewById(R.id.iv_banner);
        // The banner gets a click listener only after the banner answer has arrived, so that
        // listener is what the test waits for.
        assertTrue(TestBackend.waitFor(banner::hasOnClickListeners));
        banner.performClick();
        HomeDetailsActivity details = Screens.next(HomeDetailsActivity.class);
        WebView web = details.findViewById(R.id.webView1);
        // The details screen loads a page under the server's base URL, so the banner address is
        // built from the configured server.
        assertEquals(backend.server().url() + "Tool/Banner.aspx", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theUpgradeCheckOffersANewerVersionAndSaysNothingWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Screens.main();
        // The upgrade check runs on start; the server offers 1.1.0, which is newer than the
        // installed version, so a confirm dialog appears.
        assertTrue(TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1.0，是否更新？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Confirming hands the apk address to another app as an ACTION_VIEW intent instead of
        // downloading inside the app.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.server().url() + "Download/ZLStore-1.1.0.apk", download.getDataString());

        // 已是最新版本的再次启动
        ShadowDialog.reset();
        // Constant.UpgradeChecked lets the check run only once, so it is cleared, and the
        // installed versionName is raised to 1.1.0 before the second start.
        Constant.UpgradeChecked = false;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        main = Screens.main();
        RecyclerView hot = main.findViewById(R.id.rv_hottechnician);
        assertTrue(TestBackend.waitFor(() -> hot.getChildCount() > 0));
        // There is no event to wait for when nothing appears, so 50 rounds of draining the main
        // looper and sleeping 10 ms give the check about half a second to answer.
        for (int i = 0; i < 50; i++) {
            Screens.idle();
            Thread.sleep(10);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePositionIsAskedForAndTakenOnceGrantedAndStaysEmptyWhenRefused() throws Exception {
        // A refused permission leaves Constant.Latitude as an empty string.
        UserFragmentTest.answerPermissions(Screens.main(), PackageManager.PERMISSION_DENIED);
        assertEquals("", Constant.Latitude);

        // 授权后没有最后位置：等一次定位
        UserFragmentTest.answerPermissions(Screens.main(), PackageManager.PERMISSION_GRANTED);
        // When permission is granted but there is no last known position, the app waits for a fix;
        // simulateLocation delivers one, and idling lets the listener store it as strings in
        // Constant.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.26);
        here.setLongitude(120.175);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Screens.idle();
        assertEquals("30.26", Constant.Latitude);
        assertEquals("120.175", Constant.Longitude);
    }
}
