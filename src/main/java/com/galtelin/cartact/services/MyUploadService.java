/*
 * Uploads a local file to Firebase Storage for a report and records the result. An ACTION_UPLOAD
 * start command carries the file URI, the report as JSON and a protest type code. uploadFromUri
 * builds a storage path from country code, car number, report code, the signed-in user's phone
 * number, protest type, report id and file name, then puts the file. Progress updates the progress
 * notification. On success the download URL is broadcast locally, shown in a finished notification
 * and saved with the report as a ProtestData under matching keys in the protests node. On failure
 * a null URL is broadcast instead.
 */
package com.galtelin.cartact.services;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.galtelin.cartact.MainActivity;
import com.galtelin.cartact.R;
import com.galtelin.cartact.restdata.ProtestData;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

public class MyUploadService extends MyBaseTaskService {

    private static final String TAG = "MyUploadService";
    /** Intent Actions **/
    public static final String ACTION_UPLOAD = "action_upload";
    /**
     * Local broadcast action for a successful upload; UPLOAD_ERROR is the failure counterpart.
     */
    public static final String UPLOAD_COMPLETED = "upload_completed";
    public static final String UPLOAD_ERROR = "upload_error";

    /** Intent Extras **/
    public static final String EXTRA_FILE_URI = "extra_file_uri";
    public static final String EXTRA_REPORT_OBJECT = "extra_report_object";
    public static final String EXTRA_REPORT_TYPE = "extra_report_type";
    public static final String EXTRA_DOWNLOAD_URL = "extra_download_url";

    /**
     * Root of the default Firebase Storage bucket, set in onCreate.
     */
    private StorageReference mStorageRef;
    /**
     * Country calling code, read from PersistStore or derived in onCreate, used as the first path
     * segment.
     */
    private String cc;

    @Override
    public void onCreate() {
        super.onCreate();
        mStorageRef = FirebaseStorage.getInstance().getReference();
        // A saved code is reused; only when it is missing or empty is it derived from the
        // signed-in user's phone number.
        cc = PersistStore.getpersistConstValue(this, "countryCode");
        if (Utility.isNullOrEmpty(cc)) {
            try {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                String phn = user.getPhoneNumber();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
                // With no default region the number must be in international form; for example,
                // +49 30 123456 yields country code 49.
                Phonenumber.PhoneNumber number = phoneUtil.parse(phn, null);
                int countryCode = number.getCountryCode();
                PersistStore.persistConstValue(this, "countryCode", String.valueOf(countryCode));
                cc = PersistStore.getpersistConstValue(getApplicationContext(), "countryCode");
            } catch (Exception e){
                Log.e("ph_cc_error", e.getMessage());
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand:" + intent + ":" + startId);
        if (ACTION_UPLOAD.equals(intent.getAction())) {
            Uri fileUri = intent.getParcelableExtra(EXTRA_FILE_URI);
            String reportObject = intent.getStringExtra(EXTRA_REPORT_OBJECT);
            // A missing protest type defaults to 0.
            int protestTypeCode = intent.getIntExtra(EXTRA_REPORT_TYPE, 0);
            uploadFromUri(fileUri, reportObject, protestTypeCode);
        }
        // Intents with other actions do nothing, but the system is still asked to redeliver the
        // last intent if the process dies before the service stops.
        return START_REDELIVER_INTENT;
    }

    private void uploadFromUri(final Uri fileUri, String reportJstring, final int protestTypeCode) {
        Log.d(TAG, "uploadFromUri:src:" + fileUri.toString());
        // Each taskStarted here is matched by one taskCompleted, in either the success or the
        // failure listener.
        taskStarted();

        // Shown at 0 of 0 bytes because the file size is not yet known.
        showProgressNotification(getString(R.string.progress_uploading), 0, 0);
        final ReportData reportData = new Gson().fromJson(reportJstring, ReportData.class);

        // For cc 49, car AB12, report code 3, phone +15550100, protest type 2, report id r1 and
        // file scan.pdf the path is documents/49/AB12/3/+15550100/2/r1/scan.pdf.
        StorageReference photoRef = mStorageRef.child("documents")
                .child(cc)
                .child(reportData.cn)
                .child(String.valueOf(reportData.reportCode))
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                .child(String.valueOf(protestTypeCode))
                .child(reportData.id)
                .child(fileUri.getLastPathSegment());

        Log.d(TAG, "uploadFromUri:dst:" + photoRef.getPath());

        // Progress, success and failure listeners are all attached to the task returned by
        // putFile.
        photoRef.putFile(fileUri)
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        showProgressNotification(getString(R.string.progress_uploading),
                                taskSnapshot.getBytesTransferred(),
                                taskSnapshot.getTotalByteCount());
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Log.d(TAG, "uploadFromUri:onSuccess");
                        Uri downloadUrl = taskSnapshot.getMetadata().getDownloadUrl();
                        broadcastUploadFinished(downloadUrl, fileUri);
                        showUploadFinishedNotification(downloadUrl, fileUri);
                        taskCompleted();
                        // The protest type is carried only as a database path segment below, not
                        // in pd.
                        ProtestData pd = new ProtestData();
                        pd.documentLink = downloadUrl.toString();
                        pd.reportData = reportData;
                        try {
                            // Uses the same keys as the storage path under the fb_db_protests
                            // node, so a later upload for the same report id and protest type
                            // overwrites this record.
                            FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_protests))
                                    .child(cc)
                                    .child(reportData.cn)
                                    .child(String.valueOf(reportData.reportCode))
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                                    .child(String.valueOf(protestTypeCode))
                                    .child(reportData.id)
                                    .setValue(pd);
                        } catch (Exception e){
                            // Only logged; the upload was already broadcast and shown as
                            // successful.
                            Log.e("f_db_error", e.getMessage());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.w(TAG, "uploadFromUri:onFailure", exception);
                        // A null download URL is how failure reaches both the broadcast and the
                        // notification.
                        broadcastUploadFinished(null, fileUri);
                        showUploadFinishedNotification(null, fileUri);
                        taskCompleted();
                    }
                });
    }

    /**
     * Sends UPLOAD_COMPLETED when downloadUrl is non-null, otherwise UPLOAD_ERROR, with both URIs
     * as extras; returns whether any local receiver got it.
     */
    private boolean broadcastUploadFinished(@Nullable Uri downloadUrl, @Nullable Uri fileUri) {
        boolean success = downloadUrl != null;
        String action = success ? UPLOAD_COMPLETED : UPLOAD_ERROR;
        Intent broadcast = new Intent(action)
                .putExtra(EXTRA_DOWNLOAD_URL, downloadUrl)
                .putExtra(EXTRA_FILE_URI, fileUri);
        return LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(broadcast);
    }

    /**
     * Replaces the progress notification with a finished one whose tap brings MainActivity to the
     * front with the same extras.
     */
    private void showUploadFinishedNotification(@Nullable Uri downloadUrl, @Nullable Uri fileUri) {
        dismissProgressNotification();
        Intent intent = new Intent(this, MainActivity.class)
                .putExtra(EXTRA_DOWNLOAD_URL, downloadUrl)
                .putExtra(EXTRA_FILE_URI, fileUri)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        boolean success = downloadUrl != null;
        String caption = success ? getString(R.string.upload_success) : getString(R.string.upload_failure);
        showFinishedNotification(caption, intent, success);
    }

    /**
     * Matches both outcome actions, for registering LocalBroadcastManager receivers.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_COMPLETED);
        filter.addAction(UPLOAD_ERROR);
        return filter;
    }

}
