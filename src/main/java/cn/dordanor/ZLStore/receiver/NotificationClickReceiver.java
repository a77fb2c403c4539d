/*
 * Opens MainActivity whenever this broadcast arrives.
 */
package cn.dordanor.ZLStore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dordanor.ZLStore.activity.MainActivity;

/**
 * 点击自定义通知：打开主页面
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the receiver's context is not an activity.
        // EXCLUDE_FROM_RECENTS keeps a task started this way out of the recents list.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(i);
    }
}
