/*
 * Stand-in for the Batch push SDK's Batch (com.batch.android, served by no package registry;
 * push notifications are a host service). Every call does nothing.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public final class Batch {

    private Batch() {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class User {

        private User() {
        }

        public static Editor getEditor() {
            return new Editor();
        }
    }

    /**
     * Edits the push user's data; nothing is sent anywhere.
     */
    public static final class Editor {

        private Editor() {
        }

        public Editor setIdentifier(String identifier) {
            return this;
        }

        public void save() {
        }
    }
}
