/*
 * Stores AdMob and Facebook ad clicks, impressions and points as strings in the shared
 * SHAREDPREFMANAGER file, through a singleton created on the first getInstance call. PutValuesAd
 * writes all five values at once, each PutImpression method overwrites a single impression key,
 * and each getter builds an AD_Model from the subset of keys it needs. clearTask deletes only
 * these five keys, so the user and booking entries that other helpers keep in the same file
 * survive it.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.filmywood.Models.AD_Model;

public class SharedPrefManAd {
    private static final String SharedPrefName = "SHAREDPREFMANAGER";
    private static final String Key_AdMOB_Clicked = "CLICKEDAD";
    private static final String Key_AdMOB_Impression = "IMPRESSIONAD";
    private static final String KeyAdPoints = "POINTSAD";
    private static final String Key_FBAD_Clicked = "CLICKEDFBAD";
    private static final String Key_FBAD_Impression = "IMPRESSIOFBNAD";
    private static Context mCtx;

    private static SharedPrefManAd mInstance;


    private SharedPrefManAd(Context context) {
        mCtx = context;

    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed later
     * are ignored.
     */
    public static synchronized SharedPrefManAd getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManAd(context);
        }
        return mInstance;
    }

    // set the clicked, impression and points data of admob and fb ads
    public void PutValuesAd(AD_Model ad_model) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // All five puts go through one editor and a single apply, so the in-memory values change
        // together before the asynchronous disk write.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Key_AdMOB_Clicked, ad_model.getClicked_ADMob());
        editor.putString(Key_AdMOB_Impression, ad_model.getImpression_ADMob());
        editor.putString(KeyAdPoints, ad_model.getPoints());
        editor.putString(Key_FBAD_Clicked, ad_model.getClicked_FBAD());
        editor.putString(Key_FBAD_Impression, ad_model.getImpression_FBAD());
        editor.apply();
    }

    //get data from prefs
    public AD_Model getValuesAD() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Keys that were never written, or that clearTask removed, come back as null, so any field
        // of the returned model may be null.
        return new AD_Model(
                sharedPreferences.getString(Key_AdMOB_Clicked, null),
                sharedPreferences.getString(Key_AdMOB_Impression, null),
                sharedPreferences.getString(KeyAdPoints, null),
                sharedPreferences.getString(Key_FBAD_Clicked, null),
                sharedPreferences.getString(Key_FBAD_Impression, null)

        );
    }

    //get data from prefs (AD IMPRESSION)
    public AD_Model getValuesADMOB() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Only the two impression values are passed, AdMob first and Facebook second.
        return new AD_Model(
                sharedPreferences.getString(Key_AdMOB_Impression, null),
                sharedPreferences.getString(Key_FBAD_Impression, null)

        );
    }

    // get ad points from prefs
    public AD_Model getPointsAd() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Only the points value is read; it is null when PutValuesAd has never run or clearTask
        // removed it.
        return new AD_Model(
                sharedPreferences.getString(KeyAdPoints, null)

        );
    }

    // set the impression data of admob
    public void PutImpressionValuesAdMob(AD_Model ad_model) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the AdMob impression key changes; the other four ad values keep their stored
        // contents.
        editor.putString(Key_AdMOB_Impression, ad_model.getImpression_ADMob());

        editor.apply();
    }

    // set the impression data of fb
    public void PutImpressionValuesFBAD(AD_Model ad_model) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the Facebook impression key changes, leaving the AdMob values and points untouched.
        editor.putString(Key_FBAD_Impression, ad_model.getImpression_FBAD());
        editor.apply();
    }

    //  remove the ad values from prefs (the file also holds the user and the booking)
    public void clearTask() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The keys are removed one by one instead of calling clear, because clear would also wipe
        // the login and booking values held in this shared file.
        editor.remove(Key_AdMOB_Clicked).remove(Key_AdMOB_Impression).remove(KeyAdPoints)
                .remove(Key_FBAD_Clicked).remove(Key_FBAD_Impression);
        editor.apply();
    }
}
