/*
 * Sends one alert to the messaging backend on a background thread and records its delivery state
 * in the local notification table. The alert arrives as a Context paired with an alert JSON
 * string. Before sending, the task makes sure a country code is stored, deriving it from the
 * signed-in user's phone number when it is missing, because that code is the second key of the
 * Realtime Database path the alert is written to. The Messaging client is built once and kept in a
 * static field for later tasks. If the endpoint call succeeds, the row is marked MESSAGE_SENT and
 * the task yields true. If the call throws an IOException, the row is marked
 * MESSAGE_SENDING_ERROR, a fallback database write is tried, and the task yields false.
 */
package com.galtelin.cartact.utils;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.galtelin.cartact.R;
import com.galtelin.cartact.backend.messaging.Messaging;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.services.GenericAccountService;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.IOException;

public class EndpointsAsyncTask extends AsyncTask<Pair<Context, String>, Void, Boolean> {

    private static Messaging messaging = null;

    /**
     * Only the first pair is read, and any further pairs are ignored. The result is true only when
     * the endpoint call finishes without an IOException.
     */
    @SafeVarargs
    @Override
    protected final Boolean doInBackground(Pair<Context, String>... params) {
        Context context = params[0].first;
        String jsonString = params[0].second;
        String cc = PersistStore.getpersistConstValue( context, Constants.KEY_COUNTRY_CODE);
        if(Utility.isNullOrEmpty(cc)) {


            try {
                // Any failure here, such as no signed-in user or a number that can't be parsed, is
                // caught below. cc then keeps the value read above, and the database paths later
                // use it.
                String phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();


                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
                // Parsing with a null region needs the number in international form with a leading
                // plus; for a number starting +44, the string "44" is stored.
                PersistStore.persistConstValue( context, Constants.KEY_COUNTRY_CODE, String.valueOf(phoneUtil.parse(phoneNumber,null).getCountryCode()));
                // Read back from the store so that cc holds exactly the persisted string.
                cc=PersistStore.getpersistConstValue( context, Constants.KEY_COUNTRY_CODE);


            }
            catch (Exception e)
            {
                Log.e("ph_cc_error",e.getMessage());
            }
        }

        // Built on first use and then shared through the static field by every later task in the
        // process.
        if (messaging == null) {
            Messaging.Builder builder = new Messaging.Builder(AndroidHttp.newCompatibleTransport(),new AndroidJsonFactory(), null)
                    .setRootUrl(Constants.ROOT_URL)
                    .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                        @Override
                        public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                            // Gzip is turned off for request content, and an HTTP request built
                            // here gets connect and read timeouts of 60000 ms, that is 60 seconds.
                            abstractGoogleClientRequest.setDisableGZipContent(true);
                            abstractGoogleClientRequest.buildHttpRequest().setConnectTimeout(60000).setReadTimeout(60000);
                        }
                    });

            messaging = builder.build();
        }


        try {
            // carNum and uidMsg from the parsed alert become keys in the database path, and uidMsg
            // also picks the local row.
            AlertData alertData=new Gson().fromJson(jsonString,AlertData.class);
            try {



                // Path is notifications/cc/carNum/uidMsg, so one alert id per car and country
                // holds one entry. A failed path or write here (no country code, say) is logged
                // and the send still goes ahead.
                FirebaseDatabase
                    .getInstance().getReference(context.getString(R.string.fb_db_notifications))
                    .child(cc)
                    .child(alertData.carNum)
                    .child(alertData.uidMsg)
                    .setValue(alertData);
            } catch (Exception e) {
                Log.e("db_error", e.getMessage());
            }








            // Marked sent before the endpoint call. If the call then throws, the IOException
            // branch rewrites the row with MESSAGE_SENDING_ERROR.
            alertData.deliveryStatus = Constants.MESSAGE_SENT;
            String jsonNotificationData = new Gson().toJson(alertData);
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues updateValue = new ContentValues(1);
            updateValue.put("content", jsonNotificationData);
            updateValue.put("name",alertData.uidMsg);
            // The row whose name equals uidMsg gets the re-serialised alert, now carrying the new
            // status, as its content.
            contentResolver.update(DataProvider.CONTENT_URI_NOTIFICATION, updateValue, "name=?", new String[]{alertData.uidMsg});


            // The original jsonString is sent, not the updated JSON, so the backend receives the
            // status the alert arrived with.
            messaging.messagingEndpoint().sendMessage(jsonString).execute();


            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The alert is parsed again from jsonString because the object from the try block is
            // out of scope here. Its status becomes MESSAGE_SENDING_ERROR (3) before the row is
            // rewritten.
            AlertData alertData=new Gson().fromJson(jsonString,AlertData.class);
            alertData.deliveryStatus=Constants.MESSAGE_SENDING_ERROR;
            String jsonNotificationData=new Gson().toJson(alertData);
            ContentResolver contentResolver=context.getContentResolver();
            ContentValues updateValue=new ContentValues(1);
            updateValue.put("content",jsonNotificationData);
            updateValue.put("name",alertData.uidMsg);
            contentResolver.update(DataProvider.CONTENT_URI_NOTIFICATION,updateValue,"name=?",new String[]{alertData.uidMsg});


            try {
                // Fallback write under the trigger node. When it succeeds, the row is set back to
                // MESSAGE_SENT, while this task has already returned false.
                FirebaseDatabase
                        .getInstance().getReference(context.getString(R.string.fb_db_trigger))
                        .child(context.getString(R.string.fb_db_notifications))
                        .child(cc)
                        .child(alertData.carNum)
                        .child(alertData.uidMsg)
                        .setValue(alertData).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // If the fallback write fails, the row keeps MESSAGE_SENDING_ERROR.
                        if (!task.isSuccessful()) return;
                        alertData.deliveryStatus = Constants.MESSAGE_SENT;
                        String jsonNotificationData = new Gson().toJson(alertData);
                        ContentResolver contentResolver = context.getContentResolver();
                        ContentValues updateValue = new ContentValues(1);
                        updateValue.put("content", jsonNotificationData);
                        updateValue.put("name",alertData.uidMsg);
                        contentResolver.update(DataProvider.CONTENT_URI_NOTIFICATION, updateValue, "name=?", new String[]{alertData.uidMsg});
                    }
                });
            }
            catch (Exception e1){}

            return false;
        }
        catch (DatabaseException e)
        {
            // A DatabaseException ends the task with false, without the error status or the
            // fallback write of the IOException branch.
            return false;
        }
    }



    /**
     * Asks for an expedited, manual sync of the app account under ACCOUNT_TYPE. The extras carry
     * the notification URI as "url" and NOTIFICATION_SENT under KEY_SYNC.
     */
    private void updateSendNotificationAck() {
        Account account = GenericAccountService.GetAccount();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putString("url", DataProvider.CONTENT_URI_NOTIFICATION.toString());
        bundle.putInt(Constants.KEY_SYNC, Constants.NOTIFICATION_SENT);
        ContentResolver.requestSync(account, Constants.ACCOUNT_TYPE, bundle);


    }











}
