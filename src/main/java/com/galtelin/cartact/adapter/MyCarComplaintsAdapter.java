/*
 * Lists complaints filed against the user's cars, showing for each ReportData the reporter's
 * number, the plate, the date and a message whose text comes from the report-code map in
 * PersistStore. Entries arrive one at a time through addReport, which replaces any entry with the
 * same id ignoring case, and leave through removeReport; callers then call callNotifyDataChanged.
 * The constructor resolves the country code cc once, from the persisted value or by parsing the
 * signed-in user's phone number, and cc is the second key of the protest path. Each bound row lets
 * the user dial the reporter, toggle a protest record in Firebase and, while protested, pass the
 * report to the fragment listener for a document upload.
 */
package com.galtelin.cartact.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.rilixtech.materialfancybutton.MaterialFancyButton;
import com.galtelin.cartact.MyCarsComplaintsFragment;
import com.galtelin.cartact.R;
import com.galtelin.cartact.restdata.ProtestData;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;

public class MyCarComplaintsAdapter extends RecyclerView.Adapter<MyCarComplaintsAdapter.ReportHolder> {

    /**
     * Static, so shared by every instance; only addReport takes it.
     */
    private static final Object threadSyncLock = new Object();
    private ArrayList<ReportData> reportDataArrayList;
    /**
     * Maps a reportCode to an object whose get() gives a string resource id; onBindViewHolder
     * needs an entry for each code it displays.
     */
    private SparseArray<PersistStore.intObject> reportHashMap;
    private Context mCtx;
    private TextView mTvEmpty;
    private MyCarsComplaintsFragment.OnFragmentInteractionListener listener;
    /**
     * Country calling code as text, e.g. "44" for a +44 number; stays null or empty if the lookup
     * below fails, which is only logged.
     */
    private String cc;

    public MyCarComplaintsAdapter(Context mCtx, TextView mTvEmpty,
                                  MyCarsComplaintsFragment.OnFragmentInteractionListener listener) {
        this.mCtx = mCtx;
        this.mTvEmpty = mTvEmpty;
        reportDataArrayList = new ArrayList<>();
        reportHashMap = PersistStore.getReportMessageHashMap();
        this.listener = listener;
        cc = PersistStore.getpersistConstValue(mCtx, "countryCode");
        if (Utility.isNullOrEmpty(cc)) {
            try {
                // Parsing with a null default region works only for numbers in international "+"
                // form; any other form, or no signed-in user, throws and lands in the catch below.
                String phn = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                PersistStore.persistConstValue(mCtx, "countryCode",
                        String.valueOf(PhoneNumberUtil.createInstance(mCtx).parse(phn, null).getCountryCode()));
                // Read back from the store so cc holds exactly the saved text.
                cc = PersistStore.getpersistConstValue(mCtx, "countryCode");
            } catch (Exception e) {
                Log.e("ph_cc_error", e.getMessage());
            }
        }
    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_car_complaints, parent, false);
        return new ReportHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportHolder viewHolder, int position) {
        ReportData data = reportDataArrayList.get(position);
        viewHolder.tvReporterNumber.setText(data.pn);
        viewHolder.textViewCarNumber.setText(data.cn);
        // Relative-day text and formatted date are joined with no separator added here.
        String day = Utility.getDateInDays(data.date, mCtx) + Utility.getFormattedDate(data.date);
        viewHolder.tvReportDate.setText(day);
        // The report code selects a string resource id, which getString turns into the shown
        // message.
        int val = reportHashMap.get(data.reportCode).get();
        viewHolder.tvReportMsg.setText(mCtx.getString(val));
        // buildView finds its ReportData again through the holder's layout position rather than
        // this position argument.
        viewHolder.buildView();
    }

    @Override
    public int getItemCount() {
        if (reportDataArrayList.size() <= 0)
            mTvEmpty.setVisibility(View.VISIBLE);
        else
            mTvEmpty.setVisibility(View.GONE);
        return reportDataArrayList.size();
    }

    public void callNotifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Upsert by id under the lock: a replaced report moves to the end. Example: with [B, A],
     * adding a new B gives [A, B']; adding C then gives [A, B', C].
     */
    public void addReport(ReportData reportData) {
        synchronized (threadSyncLock) {
            ReportData deletable = null;
            for (ReportData data : reportDataArrayList) {
                if (data.id.equalsIgnoreCase(reportData.id)) {
                    deletable = data;
                    break;
                }
            }
            if (deletable != null)
                reportDataArrayList.remove(deletable);
            reportDataArrayList.add(reportData);
        }
    }

    /**
     * Runs without the lock; scans the whole list, keeps the last id match ignoring case, and
     * removes only that one entry.
     */
    public void removeReport(ReportData reportData) {
        ReportData deletable = null;
        for (ReportData data : reportDataArrayList) {
            if (data.id.equalsIgnoreCase(reportData.id)) {
                deletable = data;
            }
        }
        if (deletable != null) {
            reportDataArrayList.remove(deletable);
        }
    }

    /**
     * Holds one complaint row's views; the constructor only finds them, and buildView fills state
     * and listeners for the current report.
     */
    public class ReportHolder extends RecyclerView.ViewHolder {

        public TextView tvPetition;
        MaterialFancyButton btn_call_action;
        public TextView tvReporterNumber, textViewCarNumber, tvReportDate, tvReportMsg;
        public ImageButton btn_upload_action;

        public ReportHolder(View view) {

            super(view);
            textViewCarNumber = (TextView) view.findViewById(R.id.textViewCarNumber);
            tvReporterNumber = (TextView) view.findViewById(R.id.tvReporterNumber);
            tvReportDate = (TextView) view.findViewById(R.id.tvReportDate);
            tvReportMsg = (TextView) view.findViewById(R.id.tvReportMsg);
            btn_call_action = (MaterialFancyButton) view.findViewById(R.id.btn_call_action);
            btn_upload_action = (ImageButton) view.findViewById(R.id.btn_upload_action);
            tvPetition = (TextView) view.findViewById(R.id.tvPetition);
            // Defaults for a fresh holder; buildView sets both again from the report's prtstd
            // flag.
            btn_upload_action.setVisibility(View.GONE);
            tvPetition.setText("");
        }

        public void buildView() {
            final int pos = this.getLayoutPosition();
            final ReportData data = reportDataArrayList.get(pos);
            btn_upload_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set on every bind, but the button is only visible while the report is
                    // protested.
                    listener.onProtestDocumentUploadClicked(data);
                }
            });

            // prtstd picks both the protest label and whether the upload button shows.
            if(data.prtstd) {
                btn_upload_action.setVisibility(View.VISIBLE);
                tvPetition.setText(mCtx.getString(R.string.protest_report_active));
            } else {
                tvPetition.setText(mCtx.getString(R.string.protest_report));
                btn_upload_action.setVisibility(View.GONE);
            }
            btn_call_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    mCtx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.pn)));
                }
            });
            // Toggles the protest entry for this report in the database
            tvPetition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Protest path: protests root, cc, plate, reportCode, user's phone number, "0",
                    // report id, as MyCarsComplaintsFragment reads it back.
                    if (data.prtstd) {
                        try {
                            // The try covers building the reference, which throws when no user is
                            // signed in or a key is not allowed by Firebase; the completion
                            // handler below clears the protest state without looking at the task
                            // result.
                            FirebaseDatabase.getInstance().getReference(mCtx.getString(R.string.fb_db_protests))
                                    .child(cc).child(data.cn).child(String.valueOf(data.reportCode))
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).
                                    child(String.valueOf(Constants.REPORT_TYPE_PROTEST)).child(data.id).removeValue()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // Changes the shared ReportData, so later binds of
                                            // this row show it as not protested.
                                            data.prtstd = false;
                                            btn_upload_action.setVisibility(View.GONE);
                                            tvPetition.setText(mCtx.getString(R.string.protest_report));
                                        }
                                    });
                        } catch (Exception e) {
                            Log.e("f_db_error", e.getMessage());
                        }
                    } else {
                        // Unlike removal, the flag and button change before the write starts; a
                        // failed write or path turns them back.
                        data.prtstd = true;
                        btn_upload_action.setVisibility(View.VISIBLE);
                        ProtestData protestData = new ProtestData();
                        // The protest record stores the whole report alongside an empty
                        // documentLink.
                        protestData.documentLink = "";
                        protestData.reportData = data;
                        try {

                            FirebaseDatabase.getInstance().getReference(mCtx.getString(R.string.fb_db_protests))
                                    .child(cc)
                                    .child(data.cn).child(String.valueOf(data.reportCode))
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).
                                    child(String.valueOf(Constants.REPORT_TYPE_PROTEST)).child(data.id).
                                    setValue(protestData).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // The task result decides the final state: success keeps the
                                    // protest active, failure turns the flag, label and button
                                    // back.
                                    data.prtstd = task.isSuccessful();
                                    tvPetition.setText(mCtx.getString(task.isSuccessful() ? R.string.protest_report_active : R.string.protest_report));
                                    btn_upload_action.setVisibility(task.isSuccessful() ? View.VISIBLE : View.GONE);
                                }
                            });
                        } catch (Exception e) {
                            Log.e("f_db_error", e.getMessage());
                            // The label was not changed on this path before the write, so it
                            // already reads protest_report.
                            data.prtstd = false;
                            btn_upload_action.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}
