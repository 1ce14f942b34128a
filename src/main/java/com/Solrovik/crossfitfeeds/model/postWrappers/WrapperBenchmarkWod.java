/*
 * Wraps a BenchmarkWOD together with the AuthorUser and Post that carry it, exposing them through
 * IPostObject and Parcelable. It reports the fixed type 6, a null result, false for Rx and PB, and
 * empty notes. Title, description, image, counts, sharing option and compound id come from the
 * WOD, and the timestamp comes from the Post. The JSON constructor builds the author, post and WOD
 * from nested objects. It sets the sharing option to 1 when the "sharingOption" key is missing or
 * is not an int.
 */
package com.Solrovik.crossfitfeeds.model.postWrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Post;
import com.google.firebase.database.Exclude;

import org.json.JSONException;
import org.json.JSONObject;

public class WrapperBenchmarkWod implements IPostObject, Parcelable {
    private BenchmarkWOD mWOD;
    private AuthorUser mAuthor;
    private Post mPost;

    /**
     * Leaves every part null. The setters must fill mWOD and mPost before the delegating getters
     * are used.
     */
    public WrapperBenchmarkWod() {
        this.mWOD = null;
        this.mAuthor = null;
        this.mPost = null;
    }

    public WrapperBenchmarkWod(Post post, BenchmarkWOD wod, AuthorUser author) {
        this.mWOD = wod;
        this.mAuthor = author;
        this.mPost = post;
    }

    //IPostObject interface
    @Exclude
    @Override
    public String getTitle() {
        return mWOD.getmTitle();
    }

    // post type of a benchmark WOD
    @Exclude
    @Override
    public int getType() {
        // The constant 6 does not depend on the WOD's contents. It is distinct from the 0, 1 and 5
        // returned by WrapperAppWod and the 7 returned by WrapperDailyWod.
        return 6;
    }

    @Exclude
    @Override
    public String getResult() {
        // Returns null here, while getNotes returns an empty string, so callers showing both must
        // handle each case.
        return null;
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
        // Rx and PB are always false because this wrapper carries no result.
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
    public Post getPost() {
        return mPost;
    }

    @Override
    public void setObject(Object object) {
        // Unchecked cast: any object other than a BenchmarkWOD throws ClassCastException.
        mWOD = (BenchmarkWOD) object;
    }

    @Override
    @Exclude
    public int getSharingOption() {
        return mWOD.getmSharingOption();
    }

    @Exclude
    @Override
    public Object getObject() {
        return mWOD;
    }

    @Override
    public void setSharingOption(int sharingOption) {
        // Writes straight into the WOD, so mWOD must already be set.
        mWOD.setmSharingOption(sharingOption);

    }

    @Exclude
    @Override
    public long getTimeStamp() {
        return mPost.getmTimeStamp();
    }

    public BenchmarkWOD getmWOD() {
        return mWOD;
    }

    public void setmWOD(BenchmarkWOD mWOD) {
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

    /**
     * Not part of IPostObject. It reads the WOD's own flag and throws if mWOD is null.
     */
    public boolean hasResults() {
        return mWOD.ismHasResults();
    }

    @Override
    public String getCompounId() {
        return mWOD.getmCompoundId();
    }

    public WrapperBenchmarkWod(JSONObject json) throws JSONException {
        this.mAuthor = new AuthorUser(json.getJSONObject("mAuthor"));
        this.mPost = new Post(json.getJSONObject("mPost"));
        // The WOD is built last but before setSharingOption, which needs it.
        this.mWOD = new BenchmarkWOD(json.getJSONObject("mWOD"));

        // getInt throws when the key is absent or its value cannot be read as an int; both cases
        // fall back to 1.
        try {
            this.setSharingOption(json.getInt("sharingOption"));
        } catch (JSONException e) {
            this.setSharingOption(1);
        }
    }

    public WrapperBenchmarkWod(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public WrapperBenchmarkWod createFromParcel(Parcel in) {
            return new WrapperBenchmarkWod(in);
        }

        public WrapperBenchmarkWod[] newArray(int size) {
            return new WrapperBenchmarkWod[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same WOD, author, post order that readFromParcel reads back.
        dest.writeParcelable(mWOD, flags);
        dest.writeParcelable(mAuthor, flags);
        dest.writeParcelable(mPost, flags);
    }

    private void readFromParcel(Parcel in) {
        // Each part is cast to the concrete type that writeToParcel wrote in that position.
        mWOD = (BenchmarkWOD) in.readParcelable(BenchmarkWOD.class.getClassLoader());
        mAuthor = (AuthorUser) in.readParcelable(AuthorUser.class.getClassLoader());
        mPost = (Post) in.readParcelable(Post.class.getClassLoader());
    }
}
