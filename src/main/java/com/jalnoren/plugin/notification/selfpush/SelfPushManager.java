/*
 * Fetches self-hosted push messages from the server and either shows them as system notifications
 * or passes them to PushManager, then reports the received ids back. fetchSelfPush runs only on
 * WiFi with the media push switch on. On a good response it sets up the notification manager and
 * channel, splits items by push position, and reports statistics and the ids. showNotification
 * builds a notification that starts SelfPushClickService with the item's URL and id when tapped.
 * The singleton holds the notification manager and an id counter that all calls share.
 */
package com.jalnoren.plugin.notification.selfpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.managers.PushManager;
import com.jalnoren.managers.push.PushInfoBean;
import com.jalnoren.plugin.notification.statistics.PushStatistics;
import com.jalnoren.plugin.notification.api.PushApi;
import com.jalnoren.plugin.notification.bean.SelfPushBean;
import com.jalnoren.plugin.notification.service.SelfPushClickService;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述：自有push
 */

public class SelfPushManager {


    private static class InstanceHolder {
        /**
         * Created once, when getInstance first loads the holder class; JVM class initialization
         * gives a single instance across threads.
         */
        private static final SelfPushManager INSTANCE = new SelfPushManager();
    }

    private SelfPushManager() {
    }

    public static SelfPushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }



    public void fetchSelfPush() {
        LogUtil.e("load");
        if (!NetUtil.isWiFiActive()) {
            return;
        }

        //自有push开关没有打开就返回
        if (!AdManagerPao.isMediaPushOpen()) {
            return;
        }
        String url = UrlUtil.getURL4JalnorenManager() + "api.php/v4/get_self_push";
        PushApi.getInstance().getSelfPush(url).enqueue(new BBCallback<BaseNetBean<SelfPushBean>>() {
            @Override
            public void onSuccess(Call<BaseNetBean<SelfPushBean>> call, Response<BaseNetBean<SelfPushBean>> response) {
                BaseNetBean<SelfPushBean> body = response.body();
                LogUtil.e("getSelfPush——"+new Gson().toJson(body));
                // Any response other than status "1" with a non-empty data list ends here, with no
                // statistics reported.
                if (!TextUtils.equals("1", body.getStatus()) || body.getData() == null || body.getData().isEmpty()) {
                    return;
                }
                // Must come before showNotification, which uses the notification manager that this
                // sets.
                createChannelIfNeeded();
                List<String> validIds = new ArrayList<>();
                List<PushInfoBean> pushs = new ArrayList<>();
                for (SelfPushBean item : body.getData()) {
                    // Position 999 marks an item to show at once as a notification; every other
                    // item goes to PushManager, and the ids of both kinds are collected for the
                    // callback.
                    if (item.getPushPos() != 999) {
                        pushs.add(item);
                    } else {
                        showNotification(item);
                    }
                    validIds.add(item.getId());
                }
                // Called even when every item was shown here, in which case it gets an empty list.
                PushManager.getInstance().receiveData(pushs);

                PushStatistics.report("success");
                reportPushIds(validIds);
            }

            @Override
            public void onFail(String msg) {
                PushStatistics.report("fail");
            }
        });
    }

    /**
     * 回调给服务器
     */
    private void reportPushIds(final List<String> validIds) {
        // With no ids, no request is sent.
        if (validIds.isEmpty()) {
            return;
        }
        // Ids are sent as a JSON array of strings, for example ["12","15"].
        String json = new Gson().toJson(validIds);
        String url = UrlUtil.getURL4JalnorenManager() + "api.php/v4/callback_push";
        PushApi.getInstance().callbackPush(url, json).enqueue(new BBCallback<BaseNetBean>() {
            @Override
            public void onSuccess(Call<BaseNetBean> call, Response<BaseNetBean> response) {
                LogUtil.e("onSuccess");
            }

            @Override
            public void onFail(String msg) {
                LogUtil.e("onFail");
            }
        });
    }

    /**
     * Null until createChannelIfNeeded first runs; a non-null value also marks the channel as
     * already created.
     */
    private NotificationManager notificationManager;
    private String channelId = "0";
    private String channelName = "新消息通知";
    /**
     * With distinct request codes each notification keeps its own intent; this flag only refreshes
     * the extras when a request code repeats.
     */
    private int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
    private final AtomicInteger notifyIds = new AtomicInteger((int) System.currentTimeMillis());

    private void createChannelIfNeeded() {
        // Makes the setup run at most once per instance.
        if (notificationManager != null) {
            return;
        }
        notificationManager = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; on older versions the priority is set on each
        // builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(buildChannel());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel buildChannel() {
        // Default importance, no lights, vibration on, hidden on the lock screen and not bypassing
        // Do Not Disturb.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.enableVibration(true);
        notificationChannel.setBypassDnd(false);
        return notificationChannel;
    }


    public void showNotification(SelfPushBean data) {
        // Any failure, including a null notification manager when createChannelIfNeeded has not
        // run, is caught and printed, so no notification is shown and no event is sent.
        try {

            NotificationCompat.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new NotificationCompat.Builder(App.get(), channelId);
            } else {
                mBuilder = new NotificationCompat.Builder(App.get());
                mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
            //构建一个通知栏
            Intent intent = new Intent(App.get(), SelfPushClickService.class);
            // SelfPushClickService receives the open URL and the id as extras when the
            // notification is tapped.
            intent.putExtra("openUrl", data.getOpenUrl());
            intent.putExtra("id", data.getId());
            // Counted up from the start time truncated to int; it serves as both the notification
            // id and the PendingIntent request code, so separate notifications keep separate
            // intents, even when several are shown in the same millisecond.
            int notifyId = notifyIds.incrementAndGet();
            LogUtil.e("createID "+notifyId);
            PendingIntent pendingIntent = PendingIntent.getService(App.get(), notifyId, intent, pendingIntentFlags);
            // Auto-cancel removes the notification when it is tapped; the defaults turn on the
            // standard sound, vibration and lights.
            mBuilder.setContentTitle(data.getTitle())
                    .setContentText(data.getIntro())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(UIUtil.getId("drawable", "icon"));
            // Uses the same id as the request code, so each call posts a new notification and does
            // not replace an earlier one.
            notificationManager.notify(notifyId, mBuilder.build());
            //通知展示统计
            UmengAnalytics.get().sendEvent("E6A276A01FC8732B64F18FEA87F5BF95",data.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int generateId() {
        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmssSSS", Locale.US);
        // The time of day as HHmmssSSS, read as an int; for example 13:45:07.123 gives 134507123.
        // The largest value, 235959999, fits in an int. A leading zero is lost, so 09:05:00.001
        // gives 90500001, and the same id comes back at the same time each day.
        int id = Integer.parseInt(simpleDateFormat.format(now));
        LogUtil.e("createID "+id);
        return id;
    }

}
