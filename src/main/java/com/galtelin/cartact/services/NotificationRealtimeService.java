/*
 * Keeps a Firebase Realtime Database child listener on the notifications node of each car in the
 * local car table, under the user's country code. It turns each newly added alert child into a
 * stored record, a status-bar notification and a ringtone. onCreate registers a content observer
 * on the car URI and resolves the country code. onStartCommand and every observed change call
 * controlCarsNotificationEventListeners, which rebuilds the shared static car list and attaches or
 * detaches the one childEventListener per car. onDestroy detaches everything and broadcasts a
 * restart action, and onTaskRemoved schedules a restart one second later.
 */
package com.galtelin.cartact.services;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.galtelin.cartact.MainActivity;
import com.galtelin.cartact.R;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class NotificationRealtimeService extends Service {
    /**
     * Static, so the watched cars outlive one service instance; it holds only cars not flagged
     * markAsDelete, and onChildAdded reads it to decide whether an alert's car is still watched.
     */
    private static ArrayList<CarData> carDataArrayList;
    /**
     * Maximum age of an alert, in milliseconds, for it to still be announced: 24*60*60*1000 =
     * 86,400,000, one day. An alert dated 25 hours ago is stored but raises no notification or
     * sound.
     */
    private static long lapse_notice = 24*60*60*1000;
    /**
     * Static guard so repeated start requests in one process attach the listeners only once;
     * onDestroy resets it.
     */
    private static boolean serv_running = false;
    /**
     * Country code digits used as the path segment under the notifications node; stays empty or
     * null if it cannot be resolved in onCreate.
     */
    private String cc;
    private ContentObserver mdbObserver;
    private static String TAG = "tag_msg";
    /**
     * When invoked, schedules this service to start one second later and then ends the process
     * with status 2; the alarm is set first because it outlives the process.
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
    {
        public void uncaughtException(Thread thread, Throwable e)
        {
            Log.d(TAG, "uncaught exception start!");
            e.printStackTrace();
            // Request code 1001 and this same intent are also used in onTaskRemoved; FLAG_ONE_SHOT
            // makes the pending intent usable once.
            final PendingIntent mServiceIntent = PendingIntent.getService(
                    getApplicationContext(), 1001, new Intent(getApplicationContext(), NotificationRealtimeService.class),
                    PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mAlarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP counts from boot, including deep sleep, and wakes the
            // device, so the restart fires about one second later even with the screen off.
            mAlarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, mServiceIntent);
            System.exit(2);

        }
    };

    public NotificationRealtimeService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

    /**
     * Rebuilds carDataArrayList from the car table and reconciles Firebase: a car flagged
     * markAsDelete has the shared listener removed from its node, and every other car is added to
     * the list and has the listener added.
     */
    private void controlCarsNotificationEventListeners(){
        Cursor cursor = this.getContentResolver().query(DataProvider.CONTENT_URI_CAR, null, null, null, null);
        if(cursor != null && !cursor.isClosed()) {
            // Cleared first, so a car whose row is gone drops out of the list, and a later alert
            // for it is treated as deleted in onChildAdded.
            carDataArrayList.clear();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    CarData cdobj = new Gson().fromJson(content, CarData.class);
                    // A failure for one car is logged and the loop moves on to the next row.
                    try{
                        if(cdobj.markAsDelete){
                            FirebaseDatabase.getInstance().getReference(
                                    getString(R.string.fb_db_notifications)).child(cc).child(cdobj.cn).
                                    removeEventListener(childEventListener);
                        }else{
                            carDataArrayList.add(cdobj);
                            FirebaseDatabase.getInstance().getReference(
                                    getString(R.string.fb_db_notifications)).child(cc).child(cdobj.cn).
                                    addChildEventListener(childEventListener);
                        }
                    }catch (Exception e){e.printStackTrace();}

                } while (cursor.moveToNext() && !cursor.isClosed());
            }
            cursor.close();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so the observer's onChange callbacks run on the
        // main looper.
        Handler mDatabaseObserverHandle = new Handler();
        // Only created if null, because the static list may already exist from an earlier instance
        // in this process.
        if(carDataArrayList == null) {
            carDataArrayList = new ArrayList<>();
        }
        mdbObserver =
                new ContentObserver(mDatabaseObserverHandle) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        controlCarsNotificationEventListeners();
                    }
                };
        this.getContentResolver().
                registerContentObserver(DataProvider.CONTENT_URI_CAR, true, mdbObserver);
        // Read from persisted storage first; if it is missing, it is parsed from the signed-in
        // user's phone number and persisted, e.g. a number starting with +44 gives 44.
        cc = PersistStore.getpersistConstValue(getApplicationContext(),"countryCode");
        if(Utility.isNullOrEmpty(cc)){
            try {
                String phoneNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getApplicationContext());
                Phonenumber.PhoneNumber _phNumberProto = phoneUtil.parse(phoneNum, null);
                int cc_int = _phNumberProto.getCountryCode();
                PersistStore.persistConstValue(getApplicationContext(),"countryCode",String.valueOf(cc_int));
                cc = PersistStore.getpersistConstValue(getApplicationContext(),"countryCode");
            }catch (Exception e){}
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!serv_running){
            controlCarsNotificationEventListeners();
            serv_running = true;
        }
        // START_STICKY asks the system to recreate the service after its process is killed and to
        // call onStartCommand again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("EXIT", "ondestroy!");
        // A recreated service attaches its own observer and listeners.
        getContentResolver().unregisterContentObserver(mdbObserver);
        for (CarData cdata : carDataArrayList) {
            try {
                FirebaseDatabase.getInstance().getReference(
                        getString(R.string.fb_db_notifications)).child(cc).child(cdata.cn).
                        removeEventListener(childEventListener);
            } catch (Exception e) {e.printStackTrace();}
        }
        // Reset so that a new instance in this process attaches its listeners again.
        serv_running = false;
        Intent broadcastIntent = new Intent("cartact.galtelin.com.ActivityRecognition.RestartService");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "TASK REMOVED");

        PendingIntent mServiceIntent = PendingIntent.getService(
                getApplicationContext(), 1001, new Intent(getApplicationContext(), NotificationRealtimeService.class),
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mAlarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mAlarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, mServiceIntent);
    }

    /**
     * One shared instance for every car's node, so add and remove calls match it. Firebase also
     * calls onChildAdded once for each existing child when the listener is attached, which is why
     * alerts whose uidMsg is already stored are skipped.
     */
    private ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            AlertData alertData = dataSnapshot.getValue(AlertData.class);
            if(alertData != null) {
                // An alert whose sender number equals this user's number was sent from this
                // account and is only marked MESSAGE_SENT, never stored or announced.
                String phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                if(phoneNumber != null) {
                    if(!phoneNumber.equalsIgnoreCase(alertData.senderNum)) {
                        alertData.deliveryStatus = Constants.MESSAGE_RECEIVED_ACK;
                        //check if this notification is for car registered under the logged in account
                        boolean isDeleted = true;
                        // Car numbers match ignoring case; the first matching car handles the
                        // alert and the loop breaks.
                        for(CarData cdata:carDataArrayList){
                            if(cdata.cn.equalsIgnoreCase(alertData.carNum)){
                                isDeleted = false;
                                //skip if this notification id was already received
                                Cursor cursor = getContentResolver().query(DataProvider.CONTENT_URI_NOTIFICATION, null, null, null, null);
                                // Linear scan of every stored notification; a matching uidMsg
                                // means this alert was handled before, so the method returns
                                // without storing or notifying.
                                if (cursor != null && cursor.getCount()>0) {
                                    cursor.moveToFirst();
                                    do{
                                        String content = cursor.getString(cursor.getColumnIndex("content"));
                                        AlertData adobj = new Gson().fromJson(content, AlertData.class);
                                        if(adobj.uidMsg.equalsIgnoreCase(alertData.uidMsg)){
                                            cursor.close();
                                            return;
                                        }
                                    }while(cursor.moveToNext() && !cursor.isClosed());
                                }
                                if (cursor != null) cursor.close();
                                ContentResolver contentResolver = getContentResolver();
                                ContentValues contentValues = new ContentValues(1);
                                // Stored before the allowNotify and age checks, so silenced or
                                // stale alerts still reach the local notification table, with
                                // deliveryStatus already set to MESSAGE_RECEIVED_ACK.
                                contentValues.put("content", new Gson().toJson(alertData));
                                contentValues.put("name", alertData.uidMsg);
                                contentResolver.insert(DataProvider.CONTENT_URI_NOTIFICATION, contentValues);

                                if(cdata.allowNotify){
                                    long time_now = Calendar.getInstance().getTimeInMillis();
                                    // alertData.date is taken as epoch milliseconds, e.g. an alert
                                    // 2 hours old gives 7,200,000, within lapse_notice; a date in
                                    // the future gives a negative value, which also passes.
                                    long difference = (time_now - alertData.date);
                                    if(difference <= lapse_notice) {

                                        buildNotification(getApplicationContext(), alertData);

                                        HashMap<String, Uri> hashMap = PersistStore.getSoundHashMap(getApplicationContext());
                                        // The sound is looked up by alertType in the persisted
                                        // sound map.
                                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), hashMap.get(alertData.alertType));
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            setNotificationSoundAttribute(r);
                                        r.play();
                                    }
                                }

                                break;
                            }
                        }
                        // No watched car matched the alert's car number, so the listener is
                        // detached from that car's node.
                        if(isDeleted){
                            try {
                                FirebaseDatabase.getInstance().getReference(
                                        getString(R.string.fb_db_notifications)).child(cc).child(alertData.carNum).removeEventListener(childEventListener);
                            }catch (Exception e){Log.e("f_db_error",e.getMessage());}
                        }

                    }else{
                        alertData.deliveryStatus = Constants.MESSAGE_SENT;
                    }
                }
            }
        }

        // Changes, removals, moves and cancellation are ignored; only new children raise alerts.
        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {}

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    /**
     * Tags the ringtone as a notification-ringtone sound with audibility enforced; callers reach
     * it only on API 21 and above, where AudioAttributes exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setNotificationSoundAttribute(Ringtone r){
        AudioAttributes mAudioAttributes;
        mAudioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .build();
        r.setAudioAttributes(mAudioAttributes);
    }

    /**
     * Posts a max-priority call-category notification titled with the car number and showing the
     * alert type; tapping it opens MainActivity with the notification target extra.
     */
    private void buildNotification(Context context, AlertData alertData){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(alertData.carNum);
        builder.setContentText(alertData.alertType);
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        String alertType = alertData.alertType;
        HashMap<String, PersistStore.intObject> hashMap = PersistStore.getAlertHashMap(context);
        // alertType is expected to be a key of this map; the stored resource id serves as both the
        // small and the large icon.
        int mipmapResId = hashMap.get(alertType).get();
        builder.setSmallIcon(mipmapResId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), mipmapResId));

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        builder.setCategory(NotificationCompat.CATEGORY_CALL);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("Target", Constants.TARGET_NOTIFICATION);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(mNotificationManager != null) {
            // A fixed id means each new alert replaces the previous notification instead of
            // stacking beside it.
            mNotificationManager.notify(400212, builder.build());
        }
    }
}
