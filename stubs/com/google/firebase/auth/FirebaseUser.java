/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served; a sign-in
 * service): one account of this package's in-memory FirebaseAuth. The checks behind its Tasks
 * are FirebaseAuth's, so they share one store.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseUser {

    private final FirebaseAuth mAuth;
    private final String mUid;
    // Null for accounts made from a Facebook, Google or custom-token credential.
    String mEmail;
    String mPassword;

    FirebaseUser(FirebaseAuth auth, String email, String password) {
        mAuth = auth;
        // Unique per account; hex only, so it is also a valid database key.
        mUid = UUID.randomUUID().toString().replace("-", "");
        mEmail = email;
        mPassword = password;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Succeeds only when the credential is this account's own: its e-mail address with the right
     * password, or the same provider token it was made from.
     */
    public Task<Void> reauthenticate(AuthCredential credential) {
        return mAuth.reauthenticate(this, credential);
    }

    /** Refused for a badly formed address or one another account already uses. */
    public Task<Void> updateEmail(String email) {
        return mAuth.updateEmail(this, email);
    }

    /** Refused for a password shorter than FirebaseAuth's minimum. */
    public Task<Void> updatePassword(String password) {
        return mAuth.updatePassword(this, password);
    }
}
