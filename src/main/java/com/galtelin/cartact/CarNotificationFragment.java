/*
 * Lists car notifications from DataProvider's notification URI, loaded with a CursorLoader into a
 * RecyclerView through CarNotificationAdapter. Data loads when the view is created and again
 * whenever a ContentObserver, registered in onResume and removed in onPause, reports a change
 * under that URI. Scrolling down to the end of the list asks the sync framework to sync the
 * provider for the generic account, unless a sync is already active or pending. The loadingData
 * flag is set while a load or scroll-triggered sync is in progress and is cleared only in
 * onLoadFinished. The host activity must implement OnFragmentInteractionListener, which receives
 * the switcher button's clicks.
 */
package com.galtelin.cartact;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtelin.cartact.adapter.CarNotificationAdapter;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.services.GenericAccountService;

public class CarNotificationFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private CarNotificationAdapter mAdapter;
    /**
     * Static, so shared by every instance; it starts at 0 and is only reassigned from the id
     * onCreateLoader receives, so loadData uses id 0.
     */
    private static int LOADER_ID;
    /**
     * Blocks further end-of-list sync requests until onLoadFinished clears it.
     */
    private boolean loadingData = false;
    private ContentObserver contentObserver;
    /**
     * Set in onAttach and nulled in onDetach, so button clicks rely on the fragment being
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carnotification_list, container, false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        RecyclerView mListView = (RecyclerView) view.findViewById(android.R.id.list);
        mListView.setLayoutManager(mLayoutManager);
        TextView empty = (TextView) view.findViewById(android.R.id.empty);
        mAdapter = new CarNotificationAdapter(getContext(), empty);
        mListView.setAdapter(mAdapter);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fabSwitcher);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the switcher click to the host activity.
                mListener.onFabSwitcherMyCarInteractionClicked();
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // check for scroll down
                if (dy > 0) {
                    // Only downward scrolls are examined, so scrolling up never requests a sync.
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (!loadingData) {
                        // The end is reached when the first visible position plus the visible
                        // count covers every item: with 20 items, first visible 15 and 5 visible,
                        // 15 + 5 ≥ 20 triggers a sync.
                        if ( (visibleItemCount+pastVisibleItems) >= totalItemCount) {
                            loadingData = true;
                            populate();
                        }
                    }
                }
            }
        });
        // Initial query; later reloads come from the content observer.
        loadData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof Activity) {
                // A host Activity that does not implement the interface fails here with a
                // ClassCastException; non-Activity contexts leave mListener null.
                mListener = (OnFragmentInteractionListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Handle from addStatusChangeListener, needed to unregister in onPause.
     */
    private Object mSyncObserverHandle;

    /** Set up the sync observers */
    @Override
    public void onResume() {
        super.onResume();
        // Runs the status observer once at once, before registering it for later changes.
        mSyncStatusObserver.onStatusChanged(0);
        // Watch for sync state changes
        final int mask = ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE |
                ContentResolver.SYNC_OBSERVER_TYPE_PENDING;
        mSyncObserverHandle = ContentResolver.addStatusChangeListener(mask, mSyncStatusObserver);
        Handler mDatabaseObserverHandle = new Handler();
        // The Handler binds to the thread running onResume, so onChange and its reload run there.
        // Each resume creates a new observer, and onPause removes the one created last.
        contentObserver = new ContentObserver(mDatabaseObserverHandle) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                loadData();
            }
        };
        if (getContext() != null) {

            // notifyForDescendants is true, so changes to child URIs of the notification URI also
            // trigger a reload.
            getContext().getContentResolver().registerContentObserver(DataProvider.CONTENT_URI_NOTIFICATION, true, contentObserver);
        }
    }

    /** Tear down the sync observers */
    @Override
    public void onPause() {
        super.onPause();
        if (mSyncObserverHandle != null) {
            ContentResolver.removeStatusChangeListener(mSyncObserverHandle);
            mSyncObserverHandle = null;
        }
        if (contentObserver!= null) {

            if (getContext() != null) {
                getContext().getContentResolver().unregisterContentObserver(contentObserver);
            }
        }
    }

    /**
     * Does its work on the UI thread only while attached to an activity, and returns early when no
     * sync account exists.
     */
    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(int which) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Account account = GenericAccountService.GetAccount();
                        if (account == null) {
                            return;
                        }

                        ContentResolver.isSyncActive(account, "com.galtelin.cartact.provider.DataProvider");
                        ContentResolver.isSyncPending(account, "com.galtelin.cartact.provider.DataProvider");
                    }
                });
            }

        }
    };

    //----------------------------------------
    //-- Loader functions
    //----------------------------------------
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Records the id so loadData can find and destroy this loader later.
        LOADER_ID = i;
        String[] projection = bundle.getStringArray("projection");
        String where = bundle.getString("where");
        String[] whereArgs = bundle.getStringArray("whereArgs");
        String sortOrder = bundle.getString("sortOrder");

        Uri queryUri = DataProvider.CONTENT_URI_NOTIFICATION;

        // Returns no loader once the fragment has no context.
        return getContext() == null ? null : new CursorLoader(getContext(), queryUri, projection, where, whereArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hands the new cursor to the adapter before the list is told to redraw.
        mAdapter.swapCursor(cursor);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.callNotifyDataChanged();
                }
            });
        }
        loader.reset();
        // Lets the next end-of-list scroll request a sync again.
        loadingData = false;
    }

    /**
     * unused
     * @param loader loader
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
    /**
     * Destroying an existing loader first matters because initLoader would otherwise reuse it and
     * ignore the new arguments. The query takes all columns, matches every row with a non-null
     * name through LIKE "%%", and sorts newest first by _id.
     */
    private void loadData() {
        loadingData = true;
        Bundle args = new Bundle();
        args.putStringArray("projection", null); //limit the fields returned
        args.putStringArray("whereArg", null); //whereArgs
        args.putString("where", "name LIKE \"%%\""); //all data
        args.putString("sortOrder", "_id DESC"); //sort order
        LoaderManager loaderManager = getLoaderManager();

        if (loaderManager.getLoader(LOADER_ID) != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        loaderManager.initLoader(LOADER_ID, args, this);
    }

    //----------------------------------------
    //-- Sync functions
    //----------------------------------------
    /**
     * request sync from provider
     */
    private void populate() {
        Account account = GenericAccountService.GetAccount();
        Bundle bundle = new Bundle();
        bundle.putString("url", DataProvider.CONTENT_URI_NOTIFICATION.toString());
        if (account != null) {
            boolean syncActive;
            syncActive = ContentResolver.isSyncActive(account, "com.galtelin.cartact.provider.DataProvider");
            boolean syncPending;
            syncPending = ContentResolver.isSyncPending(account, "com.galtelin.cartact.provider.DataProvider");
            if (!syncActive && !syncPending) {
                ContentResolver.requestSync(account, "com.galtelin.cartact.provider.DataProvider", bundle);
            }
        }

    }
    //----------------------------------------
    //-- Interface functions
    //----------------------------------------
    public interface OnFragmentInteractionListener {
        void onFabSwitcherMyCarInteractionClicked();
    }
}
