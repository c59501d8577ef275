/*
 * Account authenticator for an account type that has no credentials. Adding an account and
 * confirming credentials both return null. Editing properties, tokens, token labels, credential
 * updates and feature checks all throw UnsupportedOperationException.
 */
package com.galtelin.cartact.syncs;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator for the app's local sync account. The account only carries the sync adapter, so
 * there are no credentials: every operation is unsupported or has nothing to return.
 */
public class CartactAuthenticator extends AbstractAccountAuthenticator {

    /**
     * The context is only passed to the framework base class; no state is kept here.
     */
    public CartactAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Returns null without calling the response, so adding an account has no screen or result
        // bundle of its own.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // No credentials exist to confirm, so nothing is checked and null is returned.
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // No token can be issued for this account type, so the request fails with an exception
        // instead of returning an empty bundle.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
