/*
 * Wraps a Message post together with its Post record and AuthorBox author, so feed code can read
 * it through IPostObject's common getters. The content getters (title, text, image, counts and
 * compound id) delegate to the Message. The timestamp comes from the Post, and the author is
 * returned as is. An instance is filled by setters, the three-argument constructor, a JSON object
 * or a Parcel. The @Exclude marks stop the Firebase database mapper from treating the derived
 * getters as stored properties.
 */
package com.Solrovik.crossfitfeeds.model.postWrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.Post;
import com.google.firebase.database.Exclude;

import org.json.JSONException;
import org.json.JSONObject;

public class WrapperMessage implements IPostObject, Parcelable{

    /**
     * Source for every content getter, which dereference it without a null check; those getters
     * throw NullPointerException while it is null, as after the no-argument constructor.
     */
    private Message mMessage;
    private AuthorBox mAuthor;
    private Post mPost;


    public WrapperMessage() {
        mMessage = null;
        mAuthor = null;
        mPost = null;
    }

    public WrapperMessage(Post post, Message message, AuthorBox authorBox) {
        mMessage = message;
        mAuthor = authorBox;
        mPost = post;
    }

    /**
     * Each of the three keys must be present and hold an object, or getJSONObject throws
     * JSONException and no wrapper is built.
     */
    public WrapperMessage(JSONObject params) throws JSONException {
        mMessage = new Message(params.getJSONObject("mMessage"));
        mPost = new Post(params.getJSONObject("mPost"));
        mAuthor = new AuthorBox(params.getJSONObject("mAuthor"));
    }


    @Exclude
    @Override
    public String getTitle() {
        return mMessage.getmTitle();
    }

    @Exclude
    @Override
    public String getDescription() {
        return mMessage.getmContent();
    }

    @Exclude
    @Override
    public String getImageUrl() {
        return mMessage.getmImageUrl();
    }

    @Exclude
    @Override
    public Author getAuthor() {
        return mAuthor;
    }

    /**
     * Message posts carry no workout result, so this is null, while getNotes returns an empty
     * string instead.
     */
    @Exclude
    @Override
    public String getResult() {
        return null;
    }

    public void setmMessage(Message mMessage) {
        this.mMessage = mMessage;
    }

    @Exclude
    @Override
    public String getNotes() {
        return "";
    }

    @Exclude
    @Override
    public boolean isPb() {
        return false;
    }

    @Exclude
    @Override
    public int getNumComments() {
        return mMessage.getmNumComments();
    }

    @Exclude
    @Override
    public int getNumLikes() {
        return mMessage.getmNumLikes();
    }

    @Exclude
    @Override
    public Post getPost() {
        return mPost;
    }

    /**
     * The cast is unchecked, so passing anything other than a Message throws ClassCastException.
     */
    @Override
    public void setObject(Object result) {
        mMessage = (Message) result;
    }

    @Exclude
    @Override
    public Object getObject() {
        return mMessage;
    }

    @Exclude
    @Override
    public int getSharingOption() {
        return 2;
    }

    @Override
    public void setSharingOption(int sharingOption) {
        mMessage.setmSharingOption(sharingOption);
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

    public Message getmMessage() {
        return mMessage;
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

    /**
     * Fixed type code for message posts; WrapperRecord returns 2.
     */
    @Exclude
    @Override
    public int getType() {
        return 8;
    }

    @Exclude
    @Override
    public String getCompounId() {
        return mMessage.getmCompoundId();
    }

    public WrapperMessage(Parcel source) {
        super();
        readFromParcel(source);
    }

    public static final Creator CREATOR = new Creator() {
        public WrapperMessage createFromParcel(Parcel in) {
            return new WrapperMessage(in);
        }
        public WrapperMessage[] newArray(int size) {
            return new WrapperMessage[size];
        }

    };

    /**
     * Writes message, author and post in this order. readFromParcel must read them back in the
     * same order, because a Parcel stores values by position and holds no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mMessage, flags);
        dest.writeParcelable(mAuthor, flags);
        dest.writeParcelable(mPost, flags);
    }

    /**
     * Passing each type's class loader lets the Parcel rebuild that concrete type.
     */
    private void readFromParcel(Parcel source) {
        mMessage = source.readParcelable(Message.class.getClassLoader());
        mAuthor = source.readParcelable(AuthorBox.class.getClassLoader());
        mPost = source.readParcelable(Post.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
