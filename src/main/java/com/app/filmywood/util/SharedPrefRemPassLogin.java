package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.filmywood.Models.LoginRemPassModel;

/**
 * Uses the "SHAREDPREFMANAGERREWARD" file, not "SHAREDPREFMANAGER". Both logout() methods clear
 * only the other file, so the remembered email outlives them.
 */
public class SharedPrefRemPassLogin {
    private static final String SharedPrefName = "SHAREDPREFMANAGERREWARD";
    /**
     * The email is stored under the key "USERNAME". This does not clash with
     * SharedPreferenceManager's "USERNAME" because the files differ.
     */
    private static final String USEREMAIL = "USERNAME";
    private static final String PASSWORD = "PASSWORD";
    private static final String ISCHECKED = "CHECKED";
    private static Context mCtx;

    private static SharedPrefRemPassLogin mInstance;

    /**
     * This constructor leaves the static context unset; the methods only work once getInstance has
     * supplied it.
     */
    public SharedPrefRemPassLogin() {
    }

    private SharedPrefRemPassLogin(Context context) {
        mCtx = context;

    }

    public static synchronized SharedPrefRemPassLogin getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefRemPassLogin(context);
        }
        return mInstance;
    }

    // put the values of email and is_checked if true or false if remember me true or false; the password is not kept
    public void saveUser(LoginRemPassModel loginRemPassModel) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USEREMAIL, loginRemPassModel.getUserEmail());
        // Also wipes a password left in the file by an earlier save.
        editor.remove(PASSWORD);
        editor.putString(ISCHECKED, loginRemPassModel.getChecked());
        editor.apply();
    }


    // get the email and is checked from prefs (the password is not kept, so it comes back empty)
    public LoginRemPassModel getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
        return new LoginRemPassModel(
                sharedPreferences.getString(USEREMAIL, ""),
                sharedPreferences.getString(PASSWORD, ""),
                sharedPreferences.getString(ISCHECKED, "")
        );
    }
}
