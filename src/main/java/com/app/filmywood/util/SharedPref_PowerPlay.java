/*
 * Holds power-play ad state, a block-time string and an integer impression count, in the shared
 * SHAREDPREFMANAGER file through a singleton created on first use. Each getter wraps one stored
 * value in a new PowerPlayAdModel, and each setter overwrites that value with apply. logout clears
 * the whole file, not just these keys.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.filmywood.Models.PowerPlayAdModel;

public class SharedPref_PowerPlay {
    private static final String SharedPrefName = "SHAREDPREFMANAGER";
    private static final String IMPRESSION = "impression";
    private static final String BLOCKING_TIME = "blockTimePowerPlay";
    private static final String COUNT = "COUNT";
    private static Context mCtx;
    private static SharedPref_PowerPlay mInstance;

    public SharedPref_PowerPlay() {
    }

    private SharedPref_PowerPlay(Context context) {
        mCtx = context;

    }

    /**
     * The context given on the first call is the one all later reads and writes use; later
     * arguments are ignored.
     */
    public static synchronized SharedPref_PowerPlay getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPref_PowerPlay(context);
        }
        return mInstance;
    }

    //get the blockTime from prefs
    public PowerPlayAdModel getBlockTime() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // An empty string means no block time has been set yet, or logout cleared it.
        return new PowerPlayAdModel(
                sharedPreferences.getString(BLOCKING_TIME, "")

        );
    }

    //set blocktime  in prefs
    public void setBlockTIme(PowerPlayAdModel powerPlayAdModel) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BLOCKING_TIME, powerPlayAdModel.getBlock_time_power_play());
        editor.apply();
    }

    //get the impression count from prefs
    public PowerPlayAdModel getImpression() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Starts at 0; nothing here increments it, so a caller has to read the value, change it
        // and write it back through setImpression.
        return new PowerPlayAdModel(
                sharedPreferences.getInt(IMPRESSION, 0)

        );
    }


    //set the impression count in prefs
    public void setImpression(PowerPlayAdModel powerPlayAdModel) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int, and getImpression reads it with getInt, so both sides must keep the
        // same type.
        editor.putInt(IMPRESSION, powerPlayAdModel.getImpression());

        editor.apply();
    }

    //clear all values from prefs
    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear empties the entire SHAREDPREFMANAGER file, so it also drops the login data, ad
        // counters and booked movie that the other helpers write there.
        editor.clear();
        editor.apply();
    }
}
