/*
 * Holds the type label, title, image URL and video flag, filled from raw values, from a
 * BenchmarkWOD, or from a DailyWOD with a Context for its label.
 */
package com.Solrovik.crossfitfeeds.model;

import android.content.Context;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.utils.UtilsBenchmarkWODs;

//This class will be used to display the header of the WOD detail info
public class WODDetailHeader {

    private String mType;
    private String mTitle;
    private String mImageUrl;
    private boolean mHasVideo;

    public WODDetailHeader() {
    }

    /**
     * The fourth argument becomes the video flag unchanged.
     */
    public WODDetailHeader(String type, String title, String image, boolean session){
        mType = type;
        mTitle = title;
        mImageUrl = image;
        mHasVideo = session;
    }

    public WODDetailHeader(BenchmarkWOD benchWod){
        // The label comes from the benchmark's source through UtilsBenchmarkWODs, with the
        // application instance as its Context, so this constructor needs none passed in.
        mType = UtilsBenchmarkWODs.getTypeDescriptionFromSource(benchWod.getmSource(), ApplicationWODFire.getInstance());
        mTitle = benchWod.getmTitle();
        mImageUrl = benchWod.getmImageUrl();
        // The video flag is false for a null or empty URL and true for any other string, even one
        // holding only spaces.
        if(benchWod.getmVideoUrl() == null) mHasVideo = false;
        else if(benchWod.getmVideoUrl().equals("")) mHasVideo = false;
        else mHasVideo = true;
    }

    /**
     * A daily WOD always gets the daily_wod string resource as its label and no video.
     */
    public WODDetailHeader(Context context, DailyWOD wod){
        mType = context.getString(R.string.daily_wod);
        mTitle = wod.getmTitle();
        mImageUrl = wod.getmImageUrl();
        mHasVideo = false;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public boolean ismHasVideo() {
        return mHasVideo;
    }

    public void setmHasVideo(boolean mSession) {
        this.mHasVideo = mSession;
    }
}
