/*
 * Shows the reports filed against the user's own cars and keeps them updated live. onCreateView
 * resolves the country code, sets up the list and its scroll paging, then calls
 * loadRealtimeFirebaseReports. That method reads the cars from the local content provider and
 * attaches the one shared dbChildEventListener to each non-deleted car's node under the checks
 * branch. The listener pushes each added, changed or removed report into the adapter and refreshes
 * it on the UI thread. For each added report it also reads the matching protest record once and
 * adds the report stored there. The field cc must be set before any database path is built.
 */
package com.galtelin.cartact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.galtelin.cartact.adapter.MyCarComplaintsAdapter;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.restdata.ProtestData;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

public class MyCarsComplaintsFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Country code as a decimal string, used as the second key of every database path here. It
     * stays null or empty if neither the stored value nor the parse in onCreateView yields one.
     */
    private String cc;

    private MyCarComplaintsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Number of children each car query asks for with limitToLast. It starts at 50 and grows by 20
     * per paging step (50, 70, 90 and so on) and is never reduced.
     */
    private int limit = 50;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MyCarsComplaintsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_cars_complaints, container, false);
        TextView mEmptyMyProtestsView = (TextView)view.findViewById(android.R.id.empty);

        mLayoutManager = new LinearLayoutManager(getContext());

        // Reads the stored country code first. Only when that is null or empty is the code derived
        // from the signed-in user's phone number and stored, so later screens skip the parse.
        cc = PersistStore.getpersistConstValue(getContext(), "countryCode");
        if(Utility.isNullOrEmpty(cc)) {
            try {
                String phoneNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getContext());
                // With a null default region the parser accepts only a number in international
                // form with a leading plus; one starting +44 gives country code 44, stored as
                // "44". A missing user, a null number or a parse failure all land in the catch,
                // leaving cc unset.
                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNum, null);
                int cc_int = numberProto.getCountryCode();
                PersistStore.persistConstValue(getContext(),"countryCode",String.valueOf(cc_int));
                // Reads back what was just stored rather than using cc_int, so cc always equals
                // the persisted string.
                cc = PersistStore.getpersistConstValue(getContext(),"countryCode");
            }
            catch (Exception ex){
                Log.e("ph_cc_error",ex.getMessage());
            }
        }

        RecyclerView mListView = (RecyclerView) view.findViewById(android.R.id.list);
        mListView.setLayoutManager(mLayoutManager);
        // The adapter gets the empty view to toggle and the listener for item actions; mListener
        // is already set because onAttach runs before onCreateView.
        mAdapter = new MyCarComplaintsAdapter(getActivity(), mEmptyMyProtestsView, mListener);
        mListView.setAdapter(mAdapter);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load more reports once the end of the list is reached
                if (dy > 0) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Example: 6 rows visible from position 44 of 50 items gives 6 + 44 >= 50, so
                    // the last item is on screen and the limit rises to 70. The check runs on
                    // every downward scroll event, so more steps follow while the end stays in
                    // view.
                    if ( (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        limit = limit + 20;
                        // This moves each car's listener to a query with the larger limit. Entries
                        // already shown are delivered again by the new query, so the adapter sees
                        // the same report more than once.
                        loadRealtimeFirebaseReports();
                    }
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fabSwitcher);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the host activity, which onAttach requires to implement the
                // interface.
                mListener.onFabSwitcherMyCarComplaintsInteractionClicked();
            }
        });

        // First load, using the initial limit of 50; the scroll listener repeats it with larger
        // limits.
        loadRealtimeFirebaseReports();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host lacks the callbacks, since both the adapter and the button call
        // into mListener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * One listener instance serves every car query, which is what lets loadRealtimeFirebaseReports
     * detach it from a car's node before reattaching with a new limit. Each child it receives is
     * one reporter's ReportData for that car, keyed by the reporter's phone number as written by
     * ReportTicketFragment.sendMyReport.
     */
    private ChildEventListener dbChildEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            ReportData mReportData = dataSnapshot.getValue(ReportData.class);

            if(mReportData != null) {
                mAdapter.addReport(mReportData);

                if (getActivity() != null) {
                    // Posting through runOnUiThread keeps the notify on the UI thread; it is
                    // skipped when the fragment has no activity, for example after detach.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.callNotifyDataChanged();
                        }
                    });
                }

                try {

                    // One-off read of this report's protest record, at a path built from country,
                    // plate, report code, the current user's phone, the protest type and the
                    // report id. If a record exists, the report nested in it is added as well; an
                    // absent record gives a null ProtestData and nothing more is added. A failure
                    // building the path is logged, and the report already added stays.
                    FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_protests))
                            .child(cc)
                            .child(mReportData.cn)
                            .child(String.valueOf(mReportData.reportCode))
                            .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                            .child(String.valueOf(Constants.REPORT_TYPE_PROTEST))
                            .child(mReportData.id)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    ProtestData protestData = dataSnapshot.getValue(ProtestData.class);
                                    if (protestData != null) {

                                        final ReportData bindReportData = protestData.reportData;

                                        mAdapter.addReport(bindReportData);

                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mAdapter.callNotifyDataChanged();
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                }
                catch (Exception fErr){
                    Log.e("f_db_error",fErr.getMessage());
                }
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            ReportData mReportData = dataSnapshot.getValue(ReportData.class);

            if(mReportData != null) {

                // A changed child goes through addReport again; how it replaces the earlier entry
                // is up to the adapter.
                mAdapter.addReport(mReportData);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.callNotifyDataChanged();
                        }
                    });
                }
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            ReportData mReportData = dataSnapshot.getValue(ReportData.class);

            if(mReportData != null) {

                // The removed entry is identified by the ReportData decoded from the removed
                // snapshot.
                mAdapter.removeReport(mReportData);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.callNotifyDataChanged();
                        }
                    });
                }
            }
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };


    /**
     * Returns early when the fragment has no context, for instance after detach, since the content
     * resolver and getString both need one.
     */
    private void loadRealtimeFirebaseReports(){
        try {
            if(getContext() == null || getContext().getContentResolver() == null){
                return;
            }

            // Queries every row of the car table; each row holds a CarData as JSON in its content
            // column.
            Cursor cursorCar = getContext().getContentResolver().query(DataProvider.CONTENT_URI_CAR,null,null,null,null);

            if (cursorCar == null || cursorCar.isClosed()) {
                return;
            }

            if(cursorCar.getCount() > 0) {
                cursorCar.moveToFirst();
                do {
                    String jsonCar = cursorCar.getString(cursorCar.getColumnIndex("content"));
                    CarData mCarData = new Gson().fromJson(jsonCar, CarData.class);

                    // Cars marked as deleted get no listener. A continue inside a do-while jumps
                    // to the loop condition, so the cursor still advances.
                    if(mCarData.markAsDelete == true)
                    {
                        continue;
                    }

                    try {
                        // The listener attached with an earlier limit is removed first.
                        FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_checks))
                                .child(cc).child(getString(R.string.fb_db_cars)).child(mCarData.cn)
                                .removeEventListener(dbChildEventListener);
                        // Attaches to the last limit children of this car's node in key order,
                        // which here means reporter phone numbers. Because the remove comes first,
                        // each car keeps a single registration, and the new one replays every
                        // child in range through onChildAdded.
                        FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_checks))
                                .child(cc)
                                .child(getString(R.string.fb_db_cars))
                                .child(mCarData.cn)
                                .limitToLast(limit)
                                .addChildEventListener(dbChildEventListener);
                    }
                    catch (Exception fErr){
                        Log.e("f_db_error",fErr.getMessage());
                    }

                } while (cursorCar.moveToNext() && cursorCar.isClosed() == false);
            }

            cursorCar.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Callbacks the host activity must implement; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFabSwitcherMyCarComplaintsInteractionClicked();
        void onProtestDocumentUploadClicked(ReportData item);
    }
}
