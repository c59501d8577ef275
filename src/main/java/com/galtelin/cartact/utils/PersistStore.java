/*
 * Holds two kinds of helpers. The first is a string store backed by a private SharedPreferences
 * file. The second builds lookup tables that turn an alert label, a delivery status or a report
 * code into a resource id, a sound Uri or a drawable. The alert tables are keyed by the labels of
 * R.array.cartact_alerttypes and filled by position from parallel arrays, so those arrays must
 * keep the order of that resource array. Every call builds a new map; nothing is cached.
 */
package com.galtelin.cartact.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.SparseArray;

import com.galtelin.cartact.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.HashMap;

/**
 * Small key/value store kept across restarts, and the lookup tables that map alert types,
 * delivery states and report codes to their icons, sounds and texts.
 */
public class PersistStore {

    /**
     * Name of the preferences file. The write and the read both use it, so renaming it would hide
     * every value already stored.
     */
    private static final String PREFS_NAME = "cartact_store";

    /**
     * Alert icons and owner messages in the order of Constants.OPTION_* (and of
     * R.array.cartact_alerttypes, whose labels are the keys of the maps below).
     */
    private static final int[] ALERT_ICONS = {
            R.mipmap.ic_alert_car_blocking, R.mipmap.ic_alert_breakdown, R.mipmap.ic_alert_abandoned,
            R.mipmap.ic_alert_found, R.mipmap.ic_alert_towed, R.mipmap.ic_alert_seized,
            R.mipmap.ic_alert_alarm, R.mipmap.ic_alert_accident, R.mipmap.ic_alert_danger,
            R.mipmap.ic_alert_stolen, R.mipmap.ic_alert_active_stolen, R.mipmap.ic_alert_traffic_offence,
            R.mipmap.ic_alert_vandalism_act, R.mipmap.ic_alert_vandalised, R.mipmap.ic_alert_wrong_parking,
            R.mipmap.ic_alert_fire, R.mipmap.ic_alert_special};
    /**
     * Must keep the same length and order as ALERT_ICONS and the label array, because byAlertLabel
     * pairs them by index.
     */
    private static final int[] ALERT_MESSAGES = {
            R.string.alert_msg_car_blocking, R.string.alert_msg_breakdown, R.string.alert_msg_abandoned,
            R.string.alert_msg_found, R.string.alert_msg_towed, R.string.alert_msg_seized,
            R.string.alert_msg_alarm, R.string.alert_msg_accident, R.string.alert_msg_danger,
            R.string.alert_msg_stolen, R.string.alert_msg_active_stolen, R.string.alert_msg_traffic_offence,
            R.string.alert_msg_vandalism_act, R.string.alert_msg_vandalised, R.string.alert_msg_wrong_parking,
            R.string.alert_msg_fire, R.string.alert_msg_special};
    /** Report messages in the order of Constants.REPORT_OPTION_*. */
    private static final int[] REPORT_MESSAGES = {
            R.string.report_no_information_for_car, R.string.report_msg_armed_robbers,
            R.string.report_msg_criminals, R.string.report_msg_stolen_car, R.string.report_msg_kidnappers,
            R.string.report_msg_purse_snatchers, R.string.report_msg_reckless_driver,
            R.string.report_msg_hit_and_run, R.string.report_msg_rapist, R.string.report_msg_one_chance,
            R.string.report_msg_excellent, R.string.report_msg_faulty_vehicle, R.string.report_msg_take_note};

    /**
     * Immutable box for a resource id, used as the value type of the lookup tables.
     */
    public static class intObject {
        private final int value;

        public intObject(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }
    }

    /**
     * Immutable box for a drawable; get returns the same instance every time.
     */
    public static class drawableObject {
        private final Drawable drawable;

        public drawableObject(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable get() {
            return drawable;
        }
    }

    public static void persistConstValue(Context context, String key, String value) {
        // apply writes to disk asynchronously. A read through the same preferences right after the
        // write already sees the new value in memory.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** A key never stored reads as "". */
    public static String getpersistConstValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /** The label of an alert type, as the send-alert spinner shows and sends it. */
    public static String getAlertString(int alertCode, Context context) {
        // The alert code is used directly as the array index, so the code must lie between 0 and
        // the label count minus one. Any other code throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.cartact_alerttypes)[alertCode];
    }

    public static HashMap<String, intObject> getAlertHashMap(Context context) {
        return byAlertLabel(context, ALERT_ICONS);
    }

    public static HashMap<String, intObject> getAlertMessageHashMap(Context context) {
        return byAlertLabel(context, ALERT_MESSAGES);
    }

    /**
     * The loop runs over the labels, so the label array sets the size. If it is longer than
     * resIds, the lookup throws; if it is shorter, the extra ids are ignored. A label that appears
     * twice keeps the id of its last position.
     */
    private static HashMap<String, intObject> byAlertLabel(Context context, int[] resIds) {
        String[] labels = context.getResources().getStringArray(R.array.cartact_alerttypes);
        HashMap<String, intObject> map = new HashMap<>();
        for (int i = 0; i < labels.length; i++) {
            map.put(labels[i], new intObject(resIds[i]));
        }
        return map;
    }

    /** Every alert type plays the platform's notification sound. */
    public static HashMap<String, Uri> getSoundHashMap(Context context) {
        HashMap<String, Uri> map = new HashMap<>();
        for (String label : context.getResources().getStringArray(R.array.cartact_alerttypes)) {
            // Every label is mapped to the same default notification Uri, looked up once per
            // label.
            map.put(label, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        return map;
    }

    /** Delivery status (Constants.MESSAGE_*) to its text. */
    public static SparseArray<intObject> getMessageStatus() {
        // Keyed by the status constant. get on a status with no entry returns null, so callers
        // must handle unknown statuses.
        SparseArray<intObject> status = new SparseArray<>();
        status.put(Constants.MESSAGE_QUEUED, new intObject(R.string.status_queued));
        status.put(Constants.MESSAGE_RECIEVED, new intObject(R.string.status_received));
        status.put(Constants.MESSAGE_NOT_SENT, new intObject(R.string.status_not_sent));
        status.put(Constants.MESSAGE_SENDING_ERROR, new intObject(R.string.status_sending_error));
        status.put(Constants.MESSAGE_SENT, new intObject(R.string.status_sent));
        status.put(Constants.MESSAGE_RECEIVED_ACK, new intObject(R.string.status_received_ack));
        return status;
    }

    /** Delivery status (Constants.MESSAGE_*) to its icon, with bounds set. */
    public static SparseArray<drawableObject> getMessageStatusDrawable(Context context) {
        SparseArray<drawableObject> icons = new SparseArray<>();
        // Each status gets a new icon from statusIcon, so drawables are not shared between calls.
        icons.put(Constants.MESSAGE_QUEUED, statusIcon(context, FontAwesomeIcons.fa_clock_o, R.color.c2));
        icons.put(Constants.MESSAGE_RECIEVED, statusIcon(context, FontAwesomeIcons.fa_check, R.color.colorPrimary));
        icons.put(Constants.MESSAGE_NOT_SENT, statusIcon(context, FontAwesomeIcons.fa_ban, android.R.color.holo_red_dark));
        icons.put(Constants.MESSAGE_SENDING_ERROR, statusIcon(context, FontAwesomeIcons.fa_exclamation_triangle, android.R.color.holo_red_dark));
        icons.put(Constants.MESSAGE_SENT, statusIcon(context, FontAwesomeIcons.fa_paper_plane, R.color.colorPrimary));
        icons.put(Constants.MESSAGE_RECEIVED_ACK, statusIcon(context, FontAwesomeIcons.fa_check_circle, android.R.color.holo_green_dark));
        return icons;
    }

    private static drawableObject statusIcon(Context context, FontAwesomeIcons icon, int color) {
        // Builds a 16dp Font Awesome glyph tinted with the given color resource.
        return new drawableObject(new IconDrawable(context, icon).colorRes(color).sizeDp(16));
    }

    /** Report code (Constants.REPORT_OPTION_*) to the message shown for it. */
    public static SparseArray<intObject> getReportMessageHashMap() {
        SparseArray<intObject> messages = new SparseArray<>();
        // The report code is the array index, so code 0 maps to the first message. Codes must
        // therefore run from 0 without gaps, in the order of REPORT_MESSAGES.
        for (int code = 0; code < REPORT_MESSAGES.length; code++) {
            messages.put(code, new intObject(REPORT_MESSAGES[code]));
        }
        return messages;
    }
}
