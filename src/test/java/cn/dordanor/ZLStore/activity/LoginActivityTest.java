/*
 * Tests LoginActivity and the shared form helpers other tests import. submit() fills EditTexts
 * from id/text pairs and clicks a button. logIn() opens a login screen with an optional Intent and
 * submits a phone number and password. The tests cover a successful demo login that sets the
 * Constant fields and saves "config" preferences, an empty phone refused before any request, a
 * wrong password refused by the server, and a stale LoginToken that leads through
 * VerifyLoginTokenDialog back to a fresh login.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_MOBILE;
import static cn.dordanor.ZLStore.TestBackend.DEMO_PASSWORD;
import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.dialog.VerifyLoginTokenDialog;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    /** Fills the named EditTexts in order and clicks the button. */
    static void submit(Activity a, int button, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        a.findViewById(button).performClick();
    }

    /**
     * intent may be null for a plain launch. The stale-token test passes the Intent that the token
     * dialog started.
     */
    static LoginActivity logIn(Intent intent, String tel, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        submit(a, R.id.btn_login, R.id.et_usertel, tel, R.id.et_userpwd, pwd);
        return a;
    }

    @Test
    public void demoUserLogsIn() throws Exception {
        LoginActivity a = logIn(null, DEMO_MOBILE, DEMO_PASSWORD);
        assertTrue(waitFor(a::isFinishing));
        // The backend's stored user is the reference: the app's LoginToken and the saved userpwd
        // must equal its fields.
        JsonObject user = backend.server().shop.user(DEMO_UID);
        assertEquals(1, Constant.LonginState);
        assertEquals(DEMO_UID, Constant.Uid);
        assertEquals(user.get("LoginToken").getAsString(), Constant.LoginToken);
        SharedPreferences sp = a.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals(DEMO_MOBILE, sp.getString("username", null));
        assertEquals(user.get("Password").getAsString(), sp.getString("userpwd", null));
    }

    @Test
    public void emptyPhoneSendsNothingAndWrongPasswordShowsServerMessage() throws Exception {
        LoginActivity a = logIn(null, "", DEMO_PASSWORD);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // No dialog at all means the empty phone was caught before any request was made.
        assertNull(ShadowDialog.getLatestDialog());

        submit(a, R.id.btn_login, R.id.et_usertel, DEMO_MOBILE, R.id.et_userpwd, "654321");
        assertTrue(waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A server refusal keeps the screen open and leaves the login fields at their logged-out
        // values.
        assertFalse(a.isFinishing());
        assertEquals(0, Constant.LonginState);
        assertEquals("", Constant.Uid);
    }

    @Test
    public void staleTokenOffersToLogInAgain() throws Exception {
        backend.signIn();
        backend.server().shop.signIn(DEMO_UID); // 另一台设备登录，本机的 LoginToken 失效
        ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // Any request that sends the old LoginToken should now be refused. Changing the password
        // is used to trigger one.
        submit(a, R.id.btn_confirm, R.id.et_oldpwd, DEMO_PASSWORD, R.id.et_newpwd, "654321", R.id.et_newpwdtwo, "654321");
        // The refusal arrives asynchronously, so the test waits for this dialog type before
        // inspecting it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyLoginTokenDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("登录已失效，请重新登录", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());

        // Confirming closes the dialog and starts LoginActivity from the screen that made the
        // request.
        d.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(d.isShowing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(waitFor(logIn(next, DEMO_MOBILE, DEMO_PASSWORD)::isFinishing));
        // The fresh login must store the new token the backend issued, not the stale one.
        assertEquals(backend.server().shop.user(DEMO_UID).get("LoginToken").getAsString(), Constant.LoginToken);
    }
}
