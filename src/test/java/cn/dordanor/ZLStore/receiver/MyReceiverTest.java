/*
 * Sends broadcasts shaped like a push SDK's to the app. It checks that a custom message becomes
 * one notification showing that text. Both a tap on that notification and an opened-notification
 * broadcast must then start MainActivity.
 */
package cn.dordanor.ZLStore.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.MainActivity;
import cn.dordanor.ZLStore.activity.Screens;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the push SDK hands the app. */
    private void push(String action, String message) {
        // setPackage keeps the broadcast to this app's receivers. Screens.idle follows because
        // Robolectric delivers broadcasts on the main looper.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).addCategory("cn.dordanor.ZLStore")
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", message));
        Screens.idle();
    }

    @Test
    public void aCustomMessageIsNotifiedAndATapOrAnOpenedNotificationBringsUpTheMainScreen() throws Exception {
        push("MESSAGE_RECEIVED", "技师已出发，请保持电话畅通");
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's custom RemoteViews is inflated into a throwaway FrameLayout so its
        // text view can be read.
        TextView text = posted.get(0).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.text);
        assertEquals("技师已出发，请保持电话畅通", text.getText().toString());

        posted.get(0).contentIntent.send();
        Screens.idle();
        Screens.started(MainActivity.class);

        push("NOTIFICATION_OPENED", null);
        // Starting an activity from a receiver, which is not an Activity context, needs
        // FLAG_ACTIVITY_NEW_TASK, and this assertion checks for it.
        assertTrue((Screens.started(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
