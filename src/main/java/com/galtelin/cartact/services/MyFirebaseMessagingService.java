/*
 * Turns incoming push data messages into stored alerts and local notifications. onMessageReceived
 * reads the CarTactFeed JSON into an AlertData and loads every car from the car table. It stops
 * unless a car whose number matches case-insensitively and is not marked deleted exists. It then
 * scans the notification table and stops if an alert with the same uidMsg is already stored, so
 * each message is saved once. Otherwise it marks the alert received and inserts it. If the matched
 * car allows notifications, it calls buildNotification and plays the sound mapped to the alert
 * type.
 */
package com.galtelin.cartact.services;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.galtelin.cartact.MainActivity;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Fixed id for every alert notification, so a newer alert replaces the previous one in the
     * tray instead of stacking.
     */
    private int mId = 400212;
    /**
     * Called when message is received.
     *
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("ContentValues", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            Log.d("ContentValues", "Message data payload: " + remoteMessage.getData());
            // Only the CarTactFeed entry is read; other payload keys are ignored.
            String jsonFeed = remoteMessage.getData().get("CarTactFeed");
            // Gson returns null for a null or empty string; the check below catches that before
            // any field is read.
            AlertData alertData = new Gson().fromJson(jsonFeed, AlertData.class);
            if (jsonFeed != null && !jsonFeed.equalsIgnoreCase("") && alertData != null) {

                ArrayList<CarData> carDataList = new ArrayList<>();
                // Each row's content column holds one CarData as JSON.
                Cursor dbcr = getContentResolver().query(DataProvider.CONTENT_URI_CAR, null, null, null, null);
                if(dbcr != null && !dbcr.isClosed()) {
                    if (dbcr.getCount() > 0) {
                        dbcr.moveToFirst();
                        // The current row is read before advancing, so the loop ends right after
                        // the last row, when moveToNext returns false.
                        while (true) {
                            String json = dbcr.getString(dbcr.getColumnIndex("content"));
                            CarData car = new Gson().fromJson(json, CarData.class);
                            carDataList.add(car);
                            if (!dbcr.moveToNext() || dbcr.isClosed()) {
                                break;
                            }
                        }
                    }
                    dbcr.close();
                }


                boolean existsInList = false;
                CarData carObject = null;
                // The first match wins, and deleted cars never match; for example, alert carNum
                // ab12 matches a stored cn AB12.
                for (CarData car : carDataList) {
                    if (car.cn.equalsIgnoreCase(alertData.carNum) && !car.markAsDelete)
                    {
                        existsInList = true;
                        carObject = car;
                        break;
                    }
                }

                if (!existsInList)
                    return;

                // A redelivered message whose uidMsg is already stored ends here, before the
                // insert, so neither the row nor the notification repeats.
                dbcr = getContentResolver().query(DataProvider.CONTENT_URI_NOTIFICATION, null, null, null, null);
                if (dbcr != null && dbcr.getCount() > 0) {
                    dbcr.moveToFirst();
                    while (true) {
                        String json = dbcr.getString(dbcr.getColumnIndex("content"));
                        AlertData aData = new Gson().fromJson(json, AlertData.class);
                        if (aData.uidMsg.equalsIgnoreCase(alertData.uidMsg)) {
                            // Closed here because the early return skips the close after the loop.
                            dbcr.close();
                            return;
                        }
                        if (!dbcr.moveToNext() || dbcr.isClosed()) {
                            break;
                        }
                    }
                }
                if (dbcr != null)
                    dbcr.close();

                alertData.deliveryStatus = Constants.MESSAGE_RECEIVED_ACK;

                ContentResolver cr = getContentResolver();
                ContentValues cv = new ContentValues(1);
                // Stored with the received status set above.
                cv.put("content", new Gson().toJson(alertData));
                cv.put("name", alertData.uidMsg);
                cr.insert(DataProvider.CONTENT_URI_NOTIFICATION, cv);

                // carObject is non-null here because the method returned earlier whenever no car
                // matched.
                if (carObject.allowNotify) {
                    buildNotification(getApplicationContext(), alertData);
                    HashMap<String, Uri> soundMap = PersistStore.getSoundHashMap(getApplicationContext());
                    // The notification sets no sound of its own, so this ringtone, chosen by
                    // alertType from the PersistStore sound map, is the audible part.
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundMap.get(alertData.alertType));
                    // AudioAttributes exist only from API 21, so older devices play the ringtone
                    // with its default attributes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        setNotificationSoundAttribute(r);
                    r.play();
                }
            }
        }
    }

    /**
     * Marks the ringtone as a notification-ringtone sonification with audibility enforced;
     * requires API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setNotificationSoundAttribute(Ringtone r) {
        AudioAttributes aa = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .build();
        r.setAudioAttributes(aa);
    }

    /**
     * Posts one tray notification titled with the car number and showing the alert type. Small and
     * large icons share the resource id from the PersistStore alert map keyed by alertType.
     * Tapping it opens MainActivity with Target set to TARGET_NOTIFICATION and dismisses it.
     */
    public void buildNotification(Context context, AlertData alertData){
        NotificationCompat.Builder mBuilder= new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(alertData.carNum);
        mBuilder.setContentText(alertData.alertType);
        mBuilder.setAutoCancel(true);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        String alert_type = alertData.alertType;
        HashMap<String, PersistStore.intObject> imageMap = PersistStore.getAlertHashMap(context);
        int alertImageResourceId = imageMap.get(alert_type).get();
        mBuilder.setSmallIcon(alertImageResourceId);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), alertImageResourceId));

        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("Target", Constants.TARGET_NOTIFICATION);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, rather than creating one per alert.
        PendingIntent resultPendingIntent =  PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
// mId allows you to update the notification later on.
        mNotificationManager.notify(mId, mBuilder.build());
    }
}
