package com.sybevel.postemobilestore.service.noticeboard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks.PreferenceStorage;

public class SetupBadgeIconBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The stored value serves as the repeat interval in milliseconds. A value of 0 schedules
        // nothing and leaves any existing alarm in place.
        int duration = PreferenceStorage.getNoticeBoard(context);
        if (duration != 0) {
            Intent alarmIntent = new Intent(context, BadgeIconIntentService.class);
            // Because of the fixed request code and FLAG_UPDATE_CURRENT, the same pending intent
            // is reused, so a later call replaces the earlier alarm rather than adding another.
            PendingIntent pendingIntent = PendingIntent.getService(context, BadgeIconIntentService.BADGE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first run is due immediately.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), duration, pendingIntent);
        }
    }
}
