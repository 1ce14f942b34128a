/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, com.google.firebase:
 * firebase-auth, which is not served; a sign-in service). Accounts live in memory, one store per
 * process: e-mail accounts with a password, and accounts made from a Facebook, Google or custom
 * token, keyed by that token. Every answer is a real gms Task, already complete, so its listeners
 * run on the main looper as they do with the real service. A refused request fails with an
 * Exception whose message is a readable text.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseAuth {

    private static final int MIN_PASSWORD_LENGTH = 6;

    private static final String PROVIDER_CUSTOM = "custom";
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static final String ERROR_BAD_EMAIL = "The email address is badly formatted.";
    private static final String ERROR_WEAK_PASSWORD =
            "The password must be at least " + MIN_PASSWORD_LENGTH + " characters long.";
    private static final String ERROR_EMAIL_TAKEN = "The email address is already in use by another account.";
    private static final String ERROR_NO_ACCOUNT = "There is no account with this email address.";
    private static final String ERROR_WRONG_PASSWORD = "The password is wrong.";
    private static final String ERROR_BAD_CREDENTIAL = "The sign-in credential is empty.";
    private static final String ERROR_OTHER_USER = "The credential does not belong to the signed-in user.";

    private static FirebaseAuth INSTANCE = null;

    // E-mail accounts by lower-case address; provider accounts by provider and token.
    private final Map<String, FirebaseUser> mEmailAccounts = new HashMap<>();
    private final Map<String, FirebaseUser> mProviderAccounts = new HashMap<>();
    private FirebaseUser mCurrentUser;

    private FirebaseAuth() {}

    public static synchronized FirebaseAuth getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FirebaseAuth();
        }
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /** Makes the account and signs it in, as the real service does. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String error = checkEmail(email, null);
        if (error == null) {
            error = checkPassword(password);
        }
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        FirebaseUser user = new FirebaseUser(this, email.trim(), password);
        mEmailAccounts.put(emailKey(email), user);
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = email == null ? null : mEmailAccounts.get(emailKey(email));
        if (user == null) {
            return Tasks.forException(new Exception(ERROR_NO_ACCOUNT));
        }
        if (!hasPassword(user, password)) {
            return Tasks.forException(new Exception(ERROR_WRONG_PASSWORD));
        }
        return signIn(user);
    }

    /**
     * An e-mail credential is checked like an e-mail sign-in; a Facebook or Google credential
     * finds the account made from the same token, or makes one.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.mProvider)) {
            return signInWithEmailAndPassword(credential.mId, credential.mSecret);
        }
        if (credential.mId == null || credential.mId.isEmpty()) {
            return Tasks.forException(new Exception(ERROR_BAD_CREDENTIAL));
        }
        String key = providerKey(credential);
        FirebaseUser user = mProviderAccounts.get(key);
        if (user == null) {
            user = new FirebaseUser(this, null, null);
            mProviderAccounts.put(key, user);
        }
        return signIn(user);
    }

    /** Used by AuthMigrator; the token is treated like a provider token. */
    public Task<AuthResult> signInWithCustomToken(String token) {
        return signInWithCredential(new AuthCredential(PROVIDER_CUSTOM, token, null));
    }

    /** Nothing is sent: the request only succeeds for an address that has an account. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (email == null || !mEmailAccounts.containsKey(emailKey(email))) {
            return Tasks.forException(new Exception(ERROR_NO_ACCOUNT));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        mCurrentUser = null;
    }

    synchronized Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        FirebaseUser owner;
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.mProvider)) {
            owner = credential.mId == null ? null : mEmailAccounts.get(emailKey(credential.mId));
            if (owner == user && !hasPassword(user, credential.mSecret)) {
                return Tasks.forException(new Exception(ERROR_WRONG_PASSWORD));
            }
        } else {
            owner = mProviderAccounts.get(providerKey(credential));
        }
        if (owner != user) {
            return Tasks.forException(new Exception(ERROR_OTHER_USER));
        }
        return Tasks.forResult(null);
    }

    synchronized Task<Void> updateEmail(FirebaseUser user, String email) {
        String error = checkEmail(email, user);
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        if (user.mEmail != null) {
            mEmailAccounts.remove(emailKey(user.mEmail));
        }
        user.mEmail = email.trim();
        mEmailAccounts.put(emailKey(email), user);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> updatePassword(FirebaseUser user, String password) {
        String error = checkPassword(password);
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        user.mPassword = password;
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        mCurrentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /** Null when the address is well formed and no account but {@code owner} uses it. */
    private String checkEmail(String email, FirebaseUser owner) {
        if (email == null || !EMAIL_PATTERN.matcher(email.trim()).matches()) {
            return ERROR_BAD_EMAIL;
        }
        FirebaseUser user = mEmailAccounts.get(emailKey(email));
        if (user != null && user != owner) {
            return ERROR_EMAIL_TAKEN;
        }
        return null;
    }

    private static String checkPassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return ERROR_WEAK_PASSWORD;
        }
        return null;
    }

    // Accounts made from a provider token have no password, so none matches.
    private static boolean hasPassword(FirebaseUser user, String password) {
        return user.mPassword != null && user.mPassword.equals(password);
    }

    private static String emailKey(String email) {
        return email.trim().toLowerCase(Locale.US);
    }

    private static String providerKey(AuthCredential credential) {
        return credential.mProvider + ":" + credential.mId;
    }
}
