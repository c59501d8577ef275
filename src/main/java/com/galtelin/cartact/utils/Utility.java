/*
 * Static helpers for null-or-empty checks, long toasts, random alphanumeric strings and date text.
 * getDateInDays counts whole calendar days between a time and now by comparing both at noon.
 */
package com.galtelin.cartact.utils;

import android.content.Context;
import android.widget.Toast;

import com.galtelin.cartact.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * 62 symbols: upper-case letters, lower-case letters and digits.
     */
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static void toastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 symbols, so a length of 10 allows
            // 62^10 strings. Length 0 returns an empty string, and a negative length makes the
            // StringBuilder constructor throw.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** Relative day of the time, such as "Today, ", "Yesterday, " or "3 days ago, ". */
    public static String getDateInDays(long millis, Context context) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Both times are moved to noon before subtracting, so a one-hour daylight-saving shift
        // still divides to whole days. For example, 23:00 yesterday and 01:00 today are one day
        // apart.
        long days = (startOfDay(today) - startOfDay(day)) / (24L * 60 * 60 * 1000);
        // A time later than today gives a count below zero and is also shown as today.
        if (days <= 0) {
            return context.getString(R.string.day_today);
        }
        if (days == 1) {
            return context.getString(R.string.day_yesterday);
        }
        // The day count is passed as the format argument of the days_ago string.
        return context.getString(R.string.days_ago, days);
    }

    private static long startOfDay(Calendar calendar) {
        // Works on a clone so the caller's Calendar keeps its time of day.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getFormattedDate(long millis) {
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
