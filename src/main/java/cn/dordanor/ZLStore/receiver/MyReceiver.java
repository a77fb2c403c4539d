/*
 * Handles JPush broadcasts by action string: most cases only log, a tapped notification opens
 * MainActivity, and each custom message becomes a separate custom-layout system notification plus
 * a bare broadcast. Tapping that notification sends a broadcast to NotificationClickReceiver
 * instead of opening a screen.
 */
package cn.dordanor.ZLStore.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.activity.MainActivity;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The registration, message, notification-received and rich-push branches read from this
        // bundle, so those broadcasts must carry extras.
        Bundle bundle = intent.getExtras();
        // Comparing from the literal side lets a null action fall through to the final log instead
        // of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // This broadcast is sent only after the notification is posted, and it carries no
            // extras, so listeners learn that a message arrived but not its text.
            Intent mIntent = new Intent("com.example.weicao.konomedical_android.JPUSH_MESSAGE");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.android_template);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            //设置提示音、震动
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            // 自定义，获取布局文件实现自定义通知栏
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.customer_notitfication_layout);
            // The custom layout replaces the standard one, so the icon, title and text set below
            // are what the user sees.
            builder.setContent(remoteViews);
            remoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
            remoteViews.setTextViewText(R.id.title, context.getResources().getString(R.string.app_name));
            remoteViews.setTextViewText(R.id.text, bundle.getString("cn.jpush.android.MESSAGE"));
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setAutoCancel(false);
            //设置显示的状态栏
            builder.setTicker(bundle.getString("cn.jpush.android.MESSAGE"));
            Notification notification = builder.build();
            Intent intent2 = new Intent(context, NotificationClickReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification.flags, intent2, notification.flags);
            notificationManager.cancel(notification.flags);
            // Plain assignment drops every flag from build(), including the setAutoCancel(false)
            // result, so a tap dismisses the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = pendingIntent;
            // The id is the time in tenths of a second truncated to int, so messages more than 100
            // ms apart stack while two within one window replace each other; e.g.
            // 1,000,000,000,000 ms / 100 = 10,000,000,000, wrapped by the cast to 1,410,065,408.
            notificationManager.notify((int) (System.currentTimeMillis()/100), notification);
            context.sendBroadcast(mIntent);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt gives 0 if the extra is missing.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            //打开自定义的Activity
            Intent i = new Intent(context, MainActivity.class);
            // NEW_TASK is required because a receiver's context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // This defaults to false, so an absent extra is logged as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
