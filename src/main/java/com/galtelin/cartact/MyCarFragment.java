/*
 * Lists the user's registered plates in a RecyclerView fed by a CursorLoader over the local car
 * table, and lets the user add a plate. Adding builds a CarData record and stores its Gson JSON in
 * the car table, with the whitespace-free plate as the name. It then requests an expedited manual
 * sync for that table. While the fragment is resumed, a ContentObserver on the car URI reruns
 * loadData after each change, and a SyncStatusObserver listens for pending and active sync states;
 * onPause removes both. loadData rebuilds the loader every time, so each load runs a fresh query.
 */
package com.galtelin.cartact;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.galtelin.cartact.adapter.MyCarAdapter;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.services.GenericAccountService;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Calendar;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyCarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyCarFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    // the fragment initialization parameters, e.g. ARG_# and corresponding # var
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Package-private; read by the save button's listener and cleared after a plate is stored.
     */
    EditText editTextCarNum;

    private RecyclerView mListView;
    private MyCarAdapter mAdapter;
    /**
     * Static, so all instances share it. It starts at 0, which is the id loadData passes, and
     * onCreateLoader stores the id it was created with.
     */
    private static int LOADER_ID;
    /**
     * Set true when a load starts and false in onLoadFinished.
     */
    private boolean loadingData = false;

    /**
     * Handle returned by addStatusChangeListener, needed for removal in onPause; null while not
     * registered.
     */
    private Object mSyncObserverHandle;
    /**
     * Created in onResume on the main thread, so the observer's onChange, and thus loadData, runs
     * on the main thread.
     */
    private Handler mDatabaseObserverHandle;
    private ContentObserver contentObserver;

    public MyCarFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyCarFragment.
     */
    public static MyCarFragment newInstance(String param1, String param2) {
        MyCarFragment fragment = new MyCarFragment();
        // Arguments survive the framework recreating the fragment, unlike constructor parameters.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_car_list, container, false);
        Button btn = (Button)view.findViewById(R.id.btn_saveMyCar);
        // Puts a Font Awesome car icon, tinted colorPrimary and sized for the action bar, to the
        // right of the button text.
        btn.setCompoundDrawables(null, null, new IconDrawable(getContext(), FontAwesomeIcons.fa_car).colorRes(R.color.colorPrimary).actionBarSize(), null);

        editTextCarNum = (EditText) view.findViewById(R.id.edittext_mycar);

        //add a listener to show the soft keyboard on focus and close it when focus is lost
        editTextCarNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.showSoftInput(editTextCarNum, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(editTextCarNum.getWindowToken(), 0);
                }
            }
        });
        //make sure the edittext starts without focus
        editTextCarNum.clearFocus();
        //add a listener to the text area to see if it's been touched
        //then request the soft keyboard
        editTextCarNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imm.showSoftInput(editTextCarNum, InputMethodManager.SHOW_IMPLICIT);
                }
                // Returning false keeps normal EditText touch handling; this listener only adds
                // the keyboard request.
                return false;
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the live Editable; addMyNewCartact normalizes it and clears the field
                // itself.
                addMyNewCartact(editTextCarNum.getText());
            }
        });

        TextView empty = (TextView) view.findViewById(android.R.id.empty);
        empty.setCompoundDrawables(null, new IconDrawable(getContext(), FontAwesomeIcons.fa_list_ol).colorRes(R.color.colorPrimary).actionBarSize(), null, null);
        // The adapter gets the context and the empty-state TextView along with it.
        mAdapter = new MyCarAdapter(getContext(), empty);
        // Set up the recyclerview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        mListView = (RecyclerView)view.findViewById(android.R.id.list);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mAdapter);
        AdView mAdViewMainBottom = (AdView) view.findViewById(R.id.adViewMainBottom);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdViewMainBottom.loadAd(adRequest2);

        loadingData = true;
        // The first load runs here, before onResume registers the observer, so the list fills even
        // when the table does not change.
        loadData();
        return view;
    }

    private void addMyNewCartact(Editable platenum) {

        try {
            // Empty input does nothing. Whitespace-only input passes this test, becomes "" after
            // stripping and is rejected by the next test.
            if(platenum.length()>0){
                // All whitespace is removed, e.g. "AB 12 CD" becomes "AB12CD", so the stored name
                // has no spaces.
                String strPlateNum = (platenum.toString().trim().replaceAll("\\s+", ""));

                if(!strPlateNum.equalsIgnoreCase("")) {
                    CarData my_car_info = new CarData();
                    my_car_info.serverupdated = false;
                    my_car_info.allowNotify = true;
                    //empty blocked array, just to avoid NPEs on loop
                    // An empty array rather than null, so loops over blocked_did work without a
                    // null check.
                    my_car_info.blocked_did = new String[]{};

                    //store plate num
                    my_car_info.cn = strPlateNum;
                    my_car_info.markAsLost = false;
                    // Needs a signed-in Firebase user; the phone number here and the uid below
                    // come from the current auth session.
                    my_car_info.pn = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                    my_car_info.date = Calendar.getInstance().getTimeInMillis();
                    my_car_info.details = strPlateNum;
                    my_car_info.device_id = PersistStore.getpersistConstValue(getContext(), "KEY_FIREBASE_TOKEN");
                    my_car_info.cc = PersistStore.getpersistConstValue(getContext(), "countryCode");
                    // As in the alert screen, a missing country code is parsed once from the
                    // international phone number and persisted; failures are only logged.
                    if(Utility.isNullOrEmpty(my_car_info.cc)){
                        try {
                            String phoneNum= FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getContext());
                            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNum, null);
                            int cc_int = numberProto.getCountryCode();
                            PersistStore.persistConstValue(getContext(), "countryCode", String.valueOf(cc_int));
                            my_car_info.cc = PersistStore.getpersistConstValue(getContext(), "countryCode");
                        } catch (Exception e) {
                            Log.e("ph_cc_error", e.getMessage());
                        }

                    }
                    my_car_info.uId = FirebaseAuth.getInstance().getUid();

                    ContentResolver cr = getContext().getContentResolver();

                    ContentValues cv = new ContentValues(1);
                    final Gson gson = new Gson();
                    final String carData = gson.toJson(my_car_info);

                    cv.put("content", carData);
                    // The name column gets the stripped plate; it is the column loadData's LIKE
                    // filter tests.
                    cv.put("name", strPlateNum);
                    cr.insert(DataProvider.CONTENT_URI_CAR, cv);
                    // The sync is requested only once the row has been inserted.
                    syncNewCar();
                    editTextCarNum.getText().clear();
                    // Clearing the text keeps focus, so the keyboard is hidden explicitly.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextCarNum.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing signed-in user, ends in a generic error toast
            // instead of a crash.
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Non-Activity contexts leave mListener null; an Activity lacking the interface makes the
        // cast throw with the context named.
        if (context instanceof Activity){
            try {
                mListener = (OnFragmentInteractionListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling the observer once by hand checks the sync state on resume, before any status
        // change arrives.
        mSyncStatusObserver.onStatusChanged(0);

        // Watch for sync state changes
        final int mask = ContentResolver.SYNC_OBSERVER_TYPE_PENDING |
                ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE;
        // Only pending and active sync state changes trigger the callback.
        mSyncObserverHandle = ContentResolver.addStatusChangeListener(mask, mSyncStatusObserver);

        // reload the list whenever the car table changes
        mDatabaseObserverHandle = new Handler();
        contentObserver = new ContentObserver(mDatabaseObserverHandle){
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Each change rebuilds the loader, so the list shows the table's current rows.
                loadData();
            }
        };

        // notifyForDescendants is true, so changes to URIs under CONTENT_URI_CAR also trigger a
        // reload.
        if(getContext() !=null)getContext().getContentResolver().registerContentObserver(DataProvider.CONTENT_URI_CAR, true, contentObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop listening for sync events
        if (mSyncObserverHandle != null) {
            ContentResolver.removeStatusChangeListener(mSyncObserverHandle);
            mSyncObserverHandle = null;
        }

        if (contentObserver != null && getContext()!=null) {
            // Unregistering pairs with the registration in onResume; a new observer is created on
            // every resume.
            getContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    // sync status callback
    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {

        /** Callback invoked with the sync adapter status changes. */
        @Override
        public void onStatusChanged(int which) {
            // Status callbacks may arrive off the main thread, so the check is posted to the UI
            // thread; getActivity() must be non-null when this runs.
            getActivity().runOnUiThread(new Runnable() {
                /**
                 * Queries the sync state on the UI thread.
                 */
                @Override
                public void run() {
                    Account account = GenericAccountService.GetAccount();
                    // With no account there is nothing to query.
                    if (account == null) {
                        return;
                    }

                    // Test the ContentResolver to see if the sync adapter is active or pending.
                    boolean syncActive = ContentResolver.isSyncActive(account, "com.galtelin.cartact.provider.DataProvider");
                    // Both queries use the same authority string as the sync requests in
                    // syncNewCar and populate.
                    boolean syncPending = ContentResolver.isSyncPending(account, "com.galtelin.cartact.provider.DataProvider");
                }
            });
        }
    } ;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stored so loadData's later getLoader and destroyLoader calls find this loader.
        LOADER_ID = id;
        CursorLoader loader = null;
        try {
            // args is the bundle built by loadData. A null bundle throws here, and any exception
            // is caught, so null is returned.
            String[] projection = args.getStringArray("projection");
            String where = args.getString("where");
            String[] whereArgs = args.getStringArray("whereArgs");
            String sortOrder = args.getString("sortOrder");
            Uri baseUri = DataProvider.CONTENT_URI_CAR;

            // Without a context no loader is built and null is returned.
            if (getContext() != null)
                loader = new CursorLoader(getContext(), baseUri, projection, where, whereArgs, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor goes to the adapter at once; the notify is posted through the activity
        // and skipped once the fragment is detached.
        mAdapter.swapCursor(data);
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.callNotifyDataChanged();
                }
            });

        loader.reset();
        // Marks the load as finished.
        this.loadingData = false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    // sync adapter functionality
    private void syncNewCar(){
        // With no account the sync request is skipped.
        Account account = GenericAccountService.GetAccount();

        Bundle settingsBundle = new Bundle();
        settingsBundle.putString("url", DataProvider.CONTENT_URI_CAR.toString());
        // The extras carry the car table URI and the CAR_UPDATE_SERVER sync type for the sync run.
        settingsBundle.putInt("syncType", Constants.CAR_UPDATE_SERVER);

        if (account != null) {
            // Manual and expedited together ask the framework to run the sync now, ignoring the
            // auto-sync setting and backoff.
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL,true);
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED,true);
            ContentResolver.requestSync(account, "com.galtelin.cartact.provider.DataProvider", settingsBundle);
        }
    }

    /**
     * Requests the same sync as syncNewCar, but only when none is active or pending and without
     * the manual or expedited flags, so requests do not pile up.
     */
    private void populate(){
        Account account = GenericAccountService.GetAccount();
        Bundle settingsBundle = new Bundle();
        settingsBundle.putString("url", DataProvider.CONTENT_URI_CAR.toString());
        settingsBundle.putInt("syncType", Constants.CAR_UPDATE_SERVER);
        if (account != null) {
            boolean syncActive = ContentResolver.isSyncActive(account, "com.galtelin.cartact.provider.DataProvider");
            boolean syncPending = ContentResolver.isSyncPending(account, "com.galtelin.cartact.provider.DataProvider");
            if(!syncActive && !syncPending) {
                ContentResolver.requestSync(account, "com.galtelin.cartact.provider.DataProvider", settingsBundle);
            }
        }
    }

    private void loadData() {
        this.loadingData = true;
        Bundle bundle = new Bundle();
        bundle.putStringArray("projection", null);
        bundle.putStringArray("whereArg", null);
        // "%%" matches any non-null name, so every stored car is selected.
        bundle.putString("where", "name LIKE \"%%\"");
        // Highest _id first, so the newest inserts appear at the top.
        bundle.putString("sortOrder", "_id DESC");

        LoaderManager lm = getLoaderManager();

        Loader<Cursor> cl = lm.getLoader(LOADER_ID);
        if (cl != null){
            // initLoader alone would reuse an existing loader and its old arguments; destroying it
            // first forces a new query with this bundle.
            lm.destroyLoader(LOADER_ID);
        }

        lm.initLoader(LOADER_ID, bundle, this);
    }


    /**
     * A host Activity must implement this, or onAttach throws.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String msgId);
    }
}
