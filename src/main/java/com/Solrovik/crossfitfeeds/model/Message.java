/*
 * Models a box message with a title, text, optional image, author and box ids, and a compound id.
 * It can be built from a JSON object, created empty for composing, or moved between Android
 * components as a Parcel. The like count, comment count and sharing option are fields inherited
 * from BaseInteractiveObject, so the JSON constructor fills them directly. The parcel methods
 * handle this class's own strings and then call the superclass parcel methods.
 */
package com.Solrovik.crossfitfeeds.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends BaseInteractiveObject implements Parcelable {

    private String mId, mBoxId;
    private String mAuthorId;
    private String mTitle;
    private String mContent;
    private String mImageUrl;
    private String mCompoundId;

    /*
    * Constructor
    * */
    public Message(JSONObject j) throws JSONException {
        // Every key is required: getString or getInt throws JSONException if one is missing. mId
        // is not read here and stays null until setmId is called.
        mAuthorId = j.getString("mAuthorId");
        mBoxId = j.getString("mBoxId");
        mNumComments = j.getInt("mNumComments");
        mNumLikes = j.getInt("mNumLikes");
        mSharingOption = j.getInt("mSharingOption");
        mImageUrl = j.getString("mImageUrl");
        // A JSON null comes back from getString as the text "null", so it is turned into an empty
        // string; no other field gets this handling.
        if(mImageUrl.equals("null"))
            mImageUrl = "";
        mTitle = j.getString("mTitle");
        mCompoundId = j.getString("mCompoundId");
        mContent = j.getString("mContent");
    }

    /*
     * Constructor
     * */
    public Message(){
        super();
        // Set after super(), so the value 2 takes effect over any value the superclass constructor
        // sets.
        mSharingOption = 2;
    }

    /**
     * Overridden so the getter and setter act on the mAuthorId declared in this class, which hides
     * the inherited field of the same name.
     */
    @Override
    public String getmAuthorId() {
        return mAuthorId;
    }

    @Override
    public void setmAuthorId(String mAuthorId) {
        this.mAuthorId = mAuthorId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmCompoundId() {
        return mCompoundId;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmCompoundId(String mCompoundId) {
        this.mCompoundId = mCompoundId;
    }

    /*
     * Returns the cached id of the box in which we are interacting with the message.
     * */
    public String getmBoxId() {
        return mBoxId;
    }

    public void setmBoxId(String mBoxId) {
        this.mBoxId = mBoxId;
    }

    /*
     * Parcel implementation
     * */
    public Message(Parcel in){
        // Fields are filled by readFromParcel, in the same order writeToParcel wrote them.
        readFromParcel(in);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild Message objects from a
     * Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in readFromParcel must match this write order exactly, including calling
        // super last; swapping two strings would silently put one field's value into another.
        dest.writeString(mId);
        dest.writeString(mAuthorId);
        dest.writeString(mBoxId);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mImageUrl);
        dest.writeString(mCompoundId);
        super.writeToParcel(dest, flags);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        mId = in.readString();
        mAuthorId = in.readString();
        mBoxId = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
        mImageUrl = in.readString();
        mCompoundId = in.readString();
        super.readFromParcel(in);
    }

}
