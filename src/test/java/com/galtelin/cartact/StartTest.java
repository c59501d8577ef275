/*
 * Checks the start of the app. SplashActivity sends a signed-out user to PhoneSignInActivity and a
 * signed-in one straight to MainActivity, and stores the country code in both cases. MainActivity
 * gets five icon tabs that each open a set fragment, opens notifications for a Target extra,
 * registers a sync account, counts launches for the rating prompt, signs out and sends invites.
 * Sign-in is driven by building the activity from the intent the splash requested, then handing
 * its result code and intent back with receiveResult.
 */
package com.galtelin.cartact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.firebase.ui.auth.PhoneSignInActivity;
import com.galtelin.cartact.utils.PersistStore;
import com.google.firebase.auth.FirebaseAuth;
import com.joanzapata.iconify.IconDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 1, 2, 15 and 16: sign in and start, the main screen, sign out, invite. */
public class StartTest extends AppHarness {

    @Test
    public void signedOutUserSignsInWithPhoneAndReachesMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent signInIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PhoneSignInActivity.class.getName(), signInIntent.getComponent().getClassName());

        PhoneSignInActivity signIn = Robolectric.buildActivity(PhoneSignInActivity.class, signInIntent).setup().get();
        View content = signIn.findViewById(android.R.id.content);
        find(content, EditText.class).setText(PHONE);
        find(content, Button.class).performClick();
        // A valid number finishes the sign-in screen.
        assertTrue(signIn.isFinishing());
        shadowOf(splash).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());

        // After the result, CC is stored under countryCode and the user is signed in with PHONE.
        assertEquals(CC, PersistStore.getpersistConstValue(context, "countryCode"));
        assertEquals(PHONE, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void backFromSignInOpensItAgain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent signInIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        ActivityController<PhoneSignInActivity> signIn = Robolectric.buildActivity(PhoneSignInActivity.class, signInIntent).setup();
        // Back gives RESULT_CANCELED. The splash then asks for sign-in again and no user is signed
        // in.
        signIn.get().onBackPressed();
        shadowOf(splash).receiveResult(signInIntent, shadowOf(signIn.get()).getResultCode(), shadowOf(signIn.get()).getResultIntent());

        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn.get()).getResultCode());
        assertEquals(PhoneSignInActivity.class.getName(),
                shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signedInUserGoesStraightToMainScreen() {
        FirebaseAuth.getInstance().signInWithPhoneNumber(PHONE);
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(CC, PersistStore.getpersistConstValue(context, "countryCode"));
    }

    @Test
    public void mainScreenShowsFiveIconTabsAndEachOpensItsScreen() {
        MainActivity main = startMain();
        Menu menu = ((android.support.design.widget.BottomNavigationView) main.findViewById(R.id.nav_bottom)).getMenu();
        assertEquals(5, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).getIcon() instanceof IconDrawable);
        }
        assertTrue(shown(main) instanceof MainActivityFragment);
        // Exactly one account of the provider's type is registered once the main screen starts.
        assertEquals(1, AccountManager.get(context).getAccountsByType(
                "com.galtelin.cartact.provider.DataProvider").length);

        // tabs and screens are parallel arrays: the tab at index i must open screens[i].
        int[] tabs = {R.id.nav_report_abuse, R.id.nav_my_cars, R.id.nav_notifications, R.id.nav_check_abuse, R.id.nav_cartaract};
        Class<?>[] screens = {ReportTicketFragment.class, MyCarFragment.class, CarNotificationFragment.class,
                CarCheckerFragment.class, MainActivityFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            selectTab(main, tabs[i]);
            assertEquals(screens[i], shown(main).getClass());
        }
    }

    @Test
    public void notificationTargetOpensNotificationsScreen() {
        FirebaseAuth.getInstance().signInWithPhoneNumber(PHONE);
        // A Target extra of 18893 makes the main screen open on the notifications fragment.
        MainActivity main = startMain(launch().putExtra("Target", 18893));
        assertTrue(shown(main) instanceof CarNotificationFragment);
    }

    @Test
    public void ratingPromptIsCountedOnFreshStartOnly() {
        ActivityController<MainActivity> controller;
        FirebaseAuth.getInstance().signInWithPhoneNumber(PHONE);
        controller = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        // recreate rebuilds the activity, yet launches stays at 1, so a recreation is not counted
        // as a launch.
        controller.recreate();
        assertEquals(1, context.getSharedPreferences("apprater", 0).getInt("launches", 0));
    }

    @Test
    public void signOutReopensSignIn() {
        MainActivity main = startMain();
        // The sign-out item is passed in directly, and idle() lets sign-out finish before the
        // checks.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_signout));
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(PhoneSignInActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void inviteFabStartsInvitation() {
        MainActivity main = startMain();
        main.findViewById(R.id.fab).performClick();
        Intent invite = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.getAction());
        assertEquals(main.getString(R.string.invitation_title), invite.getCharSequenceExtra("title").toString());
        assertNotNull(invite.getParcelableExtra("deepLink"));
    }
}
