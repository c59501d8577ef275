package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Stand-in for the sign-in result: the phone number that signed in, or an error code.
 */
public class IdpResponse {
    static final String EXTRA_PHONE_NUMBER = "idp_phone_number";
    static final String EXTRA_ERROR_CODE = "idp_error_code";

    private final String phoneNumber;
    private final int errorCode;

    private IdpResponse(String phoneNumber, int errorCode) {
        this.phoneNumber = phoneNumber;
        this.errorCode = errorCode;
    }

    /** Null when the screen was left without a result (Back). */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_PHONE_NUMBER) && !data.hasExtra(EXTRA_ERROR_CODE)) {
            return null;
        }
        return new IdpResponse(data.getStringExtra(EXTRA_PHONE_NUMBER), data.getIntExtra(EXTRA_ERROR_CODE, 0));
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
