package com.galtelin.cartact.services;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galtelin.cartact.syncs.CartactAuthenticator;

/**
 * A bound Service that instantiates the authenticator
 * when started.
 */
public class GenericAccountService extends Service
{
    private static final String TAG = "GenericAccountService";

    /**
     * Obtain a handle to the {@link Account} used for
     * authentication.
     */

    public static Account GetAccount()
    {
        // Note: "carTact" string used in GenericAccountService.java and
        // must be the same string used to uniquely identify the application
        final String accountName = "carTact";
        // The account type must match the authenticator's declared account type, or the system
        // will not link this account to it.
        return new Account(
                accountName, "com.galtelin.cartact.provider.DataProvider");
    }

    /**
     * Authenticator created when the Service is created.
     */
    private CartactAuthenticator mAuthenticator;

    @Override
    public void onCreate()
    {
        Log.i(TAG,
              "Service created");
        mAuthenticator =
            new CartactAuthenticator(this);
    }

    /**
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        // onCreate always runs before onBind, so mAuthenticator is set by the time the system
        // binds.
        return mAuthenticator.getIBinder();
    }

    /**
     * Logs that the Service is destroyed.
     */
    @Override
    public void onDestroy()
    {
        Log.i(TAG,
                "Service destroyed");
    }
}
