/*
 * Checks what a login reports to its view when no server listens at Constant.BASE_URL. It expects,
 * in order: loading shown, the network failure message, and loading hidden, each on the main
 * looper.
 */
package cn.dordanor.ZLStore.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.view.BaseView;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    /**
     * Constant.BASE_URL is a static shared by every test. So the value seen at construction is
     * kept here and put back after each test.
     */
    private final String baseUrl = Constant.BASE_URL;

    @After
    public void restoreBaseUrl() {
        Constant.BASE_URL = baseUrl;
    }

    @Test
    public void unreachableServerEndsInFailedThenHideLoadingOnMainThread() throws Exception {
        int port;
        // Binding port 0 picks a free loopback port. Closing the socket at once leaves nothing
        // listening there, so the login's connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Constant.BASE_URL = "http://127.0.0.1:" + port + "/Api/";
        final List<String> events = new CopyOnWriteArrayList<>();
        BaseView<Object> view = new BaseView<Object>() {
            void log(String e) {
                // Events from any other thread get an "off-main" prefix, which breaks the equality
                // check at the end. The list is copy-on-write because the writing thread and the
                // checking thread may differ.
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off-main ") + e);
            }

            @Override
            public void getDataSuccess(Object data) {
                log("success");
            }

            @Override
            public void getDataFailed(String failedMessage) {
                log("failed " + failedMessage);
            }

            @Override
            public void showLoading() {
                log("show");
            }

            @Override
            public void hideLoading() {
                log("hide");
            }
        };

        new LoginPresenter(view).getLogin("13800000000", "pwd", "1", "", "", "");
        long deadline = System.currentTimeMillis() + 10_000;
        // Runs queued main-looper tasks until "hide" arrives or ten seconds pass, and the sleep
        // gives the network thread time to fail. An off-main hide never ends the loop early, and
        // the final assertion then fails.
        while (!events.contains("hide") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("show", "failed 网络请求失败，请检查网络", "hide"), events);
    }
}
