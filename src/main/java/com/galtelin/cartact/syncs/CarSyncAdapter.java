/*
 * Handles sync requests for car data. A startup sync, or a request naming the car content URI,
 * pushes each stored car to Firebase and to the Registration backend; a request with neither
 * starts NotificationRealtimeService if it is not running. syncMyCarAction walks the car table and
 * calls EndpointsAsyncTaskCarActions.doInBackground directly for each row, counting failures in
 * syncResult. A car flagged markAsDelete is removed from Firebase and unregistered, and only a
 * successful unregister deletes its local row; any other car has its notify flag written to
 * Firebase and, unless serverupdated is set, is registered and rewritten with serverupdated true.
 */
package com.galtelin.cartact.syncs;

import android.accounts.Account;
import android.app.ActivityManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.galtelin.cartact.R;
import com.galtelin.cartact.backend.registration.Registration;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.services.NotificationRealtimeService;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class CarSyncAdapter extends AbstractThreadedSyncAdapter {
    private ContentResolver contentResolver;
    private Context mContext;

    /**
     * autoInitialize lets the framework mark the account syncable when that has not been set yet.
     */
    public CarSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        contentResolver = context.getContentResolver();
        mContext = context;
    }

    /**
     * Also lets syncs for different accounts run in parallel when allowParallelSyncs is true.
     */
    public CarSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        contentResolver = context.getContentResolver();
        mContext = context;
    }
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // A request without syncType reads as 0; only SYNC_APP_STARTUP takes the startup path.
        int startUpSync = extras.getInt("syncType", 0);
        if(startUpSync == Constants.SYNC_APP_STARTUP){
            //save offline car updates to cloud
            syncMyCarAction(DataProvider.CONTENT_URI_CAR,contentResolver,syncResult);
        }else{
            // Other requests carry a URI string under url; only the car URI is acted on, and any
            // other non-empty value does nothing.
            String uriString = extras.getString("url");
            if(uriString  != null && !uriString.isEmpty()) {
                Uri uri = Uri.parse(uriString);
                //save offline car updates to cloud
                if(uri.toString().equalsIgnoreCase(DataProvider.CONTENT_URI_CAR.toString())){
                    syncMyCarAction(uri,contentResolver,syncResult);
                }

            }else{
                // The instance serves only to supply the class for the intent and the running
                // check; the system creates the service that actually runs.
                NotificationRealtimeService mNotificationRealtimeService = new NotificationRealtimeService();
                Intent mServiceIntent = new Intent(this.getContext().getApplicationContext(), mNotificationRealtimeService.getClass());
                if (!isMyServiceRunning(mNotificationRealtimeService.getClass())) {
                    getContext().startService(mServiceIntent);
                }
            }
        }
    }

    /**
     * Compares each running service's class name with the given class and returns true on the
     * first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }


    private void syncMyCarAction(Uri uri, ContentResolver cr, SyncResult syncResult){
        JSONArray jsonArray = new JSONArray();
        ArrayList<CarData> myCarList = new ArrayList<>();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if(cursor != null && !cursor.isClosed()) {
            // Rows are handled one at a time in cursor order, and each call blocks on its network
            // requests before the next row.
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex("content"));
                CarData cdobj = new Gson().fromJson(content, CarData.class);
                // Run on this sync thread, so the sync ends after each car is sent, and a car not
                // sent marks the sync failed, to be retried.
                if (!new EndpointsAsyncTaskCarActions().doInBackground(new Pair<>(cdobj, content)))
                    syncResult.stats.numIoExceptions++;
            }
            cursor.close();
        }
    }

    public class EndpointsAsyncTaskCarActions extends AsyncTask<Pair<CarData, String>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Pair<CarData, String>... params) {
            // The parsed car and the exact JSON read from its row; that JSON is what the backend
            // receives.
            CarData cdobj = params[0].first;
            String jsonCar = params[0].second;

            // A car saved without a country code gets it from the signed-in user's phone number,
            // which is also persisted for later use.
            if(Utility.isNullOrEmpty(cdobj.cc)){
                try {
                    String phoneNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getContext());
                    Phonenumber.PhoneNumber _phNumberProto = phoneUtil.parse(phoneNum, null);
                    int cc_int = _phNumberProto.getCountryCode();
                    PersistStore.persistConstValue(getContext(),"countryCode",String.valueOf(cc_int));
                    cdobj.cc = PersistStore.getpersistConstValue(getContext(),"countryCode");
                }catch (Exception e) {Log.e("ph_cc_error",e.getMessage());}
            }
            // Stays false unless a path completes; any exception leaves it false, so the caller
            // counts an I/O failure and the sync can be retried.
            boolean actionDone = false;
            try {
                if(cdobj.markAsDelete){
                    // Firebase path is cars node, then country code, car number and device id; the
                    // value kept there is the car's allowNotify flag.
                    FirebaseDatabase.getInstance().getReference(getContext().getString(R.string.fb_db_cars)).
                            child(cdobj.cc).child(cdobj.cn).child(cdobj.device_id).removeValue();

                    // Client for the Registration endpoint at ROOT_URL with gzip disabled and
                    // 60,000 ms, i.e. 60-second, connect and read timeouts.
                    Registration apiService =
                            new Registration.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                                    .setRootUrl(Constants.ROOT_URL)
                                    .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                                        @Override
                                        public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                                            abstractGoogleClientRequest.setDisableGZipContent(true);
                                            abstractGoogleClientRequest.buildHttpRequest().setConnectTimeout(60000).setReadTimeout(60000);
                                        }
                                    }).build();
                    // execute() blocks until the backend answers, so this must run off the main
                    // thread, as it does on the sync thread.
                    boolean success = apiService.unregisterCar(jsonCar).execute().getSuccess();
                    if(success){
                        // The local row is deleted only after the backend confirms, so a failed
                        // unregister keeps the row and its markAsDelete flag for the next sync.
                        contentResolver.delete(
                                DataProvider.CONTENT_URI_CAR, "name=?", new String[] { cdobj.cn });
                        actionDone = true;
                    }
                }else {
                    try {
                        // A failed Firebase write is only logged and does not stop the backend
                        // registration below.
                        FirebaseDatabase.getInstance().getReference(getContext().getString(R.string.fb_db_cars)).
                                child(cdobj.cc).child(cdobj.cn).child(cdobj.device_id).setValue(cdobj.allowNotify);
                    }catch (Exception e){Log.e("fb_d_error",e.getMessage());}

                    // An already registered car counts as done with no backend call, so later
                    // syncs only re-send its Firebase flag.
                    if(cdobj.serverupdated){
                        actionDone = true;
                    }else {
                        Registration apiService =
                                new Registration.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                                        .setRootUrl(Constants.ROOT_URL)
                                        .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                                            @Override
                                            public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                                                abstractGoogleClientRequest.setDisableGZipContent(true);
                                                abstractGoogleClientRequest.buildHttpRequest().setConnectTimeout(60000).setReadTimeout(60000);
                                            }
                                        }).build();
                        boolean success = apiService.registerCar(jsonCar).execute().getSuccess();
                        if (success) {
                            //insert new record
                            cdobj.serverupdated = true;
                            ContentValues values = new ContentValues(1);
                            // Re-serialized so the stored JSON carries serverupdated true and the
                            // next sync skips registration.
                            jsonCar = new Gson().toJson(cdobj);
                            values.put("content", jsonCar);
                            // name holds the car number, the same key the delete above matches on.
                            values.put("name", cdobj.cn);
                            contentResolver.insert(DataProvider.CONTENT_URI_CAR, values);
                            actionDone = true;
                        }
                    }
                }
            } catch (Exception e) {e.printStackTrace();}
            return actionDone;
        }
    }

}
