package com.Solrovik.crossfitfeeds;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Turns a login kept by an earlier version of the app (a legacy session token stored under
 * ".legacyAuth") into a FirebaseAuth login, so an updated install stays signed in. The login
 * screen waits for migrate() before it chooses between the connected and the sign-in flow.
 */
public class AuthMigrator {

    private static final String LEGACY_AUTH_KEY = ".legacyAuth";

    private static AuthMigrator INSTANCE = null;

    private AuthMigrator(){}

    public static AuthMigrator getInstance(){
        if(INSTANCE == null){
            INSTANCE = new AuthMigrator();
        }
        return INSTANCE;
    }

    /**
     * With no legacy session stored the task completes at once with a null result, and the
     * caller goes on to its own sign-in. A failed migration leaves no user signed in either.
     */
    public Task<AuthResult> migrate() {
        String legacyToken = ApplicationWODFire.getInstance().retrieveObject(LEGACY_AUTH_KEY);
        if (legacyToken.isEmpty()) {
            return Tasks.forResult(null);
        }
        return FirebaseAuth.getInstance().signInWithCustomToken(legacyToken);
    }

    /**
     * Called after every successful sign-in, so a legacy session is never migrated over a newer
     * login.
     */
    public void clearLegacyAuth() {
        if (!ApplicationWODFire.getInstance().retrieveObject(LEGACY_AUTH_KEY).isEmpty()) {
            ApplicationWODFire.getInstance().persistObject(LEGACY_AUTH_KEY, "");
        }
    }
}
