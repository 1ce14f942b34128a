/*
 * Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Auth, not served; a sign-in
 * service). FirebaseAuth keys the account made from this credential by the ID token, or by the
 * access token when there is no ID token.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken, null);
    }
}
