/*
 * Persists reward-ad state in the SHAREDPREFMANAGERREWARD file, which is also the file the
 * remember-me login helper uses, through a singleton built on the first getInstance call. The
 * state is a block-time string, an integer count and an integer impression count. Each save method
 * writes one key with apply, and its paired getter wraps that one key in a new model object. Until
 * a value has been saved, its getter returns only the default.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.filmywood.Models.RewardModel;
import com.app.filmywood.Models.UtilityModel;

public class SharedPrefRewardAd {

    private static final String SharedPrefName = "SHAREDPREFMANAGERREWARD";
    private static final String KEYCOUNT = "COUNT";
    private static final String BLOCKING_TIME_REWARD = "blockTimeReward";
    private static final String KEYIMRESSIONREWARD = "IMPRESSIONREWARD";
    private static Context mCtx;
    private static SharedPrefRewardAd mInstance;

    public SharedPrefRewardAd() {
    }

    private SharedPrefRewardAd(Context context) {
        mCtx = context;
    }

    /**
     * The context from the first call is kept for the life of the process; later contexts are
     * ignored.
     */
    public static synchronized SharedPrefRewardAd getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefRewardAd(context);
        }
        return mInstance;
    }

    //set block time reward
    public void SaveBlockTimeReward(RewardModel rewardModel) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BLOCKING_TIME_REWARD, rewardModel.getBlock_time_reward());
        editor.apply();
    }

    //get reward block time
    public RewardModel getUserBllockTime_Reward() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Returns an empty string when no reward block time was saved.
        return new RewardModel(
                sharedPreferences.getString(BLOCKING_TIME_REWARD, "")
        );
    }


    public void SaveCount(RewardModel rewardModel) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // COUNT is stored with putInt, so it must always be read with getInt; reading it as a
        // string would throw ClassCastException.
        editor.putInt(KEYCOUNT, rewardModel.getCount());
        editor.apply();
    }

    public RewardModel getCount() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Defaults to 0 before the first SaveCount.
        return new RewardModel(
                sharedPreferences.getInt(KEYCOUNT, 0)
        );
    }


    //set the reward impression
    public void SaveRewardImpression(UtilityModel utilityModel) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int, matching the getInt read in getImpressionReward.
        editor.putInt(KEYIMRESSIONREWARD, utilityModel.getImpressionReward());
        editor.apply();
    }

    //get the reward impression
    public UtilityModel getImpressionReward() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // Defaults to 0 before any impression is saved; the logout methods of the other helpers
        // clear SHAREDPREFMANAGER, so they leave this value alone.
        return new UtilityModel(
                sharedPreferences.getInt(KEYIMRESSIONREWARD, 0)
        );
    }
}
