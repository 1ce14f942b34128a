/*
 * Base model for a feed item, holding a title, compound id, publication date, description,
 * content, image URL, public flag and a list of exercise tags, on top of BaseInteractiveObject.
 * The date-based constructor derives the compound id from the date through UtilsCompoundId. The
 * other constructors take the compound id directly and leave the date null. Two hash methods
 * combine the month and year from the compound id with the title. Parceling writes these fields
 * and then the superclass's fields, and readFromParcel reads them back in that order.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.Solrovik.crossfitfeeds.utils.UtilsFeeds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FeedItem extends BaseInteractiveObject implements Parcelable{

    protected String mCompoundId;
    protected String mTitle;
    protected Date mPubDate;
    protected String mDescription;
    protected String mContent;
    protected String mImageUrl;
    protected boolean mIsPublic;
    protected ArrayList<ExerciseTag> mExercises;

    public FeedItem () {

        // Items start public with an empty tag list, and every text field starts null.
        mCompoundId = null;
        mTitle = null;
        mPubDate = null;
        mDescription = null;
        mContent = null;
        mImageUrl = null;
        mIsPublic = true;
        mExercises = new ArrayList<>();
    }

    public FeedItem(String title, String compoundId, String description, String content, String image) {

        mTitle = title;
        mIsPublic = true;
        mExercises = new ArrayList<>();
        mCompoundId = compoundId;
        mDescription = description;
        mContent = content;
        mImageUrl = image;
    }

    public FeedItem(String title, Date pubDate, String description, String content, String image) {

        mTitle = title;
        mPubDate = pubDate;
        mDescription = description;
        mContent = content;
        mImageUrl = image;
        mIsPublic = true;
        // Derived after mPubDate is assigned, so the id follows the given date.
        mCompoundId = UtilsCompoundId.getCompoundIdFromDate(mPubDate);
        mExercises = new ArrayList<>();
    }

    public void setCompoundId(String compoundId) {
        this.mCompoundId = compoundId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setmIsPublic(boolean mIsPublic) {
        this.mIsPublic = mIsPublic;
    }

    public String getCompoundId() {

        return mCompoundId;
    }

    public String getmTitle() {

        return mTitle;
    }

    public String getmDescription() {

        return mDescription;
    }

    public String getContent() {

        return mContent;
    }

    public String getmImageUrl() {

        return mImageUrl;
    }

    public boolean ismIsPublic() {
        return mIsPublic;
    }

    /**
     * Concatenates the month index, the year, the title and the description as formatted by
     * UtilsFeeds, then takes String.hashCode. Two items with the same month, year, title and
     * formatted description therefore produce the same value.
     */
    public int generateUniqueHash() {

        return (
                String.valueOf(UtilsCompoundId.getMonthIndexFromCompoundId(mCompoundId)) +
                        String.valueOf(UtilsCompoundId.getYearFromCompoundId(mCompoundId)) +
                        mTitle +
                        UtilsFeeds.formatFeedDescription(mDescription)).hashCode();
    }

    /**
     * Builds a lowercase key from the month index, year and title, with everything but ASCII
     * letters and digits removed; for example, a title of "Fran Day!" contributes "franday".
     */
    public String generateiOSHash() {

        return (String.valueOf(UtilsCompoundId.getMonthIndexFromCompoundId(mCompoundId)) +
                String.valueOf(UtilsCompoundId.getYearFromCompoundId(mCompoundId)) +
                mTitle)
                .toLowerCase()
                .replaceAll(" ", "")
                .replaceAll("[^a-zA-Z0-9]", "");
    }

    public ArrayList<ExerciseTag> getmExercises() {
        return mExercises;
    }

    public void setmExercises(ArrayList<ExerciseTag> mExercises) {

        this.mExercises = mExercises;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public FeedItem createFromParcel(Parcel source) {
            return new FeedItem(source);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mCompoundId);
        dest.writeString(mTitle);

        // A missing date is replaced with the current time before writing, which also changes this
        // object, because the parcel format always carries a long here.
        if (mPubDate == null)
            mPubDate = Calendar.getInstance().getTime();

        dest.writeLong(mPubDate.getTime());
        dest.writeString(mDescription);
        dest.writeString(mContent);
        dest.writeString(mImageUrl);
        dest.writeByte((byte) (mIsPublic ? 1 : 0));
        // Tags follow the scalar fields, and the superclass's fields come last.
        dest.writeList(mExercises);

        super.writeToParcel(dest, flags);
    }

    /**
     * readFromParcel dispatches to the most-derived override, so a subclass that reads its own
     * fields should call super() instead of this constructor, as DailyWOD does.
     */
    public FeedItem(Parcel source) {

        readFromParcel(source);
    }

    @Override
    protected void readFromParcel(Parcel in) {

        mCompoundId = in.readString();
        mTitle = in.readString();
        // A date is present on read because writeToParcel fills in a null one before writing.
        mPubDate = new Date(in.readLong());
        mDescription = in.readString();
        mContent = in.readString();
        mImageUrl = in.readString();
        mIsPublic = in.readByte() != 0;
        mExercises = in.readArrayList(Exercise.class.getClassLoader());

        super.readFromParcel(in);
    }
}
