/*
 * Keeps the host service in the foreground with a custom notification, and turns taps on it into a
 * relaunch of the splash screen. The shared instance first gets init with the service.
 * showNotification then builds the channel, the click broadcast and the notification from the
 * service's application context, and posts them. A tap sends a broadcast that the inner receiver
 * catches. It collapses the status bar panel by reflection and starts the splash activity in a new
 * task. Each step catches Throwable and only prints it, so no failure reaches the caller.
 */
package com.fenvilin.edge8.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.common.tool.music.activity.SplashActivity;
import com.smart.edge_screen_song.R;

import java.lang.reflect.Method;

public class EdgeNotificationManager {

    private Service service;
    private Context context;
    private Notification notification;
    private ClickReceiver receiver;
    private boolean started;
    /**
     * Must run before showNotification, which dereferences both context and service.
     */
    public void init(Service service) {
        this.service = service;
        this.context = this.service.getApplicationContext();
    }

    public void showNotification() {
        // On versions before O the method posts nothing at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String CHANNEL_ID = "strong.music";
                // One string serves as both channel id and visible name, and IMPORTANCE_MIN keeps
                // the notification low in the shade. Creating a channel whose id already exists
                // does not make a duplicate, so repeated calls are harmless.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_ID,
                        NotificationManager.IMPORTANCE_MIN);
                manager.createNotificationChannel(channel);
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_music_remoteviews);
                Intent clickIntent = new Intent("Strong_Music_Notification");
                // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this action and
                // request code 0 before making a new one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.notificationView, pendingIntent);
                // The receiver is registered only on the first call, so later calls reuse it
                // instead of registering a duplicate.
                if (receiver == null) {
                    receiver = new ClickReceiver();
                    context.registerReceiver(receiver, new IntentFilter("Strong_Music_Notification"));
                    started = true;
                }
                notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomBigContentView(remoteViews)
                        .setSmallIcon(R.drawable.for_notification)
                        .setColor(Color.parseColor("#484848"))
                        .build();
                // Id 2 identifies the foreground notification; posting again with the same id
                // replaces it.
                service.startForeground(2, notification);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private class ClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            collapseStatusBar(context);
            try {
                Intent splash = new Intent(context, SplashActivity.class);
                // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
                // with it clears the existing task so the splash activity becomes its root.
                splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(splash);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The status bar service is a hidden API, so it is collapsed via reflection
        private void collapseStatusBar( Context context) {
            try {
                Object statusBarManager = context.getSystemService("statusbar");
                Method collapse;

                // Up to Jelly Bean the hidden method is named collapse, and on later versions
                // collapsePanels. A missing method or a null service object ends in the catch
                // below.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    collapse = statusBarManager.getClass().getMethod("collapse");
                } else {
                    collapse = statusBarManager.getClass().getMethod("collapsePanels");
                }
                collapse.invoke(statusBarManager);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private EdgeNotificationManager() {

    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation happen only once across threads.
     */
    private static final class InstanceHolder {
        private static final EdgeNotificationManager INSTANCE = new EdgeNotificationManager();
    }

    public static EdgeNotificationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
