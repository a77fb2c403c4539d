/*
 * Robolectric tests of the user tab on MainActivity, run against the backend held by the
 * TestBackend rule. The static helpers wrap the Robolectric shadows these tests need. They read
 * what a WebView loaded and fetch it over HTTP, fill forms, find shown dialogs, answer a runtime
 * permission request and read back ACTION_CALL intents. answerPermissions and called both take
 * from the activity's queue of started intents. So answerPermissions must run right after the tap
 * that asked for permissions, and before called drains whatever is left.
 */
package cn.dordanor.ZLStore.fragment;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.activity.LoginActivity;
import cn.dordanor.ZLStore.activity.MainActivity;
import cn.dordanor.ZLStore.activity.Screens;
import cn.dordanor.ZLStore.dialog.ContactTelDialog;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    @Rule public TestBackend backend = new TestBackend();

    /**
     * Taps the user tab's layout on a screen from Screens.main(), then lets Screens.idle() run
     * before handing the activity back to the caller.
     */
    public static MainActivity userTab() {
        MainActivity main = Screens.main();
        main.findViewById(R.id.ll_UserLayout).performClick();
        Screens.idle();
        return main;
    }

    /** The page the WebView loaded, as the server gives it. */
    public static String page(Activity a) throws IOException {
        // The shadow records the last URL passed to the WebView. It must lie under
        // Constant.BASE_URL, so the page is then fetched from that server for real.
        String url = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constant.BASE_URL));
        // The \A delimiter makes the whole stream a single token, so next() returns the entire
        // body. On an empty body it throws NoSuchElementException instead.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Fills the EditTexts with the texts in order and taps the button. */
    public static void fill(Activity a, int button, int[] ids, String... texts) {
        // Texts pair with ids by index. Fewer texts than ids throws
        // ArrayIndexOutOfBoundsException, and extra texts are ignored. The button is tapped only
        // after every field is set.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        a.findViewById(button).performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The last dialog of that class shown, or null. */
    public static <T extends Dialog> T shown(Class<T> c) {
        T last = null;
        // Walks every dialog shown so far, in order, and keeps the last match, so a dialog class
        // shown twice yields its newer instance. isInstance also accepts subclasses of c.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (c.isInstance(d)) last = c.cast(d);
        return last;
    }

    /** The system's answer to the permission request the activity made last: every permission granted or denied. */
    public static void answerPermissions(Activity a, int result) {
        // Takes the permission-request intent the activity started. If nothing asked, or called
        // already drained the queue, this is null and the next line throws.
        Intent ask = shadowOf(a).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Only a grant is written into the shadow application, so later permission checks pass. A
        // denial leaves the stored permissions as they were.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(a.getApplication()).grantPermissions(names);
        // The answer goes back as the result of that same intent. It carries the names and one
        // result per name, under the extra keys the framework uses for permission results.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The number the activity called since the last look, or null. */
    static String called(Activity a) {
        String tel = null;
        // Drains the whole queue of started activities, so anything else started since the last
        // look is consumed too. With several calls, the last one's data string, in tel: form,
        // wins.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) tel = i.getDataString();
        }
        return tel;
    }

    @Test
    public void loggedOutOpensLoginAndLoggedInShowsPhoneRecommenderAndBalance() throws Exception {
        // Nobody has signed in yet, so the tab is expected to have sent the user to LoginActivity.
        MainActivity main = userTab();
        Screens.started(LoginActivity.class);

        backend.signIn(); // 没有推荐人
        // A fresh MainActivity is built after signing in. Its controller is kept so the same
        // screen can be paused and resumed further down.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity again = c.get();
        again.findViewById(R.id.ll_UserLayout).performClick();
        Screens.idle();
        // The values come from the backend asynchronously, so waitFor polls until both are on
        // screen. The balance must match exactly, including its currency sign and two spaces, and
        // the phone text must be non-empty.
        assertTrue(waitFor(() -> text(again, R.id.tv_balance).equals("¥  413.00") && text(again, R.id.tv_usertel).length() > 0));
        assertEquals(View.GONE, again.findViewById(R.id.tv_recommendertel).getVisibility());

        Constant.Uid = "10002"; // 换一个有推荐人的账号，回到本页
        // Shop.signIn stores a new LoginToken on that user and returns it, so token checks on the
        // server accept the swapped session.
        Constant.LoginToken = backend.server().shop.signIn("10002");
        // Pausing and resuming the same activity is what makes the tab show the new account. The
        // waits below rely on that reload.
        c.pause().resume();
        assertTrue(waitFor(() -> text(again, R.id.tv_balance).equals("¥  0.00")));
        assertTrue(waitFor(() -> text(again, R.id.tv_recommendertel).equals("推荐人：13800138000")));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_recommendertel).getVisibility());
        assertEquals("13900139000", text(again, R.id.tv_usertel));
    }

    @Test
    public void customerServiceIsCalledOnceCallPhoneIsGranted() throws Exception {
        // Signed in first, so the tab shows the account screen rather than leading to
        // LoginActivity.
        backend.signIn();
        MainActivity main = userTab();
        main.findViewById(R.id.ll_contactcustomerservice).performClick();
        assertTrue(waitFor(() -> shown(ContactTelDialog.class) != null));
        Dialog d = shown(ContactTelDialog.class);
        assertEquals("400-800-6688", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());

        // Confirming asks for the call permission. The denial must be answered before called reads
        // the queue, or called would swallow the request intent.
        d.findViewById(R.id.dialog_confirm).performClick();
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertEquals("授权失败！", ShadowToast.getTextOfLatestToast());
        assertNull(called(main));

        // The same dialog instance is confirmed a second time, which asks for the permission
        // again. This time it is granted, and the call goes out to the dialog's number behind
        // tel:.
        d.findViewById(R.id.dialog_confirm).performClick();
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:400-800-6688", called(main));
    }
}
