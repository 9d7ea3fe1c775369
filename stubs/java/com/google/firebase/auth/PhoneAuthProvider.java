// Stand-in for firebase-auth's PhoneAuthProvider (com.google.firebase.auth), a sign-in service not
// served or reachable here. No SMS can be sent: verifyPhoneNumber makes a random 6-digit code and a
// verification id, remembers the code for that id, keeps the last code where a test can read it
// (getLastSentCode) and reports onCodeSent on the main thread.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String lastSentCode;

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** The code of the last verifyPhoneNumber call (the stand-in's "SMS"), for tests. */
    public static String getLastSentCode() {
        return lastSentCode;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static synchronized boolean matches(String verificationId, String smsCode) {
        String sent = CODES.get(verificationId);
        return sent != null && sent.equals(smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken token) {
        final String id = UUID.randomUUID().toString();
        final String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        synchronized (PhoneAuthProvider.class) {
            CODES.put(id, code);
        }
        lastSentCode = code;
        new Handler(Looper.getMainLooper()).post(
                () -> callbacks.onCodeSent(id, new ForceResendingToken()));
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
