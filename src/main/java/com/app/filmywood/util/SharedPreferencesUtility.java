/*
 * Keeps the app's private SharedPreferences file, named after the package, behind typed put and
 * get methods keyed by the Key enum. Each constant's name becomes the stored key string. Each
 * write opens an editor through doEdit, applies its change and closes it with doCommit, which
 * commits synchronously and drops the editor so the next write starts fresh. getInstance caches
 * one instance built from the application context, but the public constructor can still create
 * separate instances over the same file.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtility {

    /**
     * Holds an editor only between doEdit and doCommit inside a single write method; it is null
     * outside those calls.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPref;
    private static SharedPreferencesUtility mSharedPrefs;

    private SharedPreferencesUtility() {
    }

    public SharedPreferencesUtility(Context c) {
        mPref = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }
    /**
     * Key for the shared preferences
     */
    public enum Key {
        /**
         * name() of each constant is the literal key stored on disk, so renaming a constant leaves
         * values saved under the old name unreachable.
         */
        id,
        ticket_bookd,
        email,
        name,
        mobile,
        dob,
        password,
        video
    }

    /**
     * returns the instance of the singleton SharedPreferencesUtility
     **/
    public static SharedPreferencesUtility getInstance(Context c) {
        // Built from the application context so that the cached instance keeps no reference to the
        // calling activity.
        if (mSharedPrefs == null) {
            mSharedPrefs = new SharedPreferencesUtility(c.getApplicationContext());
        }

        return mSharedPrefs;
    }

    public boolean CheckPreferences(Key key) {
        if (mPref.contains(key.name())) {
            return true;
        }
        return false;
    }

    public void put(Key key, String value) {
        doEdit();
        mEditor.putString(key.name(), value);
        doCommit();
    }

    public void put(Key key, int value) {
        doEdit();
        mEditor.putInt(key.name(), value);
        doCommit();
    }

    public void put(Key key, boolean value) {
        doEdit();
        mEditor.putBoolean(key.name(), value);
        doCommit();
    }

    public void put(Key key, float value) {
        doEdit();
        mEditor.putFloat(key.name(), value);
        doCommit();
    }

    public void put(Key key, long value) {
        doEdit();
        mEditor.putLong(key.name(), value);
        doCommit();
    }

    public void put(Key key, double value) {
        doEdit();
        // SharedPreferences has no double type, so the value is stored as its String.valueOf text;
        // for example, 2.5 becomes "2.5", which getDouble parses back.
        mEditor.putString(key.name(), String.valueOf(value));
        doCommit();
    }

    public String getString(Key key, String defaultValue) {
        return mPref.getString(key.name(), defaultValue);
    }

    public String getString(Key key) {
        return mPref.getString(key.name(), "");
    }

    public int getInt(Key key) {
        return mPref.getInt(key.name(), 0);
    }

    public int getInt(Key key, int defaultValue) {
        return mPref.getInt(key.name(), defaultValue);
    }

    public long getLong(Key key) {
        return mPref.getLong(key.name(), 0);
    }

    public long getLong(Key key, long defaultValue) {
        return mPref.getLong(key.name(), defaultValue);
    }

    public float getFloat(Key key) {
        return mPref.getFloat(key.name(), 0);
    }

    public float getFloat(Key key, float defaultValue) {
        return mPref.getFloat(key.name(), defaultValue);
    }

    public boolean getBoolean(Key key, boolean defaultValue) {
        return mPref.getBoolean(key.name(), defaultValue);
    }

    public boolean getBoolean(Key key) {
        return mPref.getBoolean(key.name(), false);
    }

    public double getDouble(Key key) {
        return getDouble(key, 0);
    }

    public double getDouble(Key key, double defaultValue) {
        try {
            // The default is turned into text so that a missing key parses back to the same
            // number; stored text that is not a number falls back to defaultValue through the
            // catch.
            return Double.valueOf(mPref.getString(key.name(), String.valueOf(defaultValue)));
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Deletes the given keys **/
    public void remove(Key... keys) {
        doEdit();
        // Every key goes into one editor and one commit; with no keys the call commits an empty
        // edit.
        for (Key key : keys) {
            mEditor.remove(key.name());
        }
        doCommit();
    }

    /** Clears all data **/
    public void clear() {
        doEdit();
        mEditor.clear();
        doCommit();
    }

    private void doEdit() {
        // Reuses an editor that is already open, so one write never creates a second editor.
        if (mEditor == null) {
            mEditor = mPref.edit();
        }
    }

    private void doCommit() {
        if (mEditor != null) {
            // commit blocks until the write is saved, and clearing the field makes the next doEdit
            // request a new editor.
            mEditor.commit();
            mEditor = null;
        }
    }

}
