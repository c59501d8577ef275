/*
 * Shows the user's saved cars in a RecyclerView, reading each row's JSON "content" column from the
 * car content provider into CarData objects through swapCursor, which leaves out rows flagged for
 * deletion. Binding fills the name and details, colours the name by its server-updated flag, and
 * wires a notify switch and a delete button. Both controls write the whole re-serialized CarData
 * back to the provider row whose name matches, then ask the sync adapter to push the change. An
 * update sync is requested only when none is active or pending; a delete sync is requested every
 * time, as manual and expedited. Callers load data with swapCursor and then call
 * callNotifyDataChanged to redraw.
 */
package com.galtelin.cartact.adapter;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtelin.cartact.R;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.services.GenericAccountService;
import com.galtelin.cartact.utils.Constants;

import java.util.ArrayList;

public class MyCarAdapter extends RecyclerView.Adapter<MyCarAdapter.CarInfo> {

    protected Context mCtx;
    /**
     * Rows currently shown, filled only by swapCursor; deleting a car does not remove it here, so
     * it stays visible until the next swapCursor drops its flagged row.
     */
    private ArrayList<CarData> carDataArrayList;
    /**
     * Empty-state label whose visibility getItemCount sets on every call.
     */
    private TextView mTvEmpty;

    public MyCarAdapter(Context mCtx, TextView tv_empty) {
        this.mCtx = mCtx;
        mTvEmpty = tv_empty;
        carDataArrayList = new ArrayList<>();
    }

    @Override
    public CarInfo onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycar, parent, false);
        return new CarInfo(view);
    }

    @Override
    public void onBindViewHolder(final CarInfo carInfo, int i) {

        final CarData data = carDataArrayList.get(i);
        carInfo.tvMyCarName.setText(data.cn);
        carInfo.tvMyCarDetails.setMovementMethod(LinkMovementMethod.getInstance());
        carInfo.tvMyCarDetails.setText(data.details);
        // Holders are recycled, so the previous row's listener is cleared first; otherwise
        // setChecked for this row would fire it, writing and syncing the wrong car.
        carInfo.switcherAlert.setOnCheckedChangeListener(null);
        carInfo.switcherAlert.setChecked(data.allowNotify);
        // White means the row's serverupdated flag is set; the switch handler clears that flag, so
        // a toggled car shows in c2 on later binds until a stored value with the flag set comes
        // back.
        if (data.serverupdated) {
            carInfo.tvMyCarName.setTextColor(ContextCompat.getColor(mCtx, android.R.color.white));
        } else
            carInfo.tvMyCarName.setTextColor(ContextCompat.getColor(mCtx, R.color.c2));
        carInfo.switcherAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes the CarData held in carDataArrayList itself, so a rebind shows the new
                // switch state without reloading the cursor.
                data.allowNotify = isChecked;
                data.serverupdated = false;
                ContentResolver cr = mCtx.getContentResolver();
                // The capacity of 1 is only a sizing hint; two values are put below.
                ContentValues cv = new ContentValues(1);
                cv.put("content", new Gson().toJson(data));
                cv.put("name", data.cn);
                // Rows are matched on the name column equal to cn, so every row sharing that name
                // receives this same JSON.
                cr.update(DataProvider.CONTENT_URI_CAR, cv, "name = ?", new String[]{data.cn});
                // The request comes after the provider write so the sync reads the updated row.
                doSync();
            }
        });
        carInfo.btnDeleteCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Soft delete: flag the row, then request an immediate sync
                ContentResolver cr = mCtx.getContentResolver();
                // The flag travels inside the JSON content; swapCursor skips any row where it is
                // set.
                data.markAsDelete = true;
                ContentValues cv = new ContentValues(1);
                cv.put("content", new Gson().toJson(data));
                cv.put("name", data.cn);
                cr.update(DataProvider.CONTENT_URI_CAR, cv, "name = ?", new String[]{data.cn});
                Account account = GenericAccountService.GetAccount();
                Bundle bundle = new Bundle();
                bundle.putString("url", DataProvider.CONTENT_URI_CAR.toString());
                bundle.putInt("syncType", Constants.CAR_DELETE_SERVER);
                // Manual plus expedited asks the framework to run this sync at once; doSync sends
                // neither extra and may not request a sync at all.
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                // Without an account the row stays flagged locally and no sync is requested.
                if (account != null)
                    ContentResolver.requestSync(account, "com.galtelin.cartact.provider.DataProvider", bundle);
            }
        });

    }

    /**
     * Requests a CAR_UPDATE_SERVER sync for the car URI unless a sync for this account and
     * authority is already running or queued, in which case no new request is made; with no
     * account it does nothing.
     */
    private void doSync() {
        Account account = GenericAccountService.GetAccount();
        Bundle bundle = new Bundle();
        bundle.putString("url", DataProvider.CONTENT_URI_CAR.toString());
        bundle.putInt("syncType", Constants.CAR_UPDATE_SERVER);
        if (account != null) {
            boolean isSyncActive = ContentResolver.isSyncActive(account, "com.galtelin.cartact.provider.DataProvider");
            boolean isSyncPending = ContentResolver.isSyncPending(account, "com.galtelin.cartact.provider.DataProvider");
            if (!isSyncActive && !isSyncPending) {
                ContentResolver.requestSync(account, "com.galtelin.cartact.provider.DataProvider", bundle);
            }
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so the empty label tracks the list size as a side effect
        // of counting.
        if (carDataArrayList.size() <= 0)
            mTvEmpty.setVisibility(View.VISIBLE);
        else
            mTvEmpty.setVisibility(View.GONE);
        return carDataArrayList.size();
    }

    public void callNotifyDataChanged() {
        notifyDataSetChanged();
    }

    public class CarInfo extends RecyclerView.ViewHolder {

        public TextView tvMyCarName, tvMyCarDetails;
        public ImageButton btnDeleteCar;
        public SwitchCompat switcherAlert;

        public CarInfo(View v) {
            super(v);
            tvMyCarName = (TextView) v.findViewById(R.id.textViewMyCarNumber);
            tvMyCarDetails = (TextView) v.findViewById(R.id.textViewMyCarNumberDetails);
            switcherAlert = (SwitchCompat) v.findViewById(R.id.switcherMyCarNumberAlerting);
            btnDeleteCar = (ImageButton) v.findViewById(R.id.img_btn_mycar_delete);
        }
    }

    /**
     * Rebuilds the list from the cursor and closes it; a null or already closed cursor leaves the
     * list untouched. Example: three rows of which one has markAsDelete set give a list of two. It
     * does not notify the RecyclerView, so callers follow it with callNotifyDataChanged.
     */
    public void swapCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            carDataArrayList.clear();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String jstring = cursor.getString(cursor.getColumnIndex("content"));
                    // Each row's content column is parsed as a full CarData with Gson.
                    CarData row = new Gson().fromJson(jstring, CarData.class);
                    if(!row.markAsDelete)
                    carDataArrayList.add(row);
                }
                while (cursor.moveToNext() && !cursor.isClosed());
            }
            cursor.close();
        }
    }
}
