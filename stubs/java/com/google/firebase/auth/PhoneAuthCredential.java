// Stand-in for firebase-auth's PhoneAuthCredential (com.google.firebase.auth), a sign-in service
// not served or reachable here: a verification id with the code the user entered.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
