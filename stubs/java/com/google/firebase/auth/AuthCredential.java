// Stand-in for firebase-auth's AuthCredential (com.google.firebase.auth), a sign-in service not
// served or reachable here: the base type of the phone credential.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
