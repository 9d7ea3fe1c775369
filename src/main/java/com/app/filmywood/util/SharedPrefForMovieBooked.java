/*
 * Keeps the booked-movie value as a single string in the private SHAREDPREFMANAGER preferences
 * file, which other helpers also write to, behind a singleton created on first use; getMovieBooked
 * returns whatever ticketBookedSet last stored.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.filmywood.Models.MovieBookedModel;

public class SharedPrefForMovieBooked {
    private static final String SharedPrefName = "SHAREDPREFMANAGER";
    private static final String KeyPref = "PREF";
     private static Context mCtx;

    private static SharedPrefForMovieBooked mInstance;


    private SharedPrefForMovieBooked(Context context) {
        mCtx = context;

    }

    /**
     * Only the context passed on the first call is kept in the static field; later calls return
     * the same instance and ignore their argument.
     */
    public static synchronized SharedPrefForMovieBooked getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefForMovieBooked(context);
        }
        return mInstance;
    }

    // set the data of movie which is booked
    public void ticketBookedSet(MovieBookedModel movieBookedModel) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The booked value replaces any earlier one under the same key; apply updates memory at
        // once and writes to disk asynchronously.
        editor.putString(KeyPref, movieBookedModel.getBooked());
        editor.apply();
    }

    //get data from prefs
    public MovieBookedModel getMovieBooked() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        // When nothing has been stored yet, the model gets an empty string rather than null.
        return new MovieBookedModel(
                sharedPreferences.getString(KeyPref, "")
        );
    }
}
