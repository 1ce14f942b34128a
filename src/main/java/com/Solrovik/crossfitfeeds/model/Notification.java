/*
 * Holds one activity notice: who acted (an author id, optionally with loaded AuthorUser data),
 * which of the four TYPE_ codes the action was, which post or wod it points to, and when it
 * happened, in epoch milliseconds.
 */
package com.Solrovik.crossfitfeeds.model;

public class Notification {
    public final static int TYPE_HAS_LIKED_POST = 1;
    public final static int TYPE_HAS_LIKED_WOD = 2;
    public final static int TYPE_HAS_COMMENTED_POST = 3;
    public final static int TYPE_HAS_COMMENTED_WOD = 4;

    private String mId;
    private String mAuthorId;
    private int mType;
    private String mPostRef; // either a wod or a post
    private AuthorUser mAuthorData;
    private long mTimeStamp;

    public Notification() {
        mAuthorId = "";
        // 0 matches none of the TYPE_ constants, which start at 1; mId and mAuthorData stay null
        // until set.
        mType = 0;
        mPostRef = "";
        mTimeStamp = System.currentTimeMillis();
    }

    public Notification(String idAuthor, int type, String idPost) {
        mAuthorId = idAuthor;
        mType = type;
        mPostRef = idPost;
        mTimeStamp = System.currentTimeMillis();
    }

    public Notification(String idAuthor, int type, String idPost, long timeStamp) {
        mAuthorId = idAuthor;
        mType = type;
        mPostRef = idPost;
        // Unlike the other constructors, this uses the given timestamp rather than the current
        // time.
        mTimeStamp = timeStamp;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmAuthorId() {
        return mAuthorId;
    }

    public void setmAuthorId(String mAuthorId) {
        this.mAuthorId = mAuthorId;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmPostRef() {
        return mPostRef;
    }

    public void setmPostRef(String mPostRef) {
        this.mPostRef = mPostRef;
    }

    public AuthorUser getmAuthorData() {
        return mAuthorData;
    }

    public void setmAuthorData(AuthorUser mAuthorData) {
        this.mAuthorData = mAuthorData;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }
}
