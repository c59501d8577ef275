/*
 * Hosts CarSyncAdapter for the system sync framework: onCreate builds the adapter once under a
 * class-wide lock, and onBind hands the adapter's binder to the framework, which then calls
 * onPerformSync.
 */
package com.galtelin.cartact.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galtelin.cartact.syncs.CarSyncAdapter;

public class SyncService extends Service {
    private CarSyncAdapter carSyncAdapter;
    private static final Object carSyncAdapterLock = new Object();

    public SyncService() {}

    @Override
    public void onCreate() {
        synchronized (carSyncAdapterLock) {
            if (carSyncAdapter == null) {
                carSyncAdapter = new CarSyncAdapter(getApplicationContext(), true);
            }
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return carSyncAdapter.getSyncAdapterBinder();
    }
}
