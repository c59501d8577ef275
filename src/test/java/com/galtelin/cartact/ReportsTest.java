/*
 * Drives MainActivity's report, car-check, complaints and upload screens through their views, and
 * checks what lands in the Firebase Realtime Database under reports, checks and protests, and in
 * local files. Data is seeded with write before startMain so a screen loads it when it opens. In
 * the complaints test, data is also written after the screen is shown, to check that the list
 * follows live changes. Upload tests chain three helpers: pick serves a generated file through
 * PickedFiles, uploadFromComplaint protests a complaint and answers the file picker, and
 * uploadBroadcasts records what MyUploadService sends. The captured service intent is then run by
 * hand.
 */
package com.galtelin.cartact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.restdata.ProtestData;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.services.MyUploadService;
import com.galtelin.cartact.utils.Constants;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 6, 7, 8 and 9: report and check cars, protest complaints on my cars, upload documents. */
public class ReportsTest extends AppHarness {
    /**
     * A second number, different from PHONE, so a car can carry another user's report as well as
     * the signed-in user's own.
     */
    private static final String OTHER = "+2348000000001";

    /**
     * cn holds the plate and pn the reporter's number, as the later asserts on written reports and
     * on tvReporterNumber rely on.
     */
    private static ReportData report(String id, String plate, String reporter, int code) {
        ReportData report = new ReportData();
        report.id = id;
        report.cn = plate;
        report.pn = reporter;
        report.reportCode = code;
        report.date = System.currentTimeMillis();
        return report;
    }

    /**
     * The Task returned by setValue is not awaited; tests read back or open screens right after
     * writing.
     */
    private static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private View tab(MainActivity main, int id) {
        selectTab(main, id);
        return shown(main).getView();
    }

    /**
     * reason is used directly as the spinner position, so a Constants report option must match its
     * position in the spinner, and position 0 means no reason chosen. idle() lets queued work
     * finish before the caller asserts.
     */
    private void sendReport(View screen, String plate, int reason) {
        ((EditText) screen.findViewById(R.id.edittext_myreport)).setText(plate);
        ((Spinner) screen.findViewById(R.id.spinnerReportOptions)).setSelection(reason);
        screen.findViewById(R.id.bt_postmessage).performClick();
        idle();
    }

    @Test
    public void reportIsWrittenTwiceListedAndDeletedFromBoth() {
        MainActivity main = startMain();
        View screen = tab(main, R.id.nav_report_abuse);
        // Surrounding and inner spaces are dropped from the plate, so " AB 12 CD " is stored as
        // AB12CD.
        sendReport(screen, " AB 12 CD ", Constants.REPORT_OPTION_RECKLESS_DRIVER);

        // The report sits under a generated key, and the test reads that single key back from the
        // map of this user's reports.
        Map<?, ?> mine = read("reports/234/users/" + PHONE + "/reports", Map.class);
        String key = (String) mine.keySet().iterator().next();
        ReportData written = read("reports/234/users/" + PHONE + "/reports/" + key, ReportData.class);
        // The generated key doubles as the report's id, and the per-car copy under checks carries
        // the same id, which is how delete finds both copies.
        assertEquals(key, written.id);
        assertEquals("AB12CD", written.cn);
        assertEquals(Constants.REPORT_OPTION_RECKLESS_DRIVER, written.reportCode);
        assertEquals(key, read("checks/234/cars/AB12CD/" + PHONE, ReportData.class).id);

        View item = items(shown(main), 1).get(0);
        assertEquals("Reckless driver", text(item, R.id.textViewReportOption));
        assertTrue(text(item, R.id.textViewDate).startsWith("Today, "));
        // The upload button stays hidden because this report has not been protested; compare the
        // protested reports below.
        assertEquals(View.GONE, item.findViewById(R.id.btn_upload_action).getVisibility());
        // One tap removes the user's copy and the car's copy, and empties the list.
        item.findViewById(R.id.img_btn_delete).performClick();
        assertNull(read("reports/234/users/" + PHONE + "/reports/" + key, ReportData.class));
        assertNull(read("checks/234/cars/AB12CD/" + PHONE, ReportData.class));
        assertEquals(0, items(shown(main), 0).size());
    }

    @Test
    public void reportWithoutReasonAsksForOneAndWritesNothing() {
        MainActivity main = startMain();
        // Position 0 is no reason, so a toast asks for one and nothing at all is written under
        // checks.
        sendReport(tab(main, R.id.nav_report_abuse), "AB12CD", 0);
        assertEquals(main.getString(R.string.report_option_chooser), ShadowToast.getTextOfLatestToast());
        assertNull(read("checks", Map.class));
        // a plate that no database key can hold is not stored, and the user is told
        sendReport(shown(main).getView(), "AB.12", Constants.REPORT_OPTION_RECKLESS_DRIVER);
        assertEquals(main.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protestedReportOffersProofUploadOrShowsItsProtestCopy() {
        // Both reports are protested, but only r2 has a protest record under
        // protests/234/<plate>/<code>/<phone>/1/<id>, which carries its own copy of the report.
        ReportData plain = report("r1", "AB12CD", PHONE, 3);
        plain.prtstd = true;
        ReportData copied = report("r2", "KA01", PHONE, 5);
        copied.prtstd = true;
        write("reports/234/users/" + PHONE + "/reports/r1", plain);
        write("reports/234/users/" + PHONE + "/reports/r2", copied);
        ProtestData protest = new ProtestData();
        protest.reportData = report("r2", "KA01", PHONE, 5);
        protest.reportData.msg = "copy kept with the protest";
        write("protests/234/KA01/5/" + PHONE + "/1/r2", protest);

        MainActivity main = startMain();
        tab(main, R.id.nav_report_abuse);
        List<View> items = items(shown(main), 2);
        // List order is not asserted, so the two items are told apart by plate.
        View withCopy = text(items.get(0), R.id.textViewCarNumber).equals("KA01") ? items.get(0) : items.get(1);
        View proof = withCopy == items.get(0) ? items.get(1) : items.get(0);
        // A report with a protest record shows the record's message instead of its own and offers
        // no upload. The other offers an upload that opens an ACTION_GET_CONTENT picker.
        assertEquals("copy kept with the protest", text(withCopy, R.id.textViewMessage));
        assertEquals(View.GONE, withCopy.findViewById(R.id.btn_upload_action).getVisibility());
        assertEquals(View.VISIBLE, proof.findViewById(R.id.btn_upload_action).getVisibility());
        proof.findViewById(R.id.btn_upload_action).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    private View search(MainActivity main, String plate) {
        View screen = tab(main, R.id.nav_check_abuse);
        ((EditText) screen.findViewById(R.id.edittext_mycar)).setText(plate);
        screen.findViewById(R.id.buttonSearch).performClick();
        idle();
        return screen;
    }

    @Test
    public void carCheckListsReportsOnTheCarAndClearEmptiesIt() {
        // OTHER's report is expected first and PHONE's second, each with the message string for
        // its report option.
        write("checks/234/cars/AB12CD/" + OTHER, report("x1", "AB12CD", OTHER, Constants.REPORT_OPTION_ARMED_ROBBERS));
        write("checks/234/cars/AB12CD/" + PHONE, report("x2", "AB12CD", PHONE, Constants.REPORT_OPTION_EXCELLENT));
        MainActivity main = startMain();
        View screen = search(main, " AB 12 CD");
        List<View> items = items(shown(main), 2);
        assertEquals(OTHER, text(items.get(0), R.id.tvReporterNumber));
        assertEquals(main.getString(R.string.report_msg_armed_robbers), text(items.get(0), R.id.tvReportMsg));
        assertEquals(main.getString(R.string.report_msg_excellent), text(items.get(1), R.id.tvReportMsg));
        // Clear empties the result list.
        screen.findViewById(R.id.buttonClear).performClick();
        assertEquals(0, items(shown(main), 0).size());
    }

    @Test
    public void carCheckWithoutDataShowsNoInformationAndEmptyPlateAToast() {
        MainActivity main = startMain();
        // An empty plate gives the error_empty toast. A plate with no data still lists one item
        // saying there is no information.
        search(main, "");
        assertEquals(main.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast());
        search(main, "NODATA1");
        View item = items(shown(main), 1).get(0);
        assertEquals(main.getString(R.string.report_no_information_for_car), text(item, R.id.tvReportMsg));
    }

    @Test
    public void carCheckSearchesBeforeItsAnimationHasLoaded() {
        MainActivity main = startMain();
        // Replaces the AsyncTask executor with one that drops every task, so nothing run through
        // AsyncTask ever completes. The search must still list its one item.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        search(main, "NODATA1");
        assertEquals(1, items(shown(main), 1).size());
    }

    /** Stores a car of mine with one complaint on it and opens the complaints screen. */
    private Fragment complaints(MainActivity[] main) {
        // main is a one-element array so the caller gets the started activity as well as the
        // returned fragment.
        CarData car = new CarData();
        car.cn = "AB12CD";
        // The local CarData row keyed by plate makes AB12CD one of the user's cars, and OTHER's
        // report on it is the one complaint.
        insertRow(DataProvider.CONTENT_URI_CAR, car.cn, car);
        write("checks/234/cars/AB12CD/" + OTHER, report("c1", "AB12CD", OTHER, Constants.REPORT_OPTION_RECKLESS_DRIVER));
        main[0] = startMain();
        // The switcher on the notifications tab opens the complaints list, asserted below to be
        // MyCarsComplaintsFragment.
        tab(main[0], R.id.nav_notifications).findViewById(R.id.fabSwitcher).performClick();
        return shown(main[0]);
    }

    @Test
    public void complaintsFollowTheCarsReportsAndProtestIsWrittenReadBackAndWithdrawn() {
        MainActivity[] main = new MainActivity[1];
        Fragment screen = complaints(main);
        assertTrue(screen instanceof MyCarsComplaintsFragment);
        View item = items(screen, 1).get(0);
        assertEquals(main[0].getString(R.string.report_msg_reckless_driver), text(item, R.id.tvReportMsg));
        assertEquals(main[0].getString(R.string.protest_report), text(item, R.id.tvPetition));

        // The first tap on tvPetition writes a protest whose reportData is the complaint, and
        // shows the upload button on the item.
        String protest = "protests/234/AB12CD/6/" + PHONE + "/0/c1";
        item.findViewById(R.id.tvPetition).performClick();
        idle();
        assertEquals("c1", read(protest, ProtestData.class).reportData.id);
        assertEquals(View.VISIBLE, item.findViewById(R.id.btn_upload_action).getVisibility());

        // The tab is reopened so the list is rebuilt. The label now reads protest_report_active,
        // and a second tap deletes the protest.
        selectTab(main[0], R.id.nav_notifications);
        shown(main[0]).getView().findViewById(R.id.fabSwitcher).performClick();
        item = items(shown(main[0]), 1).get(0);
        assertEquals(main[0].getString(R.string.protest_report_active), text(item, R.id.tvPetition));
        item.findViewById(R.id.tvPetition).performClick();
        idle();
        assertNull(read(protest, ProtestData.class));

        // With the screen left open, adding a report by PHONE and then removing OTHER's changes
        // the item count.
        write("checks/234/cars/AB12CD/" + PHONE, report("c2", "AB12CD", PHONE, 1));
        assertEquals(2, items(shown(main[0]), 2).size());
        FirebaseDatabase.getInstance().getReference("checks/234/cars/AB12CD/" + OTHER).removeValue();
        assertEquals(1, items(shown(main[0]), 1).size());
    }

    /** The system's document provider, serving the files the user picks. */
    public static class PickedFiles extends ContentProvider {
        /**
         * A static map keyed by the URI's last path segment, shared by every test in the JVM;
         * removing an entry makes that file unreadable.
         */
        static final Map<String, File> files = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            File file = files.get(uri.getLastPathSegment());
            // A name with no file reports size 0 rather than failing the query.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file == null ? 0 : file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // This throw is how unreadableFileEndsInUploadError makes the service's read fail.
            File file = files.get(uri.getLastPathSegment());
            if (file == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Uri pick(String name, int size) throws IOException {
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        PickedFiles.files.put(name, file);
        return Uri.parse("content://picked.files/" + name);
    }

    /** Taps upload on the protested complaint and answers the picker with the file. */
    private Intent uploadFromComplaint(Uri file) {
        MainActivity[] main = new MainActivity[1];
        View item = items(complaints(main), 1).get(0);
        item.findViewById(R.id.tvPetition).performClick();
        idle();
        item.findViewById(R.id.btn_upload_action).performClick();
        Intent picker = shadowOf(main[0]).getNextStartedActivityForResult().intent;
        // Answers the picker as if the user chose the file.
        shadowOf(main[0]).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        // Drains started services until one targets MyUploadService. It returns null if none was
        // started, which fileOver240KibIsNotUploaded takes as a rejected file.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && MyUploadService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * Must be called before the service runs, since only broadcasts sent after registration are
     * recorded. It uses the service's own filter.
     */
    private List<String> uploadBroadcasts() {
        final List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, MyUploadService.getIntentFilter());
        return actions;
    }

    /**
     * Returns the first posted notification, or null if none was posted.
     */
    private Notification finishedNotification() {
        for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            return notification;
        }
        return null;
    }

    @Test
    public void pickedDocumentIsUploadedAndItsLinkRecordedWithTheProtest() throws Exception {
        // 240 * 1024 = 245760 bytes is accepted; the next test's 245761 is not.
        Uri file = pick("proof.pdf", 240 * 1024);
        Intent upload = uploadFromComplaint(file);
        List<String> broadcasts = uploadBroadcasts();
        Robolectric.buildService(MyUploadService.class, upload).create().startCommand(0, 1);
        idle();

        // The stored copy's path repeats the protest path under documents, and the protest's
        // documentLink is set to that copy's file URI.
        File stored = new File(context.getFilesDir(), "firebase-storage/documents/234/AB12CD/6/" + PHONE + "/0/c1/proof.pdf");
        assertArrayEquals(new byte[240 * 1024], Files.readAllBytes(stored.toPath()));
        assertEquals(Uri.fromFile(stored).toString(),
                read("protests/234/AB12CD/6/" + PHONE + "/0/c1", ProtestData.class).documentLink);
        assertEquals(MyUploadService.UPLOAD_COMPLETED, broadcasts.get(0));
        assertEquals(context.getString(R.string.upload_success), shadowOf(finishedNotification()).getContentText().toString());
    }

    @Test
    public void fileOver240KibIsNotUploaded() throws Exception {
        assertNull(uploadFromComplaint(pick("big.pdf", 240 * 1024 + 1)));
    }

    @Test
    public void unreadableFileEndsInUploadError() throws Exception {
        Intent upload = uploadFromComplaint(pick("gone.pdf", 10));
        // The file is dropped after the upload intent is captured but before the service runs. The
        // service then fails on read: it broadcasts UPLOAD_ERROR, posts upload_failure, and leaves
        // no documents folder.
        PickedFiles.files.remove("gone.pdf");
        List<String> broadcasts = uploadBroadcasts();
        Robolectric.buildService(MyUploadService.class, upload).create().startCommand(0, 1);
        idle();
        assertEquals(MyUploadService.UPLOAD_ERROR, broadcasts.get(0));
        assertEquals(context.getString(R.string.upload_failure), shadowOf(finishedNotification()).getContentText().toString());
        assertFalse(new File(context.getFilesDir(), "firebase-storage/documents").exists());
    }
}
