package com.Solrovik.crossfitfeeds;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.Solrovik.crossfitfeeds.Firebase.FirebasePresenceGateway;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * The application: keeps the app's stored values, hands activity results on to the fragments
 * that wait for them, owns the network request queue and holds the app-wide flags.
 */
public class ApplicationWODFire extends Application {

    private static ApplicationWODFire mInstance;

    // Set while the database connection is up; every write waits for it
    public static boolean USER_CONNECTED = false;
    // Set when the user switches box, so the lists reload
    public static boolean boxUpdated = false;
    // The image blur needs OpenGL ES 2.0
    public static boolean OPEN_GL_ES2 = false;

    public int mIntersitialAdProbability;

    private SharedPreferences mPreferences;
    private RequestQueue mRequestQueue;
    private ArrayList<IActivityResultObserver> mActivityResultObservers = new ArrayList<>();

    public static ApplicationWODFire getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mPreferences = getSharedPreferences("data", 0);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        OPEN_GL_ES2 = activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
        new FirebasePresenceGateway().managePresence();
    }

    /**
     * @return the stored text, or "" when nothing is stored under the key
     */
    public String retrieveObject(String key) {
        return mPreferences.getString(key, "");
    }

    public void persistObject(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean retrieveBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void persistBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * @return the stored number, or -1 when nothing is stored under the key
     */
    public int retrieveInt(String key) {
        return mPreferences.getInt(key, -1);
    }

    public void persistInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void addActivityResultObserver(IActivityResultObserver observer) {
        if (!mActivityResultObservers.contains(observer)) {
            mActivityResultObservers.add(observer);
        }
    }

    public void removeActivityResultObserver(IActivityResultObserver observer) {
        mActivityResultObservers.remove(observer);
    }

    public void notifyActivityResultObservers(int requestCode, int resultCode, Intent data) {
        // A copy, since an observer may remove itself while it is called
        for (IActivityResultObserver observer : new ArrayList<>(mActivityResultObservers)) {
            observer.activityResultCalled(requestCode, resultCode, data);
        }
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }
}
