/*
 * Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Auth, not served; a
 * sign-in service). FirebaseAuth keys the account made from this credential by the access token.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {}

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken, null);
    }
}
