package com.galtelin.cartact;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IContentService;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galtelin.cartact.backend.server.BackendServer;
import com.galtelin.cartact.services.GenericAccountService;
import com.galtelin.cartact.services.NotificationRealtimeService;
import com.galtelin.cartact.services.SyncService;
import com.galtelin.cartact.utils.Constants;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's process as the system would (the stand-ins' init provider first), with the
 * backend stand-in on this machine behind Constants.ROOT_URL, and drives the app like its users.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static final String PHONE = "+2348031234567";
    protected static final String CC = "234";
    protected static BackendServer backend;
    protected Context context;

    static {
        // set before the app first reads Constants.ROOT_URL
        try {
            backend = new BackendServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("cartact.rootUrl", backend.getRootUrl());
    }

    @Before
    public void startProcess() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.galtelin.cartact.firebaseinitprovider");
        // Robolectric has no sync manager behind ContentResolver.isSyncPending: none is pending
        ReflectionHelpers.setStaticField(ContentResolver.class, "sContentService", Proxy.newProxyInstance(
                IContentService.class.getClassLoader(), new Class<?>[]{IContentService.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        // Robolectric's media player plays any sound the app picks
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // AsyncTasks run at once on the calling thread, so each step is finished when it returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // a new process: the realtime service's static state starts afresh
        ReflectionHelpers.setStaticField(NotificationRealtimeService.class, "serv_running", false);
        backend.cars.clear();
        backend.alerts.clear();
    }

    /** Stops the backend stand-in; backendUp brings it back at the same address. */
    protected static void backendDown() {
        backend.stop();
    }

    protected static void backendUp() throws Exception {
        backend = new BackendServer(URI.create(Constants.ROOT_URL).getPort());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in and starts the app from its launcher activity, as a signed-in user does. */
    protected MainActivity startMain() {
        return startMain(signIn());
    }

    /** Signs in and opens the launcher activity, which stores the country code. */
    protected Intent signIn() {
        FirebaseAuth.getInstance().signInWithPhoneNumber(PHONE);
        return launch();
    }

    protected Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    protected MainActivity startMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected static void selectTab(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_bottom)).setSelectedItemId(itemId);
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
    }

    protected static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Idles the main thread until the condition holds (loaders run on threads of their own). */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The item views of the fragment's list, once it holds count items. */
    protected static List<View> items(Fragment fragment, int count) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(android.R.id.list);
        await(() -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            views.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return views;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The "content" JSON of each row of a table of the app's local store, as the given type. */
    protected <T> List<T> rows(Uri uri, Class<T> type) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                rows.add(new Gson().fromJson(cursor.getString(cursor.getColumnIndex("content")), type));
            }
        }
        return rows;
    }

    protected void insertRow(Uri uri, String name, Object content) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("content", new Gson().toJson(content));
        context.getContentResolver().insert(uri, values);
    }

    /** The data at a database path now, as the given type (null when there is none). */
    protected static <T> T read(String path, Class<T> type) {
        final List<T> value = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value.add(dataSnapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value.get(0);
    }

    /** Runs a sync as the system does: binds SyncService and starts the adapter's sync. */
    protected void sync(Bundle extras) throws Exception {
        Intent bind = new Intent("android.content.SyncAdapter");
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
                Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind));
        final CountDownLatch finished = new CountDownLatch(1);
        Account account = GenericAccountService.GetAccount();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, Constants.ACCOUNT_TYPE, account, extras);
        ShadowBinder.reset();
        finished.await(30, TimeUnit.SECONDS);
        idle();
    }
}
