package com.galtelin.cartact.provider;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.galtelin.cartact.MainActivity;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.utils.PersistStore;

import java.util.HashMap;

/**
 * A receiver class to handle incoming alert feed broadcasts
 */
public class CartactReceiver extends BroadcastReceiver {

    /**
     * A fixed id, so each new alert replaces the previously shown notification instead of adding
     * another.
     */
    private int mId = 400212;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored.
        if (bundle == null) {
            return;
        }
        final String cartactFeed = bundle.getString("CarTactFeed");

        Gson gson = new Gson();
        // Gson returns null for a null or empty feed, so alertData is null in exactly those cases.
        // Parsing runs before the string checks below.
        AlertData alertData = gson.fromJson(cartactFeed, AlertData.class);

        if (cartactFeed != null && !cartactFeed.equalsIgnoreCase("") && alertData != null) {
            ContentResolver cr = context.getContentResolver();
            // The 1 is only a capacity hint. The map grows to hold both values.
            ContentValues cv = new ContentValues(1);
            cv.put(DataProvider.COL_CONTENT, cartactFeed);
            // The notification table's name column is unique and holds uidMsg, as for every other
            // alert, so each alert keeps its own row and the list's delete finds it.
            cv.put(DataProvider.COL_NAME, alertData.uidMsg);

            cr.insert(DataProvider.CONTENT_URI_NOTIFICATION, cv);
            buildNotification(context, alertData);
            // The sound is looked up by alertType independently of the icon. It plays even when
            // buildNotification shows nothing.
            HashMap<String, Uri> hashMap = PersistStore.getSoundHashMap(context);
            Uri soundUri = hashMap.get(alertData.alertType);
            if (soundUri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
                if (ringtone != null) {
                    // Attributes must be set before play to take effect for this playback. They
                    // exist from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        setNotificationSoundAttribute(ringtone);
                    ringtone.play();
                }
            }
        }
    }

    /**
     * Set the right audio attribute for notification sound playback
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setNotificationSoundAttribute(Ringtone ringtone) {
        // FLAG_AUDIBILITY_ENFORCED asks the system to keep the sound audible, and the usage routes
        // it as a notification ringtone.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .build();
        ringtone.setAudioAttributes(attributes);
    }

    /**
     * Show the banner notification using the delivered alert data
     */
    public void buildNotification(Context context, AlertData alertData) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(alertData.carNum);
        builder.setContentText(alertData.alertType);
        builder.setAutoCancel(true);
        // On a secure lock screen only the existence of the notification shows, not the car number
        // or alert type.
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        String alertType = alertData.alertType;
        HashMap<String, PersistStore.intObject> hashMap = PersistStore.getAlertHashMap(context);
        PersistStore.intObject iconObject = hashMap.get(alertType);
        // Without a mapped icon no notification is shown at all. A notification cannot be posted
        // without a small icon.
        if (iconObject == null) {
            return;
        }
        int defaultIcon = iconObject.get();
        builder.setSmallIcon(defaultIcon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), defaultIcon));

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        builder.setCategory(NotificationCompat.CATEGORY_CALL);

        // Creates an explicit intent for an Activity in your app
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alerts rather
        // than creating a new one each time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(mId, builder.build());
    }
}
