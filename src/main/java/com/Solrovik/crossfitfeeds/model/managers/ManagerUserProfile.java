/*
 * Holds the signed-in user's profile in a lazily created, process-wide instance, backed by a JSON
 * string that ApplicationWODFire stores under the ".user" key. getUserProfile parses that string
 * once and then returns the cached object. setUserProfile replaces the cached object and writes
 * its JSON back, so memory and storage match as long as every write goes through the setter.
 * logoutUser clears the logged-in flag and signs out of Firebase and of whichever provider
 * ".loggedMethod" names. It then empties the box, favorite and user caches and resets
 * ".loggedMethod" to an empty string.
 */
package com.Solrovik.crossfitfeeds.model.managers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.cache.SPBoxActivityCache;
import com.Solrovik.crossfitfeeds.cache.SPBoxBenchmarkCache;
import com.Solrovik.crossfitfeeds.cache.SPBoxDailyWodsCache;
import com.Solrovik.crossfitfeeds.cache.SPBoxRecordsCache;
import com.Solrovik.crossfitfeeds.cache.SPFavoriteDailyWodsCache;
import com.Solrovik.crossfitfeeds.cache.SPFavoritesBenchmarkCache;
import com.Solrovik.crossfitfeeds.cache.SPUserActivityCache;
import com.Solrovik.crossfitfeeds.cache.SPUserBenchmarkCache;
import com.Solrovik.crossfitfeeds.cache.SPUserRecordsCache;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.Observable;

public class ManagerUserProfile extends Observable {

    private static ManagerUserProfile INSTANCE = null;

    private UserPublic mProfile;

    /**
     * Created on the first call and reused afterwards, so every caller sees the same cached
     * profile.
     */
    public static ManagerUserProfile getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ManagerUserProfile();
        return INSTANCE;
    }

    private ManagerUserProfile() {

    }

    public void logoutUser(Context context) {
        // The logged-in flag is cleared before any sign-out call, so a provider sign-out that
        // misbehaves cannot leave the app marked as logged in.
        ApplicationWODFire.getInstance().persistBoolean(".loggedIn", false);

        FirebaseAuth.getInstance().signOut();

        // ".loggedMethod" is read twice. Only "google" and "facebook" trigger a provider sign-out;
        // any other stored value goes straight to clearing the caches.
        if (ApplicationWODFire.getInstance().retrieveObject(".loggedMethod").equals("google")) {

            GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build()).signOut();

        } else if (ApplicationWODFire.getInstance().retrieveObject(".loggedMethod").equals("facebook")) {
            // A FacebookException from logOut is swallowed so that the cache clearing below still
            // runs.
            try {
                LoginManager.getInstance().logOut();
            } catch (FacebookException ignored) {
            }
        }

        // Each cache is cleared through a fresh instance, so this class holds no cache objects of
        // its own.
        new SPBoxDailyWodsCache().clearCache();
        new SPBoxBenchmarkCache().clearCache();
        new SPBoxActivityCache().clearCache();
        new SPBoxRecordsCache().clearCache();

        new SPFavoriteDailyWodsCache().clearCache();
        new SPFavoritesBenchmarkCache().clearCache();

        new SPUserActivityCache().clearCache();
        new SPUserBenchmarkCache().clearCache();
        new SPUserRecordsCache().clearCache();

        // Reset last, after the provider branch above has read it.
        ApplicationWODFire.getInstance().persistObject(".loggedMethod", "");

    }

    public UserPublic getUserProfile() {
        // The stored string is parsed only while the field is null. Later calls return the same
        // object until setUserProfile replaces it.
        if (mProfile == null) {
            String profile = ApplicationWODFire.getInstance().retrieveObject(".user");

            if (profile != null) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    mProfile = mapper.readValue(profile, UserPublic.class);
                } catch (JsonProcessingException e) {
                    // Unreadable JSON falls back to an empty UserPublic instead of leaving the
                    // field unset; the IOException branch does the same.
                    mProfile = new UserPublic();
                } catch (IOException e) {
                    mProfile = new UserPublic();
                }
            } else {
                // With nothing stored yet, callers still get an empty profile object rather than
                // null.
                mProfile = new UserPublic();
            }
        }


        return mProfile;
    }

    public void setUserProfile(UserPublic profile) {
        // Assigned before serializing, so the in-memory profile changes even if the write below
        // fails and storage keeps its old value.
        mProfile = profile;

        ObjectMapper mapper = new ObjectMapper();
        try {
            // Pretty-printed JSON is stored; getUserProfile reads it back with a default
            // ObjectMapper.
            String result = mapper.writer().withDefaultPrettyPrinter().writeValueAsString(mProfile);
            ApplicationWODFire.getInstance().persistObject(".user", result);
        } catch (JsonProcessingException e) {

        }
    }

}
