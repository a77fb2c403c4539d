/*
 * Walks a password reset that starts from the login screen. ForgetPwdActivity is built from the
 * Intent the forgot-password link started. A code is requested for the demo mobile, then the code
 * the backend recorded is entered with the new password typed twice. Afterwards the old password
 * must get the error toast, and only the new one logs in.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_MOBILE;
import static cn.dordanor.ZLStore.TestBackend.DEMO_PASSWORD;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.LoginActivityTest.logIn;
import static cn.dordanor.ZLStore.activity.LoginActivityTest.submit;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        submit(a, R.id.btn_getverifycode, R.id.et_usertel, DEMO_MOBILE);
        // The code is sent asynchronously. The test waits until the backend has recorded one
        // before reading it back.
        assertTrue(waitFor(() -> backend.smsCode(DEMO_MOBILE) != null));
        submit(a, R.id.btn_confirm, R.id.et_verifycode, backend.smsCode(DEMO_MOBILE),
                R.id.et_userpwd, "654321", R.id.et_userpwdtwo, "654321");
        assertTrue(waitFor(a::isFinishing));

        // Logging in with the old password must fail, which proves the reset reached the backend.
        LoginActivity old = logIn(null, DEMO_MOBILE, DEMO_PASSWORD);
        assertTrue(waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(logIn(null, DEMO_MOBILE, "654321")::isFinishing));
        // A refused login leaves its screen open; only the successful one finishes.
        assertFalse(old.isFinishing());
    }
}
