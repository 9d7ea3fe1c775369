/*
 * Opens an encrypted SharedPreferences file keyed by a keystore master key, using the Context
 * given to the constructor; each call of getEncryptedSharedPreferences rebuilds it and stores the
 * result in preferences.
 */
package com.app.filmywood.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class EncryptSharedPref {

    SharedPreferences preferences;
    Context context;

    public EncryptSharedPref(Context context) {
        this.context = context;
    }

    public SharedPreferences getEncryptedSharedPreferences() throws GeneralSecurityException, IOException {

        // Returns the alias of an AES-256 GCM key in the Android Keystore, creating the key on
        // first use.
        String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

        // Key names use deterministic AES-SIV so a name always maps to one stored entry; values
        // use AES-GCM.
        preferences = EncryptedSharedPreferences.create("secret_shared_prefs_file", masterKeyAlias, context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );

        return preferences;
    }
}
