/*
 * Base for started services that run background tasks. Subclasses call taskStarted before and
 * taskCompleted after each task, and a shared counter asks the service to stop once it falls to
 * zero or below. While a task runs, a subclass can post an ongoing progress notification, then a
 * finished notification under a second id. dismissProgressNotification removes only the progress
 * one, so the finished notification stays until the user taps it.
 */
package com.galtelin.cartact.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.galtelin.cartact.R;

/**
 * A started Service that counts its running tasks, stops itself when none is left, and shows a
 * progress notification while a task runs and a finished notification when it ends.
 */
public abstract class MyBaseTaskService extends Service {

    private static final int PROGRESS_NOTIFICATION_ID = 0;
    private static final int FINISHED_NOTIFICATION_ID = 1;

    /**
     * Number of tasks in flight; it is only changed inside the synchronized changeNumberOfTasks.
     */
    private int mNumTasks = 0;

    public void taskStarted() {
        changeNumberOfTasks(1);
    }

    public void taskCompleted() {
        changeNumberOfTasks(-1);
    }

    /**
     * Synchronized so that starts and completions from different threads don't lose updates.
     * stopSelf is requested every time the count reaches zero or less, so each task must call
     * taskStarted before its work begins. Otherwise an earlier completion would bring the count to
     * zero while work is still pending.
     */
    private synchronized void changeNumberOfTasks(int delta) {
        mNumTasks += delta;
        if (mNumTasks <= 0) {
            stopSelf();
        }
    }

    protected void showProgressNotification(String caption, long completedUnits, long totalUnits) {
        // The multiply comes first so small fractions aren't truncated to 0: 30 of 120 units gives
        // 100*30/120 = 25. A total of 0 or less shows 0% instead of dividing by zero.
        int percentComplete = totalUnits > 0 ? (int) (100 * completedUnits / totalUnits) : 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(caption)
                .setProgress(100, percentComplete, false)
                .setOngoing(true)
                .setAutoCancel(false);
        // A fixed id, so each update replaces the previous progress notification instead of adding
        // another.
        manager().notify(PROGRESS_NOTIFICATION_ID, builder.build());
    }

    protected void showFinishedNotification(String caption, Intent intent, boolean success) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every finished notification shares one
        // PendingIntent, and its extras are overwritten by the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(success ? android.R.drawable.stat_sys_upload_done : android.R.drawable.stat_notify_error)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(caption)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager().notify(FINISHED_NOTIFICATION_ID, builder.build());
    }

    protected void dismissProgressNotification() {
        manager().cancel(PROGRESS_NOTIFICATION_ID);
    }

    private NotificationManager manager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
