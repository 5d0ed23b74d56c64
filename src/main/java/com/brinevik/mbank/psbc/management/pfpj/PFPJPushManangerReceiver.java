/*
 * Reacts to push broadcasts that carry a "PushType" extra and a JSON string in "MessagData". A
 * "notify" push starts SplashActivity at once and passes both extras along. A "passthrough" push
 * reads a title and body from the JSON and posts a system notification that opens SplashActivity
 * when tapped. The JSON is parsed before the type is checked, so an unparsable payload leaves
 * jsonObject null, and that only matters for the passthrough branch.
 */
package com.brinevik.mbank.psbc.management.pfpj;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.mbank.psbc.management.android.activity.SplashActivity;
import com.brinevik.utils.DeviceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PFPJPushManangerReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        Log.e(" MainActivityToken:", intent.getStringExtra("PushType"));
        Log.e(" MainActivityToken:", intent.getStringExtra("MessagData"));
        String pushType = intent.getStringExtra("PushType");
        String data = intent.getStringExtra("MessagData");
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if ("notify".equals(pushType))
        {
            Intent startApp = new Intent(context, SplashActivity.class);
            // Sets the action to the current millisecond time, so each launch intent carries a
            // different action string.
            startApp.setAction(System.currentTimeMillis() + "");
            startApp.putExtra("PushType", intent.getStringExtra("PushType"));
            startApp.putExtra("MessagData", intent.getStringExtra("MessagData"));
            // In the foreground case the intent gets the same "notification"="passthrough" marker
            // that the passthrough branch puts on its notification intent.
            boolean isAppForeground = DeviceHelper.isAppInForeground(context);
            if(isAppForeground){
                startApp.putExtra("notification", "passthrough");
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(startApp);
        }

        if ("passthrough".equals(pushType))
        {
            // Both texts default to empty, so the notification is still posted with blank text
            // when parsing failed or a key is missing.
            String title_push = "";
            String body_push = "";

            if(jsonObject != null){

                try
                {
                    if (jsonObject.has("alertTitle")){
                        title_push = jsonObject.getString("alertTitle");
                    }
                    if (jsonObject.has("alertBody")){
                        body_push = jsonObject.getString("alertBody");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            Intent bintent = new Intent(context, SplashActivity.class);
            bintent.putExtra("notification", "passthrough");
            // Request code 0 and flags 0 mean that a matching PendingIntent is reused on later
            // pushes; the extra is the same every time, so reuse does not change which screen
            // opens.
            PendingIntent pendingintent = PendingIntent.getActivity(context, 0, bintent, 0);// 点击通知时打开的页面
            NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);// 通知管理器
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(title_push)// 设置标题
                    .setContentText(body_push)// 设置发送内容
                    .setSmallIcon(R.drawable.app_icon)// 设置小图标
                    .setAutoCancel(true)// 点击后自动取消
                    .setContentIntent(pendingintent);
            Notification notification = builder.build();
            // The fixed id 10 makes each new passthrough notification replace the previous one
            // instead of stacking.
            notificationmanager.notify(10, notification);
        }
    }

}
