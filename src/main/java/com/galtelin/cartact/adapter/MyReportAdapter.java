/*
 * Lists the reports the user has filed, held as ReportData added through addReport (replacing any
 * entry with the same id ignoring case) and removeReport, with callNotifyDataChanged to redraw.
 * Binding first runs the holder's buildView, which fills plate, report option, date and message,
 * shows upload controls for protested reports, and wires a delete button that removes two Firebase
 * entries keyed by cc and the user's phone number and then drops the row locally. onBindViewHolder
 * then fills or hides each row's ad container, placing a new medium-rectangle ad only at positions
 * 2, 5, 14 and 20, each with its own ad unit. The constructor resolves the country code cc once,
 * from the persisted value or by parsing the signed-in user's phone number.
 */
package com.galtelin.cartact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galtelin.cartact.R;
import com.galtelin.cartact.ReportTicketFragment;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;

public class MyReportAdapter extends RecyclerView.Adapter<MyReportAdapter.ReportHolder> {

    /**
     * Static, so shared by every instance; only addReport takes it.
     */
    private static final Object threadSyncLock = new Object();
    protected Context mCtx;
    private ArrayList<ReportData> reportDataArrayList;
    private TextView mTvEmpty;
    private ReportTicketFragment.OnFragmentInteractionListener listener;
    /**
     * Built once and reused for every loadAd call in this adapter.
     */
    private AdRequest adRequest;
    /**
     * Country calling code as text, e.g. "44" for a +44 number; stays null or empty if the lookup
     * below fails, which is only logged.
     */
    private String cc;

    public MyReportAdapter(Context mCtx, TextView mTvEmpty, ReportTicketFragment.OnFragmentInteractionListener listener) {

        this.mCtx = mCtx;
        this.mTvEmpty = mTvEmpty;
        reportDataArrayList = new ArrayList<>();
        this.listener = listener;
        adRequest = new AdRequest.Builder().build();
        cc = PersistStore.getpersistConstValue(mCtx, "countryCode");
        if (Utility.isNullOrEmpty(cc)) {
            try {
                // Parsing with a null default region works only for numbers in international "+"
                // form; any other form, or no signed-in user, throws and lands in the catch below.
                String phn = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                PersistStore.persistConstValue(mCtx, "countryCode",
                        String.valueOf(PhoneNumberUtil.createInstance(mCtx).parse(phn, null).getCountryCode()));
                cc = PersistStore.getpersistConstValue(mCtx, "countryCode");
            } catch (Exception e) {
                Log.e("ph_cc_error", e.getMessage());
            }
        }
    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myreport, parent, false);
        return new ReportHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportHolder reportHolder, int i) {

        // buildView takes its ReportData from the holder's layout position, not from i.
        reportHolder.buildView();
        // Ads are shown only at these fixed list positions
        if (i == 5 || i == 14 || i == 20 || i == 2) {
            reportHolder.adViewNotification.setVisibility(View.VISIBLE);
            // A new AdView is created on every bind at these positions; destroying and clearing
            // the earlier ones first keeps at most one ad in each holder.
            AdView adView = new AdView(mCtx);
            // MEDIUM_RECTANGLE is the standard 300x250 dp ad size.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // Each of the four positions picks a different ad unit; other positions never reach
            // this switch because of the check above.
            switch (i) {
                case 5:
                    adView.setAdUnitId(mCtx.getString(R.string.banner_ad_notification3));
                    break;
                case 14:
                    adView.setAdUnitId(mCtx.getString(R.string.banner_ad_notification2));
                    break;
                case 20:
                    adView.setAdUnitId(mCtx.getString(R.string.banner_ad_notification1));
                    break;
                case 2:
                    adView.setAdUnitId(mCtx.getString(R.string.banner_ad_notification4));
                    break;
            }
            // Loading starts before the view is attached; the request runs asynchronously.
            adView.loadAd(adRequest);
            // The cast holds because this method is the only code here that adds children to the
            // container, and it adds only AdViews.
            for (int c = 0; c < reportHolder.adViewNotification.getChildCount(); c++)
                ((AdView) reportHolder.adViewNotification.getChildAt(c)).destroy();
            reportHolder.adViewNotification.removeAllViews();
            reportHolder.adViewNotification.addView(adView);
        } else
            reportHolder.adViewNotification.setVisibility(View.GONE);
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
        if (deletable != null)
            reportDataArrayList.remove(deletable);
    }

    /**
     * Holds one report row's views plus the ad container; buildView fills them for the current
     * report.
     */
    public class ReportHolder extends RecyclerView.ViewHolder {

        public TextView textViewMessage, textViewDate, textViewCarNumber, textViewReportOption, tv_label_upload_proof;
        public ImageButton img_btn_delete, btn_upload_action;
        public LinearLayout adViewNotification;

        public ReportHolder(View v) {

            super(v);
            textViewMessage = (TextView) v.findViewById(R.id.textViewMessage);
            textViewDate = (TextView) v.findViewById(R.id.textViewDate);
            img_btn_delete = (ImageButton) v.findViewById(R.id.img_btn_delete);
            textViewCarNumber = (TextView) v.findViewById(R.id.textViewCarNumber);
            textViewReportOption = (TextView) v.findViewById(R.id.textViewReportOption);
            btn_upload_action = (ImageButton) v.findViewById(R.id.btn_upload_action);
            adViewNotification = (LinearLayout) v.findViewById(R.id.adViewNotification);
            tv_label_upload_proof = (TextView) v.findViewById(R.id.tv_label_upload_proof);
        }

        public void buildView() {

            final int pos = this.getLayoutPosition();
            final ReportData data = reportDataArrayList.get(pos);
            img_btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion goes ahead only when the signed-in user has a non-empty phone
                    // number; otherwise the click does nothing.
                    final String phn = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                    if (!Utility.isNullOrEmpty(phn)) {
                        try {
                            // The user's own log entry: reports root, cc, users key, phone number,
                            // reports key, then this report's id.
                            DatabaseReference refUserReportsLog = FirebaseDatabase.getInstance().getReference(mCtx.getString(R.string.fb_db_reports))
                                    .child(cc).child(mCtx.getString(R.string.fb_db_users))
                                    .child(phn).child(mCtx.getString(R.string.fb_db_reports)).child(data.id);
                            // No completion listener is attached, so the local removal below
                            // happens whatever the server result.
                            refUserReportsLog.removeValue();
                        } catch (Exception e) {
                            Log.e("f_db_remove_error", e.getMessage());
                        }
                        // A separate try, so a failure building the first path does not skip this
                        // second removal.
                        try {
                            // The public check entry is keyed by plate and phone number only, so
                            // this removes the user's whole entry for that car, not just this
                            // report.
                            DatabaseReference refPublicLog = FirebaseDatabase.getInstance().getReference(mCtx.getString(R.string.fb_db_checks))
                                    .child(cc).child(mCtx.getString(R.string.fb_db_cars)).child(data.cn).child(phn);
                            refPublicLog.removeValue();
                        } catch (Exception e) {
                            Log.e("f_db_remove_error", e.getMessage());
                        }
                        // Removes the same object by identity and redraws the whole list.
                        reportDataArrayList.remove(data);
                        MyReportAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            textViewCarNumber.setText(data.cn);
            // reportCode is used directly as an index into the options array and must be within
            // its bounds.
            String whistleblowAction = mCtx.getResources().getStringArray(R.array.cartact_whistle_blow_options)[data.reportCode];
            textViewReportOption.setText(whistleblowAction);
            String day = Utility.getDateInDays(data.date, mCtx) + Utility.getFormattedDate(data.date);
            textViewDate.setText(day);
            textViewMessage.setText(data.msg);
            // The upload listener is set only in this branch; on other rows the button is hidden,
            // so a listener left from an earlier bind cannot be reached.
            if (data.prtstd) {
                btn_upload_action.setVisibility(View.VISIBLE);
                btn_upload_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onUploadReportProofDocument(data);
                    }
                });
                tv_label_upload_proof.setVisibility(View.VISIBLE);
            } else {
                btn_upload_action.setVisibility(View.GONE);
                tv_label_upload_proof.setVisibility(View.GONE);
            }
        }
    }
}
