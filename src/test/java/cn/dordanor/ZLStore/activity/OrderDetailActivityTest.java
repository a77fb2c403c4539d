/*
 * Opens the detail of order 100003, a store order a technician has accepted, by setting
 * Constant.OrderID and OrderState before building the activity. It then checks the state colours,
 * the bill, the call flow and the map link. Calling goes through a confirm dialog and starts
 * ACTION_CALL only once CALL_PHONE is granted. The store line opens MapActivity, whose loaded URL
 * names the store as destination.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void storeOrderShowsItsDetailCallsTheTechnicianAndMapsTheStore() throws Exception {
        backend.signIn();
        Constant.OrderID = "100003"; // 到店订单，技师已接单
        Constant.OrderState = "2";
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        // The total is filled only when the detail answer arrives, so a non-empty total marks the
        // end of loading.
        assertTrue(waitFor(() -> !text(a, R.id.tv_total).isEmpty()));
        // For this order state the technician-accepted step is drawn turquoise and the pay step
        // dark gray.
        assertEquals(a.getResources().getColor(R.color.turquoise), ((TextView) a.findViewById(R.id.tv_techniciansorders)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.dark_gray), ((TextView) a.findViewById(R.id.tv_pay)).getCurrentTextColor());
        assertEquals("肩颈推拿 x2   ", text(a, R.id.tv_projectname));
        assertEquals("¥ 166", text(a, R.id.tv_total));
        assertEquals("¥ 10", text(a, R.id.tv_coupons));
        assertEquals("王强", text(a, R.id.tv_technicianname));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_cancel).getVisibility());

        // 技师电话：先问，再拨；未授权时只申请权限
        a.findViewById(R.id.tv_techniciantel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("13700000003", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        // Before permission is granted, confirming only requests CALL_PHONE, and whatever started
        // next must not be a call.
        ask.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After granting, the same two taps must start ACTION_CALL with a tel: URI of the number
        // shown in the dialog.
        a.findViewById(R.id.tv_techniciantel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000003", call.getDataString());

        // 门店地址打开地图，终点是门店的位置
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_store).getVisibility());
        assertEquals("西湖店(西湖区文三路100号)", text(a, R.id.tv_storearea));
        a.findViewById(R.id.tv_storearea).performClick();
        // The intent the click started is fed to a new MapActivity, so its WebView URL shows what
        // the detail screen passed on; 120.1380 exceeds any latitude, so dest lists longitude
        // first.
        MapActivity m = Robolectric.buildActivity(MapActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) m.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.contains("&dest=120.1380,30.2789&"));
    }
}
