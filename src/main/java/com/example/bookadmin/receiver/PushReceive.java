/*
 * Receives JPush broadcasts and dispatches on the intent action. A custom message is posted on
 * EventBus as a ChangeFragmentEvent. When its extras JSON has code 1, its gs_id and key are saved
 * to the "keypass" preferences and to static fields. Opening a notification launches the app if it
 * is not running, while registration and plain notification arrivals are only printed.
 * showNotification is a static helper that builds and posts a notification that opens
 * MainActivity.
 */
package com.example.bookadmin.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.example.bookadmin.R;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.event.ChangeFragmentEvent;
import com.example.bookadmin.tools.utils.AppUtils;
import com.example.bookadmin.tools.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceive extends BroadcastReceiver {
    /**
     * Static, so they keep the last saved gs_id and key across receiver instances; they are
     * printed even when a later message has another code.
     */
    private static String content;
    private static String title;

    private NotificationManager nm;
    private Context context;

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Preferences and editor are fetched again on every broadcast.
        sharedPreferences = context.getSharedPreferences("keypass", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        // Bundle.getString returns null for a missing key, so message is null for actions that
        // carry none.
        Bundle bundle = intent.getExtras();
        System.out.println("onReceive - " + intent.getAction());
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        LogUtils.i("接受到的消息message：" + message);
        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            System.out.println("JPush推送用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("接受到推送下来的自定义消息=" + bundle.getString(JPushInterface.EXTRA_EXTRA));

            // Posted before parsing, so subscribers get the message even when the extras JSON is
            // malformed.
            EventBus.getDefault().post(new ChangeFragmentEvent(message));
            try {
                JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                int code = jsonObject.getInt("code");
                // Example: code 1 stores gs_id and key; code 2 stores nothing, and the prints
                // below show the previous static values or null.
                if (1 == code) {
                    title = jsonObject.getString("gs_id");
                    content = jsonObject.getString("key");

                    editor.putString("gs_id", title);
                    editor.putString("key", content);
                    // commit writes synchronously, so the values are on disk before onReceive
                    // returns.
                    editor.commit();
                }
                System.out.println("接受到推送下来gs_id=" + title);
                System.out.println("key=" + content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("接受到推送下来的推送通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了推送通知");

            openNotification(context, bundle);

        } else {
            System.out.println("Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        System.out.println(" title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        System.out.println("message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        System.out.println("extras : " + extras);
    }

    private void openNotification(Context context, Bundle bundle) {
        /**
         * 判断程序是否在运行
         */

        final boolean isRunning = AppUtils.isAppRunning(context, "com.example.bookadmin");
        // When the app is running nothing is brought to the front; only the killed case starts an
        // activity.
        if (isRunning) {
            LogUtils.i("iBook 正在运行中");
        } else {
            LogUtils.i("iBook 已经被杀死");
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.example.bookadmin");
            // NEW_TASK is required to start an activity from a receiver context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }


    /**
     * 接受到推送的时候需要自定义一个Notification
     */
    public static void showNotification(Context activity, String title, String content, int mNotificationId) {
        // Sound is set as the builder default; vibration is added after build, below.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(activity)
                        .setSmallIcon(R.drawable.logo45)
                        .setContentTitle(title)
                        .setContentText(content)
                        //默认声音
                        .setDefaults(Notification.DEFAULT_SOUND);
        // On Jelly Bean and later the expanded notification shows the full content text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Style bigTextStyle = new NotificationCompat.BigTextStyle().bigText(content).setBigContentTitle(title);
            mBuilder.setStyle(bigTextStyle);
        }

        Intent resultIntent = new Intent(activity, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share one
        // PendingIntent; since resultIntent has no extras, each one still just opens MainActivity.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(activity,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        Notification notification = mBuilder.build();
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Plain assignment replaces any flags set by the builder, leaving only AUTO_CANCEL so that
        // a tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Reusing an id replaces the shown notification; distinct ids stack.
        mNotifyMgr.notify(mNotificationId, notification);
    }
}
