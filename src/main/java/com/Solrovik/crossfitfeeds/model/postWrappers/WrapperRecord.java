/*
 * Wraps a PersonalRecord post with its Post record and AuthorUser author behind IPostObject's
 * common getters. Title, image, counts, sharing option and compound id come from the
 * PersonalRecord. Result and notes come from the record's results object, and the timestamp comes
 * from the Post. An instance is filled by setters, the three-argument constructor, a JSON object
 * or a Parcel. The @Exclude marks keep the Firebase database mapper from treating the derived
 * getters as stored properties.
 */
package com.Solrovik.crossfitfeeds.model.postWrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.Post;
import com.google.firebase.database.Exclude;

import org.json.JSONException;
import org.json.JSONObject;

public class WrapperRecord implements IPostObject, Parcelable{

    /**
     * Must be set before any record-backed getter or setSharingOption is called, since they
     * dereference it without a null check.
     */
    private PersonalRecord mRecord;
    private AuthorUser mAuthor;
    private Post mPost;

    public WrapperRecord() {}

    public PersonalRecord getmRecord() {
        return mRecord;
    }

    public void setmRecord(PersonalRecord mRecord) {
        this.mRecord = mRecord;
    }

    public AuthorUser getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(AuthorUser mAuthor) {
        this.mAuthor = mAuthor;
    }

    public Post getmPost() {
        return mPost;
    }

    public void setmPost(Post mPost) {
        this.mPost = mPost;
    }

    public WrapperRecord(Post post, PersonalRecord pb, AuthorUser authorUser) {
        mRecord = pb;
        mAuthor = authorUser;
        mPost = post;
    }


    @Exclude
    @Override
    public String getTitle() {
        return mRecord.getExerciseName();
    }

    /**
     * Record posts have no free text, so this is null; notes are read through getNotes instead.
     */
    @Exclude
    @Override
    public String getDescription() {
        return null;
    }

    @Exclude
    @Override
    public String getImageUrl() {
        return mRecord.getmImageUrl();
    }

    @Exclude
    @Override
    public Author getAuthor() {
        return mAuthor;
    }

    /**
     * Both the result and the notes also need getmResults() to be non-null.
     */
    @Exclude
    @Override
    public String getResult() {
        return mRecord.getmResults().getFormattedResult();
    }

    @Exclude
    @Override
    public String getNotes() {
        return mRecord.getmResults().getmNotes();
    }

    /**
     * Always true here, which marks the post as a personal record; WrapperMessage returns false.
     */
    @Exclude
    @Override
    public boolean isPb() {
        return true;
    }

    @Exclude
    @Override
    public int getNumComments() {
        return mRecord.getmNumComments();
    }

    @Exclude
    @Override
    public int getNumLikes() {
        return mRecord.getmNumLikes();
    }

    @Exclude
    @Override
    public Post getPost() {
        return mPost;
    }

    /**
     * The cast is unchecked, so any object other than a PersonalRecord throws ClassCastException.
     */
    @Override
    public void setObject(Object result) {
        mRecord = (PersonalRecord) result;
    }

    @Exclude
    @Override
    public Object getObject() {
        return mRecord;
    }

    @Exclude
    @Override
    public int getSharingOption() {
        return mRecord.getmSharingOption();
    }

    @Override
    public void setSharingOption(int sharingOption) {
        mRecord.setmSharingOption(sharingOption);
    }

    @Exclude
    @Override
    public boolean isRx() {
        return false;
    }

    @Exclude
    @Override
    public long getTimeStamp() {
        return mPost.getmTimeStamp();
    }

    /**
     * Fixed type code for record posts; WrapperMessage returns 8.
     */
    @Exclude
    @Override
    public int getType() {
        return 2;
    }

    @Exclude
    @Override
    public String getCompounId() {
        return mRecord.getCompoundId();
    }

    /**
     * The record is built before setSharingOption runs, because that call writes into mRecord;
     * reordering these lines would throw NullPointerException. A missing key, including the
     * integer sharingOption, throws JSONException.
     */
    public WrapperRecord(JSONObject params) throws JSONException {
        mAuthor = new AuthorUser(params.getJSONObject("mAuthor"));
        mPost = new Post(params.getJSONObject("mPost"));
        mRecord = new PersonalRecord(params.getJSONObject("mRecord"));

        setSharingOption(params.getInt("sharingOption"));
    }

    public WrapperRecord(Parcel source) {
        super();
        readFromParcel(source);
    }

    public static final Creator CREATOR = new Creator() {
        public WrapperRecord createFromParcel(Parcel in) {
            return new WrapperRecord(in);
        }
        public WrapperRecord[] newArray(int size) {
            return new WrapperRecord[size];
        }

    };

    /**
     * The order record, author, post must match readFromParcel exactly, because a Parcel stores
     * values by position only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRecord, flags);
        dest.writeParcelable(mAuthor, flags);
        dest.writeParcelable(mPost, flags);
    }

    private void readFromParcel(Parcel source) {
        mRecord = source.readParcelable(PersonalRecord.class.getClassLoader());
        mAuthor = source.readParcelable(AuthorUser.class.getClassLoader());
        mPost = source.readParcelable(Post.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
