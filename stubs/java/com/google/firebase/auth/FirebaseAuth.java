// Stand-in for firebase-auth's FirebaseAuth (com.google.firebase.auth), a sign-in service not
// served or reachable here. Signing in with a phone credential succeeds only when its code is the
// one PhoneAuthProvider sent for its verification id; the answer is a completed play-services Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            if (PhoneAuthProvider.matches(phone.verificationId, phone.smsCode)) {
                return Tasks.forResult(new AuthResult() {
                });
            }
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "The verification code is invalid."));
    }
}
