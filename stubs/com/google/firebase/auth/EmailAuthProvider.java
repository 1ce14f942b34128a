/*
 * Stand-in for com.google.firebase.auth.EmailAuthProvider (Firebase Auth, not served; a sign-in
 * service). Its credential is checked like an e-mail sign-in.
 */
package com.google.firebase.auth;

public class EmailAuthProvider {

    static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {}

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(PROVIDER_ID, email, password);
    }
}
