/*
 * Exercises registration reached from the login screen. Asking for the SMS code starts a 60-second
 * countdown on its button, and the code itself is read from the test backend. A successful
 * registration sets Constant.Uid for the new user, who can then log in with the same number and
 * password. Local checks on the phone number and the repeated password refuse bad input before any
 * request.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.LoginActivityTest.logIn;
import static cn.dordanor.ZLStore.activity.LoginActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterNowActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    private static final String TEL = "15812345678";

    /**
     * Opens registration with the very intent the login link started, so any extras it carries
     * reach the activity.
     */
    private static RegisterNowActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_registernow).performClick();
        return Robolectric.buildActivity(RegisterNowActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        RegisterNowActivity a = openFromLogin();
        Button getCode = a.findViewById(R.id.btn_getverifycode);
        submit(a, R.id.btn_getverifycode, R.id.et_usertel, TEL);
        assertTrue(waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // While the countdown runs, the button is disabled and shows the seconds left, for example
        // 59s; the pattern requires a value in the fifties.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        // Advances the main looper clock by 61 seconds, past the whole countdown, without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("重新发送", getCode.getText().toString());

        submit(a, R.id.btn_confirm, R.id.et_verifycode, backend.smsCode(TEL),
                R.id.et_userpwd, "abc123", R.id.et_userpwdtwo, "abc123");
        assertTrue(waitFor(a::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registration fills Constant.Uid with the new user's id, and the server record under that
        // id must carry the registered number.
        String uid = Constant.Uid;
        assertEquals(TEL, backend.server().shop.user(uid).get("Mobile").getAsString());

        assertTrue(waitFor(logIn(null, TEL, "abc123")::isFinishing));
        // Logging in again resolves to the same user and sets LonginState to 1.
        assertEquals(uid, Constant.Uid);
        assertEquals(1, Constant.LonginState);
    }

    @Test
    public void invalidPhoneAndDifferentPasswordsAreRefusedOnScreen() {
        RegisterNowActivity a = openFromLogin();
        // The number has ten digits, so it is refused first even though the other fields are
        // valid.
        submit(a, R.id.btn_confirm, R.id.et_usertel, "1581234567", R.id.et_verifycode, "123456",
                R.id.et_userpwd, "abc123", R.id.et_userpwdtwo, "abc123");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Only the named fields change, so the code and first password keep their earlier values
        // and the password mismatch is the only fault left.
        submit(a, R.id.btn_confirm, R.id.et_usertel, TEL, R.id.et_userpwdtwo, "abc124");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // No dialog means neither refused attempt started a request.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    @Test
    public void userAgreementLoadsTheServerPage() {
        RegisterNowActivity a = openFromLogin();
        a.findViewById(R.id.tv_useragreenment).performClick();
        UserAgreenmentActivity u = Robolectric.buildActivity(UserAgreenmentActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The agreement is the server page under BASE_URL, loaded into the activity's WebView.
        assertEquals(Constant.BASE_URL + "Tool/UserAgreenment.aspx",
                shadowOf((WebView) u.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
