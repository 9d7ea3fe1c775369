// Stand-in for firebase-auth's FirebaseAuthInvalidCredentialsException (com.google.firebase.auth),
// a sign-in service not served or reachable here: the failure of a sign-in with a wrong code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
