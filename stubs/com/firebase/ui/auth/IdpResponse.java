package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Stand-in for the sign-in result: the phone number that signed in. The stand-in sign-in screen
 * fails no sign-in, so the error code is always 0.
 */
public class IdpResponse {
    static final String EXTRA_PHONE_NUMBER = "idp_phone_number";

    private final String phoneNumber;

    private IdpResponse(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Null when the screen was left without a result (Back). */
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null || !data.hasExtra(EXTRA_PHONE_NUMBER) ? null : new IdpResponse(data.getStringExtra(EXTRA_PHONE_NUMBER));
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getErrorCode() {
        return 0;
    }
}
