/*
 * Drives the my-cars tab of MainActivity and the sync adapter end to end. A car saved on screen
 * lands in the local car table as not server-updated and asks the ContentResolver for a sync. That
 * sync pushes the car to the Firebase path cars/cc/plate/device and to the backend server, after
 * which the row is marked updated and the list redraws the name in white. Robolectric's
 * ShadowContentResolver records the requested sync per account and authority, and requestedSync
 * reads and clears it, so each test runs syncs itself in the order it needs. Further tests cover a
 * backend that is down, the alert switch, deletion, the sync account setup and a sync bundle with
 * no url.
 */
package com.galtelin.cartact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.services.GenericAccountService;
import com.galtelin.cartact.services.MyFirebaseInstanceIdService;
import com.galtelin.cartact.services.NotificationRealtimeService;
import com.galtelin.cartact.syncs.SyncUtils;
import com.galtelin.cartact.utils.Constants;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/** Jobs 5 and 13: my cars and the sync adapter. */
public class CarsTest extends AppHarness {
    /**
     * The sync authority is the account type constant itself, so recorded requests are found under
     * GenericAccountService's account and this string.
     */
    private static final String AUTHORITY = Constants.ACCOUNT_TYPE;
    private final Account account = GenericAccountService.GetAccount();

    private ShadowContentResolver.Status syncStatus() {
        return ShadowContentResolver.getStatus(account, AUTHORITY);
    }

    /** Ends every requested sync and returns the extras of the last one requested. */
    private Bundle requestedSync() {
        Bundle extras = syncStatus().syncExtras;
        // Resetting the count lets a test discard requests made while the screen opened, as
        // addAndSync does before saving.
        syncStatus().syncRequests = 0;
        return extras;
    }

    private static Bundle carSync(int type) {
        Bundle extras = new Bundle();
        extras.putString("url", DataProvider.CONTENT_URI_CAR.toString());
        extras.putInt("syncType", type);
        return extras;
    }

    private View myCars(MainActivity main) {
        selectTab(main, R.id.nav_my_cars);
        return shown(main).getView();
    }

    /**
     * Starts the instance-id service with a refresh event, as the system would, then reads the
     * token it leaves behind. A saved car's device_id must equal this token.
     */
    private String token() {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        Robolectric.buildService(MyFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Returns the first row by _id, decoded from its content JSON; get(0) throws
     * IndexOutOfBoundsException when the table is empty.
     */
    private CarData car() {
        return rows(DataProvider.CONTENT_URI_CAR, CarData.class).get(0);
    }

    /** Adds a car on the my-cars screen and runs the sync that it requests. */
    private MainActivity addAndSync(String plate) throws Exception {
        MainActivity main = startMain();
        View screen = myCars(main);
        // Discards syncs requested during startup so the sync run next is the one the save
        // requests.
        requestedSync();
        ((EditText) screen.findViewById(R.id.edittext_mycar)).setText(plate);
        screen.findViewById(R.id.btn_saveMyCar).performClick();
        sync(requestedSync());
        return main;
    }

    /** Waits until the list has reloaded and shows the car's name in this colour. */
    private static void awaitNameColor(MainActivity main, int color) {
        // Resolves the colour resource to an ARGB value first. await then polls for up to about
        // five seconds, because the list reloads through a loader off the main thread.
        int expected = ContextCompat.getColor(main, color);
        await(() -> expected == ((TextView) items(shown(main), 1).get(0).findViewById(R.id.textViewMyCarNumber)).getCurrentTextColor());
    }

    @Test
    public void savedCarIsStoredPendingThenSyncedToDatabaseAndBackend() throws Exception {
        String token = token();
        MainActivity main = startMain();
        View screen = myCars(main);
        requestedSync();
        EditText plate = (EditText) screen.findViewById(R.id.edittext_mycar);
        // Spaces are stripped on save, so "KA 01 AB 1234" is stored as KA01AB1234, and the text
        // field is emptied afterwards.
        plate.setText("KA 01 AB 1234");
        screen.findViewById(R.id.btn_saveMyCar).performClick();

        CarData saved = car();
        assertEquals("KA01AB1234", saved.cn);
        assertFalse(saved.serverupdated);
        assertTrue(saved.allowNotify);
        assertEquals(token, saved.device_id);
        assertEquals(CC, saved.cc);
        assertEquals("", plate.getText().toString());
        TextView name = (TextView) items(shown(main), 1).get(0).findViewById(R.id.textViewMyCarNumber);
        // Colour c2 marks a car that is not yet synced; the name turns white once serverupdated is
        // true.
        assertEquals(ContextCompat.getColor(main, R.color.c2), name.getCurrentTextColor());

        sync(requestedSync());
        // The database holds the car's allowNotify flag at cars/<cc>/<plate>/<token>.
        assertEquals(Boolean.TRUE, read("cars/234/KA01AB1234/" + token, Boolean.class));
        assertTrue(backend.cars.containsKey("234/KA01AB1234/" + token));
        assertTrue(car().serverupdated);
        awaitNameColor(main, android.R.color.white);
        name = (TextView) items(shown(main), 1).get(0).findViewById(R.id.textViewMyCarNumber);
        assertEquals(ContextCompat.getColor(main, android.R.color.white), name.getCurrentTextColor());
    }

    @Test
    public void blankPlateSavesNothing() {
        View screen = myCars(startMain());
        ((EditText) screen.findViewById(R.id.edittext_mycar)).setText("   ");
        screen.findViewById(R.id.btn_saveMyCar).performClick();
        assertTrue(rows(DataProvider.CONTENT_URI_CAR, CarData.class).isEmpty());
    }

    @Test
    public void syncWithBackendDownLeavesCarPending() throws Exception {
        // The backend is restarted in finally so later tests find it at the same port even if this
        // one fails.
        backendDown();
        try {
            addAndSync("LAG123");
        } finally {
            backendUp();
        }
        assertFalse(car().serverupdated);
        // The Firebase write does not depend on the backend, so the database gets the car while
        // the local row stays pending.
        assertEquals(Boolean.TRUE, read("cars/234/LAG123/" + car().device_id, Boolean.class));
    }

    @Test
    public void alertSwitchRewritesCarAndNextSyncWritesTheFlag() throws Exception {
        MainActivity main = addAndSync("LAG123");
        awaitNameColor(main, android.R.color.white);
        // Clicking the switch turns alerts off and rewrites the row as not updated, which requests
        // a new sync.
        items(shown(main), 1).get(0).findViewById(R.id.switcherMyCarNumberAlerting).performClick();
        assertFalse(car().allowNotify);
        assertFalse(car().serverupdated);
        sync(requestedSync());
        assertEquals(Boolean.FALSE, read("cars/234/LAG123/" + car().device_id, Boolean.class));
        assertTrue(car().serverupdated);

        awaitNameColor(main, android.R.color.white);
        View screen = shown(main).getView();
        ((EditText) screen.findViewById(R.id.edittext_mycar)).setText("EPE 12 KK");
        screen.findViewById(R.id.btn_saveMyCar).performClick();
        items(shown(main), 2);
        assertFalse(car().allowNotify);
        assertTrue(car().serverupdated);
    }

    @Test
    public void deletedCarIsRemovedFromDatabaseBackendAndStore() throws Exception {
        MainActivity main = addAndSync("LAG123");
        awaitNameColor(main, android.R.color.white);
        String device = car().device_id;
        // Deleting only marks the row. The list hides marked rows at once, so it shows zero items
        // before any sync runs.
        items(shown(main), 1).get(0).findViewById(R.id.img_btn_mycar_delete).performClick();
        assertTrue(car().markAsDelete);
        assertEquals(0, items(shown(main), 0).size());

        Bundle extras = requestedSync();
        // syncType 1 is the kind of sync a delete requests. That sync removes the database path,
        // then the backend entry, and finally the local row.
        assertEquals(1, extras.getInt("syncType"));
        sync(extras);
        assertNull(read("cars/234/LAG123/" + device, Boolean.class));
        assertTrue(backend.cars.isEmpty());
        assertTrue(rows(DataProvider.CONTENT_URI_CAR, CarData.class).isEmpty());
    }

    @Test
    public void syncAccountIsSetUpAndStartUpSyncPushesStoredCars() throws Exception {
        signIn();
        CarData car = new CarData();
        car.cn = "OFF1";
        car.cc = CC;
        car.device_id = "dev";
        car.allowNotify = true;
        // The car goes straight into the store without setting serverupdated, as if it had been
        // saved while offline.
        insertRow(DataProvider.CONTENT_URI_CAR, car.cn, car);

        SyncUtils.CreateSyncAccount(context);
        assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        // The periodic sync runs every hour, given here as 3600 seconds.
        assertEquals(60 * 60, ContentResolver.getPeriodicSyncs(account, AUTHORITY).get(0).period);
        Bundle extras = requestedSync();
        assertEquals(Constants.SYNC_APP_STARTUP, extras.getInt("syncType"));

        // the sync is over only once its cars are sent, whatever background tasks are waiting
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        sync(extras);
        assertEquals(Boolean.TRUE, read("cars/234/OFF1/dev", Boolean.class));
        assertTrue(car().serverupdated);
    }

    @Test
    public void syncWithoutUrlStartsRealtimeService() throws Exception {
        sync(new Bundle());
        Intent started = null;
        // Drains the queue of started services and keeps the last intent, since the app may have
        // started other services first.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = next;
        }
        // A bundle with no url makes the sync start the realtime notification service instead of
        // syncing a table.
        assertEquals(NotificationRealtimeService.class.getName(), started.getComponent().getClassName());
    }
}
