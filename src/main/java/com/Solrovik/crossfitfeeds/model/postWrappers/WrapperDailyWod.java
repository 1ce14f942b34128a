/*
 * Wraps a DailyWOD together with the AuthorBox that posted it and its Post, so it can appear as an
 * IPostObject in feeds and travel in a Parcel. Like the benchmark wrapper, it reports a fixed type
 * (7), a null result, false for Rx and PB, and empty notes. Its description comes from the WOD's
 * content, and its author is an AuthorBox rather than an AuthorUser. The JSON constructor reads
 * only the three nested objects, so the sharing option is whatever DailyWOD itself parsed.
 */
package com.Solrovik.crossfitfeeds.model.postWrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.Post;
import com.google.firebase.database.Exclude;

import org.json.JSONException;
import org.json.JSONObject;

public class WrapperDailyWod implements IPostObject, Parcelable {
    private DailyWOD mWOD;
    private AuthorBox mAuthor;
    private Post mPost;

    /**
     * Leaves every part null; mWOD and mPost must be set before the delegating getters are used.
     */
    public WrapperDailyWod() {
        this.mWOD = null;
        this.mAuthor = null;
        this.mPost = null;
    }

    public WrapperDailyWod(Post post, DailyWOD wod, AuthorBox author) {
        this.mWOD = wod;
        this.mAuthor = author;
        this.mPost = post;
    }

    /**
     * Unlike the other two wrappers, this constructor reads no top-level "sharingOption". A
     * missing nested key makes getJSONObject throw JSONException.
     */
    public WrapperDailyWod(JSONObject json) throws JSONException {
        this.mWOD = new DailyWOD(json.getJSONObject("mWOD"));
        this.mPost = new Post(json.getJSONObject("mPost"));
        this.mAuthor = new AuthorBox(json.getJSONObject("mAuthor"));
    }

    //IPostObject interface
    @Exclude
    @Override
    public String getTitle() {
        return mWOD.getmTitle();
    }

    // post type of a daily WOD
    @Exclude
    @Override
    public int getType() {
        // The constant 7 is separate from the AppWOD wrapper's 0, 1 and 5 and the benchmark
        // wrapper's 6.
        return 7;
    }

    @Exclude
    @Override
    public String getResult() {
        return null;
    }

    @Exclude
    @Override
    public String getDescription() {
        // Description comes from the WOD's content rather than a description getter.
        return mWOD.getContent();
    }

    @Exclude
    @Override
    public String getImageUrl() {
        return mWOD.getmImageUrl();
    }

    @Exclude
    @Override
    public boolean isRx() {
        // Rx and PB are always false because a daily WOD post carries no result.
        return false;
    }

    @Exclude
    @Override
    public boolean isPb() {
        return false;
    }

    @Exclude
    @Override
    public Author getAuthor() {
        return mAuthor;
    }

    @Exclude
    @Override
    public String getNotes() {
        return "";
    }

    @Override
    @Exclude
    public int getNumComments() {
        return mWOD.getmNumComments();
    }

    @Override
    @Exclude
    public int getNumLikes() {
        return mWOD.getmNumLikes();
    }

    @Exclude
    @Override
    public Post getPost(){return mPost;}

    @Override
    @Exclude
    public int getSharingOption() {
        return mWOD.getmSharingOption();
    }

    public void setmWOD(DailyWOD wod) {
        this.mWOD = wod;
    }

    @Override
    public void setObject(Object object) {
        // Unchecked cast: any object other than a DailyWOD throws ClassCastException.
        mWOD = (DailyWOD) object;
    }

    @Exclude
    @Override
    public Object getObject() {
        return mWOD;
    }

    @Override
    public void setSharingOption(int sharingOption) {
        // The value is stored only inside the WOD, so mWOD must be set first.
        mWOD.setmSharingOption(sharingOption);

    }

    @Exclude
    @Override
    public long getTimeStamp() {
        // Needs mPost; the wrapper keeps no timestamp of its own.
        return mPost.getmTimeStamp();
    }

    public DailyWOD getmWOD() {
        return mWOD;
    }

    public AuthorBox getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(AuthorBox mAuthor) {
        this.mAuthor = mAuthor;
    }

    public Post getmPost() {
        return mPost;
    }

    public void setmPost(Post mPost) {
        this.mPost = mPost;
    }

    @Override
    public String getCompounId() {
        return mWOD.getCompoundId();
    }

    public WrapperDailyWod(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public WrapperDailyWod createFromParcel(Parcel in) {
            return new WrapperDailyWod(in);
        }

        public WrapperDailyWod[] newArray(int size) {
            return new WrapperDailyWod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel must read in this same WOD, author, post order.
        dest.writeParcelable(mWOD, flags);
        dest.writeParcelable(mAuthor, flags);
        dest.writeParcelable(mPost, flags);
    }

    private void readFromParcel(Parcel in) {
        // Fields are read back in the order writeToParcel wrote them and cast to the types it
        // wrote.
        mWOD = (DailyWOD) in.readParcelable(AppWOD.class.getClassLoader());
        mAuthor = (AuthorBox) in.readParcelable(AuthorBox.class.getClassLoader());
        mPost = (Post) in.readParcelable(Post.class.getClassLoader());

    }
}
