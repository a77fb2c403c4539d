/*
 * Opens the invitation page from the user tab for the signed-in demo user and checks that it names
 * that user's number as the referrer. Sharing to WeChat from the popup only shows a toast, because
 * the test device has no WeChat app installed.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.activity.Screens.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.page;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void invitationPageOfThisUserLoadsAndWeChatIsNotInstalled() throws Exception {
        backend.signIn();
        MainActivity main = userTab();
        main.findViewById(R.id.ll_invitationregiste).performClick();
        ShareActivity s = next(ShareActivity.class);
        assertTrue(page(s).contains("注册时填写推荐人手机号：13800138000"));

        s.findViewById(R.id.tv_registernow).performClick();
        // The share popup is found through the application shadow. The WeChat row is then tapped
        // and the looper idled so its toast is posted.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
