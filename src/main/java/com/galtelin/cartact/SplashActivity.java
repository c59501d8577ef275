/*
 * Decides at launch whether to sign the user in or go straight to MainActivity. For a signed-in
 * user, the stored country code is filled in from the account's phone number if missing, then
 * MainActivity starts and this activity finishes. Otherwise the phone sign-in flow is launched. On
 * success the country code parsed from the returned number is stored and MainActivity opens; on
 * any failure the flow is launched again.
 */
package com.galtelin.cartact;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Collections;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Request code that ties onActivityResult back to the sign-in launch.
     */
    private final static int RC_SIGN_IN = 109;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if(firebaseAuth.getCurrentUser() != null){
            String cc = PersistStore.getpersistConstValue(this, "countryCode");
            if(Utility.isNullOrEmpty(cc)) {
                try {
                    String phoneNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
                    Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNum, null);
                    int cc_int = numberProto.getCountryCode();
                    // On a parse failure no code is stored and a snackbar is attempted, but
                    // MainActivity still opens below.
                    PersistStore.persistConstValue(this, "countryCode", String.valueOf(cc_int));
                }
                catch (Exception ex){
                    showSnackbar(R.string.unknown_error);
                }
            }
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            // finish removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
        else {
            doSignIn();
        }
    }

    /**
     * Offers phone number as the only provider; the result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    private void doSignIn(){
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Collections.singletonList(
                new AuthUI.IdpConfig.PhoneBuilder().build());

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .build(),
                RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RC_SIGN_IN){
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                if(response != null) {
                    try {
                        String phoneNum = response.getPhoneNumber();
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
                        Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNum, null);
                        int cc = numberProto.getCountryCode();
                        // Stores the code unconditionally here, replacing any value kept from an
                        // earlier account.
                        PersistStore.persistConstValue(this, "countryCode", String.valueOf(cc));

                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    catch (Exception ex){
                        showSnackbar(R.string.unknown_error);
                    }
                }
            } else {
                // Sign in failed
                if (response == null) {

                    // A null response on a failed result means the user left the flow, and sign-in
                    // is shown again; every failure branch below does the same, so the app cannot
                    // be entered without signing in.
                    this.doSignIn();//User not login
                    return;
                }

                // No network connection
                if (response.getErrorCode() == 10) {
                    showSnackbar(R.string.no_internet_connection);
                    this.doSignIn();
                    return;
                }

                // Unknown sign-in error
                if(response.getErrorCode() == 20){
                    showSnackbar(R.string.unknown_error);
                    this.doSignIn();
                    return;
                }

                // Any other error code also restarts sign-in, without a message.
                this.doSignIn();
            }
        }
    }

    private void showSnackbar(int msg){
        // A snackbar needs an anchor view; with no focused view the message is dropped.
        View viewReference = this.getCurrentFocus();
        if(viewReference != null) {
            Snackbar.make(this.getCurrentFocus(), getString(msg), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

    }
}
