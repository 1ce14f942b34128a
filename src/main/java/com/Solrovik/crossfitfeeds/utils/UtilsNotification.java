/*
 * Maps notification type codes 1 to 4 to localized like and comment messages, taken from the
 * application singleton's resources; any other code gives an empty string.
 */
package com.Solrovik.crossfitfeeds.utils;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;

public class UtilsNotification {

    /**
     * Uses ApplicationWODFire.getInstance() instead of a Context parameter, so the application
     * instance must be available when this is called. Example: 0 or 5 returns "".
     */
    public static String getTextFromType(int type) {

        switch(type){
            case 1:
                return ApplicationWODFire.getInstance().getString(R.string.notif_has_liked_your_post);
            case 2:
                return ApplicationWODFire.getInstance().getString(R.string.notif_has_liked_your_wod);
            case 3:
                return ApplicationWODFire.getInstance().getString(R.string.notif_has_commented_your_post);
            case 4:
                return ApplicationWODFire.getInstance().getString(R.string.notif_has_commented_your_wod);
            default:
                return "";
        }
    }
}
