/*
 * Robolectric tests that drive the main screen, the notification list, the push and realtime
 * services and the feed receiver. They then check the local notification table, database paths
 * such as notifications/234/<plate>/<uid>, the fake backend's alert map and the posted system
 * notifications. The inherited harness provides startMain, idle, rows, read, insertRow, backend,
 * PHONE and CC. The local helpers build alert and car rows and prepare the send screen. Each test
 * runs idle() after an action so queued work finishes before its assertions.
 */
package com.galtelin.cartact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.services.GenericAccountService;
import com.galtelin.cartact.services.MyFirebaseInstanceIdService;
import com.galtelin.cartact.services.MyFirebaseMessagingService;
import com.galtelin.cartact.services.NotificationRealtimeService;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 3, 4, 10, 11, 12 and 14: send, list, and receive alerts by push, live and broadcast. */
public class AlertsTest extends AppHarness {
    /**
     * A sender number different from PHONE, so the app treats such alerts as received rather than
     * sent by this user.
     */
    private static final String OTHER = "+2348000000000";

    /**
     * Types the plate and selects the alert type by spinner position. It then idles so the
     * selection listener has run before the caller reads the visibility of the extra field.
     */
    private View sendScreen(MainActivity main, String plate, int type) {
        View screen = shown(main).getView();
        ((EditText) screen.findViewById(R.id.edittext_cartaract)).setText(plate);
        ((Spinner) screen.findViewById(R.id.spinner_alerttypes)).setSelection(type);
        idle();
        return screen;
    }

    /**
     * Codes 0 to 2 take the first three labels; for example, code 2 is Abandoned, whose icon and
     * message are checked below. A negative code leaves alertType null so a test can set a type
     * itself.
     */
    private static AlertData alert(String uid, String plate, String sender, int code, long date) {
        AlertData alert = new AlertData();
        alert.uidMsg = uid;
        alert.carNum = plate;
        alert.senderNum = sender;
        alert.alertCode = code;
        alert.alertType = code < 0 ? null : new String[]{"Car Blocking", "Breakdown", "Abandoned"}[code];
        alert.date = date;
        alert.cc = CC;
        return alert;
    }

    /**
     * Inserts a car row keyed by its plate. Passing allowNotify false lets a test store alerts
     * that must not raise a system notification.
     */
    private void storeCar(String plate, boolean allowNotify) {
        CarData car = new CarData();
        car.cn = plate;
        car.cc = CC;
        car.allowNotify = allowNotify;
        insertRow(DataProvider.CONTENT_URI_CAR, plate, car);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void sentAlertIsStoredWrittenDeliveredAndListed() {
        MainActivity main = startMain();
        // The spaces around and inside the plate check that the stored car number comes out as
        // AB12CD.
        View screen = sendScreen(main, " AB 12 CD ", Constants.OPTION_TOWED);
        EditText extra = (EditText) screen.findViewById(R.id.edit_special_msg);
        assertEquals(View.VISIBLE, extra.getVisibility());
        extra.setText("Taken to the depot");
        screen.findViewById(R.id.bt_postmessage).performClick();
        idle();

        List<AlertData> stored = rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class);
        assertEquals(1, stored.size());
        AlertData sent = stored.get(0);
        assertEquals("AB12CD", sent.carNum);
        assertEquals("Towed", sent.alertType);
        assertEquals(Constants.OPTION_TOWED, sent.alertCode);
        assertEquals("Taken to the depot", sent.tagMsg);
        assertEquals(PHONE, sent.senderNum);
        assertEquals(Constants.MESSAGE_SENT, sent.deliveryStatus);
        // Exactly one row has the alert's uid in its name column, so the sent alert was not stored
        // twice.
        assertEquals(1, context.getContentResolver().query(DataProvider.CONTENT_URI_NOTIFICATION, null,
                "name=?", new String[]{sent.uidMsg}, null).getCount());
        // Besides the local row, the alert is written to the database under its country code,
        // plate and uid, and it reaches the backend's alert map.
        assertEquals("AB12CD", read("notifications/234/AB12CD/" + sent.uidMsg, AlertData.class).carNum);
        assertTrue(backend.alerts.containsKey(sent.uidMsg));
        assertTrue(shown(main) instanceof CarNotificationFragment);
    }

    @Test
    public void extraMessageBelongsToTowedSeizedAndTrafficOffenceOnly() {
        MainActivity main = startMain();
        // Car blocking hides the extra field. Seized and traffic offence show it, as towed did in
        // the previous test.
        View extra = sendScreen(main, "AB12CD", Constants.OPTION_CAR_BLOCKING).findViewById(R.id.edit_special_msg);
        assertEquals(View.GONE, extra.getVisibility());
        for (int type : new int[]{Constants.OPTION_SEIZED, Constants.OPTION_TRAFFIC_OFFENCE}) {
            sendScreen(main, "AB12CD", type);
            assertEquals(View.VISIBLE, extra.getVisibility());
        }
        ((EditText) extra).setText("typed for another type");
        sendScreen(main, "AB12CD", Constants.OPTION_FIRE).findViewById(R.id.bt_postmessage).performClick();
        idle();
        assertNull(rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).get(0).tagMsg);
    }

    @Test
    public void enterInPlateFieldSendsOnce() {
        MainActivity main = startMain();
        View plate = sendScreen(main, "AB12CD", Constants.OPTION_FOUND).findViewById(R.id.edittext_cartaract);
        // A full down-and-up Enter press is dispatched. A single stored row and no toast show that
        // the press sends exactly once.
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        plate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(1, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void emptyPlateShowsErrorAndStoresNothing() {
        MainActivity main = startMain();
        // Spinner position 0 with an empty plate must be rejected before anything is stored.
        sendScreen(main, "", 0).findViewById(R.id.bt_postmessage).performClick();
        idle();
        assertEquals(main.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).isEmpty());
    }

    @Test
    public void backendDownMarksErrorThenFallbackTriggerMarksSent() throws Exception {
        MainActivity main = startMain();
        // While the backend is down, the click leaves the row at SENDING_ERROR. backendUp runs in
        // finally so the backend is back up even if the click throws.
        backendDown();
        try {
            sendScreen(main, "XY99", Constants.OPTION_ALARM).findViewById(R.id.bt_postmessage).performClick();
        } finally {
            backendUp();
        }
        AlertData afterError = rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).get(0);
        assertEquals(Constants.MESSAGE_SENDING_ERROR, afterError.deliveryStatus);
        // The idle after backendUp lets the fallback run. It writes the alert under
        // trigger/notifications/... and marks the row SENT, yet the backend map never receives the
        // uid.
        idle();
        AlertData sent = rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).get(0);
        assertEquals(Constants.MESSAGE_SENT, sent.deliveryStatus);
        assertNotNull(read("trigger/notifications/234/XY99/" + sent.uidMsg, AlertData.class));
        assertFalse(backend.alerts.containsKey(sent.uidMsg));
    }

    @Test
    public void notificationsListShowsNewestFirstWithStatusCallDeleteAndRetry() throws Exception {
        // The own failed alert is dated 1000 and the other sender's alert 2000. Newest first
        // therefore puts the received alert at position 0 and the own one at position 1.
        AlertData own = alert("own1", "AB12CD", PHONE, 0, 1000L);
        own.deliveryStatus = Constants.MESSAGE_SENDING_ERROR;
        insertRow(DataProvider.CONTENT_URI_NOTIFICATION, own.uidMsg, own);
        insertRow(DataProvider.CONTENT_URI_NOTIFICATION, "other1", alert("other1", "KA01", OTHER, 2, 2000L));
        MainActivity main = startMain();
        selectTab(main, R.id.nav_notifications);
        List<View> items = items(shown(main), 2);

        View received = items.get(0);
        assertEquals(OTHER, ((TextView) received.findViewById(R.id.textViewSenderNumber)).getText().toString());
        assertEquals(main.getString(R.string.alert_msg_abandoned),
                ((TextView) received.findViewById(R.id.textViewCarNumberNotificationDetails)).getText().toString());
        // Only received cards show a call button, and it opens the dialer with the sender's
        // number.
        received.findViewById(R.id.btn_call_action).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + OTHER, dial.getDataString());

        View mine = items.get(1);
        TextView status = (TextView) mine.findViewById(R.id.textViewLabelSenderNumber);
        assertEquals(main.getString(R.string.status_sending_error), status.getText().toString());
        // The status text carries a left compound drawable, taken from the status icon table.
        assertNotNull(status.getCompoundDrawables()[0]);
        assertEquals(View.GONE, mine.findViewById(R.id.btn_call_action).getVisibility());
        // Tapping the failed own card retries the send through the backend.
        mine.performClick();
        idle();
        assertTrue(backend.alerts.containsKey("own1"));

        // the start-up sync has ended (Robolectric keeps a requested sync active)
        ShadowContentResolver.getStatus(GenericAccountService.GetAccount(), Constants.ACCOUNT_TYPE).syncRequests = 0;
        // Deleting the received alert leaves only the retried own alert, now SENT, and requests
        // exactly one sync.
        received.findViewById(R.id.img_btn_alert_delete).performClick();
        List<AlertData> left = rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class);
        assertEquals(1, left.size());
        assertEquals("own1", left.get(0).uidMsg);
        assertEquals(Constants.MESSAGE_SENT, left.get(0).deliveryStatus);
        assertEquals(1, ShadowContentResolver.getStatus(GenericAccountService.GetAccount(), Constants.ACCOUNT_TYPE).syncRequests);

        // The floating switch button replaces the list with the complaints fragment.
        shown(main).getView().findViewById(R.id.fabSwitcher).performClick();
        assertTrue(shown(main) instanceof MyCarsComplaintsFragment);
    }

    @Test
    public void recycledCardDropsTheRetryOfTheFailedAlertItShowedBefore() {
        AlertData failed = alert("own1", "AB12CD", PHONE, 0, 1000L);
        failed.deliveryStatus = Constants.MESSAGE_SENDING_ERROR;
        insertRow(DataProvider.CONTENT_URI_NOTIFICATION, failed.uidMsg, failed);
        AlertData delivered = alert("own2", "AB12CD", PHONE, 0, 2000L);
        delivered.deliveryStatus = Constants.MESSAGE_SENT;
        insertRow(DataProvider.CONTENT_URI_NOTIFICATION, delivered.uidMsg, delivered);
        MainActivity main = startMain();
        selectTab(main, R.id.nav_notifications);
        items(shown(main), 2);
        RecyclerView list = (RecyclerView) shown(main).getView().findViewById(android.R.id.list);
        // The card at position 1 shows the older, failed alert. Rebinding it to position 0 makes
        // it show the delivered alert, so a tap must not resend own2.
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(1);
        list.getAdapter().bindViewHolder(card, 0);
        card.itemView.performClick();
        idle();
        assertFalse(backend.alerts.containsKey("own2"));
        assertEquals(Constants.MESSAGE_SENT, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).get(1).deliveryStatus);
    }

    /**
     * Wraps the alert JSON in the CarTactFeed extra of a Firebase messaging intent. Each call
     * creates and starts a new service instance.
     */
    private void push(AlertData alert) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("CarTactFeed", new Gson().toJson(alert));
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushForStoredCarIsStoredOnceAndNotifiedUnlessAlertsAreOff() {
        storeCar("AB12CD", true);
        // The lower-case plate still matches the stored AB12CD car. The same alert is pushed twice
        // to check that it is stored only once and acknowledged.
        AlertData alert = alert("p1", "ab12cd", OTHER, 2, System.currentTimeMillis());
        push(alert);
        push(alert);
        assertEquals(1, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).size());
        assertEquals(Constants.MESSAGE_RECEIVED_ACK, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).get(0).deliveryStatus);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(R.mipmap.ic_alert_abandoned, shown.getSmallIcon().getResId());
        assertEquals("ab12cd", shadowOf(shown).getContentTitle().toString());

        // A car with alerts turned off still gets its alert stored, but no notification is added,
        // so the count stays at 1.
        storeCar("MUTE1", false);
        push(alert("p4", "MUTE1", OTHER, 0, System.currentTimeMillis()));
        assertEquals(2, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).size());
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void pushForUnknownOrDeletedCarChangesNothing() {
        CarData deleted = new CarData();
        deleted.cn = "GONE1";
        deleted.markAsDelete = true;
        // A car row marked as deleted must count as absent, just like a plate with no row at all.
        insertRow(DataProvider.CONTENT_URI_CAR, "GONE1", deleted);
        push(alert("p2", "NOTMINE", OTHER, 0, System.currentTimeMillis()));
        push(alert("p3", "GONE1", OTHER, 0, System.currentTimeMillis()));
        assertTrue(rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void realtimeServiceStoresOthersAlertsAndNotifiesRecentOnes() {
        signIn();
        storeCar("AB12CD", true);
        ServiceController<NotificationRealtimeService> service =
                Robolectric.buildService(NotificationRealtimeService.class).create().startCommand(0, 1);
        idle();
        // another device writes two alerts for the car: an old one and a new one
        FirebaseDatabase.getInstance().getReference("notifications/234/AB12CD/old1")
                .setValue(alert("old1", "AB12CD", OTHER, 1, System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY));
        // The alert dated two days ago is stored but raises no notification; only the new one
        // does.
        idle();
        assertEquals(0, shadowOf(notifications()).size());
        FirebaseDatabase.getInstance().getReference("notifications/234/AB12CD/new1")
                .setValue(alert("new1", "AB12CD", OTHER, 1, System.currentTimeMillis()));
        idle();
        assertEquals(2, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).size());
        assertEquals(1, shadowOf(notifications()).size());

        // Destroying the service starts it again and schedules a fifteen-minute repeating alarm.
        // The loop keeps the last service intent that was started.
        service.destroy();
        idle();
        Intent restarted = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            restarted = started;
        }
        assertEquals(NotificationRealtimeService.class.getName(), restarted.getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
    }

    @Test
    public void mainScreenListenerStoresLegacyAlertWithCodeFromItsType() {
        storeCar("AB12CD", true);
        startMain();
        // Code -1 with only a type label: the stored row must get the code that matches "Fire".
        AlertData legacy = alert("legacy1", "AB12CD", OTHER, -1, System.currentTimeMillis());
        legacy.alertType = "Fire";
        FirebaseDatabase.getInstance().getReference("notifications/234/AB12CD/legacy1").setValue(legacy);
        idle();
        List<AlertData> stored = rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class);
        assertEquals(1, stored.size());
        assertEquals(Constants.OPTION_FIRE, stored.get(0).alertCode);
    }

    @Test
    public void mainScreenListensOnceSkipsAlertsWhenSignedOutAndStopsWithTheScreen() {
        storeCar("AB12CD", true);
        // setup runs the screen through its full start-up. Storing the same car twice more then
        // checks that no extra listener is added, because one new alert must cause exactly one
        // content change.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        idle();
        storeCar("AB12CD", true);
        storeCar("AB12CD", true);
        idle();
        AtomicInteger stored = new AtomicInteger();
        context.getContentResolver().registerContentObserver(DataProvider.CONTENT_URI_NOTIFICATION, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        stored.incrementAndGet();
                    }
                });
        FirebaseDatabase.getInstance().getReference("notifications/234/AB12CD/live1")
                .setValue(alert("live1", "AB12CD", OTHER, 0, System.currentTimeMillis()));
        idle();
        assertEquals(1, stored.get());

        // After sign-out, a new alert for the stored car is not stored.
        shadowOf(screen.get()).clickMenuItem(R.id.action_signout);
        idle();
        FirebaseDatabase.getInstance().getReference("notifications/234/AB12CD/live2")
                .setValue(alert("live2", "AB12CD", OTHER, 0, System.currentTimeMillis()));
        idle();
        assertEquals(1, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).size());

        // Once the screen is destroyed, signing in again does not revive its listener, so live3 is
        // not stored.
        screen.destroy();
        FirebaseAuth.getInstance().signInWithPhoneNumber(PHONE);
        FirebaseDatabase.getInstance().getReference("notifications/234/AB12CD/live3")
                .setValue(alert("live3", "AB12CD", OTHER, 0, System.currentTimeMillis()));
        idle();
        assertEquals(1, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).size());
    }

    @Test
    public void feedBroadcastsAreEachStoredByUidAndNotified() {
        for (String uid : new String[]{"b1", "b2"}) {
            // Each broadcast carries its own uid, so both rows are stored and either one can be
            // deleted by name.
            context.sendBroadcast(new Intent(context, com.galtelin.cartact.provider.CartactReceiver.class)
                    .putExtra("CarTactFeed", new Gson().toJson(alert(uid, "AB12CD", OTHER, 0, System.currentTimeMillis()))));
            idle();
        }
        assertEquals(2, rows(DataProvider.CONTENT_URI_NOTIFICATION, AlertData.class).size());
        assertEquals(1, context.getContentResolver().delete(DataProvider.CONTENT_URI_NOTIFICATION, "name = ?", new String[]{"b1"}));
        // The two feed broadcasts leave one posted system notification.
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void newTokenIsStoredByTokenServiceStartedAtProcessStart() {
        // The first service started in the process is the token service, started by the
        // instance-id event. Running it stores the current token under KEY_FIREBASE_TOKEN.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", started.getAction());
        Robolectric.buildService(MyFirebaseInstanceIdService.class, started).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PersistStore.getpersistConstValue(context, Constants.KEY_FIREBASE_TOKEN));
    }
}
