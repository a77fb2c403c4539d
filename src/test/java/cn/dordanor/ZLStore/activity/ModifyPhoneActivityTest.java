package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.text;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void invalidNumberIsRefusedAndTheNewOneReachesTheProfile() throws Exception {
        backend.signIn();
        MainActivity main = userTab();
        main.findViewById(R.id.ll_userinfo).performClick();
        PersonalActivity p = next(main, PersonalActivity.class);
        assertTrue(waitFor(() -> text(p, R.id.et_membertel).equals("13800138000")));
        p.findViewById(R.id.ll_membertel).performClick();
        Intent asked = shadowOf(p).peekNextStartedActivityForResult().intent;
        ModifyPhoneActivity m = next(p, ModifyPhoneActivity.class);

        EditText tel = m.findViewById(R.id.et_usertel);
        tel.setText("1380013800");
        m.findViewById(R.id.btn_getverifycode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.smsCode("1380013800"));

        tel.setText("13700001111");
        m.findViewById(R.id.btn_getverifycode).performClick();
        assertTrue(waitFor(() -> backend.smsCode("13700001111") != null));
        ((EditText) m.findViewById(R.id.et_verifycode)).setText(backend.smsCode("13700001111"));
        m.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitFor(m::isFinishing));
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13700001111", backend.server().shop.user(DEMO_UID).get("Mobile").getAsString());
        shadowOf(p).receiveResult(asked, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals("13700001111", text(p, R.id.et_membertel));
    }
}
