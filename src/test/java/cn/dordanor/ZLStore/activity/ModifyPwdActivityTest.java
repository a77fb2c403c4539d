/*
 * Drives the change-password screen from the user tab against the test backend. A mismatched
 * confirmation is refused locally. A wrong old password is refused by the server and keeps the
 * screen open. The right old password closes it, and a fresh login with the new password proves
 * the change reached the server.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_MOBILE;
import static cn.dordanor.ZLStore.TestBackend.DEMO_PASSWORD;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.Screens.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.fill;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void wrongOldOrUnequalNewPasswordsAreRefusedAndTheNewOneLogsIn() throws Exception {
        backend.signIn();
        MainActivity main = userTab();
        main.findViewById(R.id.ll_changepwd).performClick();
        ModifyPwdActivity m = next(ModifyPwdActivity.class);
        int[] ids = {R.id.et_oldpwd, R.id.et_newpwd, R.id.et_newpwdtwo};

        // The two new passwords differ, so the toast is checked at once without waitFor, which
        // shows this refusal happens before any request is sent.
        fill(m, R.id.btn_confirm, ids, DEMO_PASSWORD, "654321", "654322");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        fill(m, R.id.btn_confirm, ids, "000000", "654321", "654321");
        assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // The server's refusal must not close the screen, so the third attempt below can still use
        // the same activity and fields.
        assertFalse(m.isFinishing());
        fill(m, R.id.btn_confirm, ids, DEMO_PASSWORD, "654321", "654321");
        assertTrue(waitFor(m::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Resetting LonginState to 0 first lets the final assertion show that this login itself
        // sets it to 1.
        Constant.LonginState = 0;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.btn_login, new int[]{R.id.et_usertel, R.id.et_userpwd}, DEMO_MOBILE, "654321");
        assertTrue(waitFor(login::isFinishing));
        assertEquals(1, Constant.LonginState);
    }
}
