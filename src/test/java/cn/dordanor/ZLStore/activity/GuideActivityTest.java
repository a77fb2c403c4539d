/*
 * Checks the splash screen GuideActivity. With credentials saved in the "config" preferences, it
 * logs in and sets the Constant login fields. After four seconds of main-looper time it starts
 * MainActivity on HomeFragment. Without saved credentials, MainActivity still opens, with Uid
 * empty and LonginState not 1.
 */
package cn.dordanor.ZLStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.fragment.HomeFragment;
import com.blankj.utilcode.util.EncryptUtils;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedLoginLogsInThenTheMainScreenOpensOnHomeAfterFourSeconds() throws Exception {
        // 上次登录时 LoginActivity 存下的
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("username", TestBackend.DEMO_MOBILE)
                .putString("userpwd", EncryptUtils.encryptMD5ToString(TestBackend.DEMO_PASSWORD + Constant.REQUESTKEY).toLowerCase())
                .putString("jpushToken", "").commit();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> Constant.LonginState == 1));
        assertEquals(TestBackend.DEMO_UID, Constant.Uid);
        assertEquals(TestBackend.DEMO_MOBILE, Constant.USERTEL);
        // After three seconds nothing has started yet. One more second passes the four-second
        // mark, and the splash finishes and starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(guide.isFinishing());
        assertTrue(Screens.shown(Screens.next(MainActivity.class)) instanceof HomeFragment);
    }

    @Test
    public void withoutSavedLoginTheMainScreenOpensLoggedOut() throws Exception {
        Robolectric.buildActivity(GuideActivity.class).setup();
        assertTrue(TestBackend.waitFor(() -> {
            // Each attempt advances the main looper by one second, so the wait ends once the
            // delayed start happens, whatever the exact delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(app).peekNextStartedActivity() != null;
        }));
        assertTrue(Screens.shown(Screens.next(MainActivity.class)) instanceof HomeFragment);
        assertEquals("", Constant.Uid);
        assertTrue(Constant.LonginState != 1);
    }
}
