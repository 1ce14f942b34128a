/*
 * Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth, not served; a sign-in
 * service): the result of a successful sign-in or sign-up Task.
 */
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser mUser;

    AuthResult(FirebaseUser user) {
        mUser = user;
    }

    public FirebaseUser getUser() {
        return mUser;
    }
}
