/*
 * Walks the settings screen opened from the user tab. Its three information rows each open an
 * activity showing a server page, checked by the page's title. The exit button logs out, which
 * must clear the server's login token, Constant.Uid and the "config" preferences, then send the
 * user to the login screen.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.Screens.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.page;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void pagesLoadFromTheServerAndLogoutEndsTheLogin() throws Exception {
        backend.signIn();
        MainActivity main = userTab();
        main.findViewById(R.id.iv_setup).performClick();
        SetUpActivity set = next(SetUpActivity.class);

        set.findViewById(R.id.ll_aboutus).performClick();
        assertTrue(page(next(AboutUsActivity.class)).contains("<title>关于我们</title>"));
        set.findViewById(R.id.ll_statement).performClick();
        assertTrue(page(next(DeclarationActivity.class)).contains("<title>免责声明</title>"));
        set.findViewById(R.id.ll_useragreenment).performClick();
        assertTrue(page(next(UserAgreenmentActivity.class)).contains("<title>用户协议</title>"));

        // A value is saved in "config" first, so the final check shows that logout empties the
        // file rather than finding it already empty.
        set.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("username", "13800138000").commit();
        set.findViewById(R.id.btn_exit).performClick();
        assertTrue(waitFor(set::isFinishing));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Called only for its assertion that LoginActivity was started.
        Screens.started(LoginActivity.class);
        // The logout request empties the demo user's LoginToken on the server.
        assertEquals("", backend.server().shop.user(DEMO_UID).get("LoginToken").getAsString());
        assertEquals("", Constant.Uid);
        assertTrue(set.getSharedPreferences("config", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
