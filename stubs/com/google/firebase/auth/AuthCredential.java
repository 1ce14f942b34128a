/*
 * Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth, not served; a sign-in
 * service). Made by EmailAuthProvider, FacebookAuthProvider and GoogleAuthProvider and read only
 * by this package's FirebaseAuth.
 */
package com.google.firebase.auth;

public class AuthCredential {

    // The provider the credential comes from, e.g. EmailAuthProvider.PROVIDER_ID.
    final String mProvider;
    // The e-mail address for the e-mail provider, the provider's token for the others.
    final String mId;
    // The password for the e-mail provider; null for the others.
    final String mSecret;

    AuthCredential(String provider, String id, String secret) {
        mProvider = provider;
        mId = id;
        mSecret = secret;
    }
}
