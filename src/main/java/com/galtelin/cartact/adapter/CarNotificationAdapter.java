/*
 * Turns stored notification rows into alert cards in a RecyclerView, with ads mixed in at fixed
 * positions. swapCursor reads the JSON in each row's content column into AlertData, replaces the
 * list and sorts it newest first, and the caller then calls callNotifyDataChanged. Each bind fills
 * a CarTactHolder through bindingAction, which picks one of three layouts. An alert the signed-in
 * phone number sent shows its delivery status and can be retried by a tap when it failed. A
 * special alert shows its own text, and an alert from someone else gets a dial button. Deleting a
 * card removes the local row and asks the sync adapter to remove it on the server.
 */
package com.galtelin.cartact.adapter;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.rilixtech.materialfancybutton.MaterialFancyButton;
import com.galtelin.cartact.R;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.services.GenericAccountService;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.EndpointsAsyncTask;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Cartact adapter for notification
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CarNotificationAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType: the card type for positions inside the list, the
     * progress type for positions past its end.
     */
    private static int VIEW_CARTACT_CARD = 1;
    private static int VIEW_PROGRESSBAR = 2;

    protected Context mCtx;
    private String phoneNumber;
    private ArrayList<AlertData> carDataArrayList;
    /**
     * Maps an alert name from PersistStore.getAlertString to the icon resource id shown on the
     * card.
     */
    private HashMap<String, PersistStore.intObject> hashMap;
    /**
     * Maps the same alert name to the string resource id of the message text shown for alerts from
     * others.
     */
    private HashMap<String, PersistStore.intObject> hashMapMessage;
    /**
     * Both of these are keyed by deliveryStatus: the first gives the status text resource id, the
     * second the drawable shown left of that text.
     */
    private SparseArray<PersistStore.intObject> messageSparse;
    private SparseArray<PersistStore.drawableObject> drawableObjectSparseArray;
    private TextView mTvEmpty;
    /**
     * Built once and reused for every ad loaded during binds.
     */
    private AdRequest adRequest;

    public CarNotificationAdapter(Context context, TextView tvEmpty) {
        mCtx = context;
        mTvEmpty = tvEmpty;
        carDataArrayList = new ArrayList<>();
        // Read once here, so the adapter expects a signed-in Firebase user with a phone number.
        // Each alert's sender is compared with it to spot alerts sent from this account.
        phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        hashMap = PersistStore.getAlertHashMap(context);
        hashMapMessage = PersistStore.getAlertMessageHashMap(context);
        messageSparse = PersistStore.getMessageStatus();
        drawableObjectSparseArray = PersistStore.getMessageStatusDrawable(context);
        adRequest = new AdRequest.Builder().build();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        View v;
        if (viewType == VIEW_CARTACT_CARD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            vh = new CarTactHolder(v);
        } else if (viewType == VIEW_PROGRESSBAR) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressBarHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Card holders are filled by bindingAction, which reads its own adapter position. Progress
        // holders only switch their bar to indeterminate.
        if (viewHolder instanceof CarTactHolder) {
            ((CarTactHolder) viewHolder).bindingAction();

            // Fixed positions 2, 7, 14 and 20 carry an ad below the card, each with its own ad
            // unit. A new AdView is made on every bind, and old ones are destroyed and removed first
            // so a recycled holder never stacks two ads. Other positions hide the container, since a
            // holder may come from an ad position.
            if (position == 2 || position == 7 || position == 14 || position == 20) {
                ((CarTactHolder) viewHolder).linearLayoutAdView.setVisibility(View.VISIBLE);

                // Create an ad.
                AdView adView = new AdView(mCtx);
                // The ad unit depends on the slot, so each of the four positions loads under its
                // own unit id.
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                switch (position) {
                    case 2:
                        adView.setAdUnitId(mCtx.getString(R.string.banner_ad_notification1));
                        break;
                    case 7:
                        adView.setAdUnitId(mCtx.getString(R.string.banner_ad_notification2));
                        break;
                    case 14:
                        adView.setAdUnitId(mCtx.getString(R.string.banner_ad_notification3));
                        break;
                    case 20:
                        adView.setAdUnitId(mCtx.getString(R.string.banner_ad_notification4));
                        break;
                }
                // The new ad starts loading first. Then the AdViews already in the container are
                // destroyed and removed, and the new ad takes their place.
                adView.loadAd(adRequest);
                for (int i = 0; i < ((CarTactHolder) viewHolder).linearLayoutAdView.getChildCount(); i++)
                    ((AdView) ((CarTactHolder) viewHolder).linearLayoutAdView.getChildAt(i)).destroy();
                ((CarTactHolder) viewHolder).linearLayoutAdView.removeAllViews();
                ((CarTactHolder) viewHolder).linearLayoutAdView.addView(adView);
            } else
                ((CarTactHolder) viewHolder).linearLayoutAdView.setVisibility(View.GONE);

        } else if (viewHolder instanceof ProgressBarHolder) {
            ((ProgressBarHolder) viewHolder).progressBarLoading.setIndeterminate(true);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever the sorted list shifts.
        return position;
    }

    @Override
    public int getItemCount() {

        // Toggles the empty-state label as a side effect each time the count is asked for.
        if (carDataArrayList.size() <= 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
        }
        return carDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions within the list get a card; any position at or past the list size gets the
        // progress row.
        return (carDataArrayList.size() > position) ? VIEW_CARTACT_CARD : VIEW_PROGRESSBAR;
    }

    public void callNotifyDataChanged() {
        this.notifyDataSetChanged();
    }

    /**
     * Take cursor and prepare the list of data
     *
     * @param cursor database cursor.
     */
    public void swapCursor(Cursor cursor) {
        // A null or closed cursor leaves the current list in place, though the list is still
        // re-sorted below. An open cursor replaces the list and is closed here, so the caller must
        // not use it afterwards.
        if (cursor != null && (cursor.isClosed() == false)) {
            carDataArrayList.clear();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Each row's content column holds one AlertData as JSON, which Gson turns back
                    // into an object.
                    String json = cursor
                            .getString(cursor.getColumnIndex("content"));
                    AlertData data = new Gson().fromJson(json, AlertData.class);
                    carDataArrayList.add(data);
                } while (cursor.moveToNext() && (cursor.isClosed() == false));
            }
            cursor.close();
        }
        //BIG TO SMALL
        Collections.sort(carDataArrayList, new Comparator<AlertData>() {
            @Override
            public int compare(AlertData lhs, AlertData rhs) {
                Long rhsDate = rhs.date;
                return rhsDate.compareTo(Long.valueOf(lhs.date));
            }
        });
    }

    /**
     * ViewHolder for CarTact Card
     */
    public class CarTactHolder extends RecyclerView.ViewHolder {
        TextView textViewDate, textViewCarNumber, textViewLabelSenderNumber, textViewSenderNumber, textViewCarNumberNotificationDetails, textViewExtraData;
        ImageView img_notification_action;
        /**
         * Holds the alert bound last; the click listeners read it when they are tapped.
         */
        AlertData data;
        View mView;
        ImageButton img_btn_alert_delete;
        MaterialFancyButton btn_call_action;
        LinearLayout linearLayoutAdView;

        public CarTactHolder(View view) {
            super(view);
            img_btn_alert_delete = (ImageButton) view.findViewById(R.id.img_btn_alert_delete);
            img_notification_action = (ImageView) view.findViewById(R.id.img_notification_action);
            textViewDate = (TextView) view.findViewById(R.id.textViewDate);
            textViewCarNumber = (TextView) view.findViewById(R.id.textViewCarNumber);
            textViewCarNumberNotificationDetails = (TextView) view.findViewById(R.id.textViewCarNumberNotificationDetails);
            textViewSenderNumber = (TextView) view.findViewById(R.id.textViewSenderNumber);
            btn_call_action = (MaterialFancyButton) view.findViewById(R.id.btn_call_action);
            textViewLabelSenderNumber = (TextView) view.findViewById(R.id.textViewLabelSenderNumber);
            linearLayoutAdView = (LinearLayout) view.findViewById(R.id.adViewNotification);
            textViewExtraData = (TextView) view.findViewById(R.id.textViewExtraData);
            // The ad and extra-data areas start hidden, and binds show them only when needed.
            linearLayoutAdView.setVisibility(View.GONE);
            textViewExtraData.setVisibility(View.GONE);
            mView = view;
        }

        public void bindingAction() {
            // Uses the holder's current adapter position, so it must run during a bind, while that
            // position indexes carDataArrayList.
            int position = getAdapterPosition();
            data = carDataArrayList.get(position);
            // A recycled holder may still carry an earlier failed alert's retry listener.
            mView.setOnClickListener(null);
            img_btn_alert_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ContentResolver cr = mCtx.getContentResolver();
                    // Deletes the local notification row whose name is this alert's uidMsg before
                    // any sync is asked for, so the row is gone even when no account exists.
                    cr.delete(DataProvider.CONTENT_URI_NOTIFICATION, "name = ?", new String[]{data.uidMsg});
                    final Account account = GenericAccountService.GetAccount();
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", DataProvider.CONTENT_URI_NOTIFICATION.toString());
                    bundle.putInt("syncType", Constants.NOTIFICATION_DELETE_SERVER);
                    // Without a sync account, the local delete stands alone and nothing is sent to
                    // the server.
                    if (null == account) return;
                    final boolean active = ContentResolver.isSyncActive(account,
                            "com.galtelin.cartact.provider.DataProvider");
                    final boolean pending = ContentResolver.isSyncPending(account,
                            "com.galtelin.cartact.provider.DataProvider");

                    // A server delete is requested only when no sync for the provider is running
                    // or waiting, so repeated taps do not queue extra syncs. The bundle's syncType
                    // tells the sync which work to do.
                    if (!active && !pending) {
                        ContentResolver.requestSync(account, "com.galtelin.cartact.provider.DataProvider", bundle);
                    }
                }
            });
            String alert = PersistStore.getAlertString(data.alertCode, mCtx);
            // The alert code becomes an alert name and then an icon resource id, which is decoded
            // into a bitmap for the card.
            int mipmap = hashMap.get(alert).get();

            Bitmap icon = BitmapFactory.decodeResource(mCtx.getResources(), mipmap);
            img_notification_action.setImageBitmap(icon); // set alert icon
            textViewCarNumber.setText(data.carNum);
            String date = Utility.getDateInDays(data.date, mCtx) + Utility.getFormattedDate(data.date);
            textViewDate.setText(date);
            textViewSenderNumber.setText(data.senderNum);

            // A case-insensitive match between the sender and the signed-in phone number marks an
            // alert sent from this account.
            if (phoneNumber.equalsIgnoreCase(data.senderNum)) { // message send by me
                textViewSenderNumber.setVisibility(View.GONE);
                btn_call_action.setVisibility(View.GONE);
                textViewCarNumberNotificationDetails.setText(PersistStore.getAlertString(data.alertCode, mCtx));
                textViewLabelSenderNumber.setVisibility(View.VISIBLE);
                // The status text and its drawable are both looked up by deliveryStatus.
                textViewLabelSenderNumber.setText(mCtx.getString(
                        messageSparse.get(data.deliveryStatus).get()));
                // If setting the status drawable fails, the error is printed and the card is still
                // shown without the drawable.
                try {
                    textViewLabelSenderNumber
                            .setCompoundDrawables(
                                    drawableObjectSparseArray.get(data.deliveryStatus).get(),
                                    null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Failed sends (either failed delivery state) can be retried by tapping the card.
                if (data.deliveryStatus == Constants.MESSAGE_SENDING_ERROR || data.deliveryStatus == Constants.MESSAGE_NOT_SENT) {
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A retry marks the alert queued, rewrites its stored JSON in the
                            // notification row of the same name, and hands that JSON to
                            // EndpointsAsyncTask to send again.
                            data.deliveryStatus = Constants.MESSAGE_QUEUED;
                            final String json = new Gson().toJson(data, AlertData.class);
                            final ContentResolver cr = mCtx.getContentResolver();
                            final ContentValues cv = new ContentValues(1);
                            cv.put("content", json);
                            cv.put("name", data.uidMsg);
                            cr.update(DataProvider.CONTENT_URI_NOTIFICATION, cv, "name=?",
                                    new String[]{data.uidMsg});
                            new EndpointsAsyncTask().execute(new Pair<Context, String>(mCtx, json));
                        }
                    });
                }
            } else {
                if (data.alertCode == Constants.OPTION_SPECIAL_MESSAGE) { // alert that carries its own text
                    textViewCarNumberNotificationDetails.setText(data.tagMsg);
                    btn_call_action.setVisibility(View.GONE);
                    textViewSenderNumber.setVisibility(View.GONE);
                    textViewLabelSenderNumber.setVisibility(View.GONE);
                } else { // message send from user.
                    textViewLabelSenderNumber.setText(mCtx.getString(R.string.sender_number));
                    // Clears any status drawable that a recycled holder kept from an own-sent
                    // alert.
                    textViewLabelSenderNumber.setCompoundDrawables(null, null, null, null);
                    textViewLabelSenderNumber.setVisibility(View.VISIBLE);
                    textViewCarNumberNotificationDetails.setText(
                            mCtx.getString(
                                    hashMapMessage.get(PersistStore.getAlertString(data.alertCode, mCtx)).get()));
                    textViewSenderNumber.setText(data.senderNum);
                    textViewSenderNumber.setVisibility(View.VISIBLE);
                    btn_call_action.setVisibility(View.VISIBLE);
                    btn_call_action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the dialer with the sender's number filled in; the user still
                            // places the call.
                            mCtx.startActivity(
                                    new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.senderNum)));
                        }
                    });
                }
            }

            // Cleared and hidden on every bind, so a recycled holder never shows an earlier
            // alert's extra text.
            textViewExtraData.setText(""); // Set Extra data
            textViewExtraData.setVisibility(View.GONE);
            // Only seized, towed and traffic-offence alerts show tagMsg as extra text, and only
            // when tagMsg is non-empty.
            int alertCode = data.alertCode;
            // alerts that may carry an extra message
            if ((alertCode == Constants.OPTION_SEIZED || alertCode == Constants.OPTION_TOWED
                    || alertCode == Constants.OPTION_TRAFFIC_OFFENCE) && data.tagMsg != null && data.tagMsg.length() > 0) {
                textViewExtraData.setText(data.tagMsg);
                textViewExtraData.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Progressbar holder.
     */
    public static class ProgressBarHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoading;

        public ProgressBarHolder(View v) {
            super(v);
            progressBarLoading = (ProgressBar) v.findViewById(R.id.progressBarLoading);

        }
    }
}
