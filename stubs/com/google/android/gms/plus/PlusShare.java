/*
 * Stand-in for Google+ PlusShare (play-services-plus, served by no package registry; the service
 * is gone). The Builder makes a plain ACTION_SEND intent with the type and text set.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;

public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {

        private final Intent mIntent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            mIntent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }
}
