/*
 * Shows a list of ReportData entries in a RecyclerView, one item_check_result row each, with the
 * reporter number, a date line and a message looked up from the report code. Callers add entries
 * with addReport, which keeps ids unique, and then call callNotifyDataChanged to redraw.
 * clearDataSet empties the list and redraws at once. The empty-state TextView is shown or hidden
 * each time the RecyclerView asks for the item count.
 */
package com.galtelin.cartact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtelin.cartact.R;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Display list of all the report that we got for the user
 */
public class CarCheckerAdapter extends RecyclerView.Adapter<CarCheckerAdapter.ReportHolder> {
    /**
     * Maps a report code to a holder whose int is the string resource id of the message line.
     */
    private SparseArray<PersistStore.intObject> reportHashMap;
    private ArrayList<ReportData> reportDataArrayList;

    private Context mCtx;
    private TextView mTvEmpty;

    public CarCheckerAdapter(Context ctx, TextView tvEmpty) {
        mCtx = ctx;
        mTvEmpty = tvEmpty;
        reportDataArrayList = new ArrayList<>();
        reportHashMap = PersistStore.getReportMessageHashMap();
    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.item_check_result, parent, false);
        return new ReportHolder(v);
    }

    @Override
    public void onBindViewHolder(ReportHolder holder, int position) {
        ReportData data = reportDataArrayList.get(position);
        holder.tvReporterNumber.setText(data.pn);
        // The date line is the relative-day text from Utility followed directly by the formatted
        // date, with no separator added here.
        String date = Utility.getDateInDays(data.date, mCtx) + Utility.getFormattedDate(data.date);
        holder.tvReportDate.setText(date);
        // The report code goes through reportHashMap to a string resource id, which is then
        // resolved to text.
        final int reportMessageId = reportHashMap.get(data.reportCode).get();
        holder.tvReportMsg.setText(mCtx.getString(reportMessageId));
    }

    @Override
    public int getItemCount() {
        // The item count also serves as the hook that toggles the empty-state label, so the label
        // is refreshed on every count query.
        if (reportDataArrayList.size() <= 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
        }
        return reportDataArrayList.size();
    }

    public void callNotifyDataChanged() {
        this.notifyDataSetChanged();
    }

    /**
     * Add New Report Message
     *
     * @param data ReportData Object
     */
    public void addReport(ReportData data) {

        // Drops every earlier entry whose id matches ignoring case, then appends, so adding id "B"
        // to ["A", "b"] leaves ["A", "B"]. Nothing is redrawn here; callers follow with
        // callNotifyDataChanged.
        Iterator<ReportData> iterator = reportDataArrayList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id.equalsIgnoreCase(data.id))
                iterator.remove();
        }
        reportDataArrayList.add(data);

    }

    public void clearDataSet() {
        reportDataArrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * ViewHolder object for Report Checker.
     */
    public class ReportHolder extends RecyclerView.ViewHolder {
        public TextView tvReporterNumber;
        public TextView tvReportDate;
        public TextView tvReportMsg;

        public ReportHolder(View v) {
            super(v);
            tvReporterNumber = (TextView) v.findViewById(R.id.tvReporterNumber);
            tvReportDate = (TextView) v.findViewById(R.id.tvReportDate);
            tvReportMsg = (TextView) v.findViewById(R.id.tvReportMsg);
        }
    }
}
