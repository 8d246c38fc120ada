/*
 * Schedules a reminder before a ticket's time slot and posts it as a notification when the time
 * comes. scheduleNotification turns an "H:MM" slot and a minute offset into a wake-up alarm that
 * broadcasts back to this receiver, carrying the ticket and the offset as extras. onReceive posts
 * the notification only if that ticket is still in today's stored list. The notification opens
 * PostalOfficiesActivity. Both methods rely on the extra names "TICKET" and "delay", so a change
 * to one must be made in the other.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.extra;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.PostalOfficiesActivity;
import com.sybevel.postemobilestore.service.response.TicketInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PostalOfficeNotification extends BroadcastReceiver {

    /**
     * The builder and the channel created on API 26 and above both use this id, so the two must
     * stay equal or newer devices have no channel for the notification.
     */
    private final String channelId = "PM_POSTAL_NOTIFICATION";

    @Override
    public void onReceive(Context ctx, Intent intent) {

        try {
            TicketInfo t = (TicketInfo) intent.getSerializableExtra("TICKET");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            Gson gson = new Gson();
            // Reads the JSON list saved under "TICKETV2" followed by today's date in the device's
            // short date format, or an empty array if nothing is saved. A ticket missing from
            // today's list therefore produces no notification.
            ArrayList<TicketInfo> tickets = gson.fromJson(prefs.getString("TICKETV2"+ DateFormat.getDateFormat(ctx).format(new Date()), "[]"), new TypeToken<ArrayList<TicketInfo>>() {}.getType());
            boolean found = false;
            for(TicketInfo _t: tickets) {
                // Matching relies on TicketInfo.equals.
                if(_t.equals(t)) found = true;
            }
            if(!found) return;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId);


            builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.appicon));
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle((CharSequence) ctx.getString(R.string.app_name));
            // The delay extra is the minute offset as text; the same notice string also goes to
            // the activity under NOTIFICATION_KEY.
            String notice = ctx.getString(R.string.postalOfficiesNotice, intent.getStringExtra("delay"));
            builder.setContentText(notice);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notice));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(7);
            Intent i = new Intent(ctx, PostalOfficiesActivity.class);
            i.putExtra("NOTIFICATION_KEY", notice);
            builder.setContentIntent(PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));

            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel has to exist before notify on API 26 and above; creating it again with
            // the same id does not add a second channel.
            if (Build.VERSION.SDK_INT >= 26) {
                CharSequence cName = "Example Notifications";
                NotificationChannel channel = new NotificationChannel(channelId, cName, NotificationManager.IMPORTANCE_HIGH);
                if(notificationManager != null) notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 1 means a later reminder replaces one that is still shown.
            notificationManager.notify(1, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scheduleNotification(Context ctx, int delay, String slot, TicketInfo t) {
        try {
            Calendar calendar = Calendar.getInstance();
            // For example, slot "10:20" with delay 15 sets today at 10:20 and then subtracts 15
            // minutes, giving 10:05. A slot without a colon makes substring throw, the catch
            // swallows it, and no alarm is set.
            int n = slot.indexOf(":");
            int hour = Integer.parseInt(slot.substring(0, n));
            int mins = Integer.parseInt(slot.substring(n + 1));

            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, mins);
            calendar.add(Calendar.MINUTE, -delay);

            Intent intent = new Intent("com.sybevel.postemobilestore.POSTAL_OFFICE_NOTICE").setClass(ctx, PostalOfficeNotification.class);
            intent.putExtra("delay", "" + delay).putExtra("TICKET", t);
            // Action, class and request code are the same on every call, so FLAG_UPDATE_CURRENT
            // gives one shared PendingIntent. A new schedule therefore replaces the previous alarm
            // rather than adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
