/*
 * Represents a text comment with an id, author id, optional resolved author data and a millisecond
 * timestamp.
 */
package com.Solrovik.crossfitfeeds.model;

public class Comment {

    private String mId;
    private String mAuthorId;
    private String mComment;
    private AuthorUser mAuthorData;
    private long mTimeStamp;

    /**
     * Text and author start empty and the timestamp is the current System.currentTimeMillis value;
     * mId and mAuthorData stay null until set.
     */
    public Comment() {
        this.mComment = "";
        this.mAuthorId = "";
        this.mTimeStamp = System.currentTimeMillis();
    }

    /**
     * Takes the timestamp as given; mId and mAuthorData remain null.
     */
    public Comment(String comment, String authorId, long timeStamp) {
        this.mComment = comment;
        this.mAuthorId = authorId;
        this.mTimeStamp = timeStamp;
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

    public String getmComment() {
        return mComment;
    }

    public void setmComment(String comment) {
        this.mComment = comment;
    }

    public AuthorUser getmAuthorData() {
        return mAuthorData;
    }

    public void setmAuthorData(AuthorUser authorData) {
        this.mAuthorData = authorData;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }
}
