/*
 * Adapts a user's AppWOD, its AuthorUser and its Post to the IPostObject view used for feed posts,
 * and makes the trio Parcelable. Almost every IPostObject getter delegates to the wrapped WOD or
 * its results object, so mWOD must be set before any of them is called. The timestamp and the Post
 * come from mPost. The JSON constructor rebuilds all three parts from nested objects and then
 * applies the top-level "sharingOption" to the WOD.
 */
package com.Solrovik.crossfitfeeds.model.postWrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Post;
import com.google.firebase.database.Exclude;

import org.json.JSONException;
import org.json.JSONObject;

public class WrapperAppWod implements IPostObject, Parcelable {


    private AppWOD mWOD;
    private AuthorUser mAuthor;
    private Post mPost;

    public WrapperAppWod() {
    }

    public AppWOD getmWOD() {
        return mWOD;
    }

    public void setmWOD(AppWOD mWOD) {
        this.mWOD = mWOD;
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

    public WrapperAppWod(Post post, AppWOD wod, AuthorUser author) {
        this.mWOD = wod;
        this.mAuthor = author;
        this.mPost = post;
    }

    public WrapperAppWod(JSONObject json) throws JSONException {
        this.mWOD = new AppWOD(json.getJSONObject("mWOD"));
        this.mAuthor = new AuthorUser(json.getJSONObject("mAuthor"));
        this.mPost = new Post(json.getJSONObject("mPost"));

        // Runs after mWOD is built because setSharingOption writes into the WOD. A missing
        // "sharingOption" key throws JSONException to the caller, whereas the benchmark wrapper
        // falls back to 1.
        this.setSharingOption(json.getInt("sharingOption"));

    }

    //IPostObject interface
    @Exclude
    @Override
    public String getTitle() {
        return mWOD.getmTitle();
    }

    @Exclude
    @Override
    public int getType() {
        // The type code comes from the WOD's flags, checking daily first. A WOD that is both daily
        // and benchmark gives 0, a benchmark-only WOD gives 1, and anything else gives 5.
        return mWOD.ismIsDaily() ? 0 : mWOD.ismIsBenchmark() ? 1 : 5;
    }

    @Exclude
    @Override
    public String getResult() {
        // Result, Rx, PB and notes all read the WOD's results object, so that object must be
        // present.
        return mWOD.getmResults().getFormattedString();
    }

    @Exclude
    @Override
    public String getDescription() {
        return mWOD.getmDescription();
    }

    @Exclude
    @Override
    public String getImageUrl() {
        return mWOD.getmImageUrl();
    }

    @Exclude
    @Override
    public boolean isRx() {
        return mWOD.getmResults().ismRx();
    }

    @Exclude
    @Override
    public boolean isPb() {
        return mWOD.getmResults().ismPr();
    }

    @Exclude
    @Override
    public Author getAuthor() {
        return mAuthor;
    }

    @Exclude
    @Override
    public String getNotes() {
        return mWOD.getmResults().getNotesFree();
    }

    @Exclude
    @Override
    public int getNumComments() {
        return mWOD.getmNumComments();
    }

    @Exclude
    @Override
    public int getNumLikes(){
        return mWOD.getmNumLikes();
    }

    @Exclude
    @Override
    public Post getPost() {
        return mPost;
    }

    @Override
    public void setObject(Object object) {
        // Unchecked cast: any object other than an AppWOD throws ClassCastException.
        this.mWOD = (AppWOD) object;
    }

    @Exclude
    @Override
    public Object getObject() {
        return mWOD;
    }

    @Exclude
    @Override
    public int getSharingOption() {
        return mWOD.getmSharingOption();
    }

    @Override
    public void setSharingOption(int sharingOption) {
        // The value is kept only inside the WOD, not on the wrapper.
        mWOD.setmSharingOption(sharingOption);

    }

    @Exclude
    @Override
    public long getTimeStamp() {
        // Needs mPost; the wrapper itself stores no timestamp.
        return mPost.getmTimeStamp();
    }

    @Override
    @Exclude
    public String getCompounId() {
        return mWOD.getCompoundId();
    }

    public WrapperAppWod(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android uses this raw Creator to rebuild wrappers through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public WrapperAppWod createFromParcel(Parcel in) {
            return new WrapperAppWod(in);
        }

        public WrapperAppWod[] newArray(int size) {
            return new WrapperAppWod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // WOD, author, post: readFromParcel must read in this same order, because a Parcel is read
        // positionally.
        dest.writeParcelable(mWOD, flags);
        dest.writeParcelable(mAuthor, flags);
        dest.writeParcelable(mPost, flags);
    }

    private void readFromParcel(Parcel in) {
        // Each part is read with its own class's loader so the concrete Parcelable type can be
        // located.
        mWOD = (AppWOD) in.readParcelable(AppWOD.class.getClassLoader());
        mAuthor = (AuthorUser) in.readParcelable(AuthorUser.class.getClassLoader());
        mPost = (Post) in.readParcelable(Post.class.getClassLoader());
    }
}
