/*
 * Builds the alert-posting screen: a spinner of alert types, a plate-number field, an
 * extra-message field shown only for three alert codes, and a top ad banner. Posting comes from
 * the button or from Enter in the plate field, and goes through postCartactMessage. That method
 * fills an AlertData, serializes it with Gson, inserts the JSON into the local notification table
 * and starts an EndpointsAsyncTask with the same JSON. It then clears both fields and passes the
 * message id to the host's OnFragmentInteractionListener, which must be set when a post runs.
 */
package com.galtelin.cartact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.galtelin.cartact.provider.DataProvider;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.EndpointsAsyncTask;
import com.galtelin.cartact.utils.PersistStore;
import com.galtelin.cartact.utils.Utility;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Calendar;

/**
 * Implements OnKeyListener so the plate field can hand its key events to onKey.
 */
public class MainActivityFragment extends Fragment implements View.OnKeyListener{

    /**
     * Set in onAttach only when the context is an Activity, cleared in onDetach;
     * postCartactMessage calls it after every accepted post.
     */
    private OnFragmentInteractionListener mListener;
    private EditText editTextCarNum;
    private Spinner spinnerAlertType;
    private EditText editTextExtraMsg;
    public MainActivityFragment() {
    }

    /**
     * The host receives the uidMsg of each alert just stored and queued for sending.
     */
    public interface OnFragmentInteractionListener {
        void onMessageSentFragmentInteraction(String msgId);
    }

    /////////////////////////   fragment life cycle /////////////////////////////////
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only Activity contexts are cast, so any other context leaves mListener null. An
            // Activity that does not implement the interface makes the cast throw, and the rethrow
            // names the context in its message.
            if (context instanceof Activity){
                mListener = (OnFragmentInteractionListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity once detached.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        editTextExtraMsg = (EditText) rootView.findViewById(R.id.edit_special_msg);
        //add a listener to show the soft keyboard on focus and close it when focus is lost
        editTextExtraMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Gaining focus asks for the keyboard; losing focus hides it using this field's
                // own window token.
                if (hasFocus) {
                    imm.showSoftInput(editTextExtraMsg, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(editTextExtraMsg.getWindowToken(), 0);
                }
            }
        });
        //make sure the edittext starts without focus
        editTextExtraMsg.clearFocus();
        //add a listener to the text area to see if it's been touched
        //then request the soft keyboard
        editTextExtraMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imm.showSoftInput(editTextExtraMsg, InputMethodManager.SHOW_IMPLICIT);
                }
                // Returning false leaves the touch to the EditText, so focus and cursor placement
                // still happen; this listener only adds the keyboard request.
                return false;
            }
        });

/////////////    spinner alert type

        spinnerAlertType = (Spinner) rootView.findViewById(R.id.spinner_alerttypes);

        if (getContext() != null) {
            // Items come from the cartact_alerttypes array. The position of the selected item is
            // later sent as the numeric alert code.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.cartact_alerttypes, R.layout.spinner_item);
            spinnerAlertType.setAdapter(adapter);
        }
        spinnerAlertType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position i is compared with the same constants postCartactMessage checks, so the
            // field is visible exactly when its text will be sent.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //these alert types need an extra message from the user
                if(   i == Constants.OPTION_SEIZED
                        || i == Constants.OPTION_TOWED
                        || i == Constants.OPTION_TRAFFIC_OFFENCE
                        ){
                    editTextExtraMsg.setVisibility(View.VISIBLE);
                }else{
                    editTextExtraMsg.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no selection the field is hidden, as for codes that take no extra message.
                editTextExtraMsg.setVisibility(View.GONE);
            }
        });

/////////////////  car num edittext
        editTextCarNum = (EditText) rootView.findViewById(R.id.edittext_cartaract);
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
        // Enter in the plate field sends, as the post button does (see onKey).
        editTextCarNum.setOnKeyListener(this);
        //add a listener to the text area to see if it's been touched
        //then request the soft keyboard
        editTextCarNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imm.showSoftInput(editTextCarNum, InputMethodManager.SHOW_IMPLICIT);
                }
                return false;
            }
        });

        Button postButton = (Button)rootView.findViewById(R.id.bt_postmessage);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postCartactMessage();
            }
        });
        AdView mAdViewMainTop = (AdView) rootView.findViewById(R.id.adViewMainTop);
        // A default AdRequest with no targeting loads the top banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewMainTop.loadAd(adRequest);

        return rootView;
    }

    private void postCartactMessage() {
        String carNum = editTextCarNum.getText().toString();
        // Empty plate text only shows a toast; nothing is stored or sent.
        if(Utility.isNullOrEmpty(carNum)){
            Utility.toastMessage(getContext(), getResources().getString(R.string.error_empty));
        }
        else{
            //create AlertData object
            final AlertData reqData = new AlertData();
            // Both the label text and its position are sent; the position is the code compared
            // with the OPTION constants below.
            reqData.alertType = spinnerAlertType.getSelectedItem().toString();
            final int alertCode = spinnerAlertType.getSelectedItemPosition();
            reqData.alertCode = alertCode;
            reqData.notificationType = Constants.NOTIFICATION_SENT;
            // All whitespace is removed, e.g. " AB 12 CD " becomes "AB12CD", so one plate typed
            // with different spacing gives one value.
            reqData.carNum = carNum.trim().replaceAll("\\s+", "");
            // Needs a signed-in Firebase user; the sender number is read from the auth profile.
            reqData.senderNum = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
            reqData.date = Calendar.getInstance().getTimeInMillis();
              reqData.deliveryStatus = Constants.MESSAGE_QUEUED;
            reqData.regId = PersistStore.getpersistConstValue(getContext(), "KEY_FIREBASE_TOKEN");    //firebase registration Id
            reqData.cc = PersistStore.getpersistConstValue(getContext(), "countryCode");
            // With no stored country code, it is derived once from the user's phone number and
            // persisted, so later posts read it from PersistStore. A null region means the number
            // must be in international form, e.g. one starting "+44" gives 44. On any failure the
            // error is only logged and cc keeps the stored value.
            if(Utility.isNullOrEmpty(reqData.cc)){
                try {
                    String phoneNum= FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getContext());
                    Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNum, null);
                    int cc_int = numberProto.getCountryCode();
                    PersistStore.persistConstValue(getContext(), "countryCode", String.valueOf(cc_int));
                    // Re-read from the store so cc holds the same string that later reads return.
                    reqData.cc = PersistStore.getpersistConstValue(getContext(), "countryCode");
                } catch (Exception e) {
                    Log.e("ph_cc_error", e.getMessage());
                }

            }
            //set uid_random key
            reqData.uidMsg = FirebaseAuth.getInstance().getUid() + "_" + Utility.getRandomString(10);

            //alert types 5, 4 and 11 carry the extra message
            if(   alertCode == Constants.OPTION_SEIZED
                    || alertCode == Constants.OPTION_TOWED
                    || alertCode == Constants.OPTION_TRAFFIC_OFFENCE
                    ){
                // Extra text is attached only for the three codes whose field is shown; for other
                // codes tagMsg stays unset even if the hidden field still holds text.
                reqData.tagMsg = editTextExtraMsg.getText().toString();
            }

            Gson gson = new Gson();
            // One JSON string is both stored locally and handed to the send task, so the local row
            // and the request carry the same data.
            final String msg_data = gson.toJson(reqData);
            //store it locally first
            ContentValues cv = new ContentValues(1);
            ContentResolver cr = getContext().getContentResolver();
            // The name column holds uidMsg, the same id later passed to the listener.
            cv.put("content", msg_data);
            cv.put("name", reqData.uidMsg);
            // The row is inserted before the send task is started.
            cr.insert(DataProvider.CONTENT_URI_NOTIFICATION, cv);

            // The task receives the context paired with the JSON.
            new EndpointsAsyncTask().execute(new Pair<Context, String>(getContext(), msg_data));
            //clean up
            editTextCarNum.getText().clear();
            // The hidden extra-message field is cleared too, so a later alert of another type
            // cannot pick up old text.
            editTextExtraMsg.getText().clear();

             mListener.onMessageSentFragmentInteraction(reqData.uidMsg);
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter is consumed; returning false for other keys leaves normal typing to the
        // EditText.
        boolean success = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
                success = true;
                // Enter arrives as a down and an up event; one press sends once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    postCartactMessage();
                }
                break;
            default:
                break;
        }
        return success;
    }

}
