/*
 * appLaunched keeps its launch count and a done flag in the private preferences file apprater;
 * each call without the flag adds one launch and, from the third on, shows the dialog again, where
 * Later changes nothing, so the prompt comes back on the next launch.
 */
package com.kila.apprater_dialog.lars;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the rating-prompt library: counts launches, and from the third on shows a dialog
 * with the given title and message: rate (opens the store page), later, or feedback by e-mail.
 * Rating or sending feedback stops the prompt.
 */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static class StarBuilder {
        private final Context context;
        private final String packageName;
        private String email, title, message;

        public StarBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        public StarBuilder showDefault() {
            return this;
        }

        public StarBuilder email(String email) {
            this.email = email;
            return this;
        }

        public StarBuilder title(String title) {
            this.title = title;
            return this;
        }

        public StarBuilder message(String message) {
            this.message = message;
            return this;
        }

        public void appLaunched() {
            final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            if (prefs.getBoolean("done", false)) {
                return;
            }
            int launches = prefs.getInt("launches", 0) + 1;
            prefs.edit().putInt("launches", launches).apply();
            if (launches < LAUNCHES_UNTIL_PROMPT) {
                return;
            }
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean("done", true).apply();
                            open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        }
                    })
                    .setNeutralButton("Later", null)
                    .setNegativeButton("Feedback", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean("done", true).apply();
                            open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                        }
                    })
                    .show();
        }

        private void open(Intent intent) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no store or mail app on this device
            }
        }
    }
}
