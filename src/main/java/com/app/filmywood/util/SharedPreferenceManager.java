/*
 * Central store for the logged-in user's details, the general block time and a subscribe value,
 * all in the private SHAREDPREFMANAGER file. A Gson-serialised notification list is kept in the
 * app's default preferences instead. getInstance creates one instance on first use and caches the
 * context, plus a preferences handle and editor for that file. Login writes the user fields,
 * isLoggedIn checks only the username, and logout clears the whole file, which also removes the
 * values other helpers keep there. The notification list lives elsewhere and is not affected by
 * logout.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.filmywood.Models.NotificModel;
import com.app.filmywood.Models.UserSharedPref;
import com.app.filmywood.Models.UtilityModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SharedPreferenceManager {
    private static final String SharedPrefName = "SHAREDPREFMANAGER";
    private static final String KeyPassword = "PASSWORD";
    private static final String KEY_USERNAME = "USERNAME";
    private static final String KeyTICKET_BOOKED = "TICKETBOOKED";
    private static final String KEY_ID = "keyid";
    private static final String KEY_Email = "KEYEMAIL";
    private static final String BLOCKING_TIME = "blockTime";
    private static final String MOBILE = "MOBILE";
    private static final String NOTIFICATION_SAVE = "notification";
    public static final String IS_SUBSCRIBE = "subscribe";
    public static final String FRAGMENTS = "fragments";
    private static Context mCtx;

    private static SharedPreferenceManager mInstance;
    /**
     * This handle is obtained once, in the private constructor. getSubscribes reads through it,
     * while the other methods look the file up again on each call.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SharedPreferenceManager() {
    }

    private SharedPreferenceManager(Context context) {
        mCtx = context;
        pref = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * The context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized SharedPreferenceManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferenceManager(context);
        }
        return mInstance;
    }


    // get all values
    public UserSharedPref getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Every missing key yields null except the id, which defaults to the string "-1", so a
        // caller can spot a missing id by that value.
        return new UserSharedPref(
                sharedPreferences.getString(KeyPassword, null),
                sharedPreferences.getString(KEY_USERNAME, null),
                sharedPreferences.getString(KeyTICKET_BOOKED, null),
                sharedPreferences.getString(KEY_ID, String.valueOf(-1)),
                sharedPreferences.getString(KEY_Email, null),
                sharedPreferences.getString(MOBILE, null)

        );
    }


    // login means these values will be set; the password is not kept
    public void Login(UserSharedPref userSharedPref) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // On Android, putString with a null value removes the key, so a model with a null username
        // leaves isLoggedIn returning false.
        editor.putString(KEY_ID, userSharedPref.getUser_id());
        editor.putString(KEY_USERNAME, userSharedPref.getUsername());
        // Any password left from an earlier write is removed, so getUser returns null for it after
        // a login.
        editor.remove(KeyPassword);
        editor.putString(KeyTICKET_BOOKED, userSharedPref.getUserTickedBooked());
        editor.putString(KEY_Email, userSharedPref.getEmail());
        editor.putString(MOBILE, userSharedPref.getMobile());
        editor.apply();
    }

    // the user is logged in when a username is stored
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Only the username decides the result; a stored id or email without a username still
        // counts as logged out.
        return sharedPreferences.getString(KEY_USERNAME, null) != null;

    }


    // remove the the data from prefs

    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in SHAREDPREFMANAGER, including the block time, subscribe value, ad
        // counters and booked movie. The notification list in the default preferences is not
        // touched.
        editor.clear();
        editor.apply();

    }


    // save the block time in prefs
    public void SaveBlockTime(UtilityModel utilityModel) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BLOCKING_TIME, utilityModel.getBlock_time());
        editor.apply();
    }

    // to check that user have this key or not
    public boolean isBlockTimeAvailable() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // True once SaveBlockTime has stored a non-null value; logout makes it false again.
        return sharedPreferences.getString(BLOCKING_TIME, null) != null;

    }

    // get the block time from prefs
    public UtilityModel getUserBllockTime() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when the key is absent; isBlockTimeAvailable is the
        // way to tell absence apart.
        return new UtilityModel(
                sharedPreferences.getString(BLOCKING_TIME, "")
        );
    }

    /*
    save or get arraylist

     */
    //save the arraylist of notifications
    public void saveArrayList(ArrayList<NotificModel> list) {
        // Uses the default preferences file rather than SHAREDPREFMANAGER, so logout does not
        // remove saved notifications.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCtx);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // The whole list becomes one JSON string on every save, replacing the previous list rather
        // than appending to it.
        String json = gson.toJson(list);
        editor.putString(NOTIFICATION_SAVE, json);
        editor.apply();
    }


    //  get arraylist of notifications
    public ArrayList<NotificModel> getArrayList(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mCtx);
        Gson gson = new Gson();
        // To read what saveArrayList wrote, the key must be "notification". For an absent key json
        // is null and Gson returns null, so callers can get null rather than an empty list.
        String json = prefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // NotificModel objects instead of generic maps.
        Type type = new TypeToken<ArrayList<NotificModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    //set the subscribe
    public void setSubScribe(String value) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IS_SUBSCRIBE, value);
        editor.apply();
    }

    //get the stored subscribe value
    public HashMap<String, String> getSubscribes() {
        HashMap<String, String> subscribe = new HashMap<>();
        // The result is a one-entry map keyed by "subscribe", holding an empty string when
        // setSubScribe has never run or logout cleared it.
        subscribe.put(IS_SUBSCRIBE, pref.getString(IS_SUBSCRIBE, ""));
        return subscribe;
    }
}
