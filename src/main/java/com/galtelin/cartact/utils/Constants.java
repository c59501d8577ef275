/*
 * Shared integer codes, preference keys, endpoint addresses and one asset helper for the app. Each
 * group of integer codes is a separate code space, so the same number (1, say) means different
 * things in the option, report, fragment, notification and message groups. A stored or sent code
 * therefore only makes sense together with the group it came from. EndpointsAsyncTask reads the
 * country-code key, the message-status codes, the sync key and the account type from here.
 * getCountryFlagDrawable loads a flag image from the app's assets by country code.
 */
package com.galtelin.cartact.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Constants {

    /**
     * Alert option codes, numbered in sequence from 0 to 16.
     */
    public static final int OPTION_CAR_BLOCKING = 0;
    public static final int OPTION_BREAKDOWN = 1;
    public static final int OPTION_ABANDONED = 2;
    public static final int OPTION_FOUND = 3;
    public static final int OPTION_TOWED = 4;
    public static final int OPTION_SEIZED = 5;
    public static final int OPTION_ALARM = 6;
    public static final int OPTION_ACCIDENT = 7;
    public static final int OPTION_DANGER = 8;
    public static final int OPTION_STOLEN = 9;
    public static final int OPTION_ACTIVE_STOLEN = 10;
    public static final int OPTION_TRAFFIC_OFFENCE = 11;
    public static final int OPTION_VANDALISM_ACT = 12;
    public static final int OPTION_VANDALISED = 13;
    public static final int OPTION_WRONG_PARKING = 14;
    public static final int OPTION_FIRE = 15;
    public static final int OPTION_SPECIAL_MESSAGE = 16;

    /**
     * Report kinds, 0 and 1.
     */
    public static final int REPORT_TYPE_PROTEST = 0;
    public static final int REPORT_TYPE_PROOF = 1;

    /**
     * Report reasons 0 to 12, where 0 means no reason was given.
     */
    public static final int REPORT_OPTION_NO_DATA = 0;
    public static final int REPORT_OPTION_ARMED_ROBBERS = 1;
    public static final int REPORT_OPTION_CRIMINALS = 2;
    public static final int REPORT_OPTION_STOLEN_CAR = 3;
    public static final int REPORT_OPTION_KIDNAPPERS = 4;
    public static final int REPORT_OPTION_PURSE_SNATCHERS = 5;
    public static final int REPORT_OPTION_RECKLESS_DRIVER = 6;
    public static final int REPORT_OPTION_HIT_AND_RUN = 7;
    public static final int REPORT_OPTION_RAPIST = 8;
    public static final int REPORT_OPTION_ONE_CHANCE = 9;
    public static final int REPORT_OPTION_EXCELLENT = 10;
    public static final int REPORT_OPTION_FAULTY_VEHICLE = 11;
    public static final int REPORT_OPTION_TAKE_NOTE = 12;


    /**
     * Fragment identifiers; the values run 1, 2, 3, 5, and 4 is not used here.
     */
    public static int CAR_MAIN_FRAGMENT = 1;
    public static int CAR_NOTIFICATION_FRAGMENT = 2;
    public static int CAR_MY_FRAGMENT = 3;
    public static int CAR_REPORTTICKET_FRAGMENT = 5;

    /**
     * Operation codes for server-side changes; 34022 and 18893 lie far outside the 0 to 2 range,
     * so they can't be mistaken for those.
     */
    public static final int CAR_UPDATE_SERVER = 0;
    public static final int CAR_DELETE_SERVER = 1;
    public static final int CAR_UPDATE_SERVER_NEW_CAR = 2;
    public static final int NOTIFICATION_DELETE_SERVER = 34022;
    public static final int TARGET_NOTIFICATION = 18893;

    public static int AUTH_SETTINGS = 1;
    public static int AUTH_SUCCESS = 2;

    public static int AUTH_VERIFY = 3;
    public static int AUTH_VERIFICATION=4;

    /**
     * Notification states 1 to 4; updateSendNotificationAck puts NOTIFICATION_SENT into the sync
     * extras under KEY_SYNC.
     */
    public static int NOTIFICATION_SENT = 1;
    public static int NOTIFICATION_RECEIVED = 2;
    public static int NOTIFICATION_FORCED_FROM_SERVER = 3;
    public static int NOTIFICATION_SEND_ERROR = 4;

    /**
     * Delivery states kept in an alert's deliveryStatus. EndpointsAsyncTask writes MESSAGE_SENT
     * (4) before calling the endpoint and MESSAGE_SENDING_ERROR (3) when that call throws an
     * IOException.
     */
    public static int MESSAGE_QUEUED = 0;
    public static int MESSAGE_RECIEVED = 1;
    public static int MESSAGE_NOT_SENT = 2;
    public static int MESSAGE_SENDING_ERROR = 3;
    public static int MESSAGE_SENT = 4;
    public static int MESSAGE_RECEIVED_ACK = 5;

    public static final int USER_IDENTITY_TRUE = 1;
    public static final int USER_IDENTITY_FALSE = 0;

    public static final String KEY_USER_INDENTITY = "useridentity";

    public static int REPORT_MESSAGE_USER = 1;
    public static int REPORT_MESSAGE_SERVER = 2;


    /**
     * Keys under which PersistStore keeps values. EndpointsAsyncTask reads KEY_COUNTRY_CODE and,
     * when it is null or empty, stores the calling code taken from the signed-in user's phone
     * number.
     */
    public static final String KEY_COUNTRY_CODE = "countryCode";
    public static final String KEY_PHONE_NUMBER = "phoneNum";
    public static final String NO_PHONE_NUMBER = "";

    //sync settings
    public static final String KEY_SYNC = "syncType";
    public static int SYNC_APP_STARTUP = 33091;

    //application account
    public static final String ACCOUNT = "carTact";
    /**
     * Passed to ContentResolver.requestSync as the sync authority, together with the account from
     * GenericAccountService.
     */
    public static final String ACCOUNT_TYPE = "com.galtelin.cartact.provider.DataProvider";

    /**
     * Root of the backend API for every client the app builds; the system property
     * cartact.rootUrl points it elsewhere (such as the backend stand-in on this machine).
     */
    public static final String ROOT_URL = System.getProperty("cartact.rootUrl", "https://app-backend.example/_ah/api/");
    public static final String RESTFUL_PATH_CARS = "";
    public static final String RESTFUL_PATH_REPORT = "";
    public static final String RESTFUL_PATH_NOTIFICATION = "";
    public static final String URL_BASE = "http://www.appsite.example/app";
    public static String imageCollections= "http://google.com/api/cartact/imagecollection?name=";
    public static final String  APP_INVITATION_LINK= "http://google.com/api/cartact/appinvite_contacts";

    public static final String KEY_FIREBASE_TOKEN = "KEY_FIREBASE_TOKEN";

    //google admob

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    public static final String CAR_FEED = "CarTactFeed";
    public static final String TARGET="Target";


    /**
     * Loads the flag at images/<code>.png from the app's assets; for code "ng" the path is
     * images/ng.png, since File.separator is "/" on Android. A failed open is logged rather than
     * thrown. The stream then stays null, and that null is still handed to createFromStream.
     */
    public static Drawable getCountryFlagDrawable(Context context,String countryCodeValue)
    {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        String filepath="images"+File.separator+countryCodeValue+".png";
        try {
            istr = assetManager.open(filepath);
        }
        catch (Exception e) {
            Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage());
        }
        Drawable dr= BitmapDrawable.createFromStream(istr, filepath);
        try {
            // Closed only after decoding. The null check covers a failed open, and a failure to
            // close is only logged.
            if (istr != null) istr.close();
        } catch (Exception e) {
            Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage());
        }
        return dr;

    }
}
