/*
 * Looks up reports for a typed car number in the Firebase Realtime Database and lists them in a
 * RecyclerView through CarCheckerAdapter. The lookup path is the checks node, then the user's
 * country code, then the cars node, then the number. The country code is read from PersistStore,
 * or, when absent, derived from the signed-in user's phone number and persisted. A car animation,
 * loaded by a background AsyncTask, plays while a lookup runs and is cleared when results, a
 * placeholder or an error arrive. While attached, the fragment hides the host activity's share
 * button and shows it again on detach.
 */
package com.galtelin.cartact;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rilixtech.materialfancybutton.MaterialFancyButton;
import com.galtelin.cartact.adapter.CarCheckerAdapter;
import com.galtelin.cartact.restdata.ReportData;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.Calendar;

public class CarCheckerFragment extends Fragment {

    private EditText editTextCarNum;
    /**
     * Country calling code as a decimal string, used as the first child key under the checks node;
     * it stays null or empty when neither the store nor the phone number yields one.
     */
    private String cc;
    /**
     * The host activity's floating button, found in onAttach, kept so onDetach can show it again.
     */
    private FloatingActionButton fabShare;
    private CarCheckerAdapter adapter;

    /**
     * Volatile because AnimAsyncLoader writes it on a background thread while loadFireBaseData
     * reads it on the UI thread.
     */
    private volatile Animation carAnim;
    private ImageView animImg;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_checker, container, false);
        editTextCarNum = (EditText) view.findViewById(R.id.edittext_mycar);
        MaterialFancyButton clearButton = (MaterialFancyButton) view.findViewById(R.id.buttonClear);
        MaterialFancyButton verifyButton = (MaterialFancyButton) view.findViewById(R.id.buttonSearch);

        // The stored value wins, so the phone number is parsed only until a code has been
        // persisted once.
        cc = PersistStore.getpersistConstValue(getContext(), "countryCode");
        if (Utility.isNullOrEmpty(cc)) {
            try {
                String phoneNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                // With a null default region the number must be in international form, so "+44…"
                // yields 44; any failure, including having no signed-in user, is logged and leaves
                // cc unset.
                int cc_int = PhoneNumberUtil.createInstance(getContext()).parse(phoneNum, null).getCountryCode();
                PersistStore.persistConstValue(getContext(), "countryCode", String.valueOf(cc_int));
                // Re-read from the store so cc holds exactly the persisted string.
                cc = PersistStore.getpersistConstValue(getContext(), "countryCode");
            } catch (Exception e) {
                Log.e("ph_cc_error", e.getMessage());
            }
        }

        TextView empty = (TextView) view.findViewById(android.R.id.empty);
        animImg = (ImageView) view.findViewById(R.id.animImage);
        // Starts the animation load off the UI thread; carAnim stays null until it finishes.
        new AnimAsyncLoader().execute();


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        RecyclerView mListView = (RecyclerView) view.findViewById(android.R.id.list);
        mListView.setLayoutManager(mLayoutManager);

        adapter = new CarCheckerAdapter(getContext(), empty);
        mListView.setAdapter(adapter);

        // Shows the soft keyboard when the number field gains focus and hides it when focus
        // leaves.
        editTextCarNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (b) {
                    imm.showSoftInput(editTextCarNum, InputMethodManager.SHOW_IMPLICIT);
                } else  {
                    imm.hideSoftInputFromWindow(editTextCarNum.getWindowToken(), 0);
                }
            }
        });

        editTextCarNum.clearFocus();
        // Returning false from the touch listener lets the EditText still handle the touch itself,
        // such as cursor placement and focus, after the keyboard request.
        editTextCarNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    imm.showSoftInput(editTextCarNum, InputMethodManager.SHOW_IMPLICIT);
                }
                return false;
            }
        });

        // Clear empties the result list and stops the search animation.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clearDataSet();
                            animImg.clearAnimation();
                        }
                    });
                }
            }
        });

        // Each press starts a new one-shot lookup for the current text.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFireBaseData();
            }
        });

        AdView mAdViewMainBottom = (AdView) view.findViewById(R.id.adViewMainBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewMainBottom.loadAd(adRequest);

        return view;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, fills only options.outWidth and
     * outHeight without allocating pixels; the second decodes at the sample size computed from
     * those bounds.
     */
    private Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns the largest power of two that keeps both half-dimensions at least the requested
     * size. For a 2000×1000 image and a 500×250 request, halves are 1000 and 500: 1 passes, 2
     * passes (500, 250), 4 fails (250 < 500), so it returns 4 and decodes 500×250. An image no
     * larger than the request in either dimension gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height_old = options.outHeight;
        final int width_old = options.outWidth;
        int inSampleSize = 1;
        if (height_old > reqHeight || width_old > reqWidth) {
            final int halfHeight = height_old / 2;
            final int halfWidth = width_old / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof Activity) {
                // Hides the activity's floating button for as long as this fragment is attached.
                fabShare = (FloatingActionButton) ((Activity) context).findViewById(R.id.fab);
                fabShare.setVisibility(View.GONE);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null when onAttach got a non-Activity context, so there is nothing to restore.
        if (fabShare != null) {
            fabShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the input, clears the list, then issues one single-value read whose callback fills
     * the adapter.
     */
    private void loadFireBaseData() {
        // Only rejects a field with no characters; whitespace-only input passes here.
        if (editTextCarNum.getText().length() <= 0) {
            Toast.makeText(getContext(), R.string.error_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // carAnim is still null while its loader runs; the search goes ahead without it.
        if (carAnim != null) animImg.startAnimation(carAnim);
        // Strips all whitespace, so " AB 12 3 " becomes "AB123"; whitespace-only input ends empty
        // and returns without a toast.
        String cn = editTextCarNum.getText().toString().trim().replaceAll("\\s+", "");
        if (cn.length() <=0) {
            return;
        }
        // Old results are cleared before the query, so stale rows do not stay beside new ones.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.clearDataSet();
                }
            });
        }
        try {
            DatabaseReference fbdb = FirebaseDatabase.getInstance().getReference(getString(R.string.fb_db_checks));
            // limitToLast(100) keeps at most the last 100 children in key order, and the
            // single-value listener fires once without keeping a live subscription. A null cc or a
            // key Firebase rejects throws here and lands in the outer catch.
            fbdb.child(cc).child(getString(R.string.fb_db_cars)).child(cn).limitToLast(100).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        adapter.clearDataSet();
                        animImg.clearAnimation();
                        // No node for this number: a single placeholder report carrying the
                        // no-information message is shown instead of an empty list; its id is the
                        // snapshot key, which is the searched number.
                        if (dataSnapshot.getValue() == null) {
                            ReportData reportSpecial = new ReportData();
                            reportSpecial.reportCode = Constants.REPORT_OPTION_NO_DATA;
                            reportSpecial.cn = getString(R.string.alert_special_message);
                            reportSpecial.date = Calendar.getInstance().getTimeInMillis();
                            reportSpecial.id = dataSnapshot.getKey();
                            reportSpecial.pn = getString(R.string.alert_special_message);
                            reportSpecial.prtstd = false;
                            reportSpecial.msg = getString(R.string.report_no_information_for_car);
                            adapter.addReport(reportSpecial);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.callNotifyDataChanged();
                                    animImg.clearAnimation();
                                }
                            });
                        } else {
                            // Each child is mapped onto ReportData by Firebase's bean mapping; a
                            // mapping exception stops the loop in the catch below, leaving the
                            // reports already added.
                            for (DataSnapshot entryItem: dataSnapshot.getChildren()) {
                                ReportData reportData = entryItem.getValue(ReportData.class);
                                adapter.addReport(reportData);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.callNotifyDataChanged();
                                        animImg.clearAnimation();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        Log.e("fb_db_read_error", e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Called when the server refuses or cancels the read, for example on a
                    // permission error.
                    animImg.clearAnimation();
                    Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Covers failures while building or attaching the query, which never reach the
            // listener.
            Log.e("load_error", e.getMessage());
            animImg.clearAnimation();
            Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the car animation resource in the background; on failure carAnim stays null and later
     * searches simply run without animation.
     */
    private class AnimAsyncLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                carAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_circling_car);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
