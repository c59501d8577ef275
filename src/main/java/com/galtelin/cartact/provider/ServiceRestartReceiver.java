/*
 * Starts NotificationRealtimeService as soon as a broadcast arrives, then schedules an alarm that
 * starts it again about every fifteen minutes, first firing roughly fifteen minutes from now and
 * waking the device if it is asleep.
 */
package com.galtelin.cartact.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galtelin.cartact.services.NotificationRealtimeService;

public class ServiceRestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, NotificationRealtimeService.class));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent mServiceIntent = new Intent(context, NotificationRealtimeService.class);
        // The same intent with request code 0 yields the same PendingIntent, so each broadcast
        // replaces the earlier alarm instead of adding another.
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, mServiceIntent, 0);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
        }
    }
}
