// Stand-in for firebase-auth's AuthResult (com.google.firebase.auth), a sign-in service not
// served or reachable here: the app only receives it, so it carries nothing.
package com.google.firebase.auth;

public interface AuthResult {
}
