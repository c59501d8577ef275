/*
 * Walks the launch path and prints each step instead of asserting. The sign-in request captured
 * from SplashActivity builds PhoneSignInActivity, and its result code and intent are fed back to
 * the splash. The splash's next started activity then opens MainActivity through startMain. If the
 * number is refused, the walk stops and prints the field's error. describe turns a view tree into
 * its visible texts by recursing through ViewGroups.
 */
package com.galtelin.cartact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.PhoneSignInActivity;
import com.galtelin.cartact.utils.Constants;
import com.joanzapata.iconify.IconDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (see README): from the launcher activity through the stand-in sign-in screen,
 * with the phone number of -Dphone, to the main screen and each of its tabs, printing what each
 * screen shows. Not part of the test run (its name does not end in Test).
 */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        // -Dphone overrides the number; without it PHONE is used.
        String phone = System.getProperty("phone", PHONE);
        System.out.println("Backend stand-in: " + Constants.ROOT_URL);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        PhoneSignInActivity signIn = Robolectric.buildActivity(PhoneSignInActivity.class, next).setup().get();
        System.out.println("SplashActivity opened " + describe(signIn));
        View content = signIn.findViewById(android.R.id.content);
        find(content, EditText.class).setText(phone);
        find(content, Button.class).performClick();
        System.out.println("Typed " + phone + " and tapped Sign in; result " + shadowOf(signIn).getResultCode());
        shadowOf(splash).receiveResult(next, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        Intent main = shadowOf(splash).getNextStartedActivity();
        // No activity is started when sign-in gave no result the splash accepts, for example a
        // number the sign-in screen refused.
        if (main == null) {
            System.out.println("Still on " + describe(splash) + ": " + find(content, EditText.class).getError());
            return;
        }
        MainActivity activity = startMain(main);
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.nav_bottom)).getMenu();
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < tabs.size(); i++) {
            // Each tab is printed as its title, marked when its icon is an IconDrawable.
            bar.append(" [").append(tabs.getItem(i).getTitle())
                    .append(tabs.getItem(i).getIcon() instanceof IconDrawable ? " with FontAwesome icon]" : "]");
        }
        System.out.println("Reached " + describe(activity));
        System.out.println("  bottom tabs:" + bar);
        System.out.println("  screen: " + describe(shown(activity).getView()));
        // Selects every tab in menu order and prints the fragment it opens and that fragment's
        // visible text.
        for (int i = 0; i < tabs.size(); i++) {
            selectTab(activity, tabs.getItem(i).getItemId());
            System.out.println("Tab " + tabs.getItem(i).getTitle() + " opens " + shown(activity).getClass().getSimpleName()
                    + ": " + describe(shown(activity).getView()));
        }
    }

    private static String describe(Activity activity) {
        return activity.getClass().getSimpleName() + ": " + describe(activity.findViewById(android.R.id.content));
    }

    /** The texts, hints and buttons that the screen shows. */
    private static String describe(View view) {
        // Views that are not VISIBLE add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint, and a hint is marked as a field. An empty field hinted
            // "+2348031234567" prints as "+2348031234567 (field)". Buttons, being TextViews, are
            // bracketed instead of quoted.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : text.getHint() + " (field)";
            if (!shown.isEmpty()) {
                out.append(view instanceof Button ? "[" + shown + "] " : "\"" + shown + "\" ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
