/*
 * Runs the app's main screen: it swaps fragments from a bottom navigation bar, makes sure a
 * phone-number sign-in exists, and keeps one Firebase Realtime Database listener on the alert node
 * of each locally registered car. Received alerts are copied into the local content provider.
 * onCreate resolves the country code `cc` before loadStartUpActions attaches listeners, because
 * `cc` is a path segment of every listened node. While the activity is resumed, a content observer
 * on the car table rebuilds those listeners whenever cars change. The two upload callbacks store
 * the report and its type before opening the document picker, and onActivityResult reads them back
 * to start the upload service.
 */
package com.galtelin.cartact;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.kila.apprater_dialog.lars.AppRater;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.services.MyUploadService;
import com.galtelin.cartact.services.NotificationRealtimeService;
import com.galtelin.cartact.syncs.SyncUtils;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements five fragment listener interfaces, so the fragments can ask it to navigate, refresh
 * the notification list or start a document upload. Most of these callbacks end in
 * performNavigateDuty.
 */
public class MainActivity extends AppCompatActivity implements CarNotificationFragment.OnFragmentInteractionListener, MyCarFragment.OnFragmentInteractionListener,
        ReportTicketFragment.OnFragmentInteractionListener, MainActivityFragment.OnFragmentInteractionListener, MyCarsComplaintsFragment.OnFragmentInteractionListener
{
    /**
     * Separate request codes let onActivityResult tell the sign-in result from the document-picker
     * result; the invitation flow uses its own code.
     */
    private static final int RC_SIGN_IN = 109;
    private static final int RC_TAKE_PICTURE = 54;
    private static final int REQUEST_INVITE = 327;
    private FloatingActionButton fab;
    /**
     * This instance is created only to get its class, for the service intent and for the
     * running-service check in onCreate.
     */
    private NotificationRealtimeService mNotificationRealtimeService;
    /**
     * Kept as a field so onDestroy stops the same service the activity refers to.
     */
    private Intent mServiceIntent;
    /**
     * Each selection shows the invite button again and replaces the content with a newly built
     * fragment, so no fragment state is reused between tabs. An unknown item id returns false,
     * which tells the bar not to mark that item selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean selResult = false;
            fab.setVisibility(View.VISIBLE);
            switch (item.getItemId()) {
                case R.id.nav_cartaract:
                    performNavigateDuty(new MainActivityFragment());
                    selResult = true;
                    break;
                case R.id.nav_report_abuse:
                    performNavigateDuty(new ReportTicketFragment());
                    selResult = true;
                    break;
                case R.id.nav_my_cars:
                    performNavigateDuty(new MyCarFragment());
                    selResult = true;
                    break;
                case R.id.nav_notifications:
                    performNavigateDuty(new CarNotificationFragment());
                    selResult = true;
                    break;
                case R.id.nav_check_abuse:
                    performNavigateDuty(new CarCheckerFragment());
                    selResult = true;
                    break;
            }
            // True only for the five known destinations; it is also the value passed back when
            // onMessageSentFragmentInteraction calls this listener directly.
            return selResult;
        }
    };
    /**
     * Created in onResume on the main thread, so content observer callbacks run on the main thread
     * and can touch the Firebase references and the car list without extra synchronization.
     */
    private Handler mDatabaseObserverHandle;
    /**
     * Held so onPause can unregister exactly the observer that onResume registered.
     */
    private ContentObserver contentObserver;
    private BottomNavigationView navigation;
    /**
     * Country calling code as a string, taken from PersistStore or derived from the signed-in
     * phone number. It sits between the notifications root and the car number in every listened
     * path, so a number starting +91 makes paths of the form root/91/carNumber.
     */
    private String cc;
    /**
     * Cars not flagged markAsDelete, rebuilt from the provider on each listener sync. onDataChange
     * matches incoming alerts against it, and onDestroy walks it to detach listeners.
     */
    private ArrayList<CarData> carDataArrayList;
    /**
     * One listener instance is attached under every car's node, so a change on any car delivers
     * that node's last 20 alerts here. Every alert in the snapshot is processed again on each
     * change, not only the new one.
     */
    private ValueEventListener dbValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            FirebaseUser loggedInUser = FirebaseAuth.getInstance().getCurrentUser();
            // Signed out: there is no number to tell sent from received alerts apart.
            String userPhoneNumber = loggedInUser == null ? null : loggedInUser.getPhoneNumber();
            if (userPhoneNumber != null) {
                // Each child is one alert; a child that maps to null is skipped.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    final AlertData alertData = snapshot.getValue(AlertData.class);
                    if (alertData != null) {
                        // Sender numbers are compared case-insensitively with the user's own
                        // number. An alert this user sent is only tagged MESSAGE_SENT and is not
                        // written to the provider here.
                        if (userPhoneNumber.equalsIgnoreCase(alertData.senderNum)) {
                            alertData.deliveryStatus = Constants.MESSAGE_SENT;
                        } else {
                            // A received alert is stored only when its car number matches a car
                            // still in carDataArrayList; the loop stops at the first match.
                            alertData.deliveryStatus = Constants.MESSAGE_RECEIVED_ACK;
                            boolean isDeleted = true;
                            for (CarData carData : carDataArrayList) {
                                if (carData.cn.equalsIgnoreCase(alertData.carNum)) {
                                    isDeleted = false;
                                    // Fills alertCode from the legacy type name before
                                    // serialization, so the stored JSON carries the code.
                                    BackwardCompatibilityAction(alertData);
                                    final ContentResolver cr = getContentResolver();
                                    ContentValues cv = new ContentValues(1);
                                    // The whole alert is stored as JSON under "content", and the
                                    // message id goes in "name" to identify the row.
                                    cv.put("content", new Gson().toJson(alertData));
                                    cv.put("name", alertData.uidMsg);
                                    cr.insert(DataProvider.CONTENT_URI_NOTIFICATION, cv);
                                    break;
                                }
                            }
                            // the car is no longer registered locally, stop listening for it
                            if (isDeleted) {
                                try {
                                    // Detaches using the alert's own car number as the child key
                                    // under the same country code path.
                                    FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_notifications)).child(cc).child(alertData.carNum).removeEventListener(dbValueEventListener);
                                } catch (Exception ex) {
                                    Log.e("f_db_error", ex.getMessage());
                                }
                            }
                        }

                    }
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    /**
     * Set by the two upload callbacks before the picker opens, and read later by uploadFromUri,
     * because the picker result arrives in a separate callback.
     */
    private int lastReportType;

    static {
        // Every IconDrawable the app builds finds its font through this module.
        Iconify.with(new FontAwesomeModule());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service is started by broadcast rather than directly: if no running service has this
        // class name, the restart action is sent.
        mNotificationRealtimeService = new NotificationRealtimeService();
        mServiceIntent = new Intent(getApplicationContext(), mNotificationRealtimeService.getClass());
        if (!isMyServiceRunning(mNotificationRealtimeService.getClass())) {
            Intent broadcastIntent = new Intent("cartact.galtelin.com.ActivityRecognition.RestartService");
            sendBroadcast(broadcastIntent);
        }
        // savedInstanceState is null only on a fresh launch, so recreating the activity, for
        // example after rotation, does not count as another launch for the rating prompt.
        if (savedInstanceState == null) {
            new AppRater.StarBuilder(this, this.getPackageName())
                    .showDefault()
                    .email(getString(R.string.app_official_email))
                    .title(getString(R.string.title_rate_cartact))
                    .message(getString(R.string.message_rate_cartact))
                    .appLaunched();
        }

        setContentView(R.layout.activity_main);
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        // The floating button opens the invitation flow rather than a page action.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInviteClicked();
            }
        });

        //bottom menu
        navigation = (BottomNavigationView) findViewById(R.id.nav_bottom);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Icons are built after the listener is set; they depend on the FontAwesome module
        // registered in the static block.
        buildBottomNavigationView(navigation);
        // If no code was stored yet, it is derived from the signed-in user's number. With no
        // current user, getPhoneNumber throws, and the catch only shows a snackbar, leaving cc
        // empty.
        cc = PersistStore.getpersistConstValue(this, "countryCode");
        if (Utility.isNullOrEmpty(cc)) {
            try {
                String phoneNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                PhoneNumberUtil pnu = PhoneNumberUtil.createInstance(MainActivity.this);
                // A null default region means the number must be in international form with a
                // leading plus; otherwise parse throws and lands in the catch.
                PhoneNumber pn = pnu.parse(phoneNum, null);
                int cci = pn.getCountryCode();
                PersistStore.persistConstValue(MainActivity.this, "countryCode", String.valueOf(cci));
                // Read back from the store so the field holds exactly what was persisted.
                cc = PersistStore.getpersistConstValue(this, "countryCode");
            } catch (Exception ex) {
                showSnackbar(R.string.unknown_error);
            }
        }
        // The list must exist before loadStartUpActions fills it and before any listener callback
        // reads it.
        carDataArrayList = new ArrayList<>();
        loadStartUpActions();
    }

    /**
     * Only the phone provider is offered, so a signed-in user always has a phone number for the
     * country code and sender comparison. The result returns to onActivityResult under RC_SIGN_IN.
     */
    private void doSignIn() {

        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(Collections.singletonList(
                                new AuthUI.IdpConfig.PhoneBuilder().build()))
                        .build(),
                RC_SIGN_IN);

    }

    /**
     * Replaces five menu icons with FontAwesome glyphs tinted with the primary color at action bar
     * size. Any menu item not listed keeps its XML icon.
     */
    private void buildBottomNavigationView(BottomNavigationView bottomNavigationView) {

        Menu menu = bottomNavigationView.getMenu();
        menu.findItem(R.id.nav_cartaract).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_phone).colorRes(R.color.colorPrimary).actionBarSize());
        menu.findItem(R.id.nav_my_cars).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_car).colorRes(R.color.colorPrimary).actionBarSize());
        menu.findItem(R.id.nav_notifications).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_list_ol).colorRes(R.color.colorPrimary).actionBarSize());

        menu.findItem(R.id.nav_report_abuse).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_comment).colorRes(R.color.colorPrimary).actionBarSize());
        menu.findItem(R.id.nav_check_abuse).setIcon(new IconDrawable(this, FontAwesomeIcons.fa_search_plus).colorRes(R.color.colorPrimary).actionBarSize());

    }

    /**
     * Each switch replaces the content frame and is pushed onto the back stack, so Back returns to
     * the previous fragment. The first fragment shown at start-up is pushed as well.
     */
    private void performNavigateDuty(Fragment nextFragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id
                .content_frame, nextFragment).addToBackStack(null).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Focus is cleared from a text field first, so the field's focus-loss handling runs before
        // the default back behavior.
        View view = this.getCurrentFocus();
        if (view instanceof EditText) {
            this.getCurrentFocus().clearFocus();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean retVal = true;
        // Only sign-out is handled here; every other item goes to the default handler and its
        // return value.
        if (id == R.id.action_signout) {
            doSignOut();
        } else
            retVal = super.onOptionsItemSelected(item);

        return retVal;
    }

    private void doSignOut() {

        // The completion listener runs whether sign-out succeeded or failed, and in both cases
        // starts sign-in again, so the screen asks for a new account straight away.
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {
                        doSignIn();
                    }
                });

    }

    /**
     * Runs from onCreate and again after each successful sign-in, so each step must tolerate
     * repetition. That is why listeners are removed before they are added. The sync account is
     * created and refreshed before listeners attach, and the first fragment is shown last.
     */
    private void loadStartUpActions() {
        //create and attach an account
        SyncUtils.CreateSyncAccount(this);
        //trigger refresh and load cars
        SyncUtils.TriggerRefresh();
        loadRealtimeFirebaseNotifications();
        Intent incomingIntent = this.getIntent();
        if (incomingIntent != null && incomingIntent.getExtras() != null) {
            // A bundle without "Target" reads as 0 from getInt, so only an explicit
            // TARGET_NOTIFICATION opens the notification list.
            int target = incomingIntent.getExtras().getInt("Target");
            if (target == Constants.TARGET_NOTIFICATION) {
                // All incoming extras are copied into the fragment's arguments, so the
                // notification fragment sees the same keys the launching intent carried.
                Bundle mBundle = new Bundle(incomingIntent.getExtras());
                Fragment nextFragment = new CarNotificationFragment();
                nextFragment.setArguments(mBundle);
                performNavigateDuty(nextFragment);
            } else {
                performNavigateDuty(new MainActivityFragment());
            }
        } else {
            performNavigateDuty(new MainActivityFragment());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IdpResponse response = null;
        // The response is parsed before the result code is checked, because the failure branches
        // below need its error code.
        if (requestCode == RC_SIGN_IN) {
            response = IdpResponse.fromResultIntent(data);

            // On success the country code is recomputed from the new user's number, since a
            // different account may have signed in. Start-up then runs again so listeners use the
            // new path.
            if (resultCode == RESULT_OK) {
                // Sign in succeeded
                if (response != null) {
                    try {
                        String phoneNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                        PhoneNumberUtil pnu = PhoneNumberUtil.createInstance(MainActivity.this);
                        PhoneNumber pn = pnu.parse(phoneNum, null);
                        int cci = pn.getCountryCode();
                        PersistStore.persistConstValue(MainActivity.this, "countryCode", String.valueOf(cci));
                        cc = PersistStore.getpersistConstValue(this, "countryCode");
                        loadStartUpActions();
                    } catch (Exception ex) {
                        showSnackbar(R.string.unknown_error);
                    }
                }

            } else if (response == null) {
                // User pressed back button
                doSignIn();
            } else if (response.getErrorCode() == 10) {
                // Error code 10 shows the no-connection message and code 20 the generic one; any
                // other code only restarts sign-in.
                showSnackbar(R.string.no_internet_connection);
                doSignIn();
            } else if (response.getErrorCode() == 20) {
                showSnackbar(R.string.unknown_error);
                doSignIn();
            } else {
                doSignIn();
            }
        } else if (requestCode == RC_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    // A null URI means the picker returned nothing usable, and the user sees the
                    // upload-failure message.
                    Uri selectedFileUri = data.getData();
                    if (selectedFileUri != null) {
                        //check file size
                        Cursor returnCursor =
                                getContentResolver().query(selectedFileUri, null, null, null, null);
                        if (returnCursor != null) {
                            // Size comes from the provider's OpenableColumns.SIZE column of the
                            // first row. A 300000-byte file exceeds 245760 and is refused with a
                            // snackbar, while a 200000-byte file is uploaded. If the query returns
                            // no cursor, nothing happens.
                            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                            returnCursor.moveToFirst();
                            long _filesize = returnCursor.getLong(sizeIndex);
                            returnCursor.close();
                            if (_filesize > 245760L) {
                                showSnackbar(R.string.size_limit_exceeded);
                            } else {
                                // Uses the report saved by the callback that opened the picker.
                                uploadFromUri(selectedFileUri, lastReportForUpload);
                            }
                        }
                    } else {
                        showSnackbar(R.string.upload_failure);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {

                // A cancelled or failed pick shows a toast rather than a snackbar.
                Toast.makeText(this, getString(R.string.upload_failure), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showSnackbar(int id) {
        // A snackbar needs an anchor view, so the current focus is used. When no view has focus,
        // the message is dropped without being shown.
        View currFocusedView = this.getCurrentFocus();
        if (currFocusedView != null) {
            Snackbar.make(currFocusedView, getString(id), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    @Override
    public void onFragmentInteraction(String uIdMsg) {
        //do nothing
    }

    @Override
    public void onFabSwitcherMyCarInteractionClicked() {
        // Switches from the car list to the complaints list without changing the bottom bar
        // selection.
        performNavigateDuty(new MyCarsComplaintsFragment());
    }

    @Override
    public void onMessageSentFragmentInteraction(String uidMsg) {
        //delegate to car notification interaction to refresh
        mOnNavigationItemSelectedListener.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_notifications));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer exists only between onResume and onPause, so car changes made while the
        // activity is paused trigger no listener sync.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //register for db content observer
        mDatabaseObserverHandle = new Handler();
        // A new handler and observer are built on each resume and paired with the unregister in
        // onPause.
        contentObserver = new ContentObserver(mDatabaseObserverHandle) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                //database has changed, unwire listeners and restart update
                controlCarsNotificationEventListeners();
            }
        };
        // notifyForDescendants is true, so a change to any URI under the car table triggers a full
        // listener sync.
        getContentResolver().registerContentObserver(DataProvider.CONTENT_URI_CAR, true, contentObserver);
    }

    /**
     * Scans the running services for one whose component class name equals the given class and
     * logs the outcome; the first match returns true.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context
                .ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices
                (Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the realtime service started for this activity, then detaches every car listener
        // with the same limited query that was used to attach it.
        stopService(mServiceIntent);
        // The database listeners hold this activity: a recreated one attaches its own.
        for (CarData carData : carDataArrayList) {
            try {
                FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_notifications)).child(cc).child(carData.cn).limitToLast(20).removeEventListener(dbValueEventListener);
            } catch (Exception ex) {
                Log.e("f_db_error", ex.getMessage());
            }
        }
        Log.i("MAINACT", "onDestroy!");
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a touch-down outside the focused text field's visible screen rectangle clears focus
        // and hides the keyboard. Raw screen coordinates are compared with the global rectangle,
        // so both use the same frame. The event is always passed on afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadRealtimeFirebaseNotifications() {
        // Reads every car row, parses its "content" JSON and attaches a listener for each car not
        // flagged markAsDelete. Flagged cars are skipped here but not detached.
        Cursor results = this.getContentResolver().query(DataProvider.CONTENT_URI_CAR, null, null, null, null);
        if (results != null && !results.isClosed()) {
            carDataArrayList.clear();
            // An empty table leaves carDataArrayList empty and attaches nothing. The loop stops at
            // the last row or if the cursor is closed meanwhile.
            if (results.getCount() > 0) {
                results.moveToFirst();
                do {
                    String content = results.getString(results.getColumnIndex("content"));
                    CarData carData = new Gson().fromJson(content, CarData.class);
                    if (!carData.markAsDelete) {
                        carDataArrayList.add(carData);
                        FirebaseDatabase database = null;
                        try {
                            database = FirebaseDatabase.getInstance();
                            // Removed first, so a repeated start-up does not attach it twice.
                            database.getReference(this.getString(R.string.fb_db_notifications)).child(cc).child(carData.cn).limitToLast(20).removeEventListener(dbValueEventListener);
                            database.getReference(this.getString(R.string.fb_db_notifications)).child(cc).child(carData.cn).limitToLast(20).addValueEventListener(dbValueEventListener);
                        } catch (Exception ex) {
                            Log.e("f_db_error", ex.getMessage());
                        }
                    }
                } while (results.moveToNext() && !results.isClosed());
            }
            results.close();
        }
    }

    /**
     * Called on every car table change. It rebuilds carDataArrayList and, unlike the start-up
     * load, detaches listeners from cars flagged markAsDelete. Remove-then-add keeps exactly one
     * listener per active car however often this runs.
     */
    private void controlCarsNotificationEventListeners() {
        Cursor results = this.getContentResolver().query(DataProvider.CONTENT_URI_CAR, null, null, null, null);
        if (results != null && !results.isClosed()) {
            carDataArrayList.clear();
            if (results.getCount() > 0) {
                results.moveToFirst();
                do {
                    String content = results.getString(results.getColumnIndex("content"));
                    CarData carData = new Gson().fromJson(content, CarData.class);
                    // Each car is handled in its own try, so one failing reference does not stop
                    // the sync for the remaining cars.
                    try {
                        if (carData.markAsDelete) {
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            database.getReference(this.getString(R.string.fb_db_notifications)).child(cc).child(carData.cn).limitToLast(20).removeEventListener(dbValueEventListener);
                        } else {
                            //else add listeners, removing the one attached before so each car has one
                            carDataArrayList.add(carData);
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            database.getReference(this.getString(R.string.fb_db_notifications)).child(cc).child(carData.cn).limitToLast(20).removeEventListener(dbValueEventListener);
                            database.getReference(this.getString(R.string.fb_db_notifications)).child(cc).child(carData.cn).limitToLast(20).addValueEventListener(dbValueEventListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (results.moveToNext() && !results.isClosed());
            }
            results.close();
        }
    }

    // maps legacy alert type names to alert codes
    private void BackwardCompatibilityAction(AlertData alertData) {
        // Names are matched case-insensitively, so "towed" and "Towed" give the same code. An
        // unknown type name leaves alertCode as it arrived.
        if (alertData.alertType.equalsIgnoreCase("Car Blocking")) {
            alertData.alertCode = Constants.OPTION_CAR_BLOCKING;
        } else if (alertData.alertType.equalsIgnoreCase("Breakdown")) {
            alertData.alertCode = Constants.OPTION_BREAKDOWN;
        } else if (alertData.alertType.equalsIgnoreCase("Abandoned")) {
            alertData.alertCode = Constants.OPTION_ABANDONED;
        } else if (alertData.alertType.equalsIgnoreCase("Found")) {
            alertData.alertCode = Constants.OPTION_FOUND;
        } else if (alertData.alertType.equalsIgnoreCase("Towed")) {
            alertData.alertCode = Constants.OPTION_TOWED;
        } else if (alertData.alertType.equalsIgnoreCase("Seized")) {
            alertData.alertCode = Constants.OPTION_SEIZED;
        } else if (alertData.alertType.equalsIgnoreCase("Alarm Activated")) {
            alertData.alertCode = Constants.OPTION_ALARM;
        } else if (alertData.alertType.equalsIgnoreCase("Emergency")) {
            alertData.alertCode = Constants.OPTION_DANGER;
        } else if (alertData.alertType.equalsIgnoreCase("Auto crash")) {
            alertData.alertCode = Constants.OPTION_ACCIDENT;
        } else if (alertData.alertType.equalsIgnoreCase("Stolen")) {
            alertData.alertCode = Constants.OPTION_STOLEN;
        } else if (alertData.alertType.equalsIgnoreCase("Car Hijacked")) {
            alertData.alertCode = Constants.OPTION_ACTIVE_STOLEN;
        } else if (alertData.alertType.equalsIgnoreCase("Traffic Offence")) {
            alertData.alertCode = Constants.OPTION_TRAFFIC_OFFENCE;
        } else if (alertData.alertType.equalsIgnoreCase("Active Vandalism")) {
            alertData.alertCode = Constants.OPTION_VANDALISM_ACT;
        } else if (alertData.alertType.equalsIgnoreCase("Vandalized")) {
            alertData.alertCode = Constants.OPTION_VANDALISED;
        } else if (alertData.alertType.equalsIgnoreCase("Wrong Parking")) {
            alertData.alertCode = Constants.OPTION_WRONG_PARKING;
        } else if (alertData.alertType.equalsIgnoreCase("Fire")) {
            alertData.alertCode = Constants.OPTION_FIRE;
        } else if (alertData.alertType.equalsIgnoreCase("Team Cartact")) {
            alertData.alertCode = Constants.OPTION_SPECIAL_MESSAGE;
        }
    }

    private void onInviteClicked() {
        // Title, message, deep link, image and call-to-action text all come from string resources.
        // The result returns under REQUEST_INVITE.
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
                .setCustomImage(Uri.parse(getString(R.string.invitation_custom_image)))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        startActivityForResult(intent, REQUEST_INVITE);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        //empty
    }

    @Override
    public void onFabSwitcherMyCarComplaintsInteractionClicked() {
        performNavigateDuty(new CarNotificationFragment());
    }

    private void uploadFromUri(Uri fileUri, ReportData data) {
        // The upload service receives the file URI, the report serialized to JSON and the report
        // type. The "action_upload" action selects its upload path, and the whole upload runs in
        // the service.
        startService(new Intent(this, MyUploadService.class)
                .putExtra("extra_file_uri", fileUri)
                .putExtra("extra_report_object", new Gson().toJson(data))
                .putExtra("extra_report_type", lastReportType)
                .setAction("action_upload"));
    }

    @Override
    public void onProtestDocumentUploadClicked(ReportData data) {
        // Type and report are stored before the picker opens, because its result comes back later
        // through onActivityResult with only the file URI.
        lastReportType = Constants.REPORT_TYPE_PROTEST;
        lastReportForUpload = data;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // A space-separated list of several MIME types is passed as the single picker type.
        intent.setType("image/* application/pdf text/* audio/* application/msword application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        startActivityForResult(intent, RC_TAKE_PICTURE);
    }

    /**
     * Holds the report between opening the picker and receiving its result; null until one of the
     * two upload callbacks runs.
     */
    private ReportData lastReportForUpload = null;

    @Override
    public void onUploadReportProofDocument(ReportData data) {
        // Same flow as the protest upload, differing only in the report type sent to the upload
        // service.
        lastReportType = Constants.REPORT_TYPE_PROOF;
        lastReportForUpload = data;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/* application/pdf text/* audio/* application/msword application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        startActivityForResult(intent, RC_TAKE_PICTURE);
    }


}
