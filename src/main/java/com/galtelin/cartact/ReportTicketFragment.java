/*
 * Lets the user report a car plate with a chosen reason, and lists the reports the user has sent.
 * sendMyReport writes each report twice: once under the user's own reports and once under the
 * plate's node in the checks branch, which is where MyCarsComplaintsFragment listens for an
 * owner's complaints. loadFireBaseData reads the user's latest limit reports once and adds them to
 * the adapter. For reports flagged prtstd it also reads the matching proof record and adds the
 * report held there. Scrolling to the end raises limit and reloads, and loadingData keeps loads
 * from overlapping.
 */
package com.galtelin.cartact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.galtelin.cartact.adapter.MyReportAdapter;
import com.galtelin.cartact.restdata.ProtestData;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Calendar;

public class ReportTicketFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private EditText editTextCarNum;
    /**
     * Country code string that keys every database path; resolved in onCreateView and left unset
     * if that fails.
     */
    private String cc;

    private MyReportAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * How many of the user's latest reports a load asks for; it starts at 20 and rises by 20 per
     * paging step.
     */
    private int limit = 20;
    /**
     * True from the start of loadFireBaseData until its result, cancellation or exception; the
     * scroll listener skips paging while it is set.
     */
    private boolean loadingData = false;
    /**
     * The host activity's button, hidden in onAttach and shown again in onDetach.
     */
    private FloatingActionButton fabShare;
    private Spinner spinnerReportOptions;
    private NestedScrollView nestedScrollView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ReportTicketFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reportticket_list, container, false);
        Button btn = (Button) view.findViewById(R.id.bt_postmessage);
        editTextCarNum = (EditText) view.findViewById(R.id.edittext_myreport);
        TextView mEmptyMyProtestsView = (TextView)view.findViewById(android.R.id.empty);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollViewReport);
        ImageView imageView_whistle = (ImageView)  view.findViewById(R.id.imageView_whistle);
        imageView_whistle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image scrolls the form back to the top.
                nestedScrollView.fullScroll(NestedScrollView.FOCUS_UP);
            }
        });
        spinnerReportOptions = (Spinner) view.findViewById(R.id.spinnerReportOptions);

        if(getContext() != null) {
            // The spinner's choices come from a string array, and the chosen position becomes the
            // report code in sendMyReport, so reordering the array changes which code each choice
            // writes.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                    R.array.cartact_whistle_blow_options, R.layout.spinner_item);
            spinnerReportOptions.setAdapter(adapter);
        }

        editTextCarNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Shows the soft keyboard when the plate field gains focus and hides it when focus
                // leaves.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(hasFocus == true){
                    imm.showSoftInput(editTextCarNum, InputMethodManager.SHOW_IMPLICIT);
                }
                else {
                    imm.hideSoftInputFromWindow(editTextCarNum.getWindowToken(), 0);
                }
            }
        });
        // Starts the field without focus; a later touch brings up the keyboard through the touch
        // listener below.
        editTextCarNum.clearFocus();
        editTextCarNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    imm.showSoftInput(editTextCarNum, InputMethodManager.SHOW_IMPLICIT);
                }
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor as usual.
                return false;
            }
        });

        // Same lookup as on the car complaints screen: the stored value first, otherwise derived
        // from the user's phone number and stored. On failure only a log entry is written.
        cc = PersistStore.getpersistConstValue(getContext(), "countryCode");
        if(Utility.isNullOrEmpty(cc)) {
            try {
                String phoneNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getContext());
                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNum, null);
                int cc_int = numberProto.getCountryCode();
                PersistStore.persistConstValue(getContext(),"countryCode",String.valueOf(cc_int));
                cc = PersistStore.getpersistConstValue(getContext(),"countryCode");
            }
            catch (Exception ex){
                Log.e("ph_cc_error",ex.getMessage());
            }
        }

        mLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout puts adapter position 0 at the bottom edge and fills upward.
        mLayoutManager.setReverseLayout(true);

        RecyclerView mListView = (RecyclerView) view.findViewById(android.R.id.list);
        mListView.setLayoutManager(mLayoutManager);
        // mListener was set in onAttach, which runs before this, so the adapter receives the
        // host's callbacks.
        mAdapter = new MyReportAdapter(getActivity(), mEmptyMyProtestsView, mListener);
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
                    // For example, 4 children shown from position 16 of 20 items: 4 + 16 >= 20
                    // asks for 20 more, unless a load is still running.
                    if (!loadingData && visibleItemCount + pastVisibleItems >= totalItemCount) {
                        limit = limit + 20;
                        loadFireBaseData();
                    }
                }
            }
        });

        // Sends whatever is in the plate field; all checks happen in sendMyReport.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMyReport(editTextCarNum.getText());
            }
        });

        // Initial load of the latest 20 reports.
        loadFireBaseData();
        return view;
    }

    /**
     * Needs non-empty text and a signed-in phone number, otherwise nothing is written. Without a
     * current user, or with a plate that no database key can hold, the exception is logged and a
     * toast says so. After both writes it clears the input, hides the keyboard and reloads the list.
     */
    private void sendMyReport(Editable editable){
        try {
            String phn = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
            if(!Utility.isNullOrEmpty(editable.toString()) && !Utility.isNullOrEmpty(phn)) {
                // The spinner position is stored as the report code. The position equal to
                // REPORT_OPTION_NO_DATA means no reason was picked, so a toast asks for one and
                // nothing is written.
                int rc = spinnerReportOptions.getSelectedItemPosition();
                if(rc == Constants.REPORT_OPTION_NO_DATA){
                    Toast.makeText(getContext(),R.string.report_option_chooser, Toast.LENGTH_LONG).show();
                }
                else {
                    ReportData reportData = new ReportData();
                    reportData.date = Calendar.getInstance().getTimeInMillis();
                    // Trims and strips all whitespace so the plate forms one database key; " 12
                    // 345 67 " becomes "1234567". This same string is the plate key read under the
                    // checks branch.
                    reportData.cn = editable.toString().trim().replaceAll("\\s+", "");
                    reportData.pn = phn;
                    reportData.reportCode = rc;

                    DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(this.getString(R.string.fb_db_reports))
                            .child(cc)
                            .child(getString(R.string.fb_db_users))
                            .child(phn)
                            .child(getString(R.string.fb_db_reports));
                    // push() creates a new unique, time-ordered key locally. It becomes both the
                    // report's id and its child name, so the id inside the value matches its path.
                    String key = dbRef.push().getKey();
                    reportData.id = key;
                    dbRef.child(key).setValue(reportData);

                    // The second write is keyed by plate and then by the reporter's phone, so each
                    // phone keeps one entry per plate. A newer report from the same phone on the
                    // same plate replaces the older one here, while the per-user list keeps both.
                    // Neither setValue waits for completion.
                    FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_checks))
                            .child(cc)
                            .child(getString(R.string.fb_db_cars))
                            .child(reportData.cn)
                            .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                            .setValue(reportData);

                    editable.clear();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextCarNum.getWindowToken(), 0);
                    // Reloads with the current limit so the list picks up the new report.
                    loadFireBaseData();
                }
            }
        }
        catch (Exception ex){
            Log.e("sendMyReport_Error",ex.getMessage());
            Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a listener throws ClassCastException on the cast, which is rethrown
        // with a clearer message. A missing button view gives a NullPointerException that is only
        // logged, and mListener stays set.
        try {
            if (context instanceof Activity) {
                try {
                    mListener = (OnFragmentInteractionListener) context;
                    fabShare = (FloatingActionButton) ((Activity) context).findViewById(R.id.fab);
                    fabShare.setVisibility(View.GONE);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        }
        catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // fabShare stays null when onAttach found no such view, so there is nothing to restore.
        if(fabShare != null) {
            fabShare.setVisibility(View.VISIBLE);
        }
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Makes a one-off read, not a live listener, so reports added elsewhere appear only on the
     * next load. The flag is set first so paging cannot start a second read meanwhile.
     */
    private void loadFireBaseData(){
        loadingData = true;
        try {
            String phn = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
            FirebaseDatabase.getInstance().getReference(this.getString(R.string.fb_db_reports))
                    .child(cc)
                    .child(getString(R.string.fb_db_users))
                    .child(phn)
                    .child(getString(R.string.fb_db_reports))
                    .limitToLast(limit)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Cleared as soon as the result arrives, before the items are
                            // processed.
                            loadingData = false;
                            // Children arrive in key order, which with push keys means oldest
                            // first among the latest limit reports. Every report is added again on
                            // each load, including those already shown, and how repeats are
                            // handled is up to the adapter.
                            for (DataSnapshot dataChildSnap: dataSnapshot.getChildren()){
                                final ReportData mReportData = dataChildSnap.getValue(ReportData.class);
                                if(mReportData != null) {

                                    mAdapter.addReport(mReportData);

                                    try {

                                        if(getActivity() != null) {
                                            // One notify is posted per report.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mAdapter.callNotifyDataChanged();
                                                }
                                            });
                                        }
                                    }
                                    catch (Exception e1){
                                        e1.printStackTrace();
                                    }

                                    // Only reports with prtstd set trigger the extra read of a
                                    // proof record.
                                    if(mReportData.prtstd == true){

                                        try {

                                            // Proof path: country, plate, report code, current
                                            // phone, proof type, report id. When a record exists,
                                            // its nested report is added with prtstd cleared; when
                                            // it is absent, nothing is added.
                                            FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_protests))
                                                    .child(cc)
                                                    .child(mReportData.cn)
                                                    .child(String.valueOf(mReportData.reportCode))
                                                    .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                                                    .child(String.valueOf(Constants.REPORT_TYPE_PROOF))
                                                    .child(mReportData.id)
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                            ProtestData protestData = dataSnapshot.getValue(ProtestData.class);

                                                            if(protestData != null) {

                                                                final ReportData bindReportData = protestData.reportData;
                                                                bindReportData.prtstd = false;
                                                                mAdapter.addReport(bindReportData);

                                                                if(getActivity() != null) {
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
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read still clears the flag so paging can try again.
                            loadingData = false;
                        }
                    });
        }
        catch (Exception fErr){
            // Covers a missing user or a failure while building the path, and clears the flag so a
            // later scroll can retry.
            Log.e("f_db_error",fErr.getMessage());
            loadingData = false;
        }
    }

    /**
     * Host callbacks, cast in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String message);
        void onUploadReportProofDocument(ReportData item);
    }
}
