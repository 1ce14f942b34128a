/*
 * Records who liked something: the author id, which is empty text by default, and an optional
 * UserPublic profile that is set only through its setter.
 */
package com.Solrovik.crossfitfeeds.model;

public class Like {

    private String           mAuthorId;
    private UserPublic      mAuthorData;

    public Like () {

        mAuthorId = "";
    }

    public Like(String authorId) {

        mAuthorId = authorId;
    }

    public String getmAuthorId() {
        return mAuthorId;
    }

    public void setmAuthorId(String mAuthorId) {
        this.mAuthorId = mAuthorId;
    }

    public UserPublic getmAuthorData() {
        return mAuthorData;
    }

    public void setmAuthorData(UserPublic mAuthorData) {
        this.mAuthorData = mAuthorData;
    }
}
