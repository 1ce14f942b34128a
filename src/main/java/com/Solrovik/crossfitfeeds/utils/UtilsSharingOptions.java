package com.Solrovik.crossfitfeeds.utils;

import android.content.Context;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;

public class UtilsSharingOptions {

    /**
     * Label of a sharing option 1–3, as the sharing picker shows it: option n is item n - 1 of
     * the array, the independent athletes' one when that is the selected box. Any other option
     * yields an empty string.
     */
    public static String getNameForSharingOption(int option, Context context) {
        Box box = ManagerBoxes.getInstance().getmUserSelectedBox();
        int arrayId = box != null && Config.INDEPENDENT_ATHLETE.equals(box.getmId())
                ? R.array.sharing_options_independent : R.array.sharing_options;
        String[] options = context.getResources().getStringArray(arrayId);
        return option >= 1 && option <= options.length ? options[option - 1] : "";
    }

}
