/*
 * Builds and posts one driver notification per call, with its layout, icon and tap target chosen
 * by a type string. Create first picks the icon, then fills a RemoteViews layout with fixed
 * Persian text or the message text. On Android 8 and later it makes sure the high-importance
 * channel exists. It then resolves the activity to open by class name and wraps it in a
 * PendingIntent. Each posted notification takes the next value of the instance's counter as its
 * id.
 */
package com.galvotor.taxiquickdriver.Action;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.galvotor.taxiquickdriver.R;

import org.json.JSONObject;

public class NotificationCreate {
    /**
     * Static, so every instance and any other class reading these fields share the same values.
     */
    public static String show_notification = "ok", service_list = "no", service_public_list = "no";
    Context context;
    /**
     * Notification id counter for this instance, so the first Create posts id 1 and the next posts
     * id 2. A new NotificationCreate starts again at 1, and posting an id that is already shown
     * replaces that notification.
     */
    int i = 0;

    public NotificationCreate(Context context) {
        this.context = context;
    }

    /**
     * Handled types are "service", "public_service", "cancel_service", "finish_service" and
     * "message". Only "message" reads data, and it needs data[0]. A "service" hands service_info on
     * to the offer screen. Any other type leaves both the layout and the tap target null.
     */
    public void Create(String type, JSONObject service_info, String[] data) {
        NotificationCompat.Builder builder;
        RemoteViews notificationLayout = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "TaxiQuickDriver";
        builder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true);
        // Both offer types get the new-service icon; every other type, unknown ones included, gets
        // the general icon.
        if (type.equals("service") || type.equals("public_service")) {
            builder.setSmallIcon(R.drawable.ic_new_service);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }
        builder.setColor(Color.RED);// set red color to notification

        if (type.equals("service")) {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.service_notifi);
            notificationLayout.setTextViewText(R.id.title, "سرویس جدید");
            notificationLayout.setTextViewText(R.id.content, "سرویس جدید از طرف مرکز برای شما ارسال شد !");
        }
        if (type.equals("public_service")) {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.service_notifi);
            notificationLayout.setTextViewText(R.id.title, "فاقد راننده");
            notificationLayout.setTextViewText(R.id.content, "سرویس جدید فاقد راننده از طرف مرکز!");
        }
        if (type.equals("cancel_service")) {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.message_notifi);
            notificationLayout.setTextViewText(R.id.title, "کنسلی");
            notificationLayout.setTextViewText(R.id.content, "سرویس توسط مرکز کنسل شد !");
        }
        if (type.equals("finish_service")) {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.message_notifi);
            notificationLayout.setTextViewText(R.id.title, "پایان سرویس");
            notificationLayout.setTextViewText(R.id.content, "سرویس شما توسط مرکز به اتمام رسید");
        }
        if (type.equals("message")) {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.message_notifi);
            notificationLayout.setTextViewText(R.id.title, "پیغام");
            notificationLayout.setTextViewText(R.id.content, data[0]);
        }

        builder.setCustomContentView(notificationLayout);

        // Channels exist only from API 26 on. Creating a channel whose id already exists keeps its
        // importance, so calls after the first change at most its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "TaxiQuickDriver notification";
            String channelDescription = "TaxiQuickDriver notification channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // activity opened when the notification is tapped
        Class myClass = null;
        // Targets are looked up by name at run time. A ClassNotFoundException is only printed and
        // leaves myClass null.
        try {
            if (type.equals("service")) {
                myClass = Class.forName("com.galvotor.taxiquickdriver.Order.ServiceActivity");
            }
            if (type.equals("public_service")) {
                myClass = Class.forName("com.galvotor.taxiquickdriver.Order.ListService.ListServiceActivity");
            }
            if (type.equals("cancel_service")) {
                myClass = Class.forName("com.galvotor.taxiquickdriver.main.MainActivity");
            }
            if (type.equals("finish_service")) {
                myClass = Class.forName("com.galvotor.taxiquickdriver.main.MainActivity");
            }
            if (type.equals("message")) {
                myClass = Class.forName("com.galvotor.taxiquickdriver.main.NotificationList.NotificationListActivity");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, myClass);
        // Only the offer screen receives the service JSON, passed as a string extra.
        if (type.equals("service")) {
            intent.putExtra("service_info", service_info.toString());
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes taps that open the same activity share one
        // PendingIntent. A newer "service" notification therefore replaces the service_info extra
        // that an older one still on screen would deliver. Android 12 and later require the
        // mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        i = i + 1;
        notificationManager.notify(i, builder.build());
    }
}
